/*
 * Holds a code and a paged book listing: paging counts, a message and an array of book entries
 * with cover, download path, size and download flag.
 */
package com.dortevio.upen.model;

public class BookListResponseModel {
    public String code;
    public BookListInfo data;

    public static class BookListInfo {
        public int totalcount;
        public int pageno;
        public int pagesize;
        public int totalpage;
        public String message;
        public BookUnit[] list;

    }

    public static class BookUnit {
        public String id;// 书籍ID
        public String name;// 书籍名字
        public String pic;// 书籍封面
        public String url;// 下载路径
        public String picback;// 封面路径
        /**
         * filesize and isdown are strings, so size comparisons and the download check must parse
         * them first.
         */
        public String filesize;// 书籍尺寸
        public String isdown;// 是否下载
        public String section;
    }

}

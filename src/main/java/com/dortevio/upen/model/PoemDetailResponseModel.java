/*
 * Holds a status string and a value with the total, page count, page number and an array of items
 * carrying id, title, author, no and url.
 */
package com.dortevio.upen.model;

public class PoemDetailResponseModel {

    public String status;
    public PoemDetailInfo value;

    /**
     * Both nested classes are non-static and need an enclosing instance.
     */
    public class PoemDetailInfo {
        public String moduleType;
        public int totalCount;
        public int pageCount;
        public int pageno;
        public PoemDetailItem[] poetry;

    }

    public class PoemDetailItem {
        public int id;
        public String title;
        public String author;
        public int no;
        public String url;

    }
}

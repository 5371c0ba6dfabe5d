/*
 * Holds a paged album listing: a code string and a nested info object with paging counts, a
 * message and an array of album entries.
 */
package com.dortevio.upen.model;

/**
 * 百度故事
 */
public class BaiduResourceResponseModel {

    public String code;
    public BaiduResourceInfo data;

    public static class BaiduResourceInfo {
        public int totalcount;
        public int pageno;
        public int pagesize;
        public int totalpage;
        public String message;
        public BaiDuUnit[] list;
    }

    public static class BaiDuUnit {
        public String albumid;
        public String tracknum;
        public String albumname;
        /**
         * playcount and tracknum are strings rather than ints, so callers must parse them before
         * doing any arithmetic.
         */
        public String playcount;
        public String img200;
        public String img400;
        public String img800;
        public String source;
    }
}

/*
 * Holds a code and a paged message listing with counts, a long tutId, an int moduleType and an
 * array of message entries.
 */
package com.dortevio.upen.model;

/**
 * @类 file：MessageDetailResponseModel
 * @描述：消息详情数据
 */
public class MessageDetailResponseModel {
    public String code;
    public MessageDetailInfo data;

    public static class MessageDetailInfo {
        public int totalcount;
        public int pageno;
        public int pagesize;
        public int totalpage;
        /**
         * tutId is a long, while the paging counts and moduleType are ints.
         */
        public long tutId;
        public int moduleType;
        public MessageUnit[] list;
    }

    /**
     * Every message field, including createtime and type, is a string left for callers to
     * interpret.
     */
    public static class MessageUnit{
        public String msgid;//消息id
        public String msg;// 消息内容
        public String createtime;// 消息创建时间
        public String type;// 消息标题
        public String fromuserid;
        public String opestatus;
        public String typecode;
    }
}

/*
 * Holds a code, a message and a paged listing whose items carry a msgid, url, duration and
 * createtime as strings.
 */
package com.dortevio.upen.model;

import java.util.List;

public class MonitorHistoryResponseModel {

    public String code;
    public MonitorHistoryInfo data;
    public String message;


    /**
     * The nested classes are non-static, so constructing one needs an enclosing response instance.
     */
    public class MonitorHistoryInfo {
        public int totalcount;
        public int pageno;
        public int pagesize;
        public int totalpage;
        public List<MonitorHistoryItem> list;

    }

    public class MonitorHistoryItem {
        public String msgid;
        public String url;
        public String duration;
        public String createtime;
    }
}

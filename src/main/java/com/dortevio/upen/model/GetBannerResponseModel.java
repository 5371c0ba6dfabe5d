/*
 * Holds a code, a message and a list of banner entries, each with id, type, title, image url and
 * link strings.
 */
package com.dortevio.upen.model;

import java.util.List;

public class GetBannerResponseModel {

    public String code;
    public String message;
    public List<DataBean> data;

    public static class DataBean {
        public String adid;
        public String adtype;
        public String adtitle;
        public String imgurl;
        public String gotolink;
    }
}

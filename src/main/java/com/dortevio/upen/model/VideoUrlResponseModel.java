package com.dortevio.upen.model;

/**
 * 连接地址
 */
public class VideoUrlResponseModel {

    /**
     * The video link and its name arrive nested under value, beside status and msg.
     */
    public String status;
    public String msg;
    public ValueBean value;
    public static class ValueBean {
        public String url;
        public String videoName;
    }
}

/*
 * Holds a code, a message and a list of devices, each with a pcode, an int isactivation, a url and
 * the strings v8711 and v3205.
 */
package com.dortevio.upen.model;

import java.util.List;

public class DeviceListResponseModel {

    public String code;
    public String message;
    public List<DataBean> data;

    public static class DataBean {
        public String pcode;
        public int isactivation;
        public String url;
        public String v8711;
        public String v3205;
    }
}

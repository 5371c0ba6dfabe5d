package com.dortevio.upen.model;

public class MonitorRequestModel {
    public String appid;
    public String userid;
    /**
     * type is "0" unless set.
     */
    public String type ="0";
}

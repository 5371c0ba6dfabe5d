/*
 * Holds a code, a message and a nested data object with an int pid and a udid string.
 */
package com.dortevio.upen.model;

public class BindDeviceResponseModel {

    public String code;
    public String message;
    public DataBean data;

    public static class DataBean {
        public int pid;
        public String udid;
    }
}

/*
 * Generic status response; code and message are read-only through getters, while url and userid
 * are public.
 */
package com.dortevio.upen.model;

/**
 * 请求状态数据格式
 */
public class StateModel {
    /*请求头参数:token(需要)
    * pcode:设备编号
    * userid:userid*/

    private String code;
    private String message;
    public String url;
    public String userid;
    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

}

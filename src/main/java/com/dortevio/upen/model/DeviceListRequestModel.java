package com.dortevio.upen.model;

/**
 * @类 file：DeviceListRequestModel
 * @描述：获取绑定设备列表
 */
public class DeviceListRequestModel {
    public String userid;//登录用户的userid
    public String api_token;
    public int isyzs;
}

package com.dortevio.upen.model;

public class BindDeviceModel {
	public String pcode;// 设备码
	public String userid;// 用户ID
    public String relation;// 关系
    public String appid = "YOUR_APP_ID";// APPID
}

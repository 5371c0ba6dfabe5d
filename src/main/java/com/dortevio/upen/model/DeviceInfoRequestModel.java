/*
 * Holds userid and pcode; appid is private and has no accessor in this class.
 */
package com.dortevio.upen.model;

public class DeviceInfoRequestModel {
	public String userid;// 用户ID
	public String pcode;// 设备Mac地址
    private String appid = "YOUR_APP_ID";

}

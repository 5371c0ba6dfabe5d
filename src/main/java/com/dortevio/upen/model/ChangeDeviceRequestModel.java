/*
 * Holds the device code and the user id as strings for a device change.
 */
package com.dortevio.upen.model;

public class ChangeDeviceRequestModel {
	public String pcode;// 设备码
	public String userid;// 用户ID

}

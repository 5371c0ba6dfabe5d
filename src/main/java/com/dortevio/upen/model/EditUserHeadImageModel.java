package com.dortevio.upen.model;

public class EditUserHeadImageModel {
	public String userid; // 用户id
	public String file=""; // 图片 格式必须是BASE64编码过的
	public int type; //请求来源 0/所有者账号，设备管理 ，1/阅读账号，关注。 2/所有者账号，个人中心。 3/阅读账号，我的。
	
	/**
	 * Stores the avatar as file, which must already be Base64-encoded.
	 */
	public void setAvatar(String avatar){
		this.file = avatar;
	}
}

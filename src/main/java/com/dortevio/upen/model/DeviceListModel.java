/*
 * Maps a device-list reply: a code, a message and a list of ItemsBean entries, one per account or
 * device.
 */
package com.dortevio.upen.model;

import java.util.List;

public class DeviceListModel {
	public String code;
	public String message;
	public List<ItemsBean> data;

	public List<ItemsBean> getData() {
		return data;
	}

	public void setData(List<ItemsBean> data) {
		this.data = data;
	}

	public static class ItemsBean {
		public int Id;
		public String Name;// 昵称
		public String Avatar;// 头像
		public String isadmin;
		public String pcode;// 当前绑定设备ID
		public String url;// 镜像zip下载地址
		public String v3205;// 电池
		public String NickName;
		public String nickname;
		public String isactivation;//0是激活，1代表未激活
		public String v8711; //镜像名称

		/**
		 * Returns only the capitalized NickName field; the separate lowercase nickname field is
		 * not consulted.
		 */
		public String getNickName() {
			return NickName;
		}

		public String getAvatar() {
			return Avatar;
		}

		public String getName() {
			return Name;
		}
	}

}

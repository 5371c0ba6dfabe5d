/*
 * Holds the ids and token for a delete request; the constructor fills Language from AppKit and
 * AppId with a fixed string.
 */
package com.dortevio.upen.model;

import com.dortevio.upen.utils.AppKit;

/**
 * @类 file：DeleteMyListenModel
 * @描述：定时器删除
 */ 
public class DeleteMyListenModel {
	public String Language;
	public int UserId;
	public String AppId;
	public String Token;
	public int DeviceId;
	public int MyListenId;
	/**
	 * UserId, DeviceId and MyListenId stay 0, and Token stays null, until they are set.
	 */
	public DeleteMyListenModel() {
		Language = AppKit.GetLanguage();
		AppId   = "YOUR_APP_ID";
	}
}

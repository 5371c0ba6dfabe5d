/*
 * Represents one voice chat message and derives list-display values from it. Unread status and the
 * "(未读)" suffix both depend on the url, status and username fields. markOwnMessage renames the
 * current user's own messages to "我", so it must run before getContent or isUnread to keep own
 * messages from showing as unread.
 */
package com.dortevio.upen.model;

import com.dortevio.upen.tools.AppTools;

public class ChatModel {
	public String createtime; // 创建时间
	public String username; // 用户名
	public String userid; // 用户id
	public String duration; // 时长
	public String userimg; // 头像地址
	public String msgid = ""; // 消息id(暂时用不到)
	public int status; // 是否已经读过
	public String url; // 音频地址
	public boolean isPlaying = false; // 是否正在播放
	
	public int getTime(){
		// Delegates parsing of createtime with the pattern yyyy-MM-dd HH:mm:ss to AppTools and
		// returns its int result.
		return AppTools.date2TimeStamp(createtime, "yyyy-MM-dd HH:mm:ss");
	}
	
	public String getShowTitle(){
		return username;
	}
	
	public String getContent(){
		String content = "";
		if (url != null) {
			// Example: duration "12", status 0, username not "我" gives "12s(未读)"; with username
			// "我" the result is "12s". When url is null the result is always "".
			if (status == 0 && !username.equals("我")) {
				content = this.duration + "s(未读)";
			} else {
				content = this.duration + "s";
			}
		}
		return content;
	}
	
	public boolean isUnread(){
		if (url == null) {
			return false;
		}else{
			if(status == 0 && !username.equals("我")){
				return true;
			}
		}
		return false;
	}
	
	/**
	 * this.userid must be non-null. A matching id replaces username with "我", which getContent and
	 * isUnread then treat as already read.
	 */
	public void markOwnMessage(String userid){
		if(this.userid.equals(userid)){
			this.username = "我";
		}
	}
}

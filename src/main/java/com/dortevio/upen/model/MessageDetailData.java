/*
 * Holds one message for display, with text-or-voice type codes and UI flags for date divider,
 * delete button and author. Equality uses createtime and msg only.
 */
package com.dortevio.upen.model;

public class MessageDetailData {
	// 时间
	public String createtime;
	// 时间分隔
	public String[] dateAndTime;
	// 发件人
	public String fromuserid;
	// 内容
	public String msg;
	// 类型,文本或语音
	public String type;
	// 类型状态，0是文本，1是语音
	public String typecode;
	public String messageId;
	// 是否显示时间分隔
	public boolean isShowDate = true;
	// 是否显示删除按钮
	public boolean isShowDelete;
	// 是否 显示作者
	public boolean isShowAuthor;
	public String opestatus; // 0未读,1已读

	@Override
	public boolean equals(Object o) {
		if(o instanceof MessageDetailData){
			MessageDetailData item = (MessageDetailData)o;
			// isShowDate, isShowDelete, isShowAuthor and opestatus are ignored. This object's
			// createtime and msg must be non-null.
			return this.createtime.equals(item.createtime)
					&& this.msg.equals(item.msg);
		}
		return super.equals(o);
	}
}

/*
 * Holds three string fields for a binding application: pcode, userid and relation, all null until
 * set.
 */
package com.dortevio.upen.model;

public class ApplyBindingRequestModel {
	public String pcode;// 设备mac
	public String userid;// 申请绑定的用户ID
    public String relation;// 关系
}

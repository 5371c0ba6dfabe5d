/*
 * Holds pcode, the applicant userid, type, adminuserid and relation, all as strings.
 */
package com.dortevio.upen.model;

public class ConfirmBindingRequestModel {
	public String pcode;// 设备码
	public String userid;// 申请绑定的用户ID
	public String type;
	public String adminuserid;// 管理员用户ID
    public String relation; //关系
}

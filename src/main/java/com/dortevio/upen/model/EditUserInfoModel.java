/*
 * Holds profile edits; area defaults to a fixed city name and sex defaults to 0.
 */
package com.dortevio.upen.model;

public class EditUserInfoModel {
	public String userid;
	public int type;
	public String grade;
	public String area = "深圳";
	public String nickname;
	public int sex = 0;
	public String birthday;

}

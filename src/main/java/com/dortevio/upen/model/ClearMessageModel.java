/*
 * Holds userid, pcode and code strings, all null until assigned.
 */
package com.dortevio.upen.model;

public class ClearMessageModel {
	public String userid;
	public String pcode;
	public String code;

}

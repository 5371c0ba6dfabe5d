/*
 * Holds userid and pcode strings, both null until assigned.
 */
package com.dortevio.upen.model;

public class GetMyListenModel {
	public String userid;
	public String pcode;
}

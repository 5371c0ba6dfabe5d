/*
 * Holds a paged message query; page and pagesize default to 0 unless set.
 */
package com.dortevio.upen.model;

public class MessageDetailModel {
	public String userid;
	public String pcode;
	public int page;
	public int pagesize;
    public String appid;

}

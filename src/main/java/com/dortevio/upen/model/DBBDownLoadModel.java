/*
 * Holds seven string fields, userid through appid, all null until assigned, with no defaults.
 */
package com.dortevio.upen.model;

public class DBBDownLoadModel {
	public String userid ;
	public String furl ;
	public String fname ;
	public String fid ;
	public String nettype ;
	public String restype ;
    public String appid ;
}

/*
 * Holds seven string fields, pcode through appid, all null until assigned, with no defaults.
 */
package com.dortevio.upen.model;

public class DBBPlayMusicModel {
	public String pcode ;
	public String userid ;
	public String url ;
	public String fname ;
	public String fileid ;
	public String restype ;
    public String appid ;
}

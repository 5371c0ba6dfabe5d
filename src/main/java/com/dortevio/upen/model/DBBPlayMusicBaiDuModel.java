/*
 * Holds six string fields, pcode through accesstoken, all null until assigned.
 */
package com.dortevio.upen.model;

public class DBBPlayMusicBaiDuModel {
	public String pcode ;
	public String userid ;
	public String traceid ;
	public String albumid ;
	public String trackid ;
	public String accesstoken ;
}

/*
 * Holds a code, a message and an array of entries, each pairing morning and night start, resource,
 * switch and time fields with a weekday.
 */
package com.dortevio.upen.model;

public class MyListenListResult {

	public String code;
	public String message;
    public MyListenListItem[] data;
	
	public static class MyListenListItem {
		 	public int    id; 
		 	public String mornstart;
		 	public String nightstart;
		 	public String mornresid;
		 	public String mornurlss;
		 	public String nightresid;
		 	public String nighturls;
		 	/**
		 	 * The switches, times and weekday are ints, while the start times and resource fields
		 	 * stay strings.
		 	 */
		 	public int    mornswitch;
		 	public int    nightswitch;
		 	public int    morntime;
		 	public int    nighttime;
		 	public int    weekday;
		 }
	}

/*
 * Holds one album entry as plain string fields. Two entries are equal when both album id and album
 * name match; the image, count and source fields are not compared.
 */
package com.dortevio.upen.model;

public class BaiDuResourceData {
	public String albumid;
	public String albumname;
	public String img400;
	public String img800;
	public String img200;
	public String tracknum;
	public String playcount;
	public String source;
	
	@Override
	public boolean equals(Object o) {
		if(o instanceof BaiDuResourceData){
			BaiDuResourceData item = (BaiDuResourceData)o;
			// Assumes this object's albumid and albumname are non-null. Anything that is not a
			// BaiDuResourceData, null included, goes to Object identity and so yields false.
			return this.albumid.equals(item.albumid)
					&& this.albumname.equals(item.albumname);
		}
		return super.equals(o);
	}
}

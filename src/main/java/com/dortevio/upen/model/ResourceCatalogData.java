/*
 * Describes one resource catalog entry, with album fields attached. Two entries are equal when
 * name and sourceId both match.
 */
package com.dortevio.upen.model;

public class ResourceCatalogData {
	// ID
	public String sourceId;
	// 资源目录
	public String name;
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
		if(o instanceof ResourceCatalogData){
			ResourceCatalogData item = (ResourceCatalogData)o;
			// The album fields are not compared. This object's name and sourceId must be non-null.
			return this.name.equals(item.name)
					&& this.sourceId.equals(item.sourceId);
		}
		return super.equals(o);
	}

}

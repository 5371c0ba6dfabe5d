/*
 * Describes one catalog tile (icon, name, cover URL, id and the type codes noted below). Equality
 * depends only on bookId and bookCoverUrl.
 */
package com.dortevio.upen.model;

public class BookCatalogData {
	// 图标
	public int bookPicDrawable;
	// 名称
	public String bookName;
	public String resourceType;// 返回的接口：baiduZone-百度专区，zone-传统专区，book-书
	public String sorttype; // 类型 1 代表 外文 106书(客户端不使用), 2代表有声书，3代表电子书
	public String bookCoverUrl;
	public String bookId;
	
	@Override
	public boolean equals(Object o) {
		if(o instanceof BookCatalogData){
			BookCatalogData item = (BookCatalogData)o;
			// Name, icon and type codes are ignored here. This object's bookId and bookCoverUrl
			// must be non-null, or the comparison throws NullPointerException.
			return this.bookId.equals(item.bookId)
					&& this.bookCoverUrl.equals(item.bookCoverUrl);
		}
		return super.equals(o);
	}
}

/*
 * Holds one unit shown in the sync dialog. It serves book, zone and album module types, plus
 * selection and playing flags. Equality uses name and id.
 */
package com.dortevio.upen.model;

public class SyncDetailData {
	// 返回的接口：baiduZone-百度专区，zone-传统专区，book-书
	public String moduleType; 
	// 书的ID，专区的上一级ID，百度专区就是albumid
	public long tutId;
	// 本Item的ID，书单元保存和区分用的，百度是tracknum
	public String id;
	// 传统、百度专区下方文字信息，书就是单元名称
	public String name;
	// 传统、百度就是专辑简介，书就是介绍（可以为空值）
	public String intro;
	// 传统、百度Item下方所属书就是顺序
	public int indexNo;
	/* 在Sync Dialog中使用 */
	// 右护数据
	public boolean itemSelectMark = false;
	// 是否正在播放
	public boolean isPlay = false;

	// 传统、百度此处为空，书为单元MP3播放地址
	public String url;
	public int subjectId;
	public String fileDownloadUrl;

	@Override
	public boolean equals(Object o) {
		if(o instanceof SyncDetailData){
			SyncDetailData item = (SyncDetailData)o;
			// tutId, indexNo, url and the UI flags are ignored. This object's name and id must be
			// non-null.
			return this.name.equals(item.name)
					&& this.id.equals(item.id);
		}
		return super.equals(o);
	}
}

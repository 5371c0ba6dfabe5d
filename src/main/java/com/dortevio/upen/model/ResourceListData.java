/*
 * Describes one playable audio item, with flags for playing state, multi-select and favorites. Two
 * items are equal when name and playurl match.
 */
package com.dortevio.upen.model;

public class ResourceListData {
	// 是否显示真是Index
	public boolean isShowPlaying;
	public String index;// 真实自己顺序
	public String restype;
	public String episode;// 重复顺序
	public String name;// 音频名称
	public String isCollection;// 是否收藏 0:未收藏 1：已收藏
	public String playurl;
	// 是否现实多选按钮
	public boolean isShowBatchChoose;
	// 多选时是否被选中
	public boolean isChoosePlay;
	// 是否播放
	public boolean isPlay; // 是否正在播放
	
	public String fileId;

	@Override
	public boolean equals(Object o) {
		if(o instanceof ResourceListData){
			ResourceListData item = (ResourceListData)o;
			// The UI flags, index, episode and fileId play no part here, so changing play or
			// selection state never alters equality. This object's name and playurl must be
			// non-null.
			return this.name.equals(item.name)
					&& this.playurl.equals(item.playurl);
		}
		return super.equals(o);
	}
}

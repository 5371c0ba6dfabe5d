/*
 * Describes one downloadable book item, plus UI flags for selection and the batch-download
 * checkbox. Two items count as the same download when URL and file size match.
 */
package com.dortevio.upen.model;

public class BookListData {
	// ID,客户端下载后要保存的
	public String bookName;// 下载要显示的书名
	public String id;
	public String pic;
	public String section;
	public String index;
	public String isDown;

	public String downloadUrl;// 要下载的Url
	public String fileSize;// 文件大小
	public String fileId;// 资源ID
	public String picback; // 图片背景代码

	// 界面控件使用的
	public boolean isChoose;// 是否选择
	public boolean isShowBatchDown; // 是否显示批量下载(CheckBok Bt)

	@Override
	public boolean equals(Object o) {
		if (o instanceof BookListData) {
			// The UI flags isChoose and isShowBatchDown take no part in equality, so toggling a
			// selection never changes which stored item an object matches. This object's
			// downloadUrl and fileSize must be non-null.
			BookListData bookListData = (BookListData) o;
			return this.downloadUrl.equals(bookListData.downloadUrl)
					&& this.fileSize.equals(bookListData.fileSize);
		}
		return super.equals(o);
	}
}

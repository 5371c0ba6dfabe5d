package com.dortevio.upen.model;

/**
 * @类 file：BookListModel
 * @描述：获取书籍请求
 */
public class BookListModel {
	public String pcode;// 用户设备Code
	public String userid;// 用户编码
	public String sortid;// 书籍所属目录ID
    public int page;
    public int pagesize;
}

/*
 * Holds string query parameters for a catalog request; page and pagesize are strings here, not
 * ints.
 */
package com.dortevio.upen.model;

public class BookCatalogModel {
    public String accesstoken;
    public String pid;
    public String sortname;// 分类
    public String page;
    public String pagesize;
}

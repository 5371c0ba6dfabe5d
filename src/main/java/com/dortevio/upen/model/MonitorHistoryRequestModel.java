/*
 * Holds a paged history query that starts at page 1 with 20 per page.
 */
package com.dortevio.upen.model;

public class MonitorHistoryRequestModel {

    public String userid;
    public String pcode;
    public int page = 1;
    public int pagesize = 20;
}

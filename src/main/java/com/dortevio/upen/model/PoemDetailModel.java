/*
 * Holds a paged query that defaults to page 1 with 10 per page, and draws a fresh random UUID for
 * each instance.
 */
package com.dortevio.upen.model;

import java.util.UUID;

public class PoemDetailModel {
    public int pageno = 1;
    public int pagesize = 10;
    public String modelCode;
    public String machine_no;
    public String client_key = "YOUR_CLIENT_KEY";
    public String rand = UUID.randomUUID().toString();
}

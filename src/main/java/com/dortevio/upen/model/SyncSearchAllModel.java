package com.dortevio.upen.model;

import java.util.UUID;

/**
 *请求参数
 *请求头参数:
 *machine_no:设备编号
 *rand:生成参数参照pdf
 *modelCode:服务编号
 *client_key
 *请求服务请求参数:
 *pageNo:0-没有页面大小限制，所以缓存也无用
 *keyword:语文：思维导图
 *pageSize:默认10
 *
 */
public class SyncSearchAllModel {
    public String machine_no;
    public String client_key = "YOUR_CLIENT_KEY";
    public String rand = UUID.randomUUID().toString();
    public String modelCode;
    /**
     * Zero means no page-size limit on the server, so the results are not cached.
     */
    public int pageNo; //==pageno
    public String keyword;

    public int pageSize = 10;
}

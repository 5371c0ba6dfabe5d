package com.dortevio.upen.model;

/*百度 目录|类型  返回：拥有多个
* accesstoken:令牌
* albumid: 目录id
* lastepisode: 最后一次的序号 (分页相关)
* pagesize
* */
public class ResourceBaiduModel {

    public String accesstoken;
    public String albumid;
    /**
     * Paging cursor: the episode last received, sent to fetch what follows.
     */
    public String lastepisode;
    public String pagesize;

}

package com.dortevio.upen.model;

import java.util.UUID;

/**同步页，请求数据格式json
 * 请求语文 其它可参照pdf
 *
 */
public class SyncDetailModel {
    /* 默认请求头参数:machine_no:设备编号 rand:生成参数参照pdf modelCode:服务编号 client_key 请求服务请求参数:
    * tutid: 册别ID 同步课堂页:0(index)
    * subjectid(可不用):语文 2；数学 3   --(细节：默认语文的课本id是tutId，其它值默认为-1(由于语文下的是服务id，其它科目下是书籍id),
    * 所以需要(细节：默认语文id为0可做 区分)*/

    public String machine_no;
    public String client_key = "YOUR_CLIENT_KEY";
    public String rand = UUID.randomUUID().toString();
    public String modelCode;

    /**
     * Chinese passes its tutorial id here, while the other subjects pass a book id, per the note
     * above.
     */
    public long tutId;
    public int subjectid;

    /*分页参数*/
    public int pageno;
    /**
     * Defaults to 10 items per page.
     */
    public int pagesize = 10;

}

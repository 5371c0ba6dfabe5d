package com.dortevio.upen.model;

/*组装 返回：不固定(组装 拥有多个)
* userid:另一个userid，发送到另一个userid的手表
* sortid：目录id
* 返回字段说明:
*   fileid
*   filetitle : 标题
*   iscollection：是否收藏
*   url：默认播放地址
* */
public class ResourceZuChuangModel {

    /**
     * Target user whose watch receives the content, per the note above.
     */
    public String userid;
    public String sortid;
}

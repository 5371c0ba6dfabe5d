package com.dortevio.upen.model;

/*合辑、唐诗三百首、亲子运营 返回：不固定(合辑 拥有多个 唐诗三百首 长度1、亲子运营)
* bdsortid:目录id
* 返回字段说明:
*   contentid:内容id
*   contenttitle: 内容标题
*   fileid
*   imgurl
*   isCollection：是否收藏（1：是），不是就不返回
*   jplayurl
*   onerepeatcount
*   sort_cn: 集合名称 显示
*   type： 图书类型 资源名称为该类名称(ic_resource_zuji)
* */
public class ResourceOtherModel {

    /**
     * This is the only request field; the reply shape differs per category, as described above.
     */
    public String bdsortid; //目录
}

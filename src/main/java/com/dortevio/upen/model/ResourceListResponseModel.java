/*
 * Numeric msgCode plus a payload kept as an unparsed JSON string.
 */
package com.dortevio.upen.model;

/*返回字符串json*/
//外层
public class ResourceListResponseModel {
    public int msgCode;
    public String data;

    /*示例:data:{"list":[]}*/
}

package com.dortevio.upen.model;

/**
 * @类 file：BindedUserListRequest
 * @描述：获取所有绑定的用户信息请求
 */
public class BindedUserListRequest {
    public String pcode;

}

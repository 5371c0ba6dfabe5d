package com.dortevio.upen.model;

public class UnbindDeviceRequestModel {


    /**
     * api_token : 用户令牌
     * userid : 登录APP时得到的id
     * pcode : 设备号
     * appid : 应用平台
     */

    public String api_token;
    /**
     * userid is the id returned at app login, per the note above.
     */
    public String userid;
    public String pcode;
    public String appid;
}

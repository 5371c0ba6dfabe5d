package com.dortevio.upen.model;

/**
 * 获取验证码返回json数据格式
 * message:发送成功
 * userid:userid
 */
public class SendSMSCodeReturnModel {

    /**
     * code : 200/401
     * message :发送成功，请在手机上查看/发送失败
     * userid:userid
     */
    public String code;
    /**
     * The text follows the code: success wording with 200, failure wording with 401.
     */
    public String message;
    public String userid;

}

/*
 * Request body for sending an SMS verification code to one mobile number.
 */
package com.dortevio.upen.model;

/**
 * 获取验证码数据格式
 */
public class SendSMSCodeModel {
    public String appid = "YOUR_APP_ID";
    /*请求头参数:appid
    * appid:appid
    * mobile:电话号码*/
    private String mobile;
    public void setMobile(String mobile) {
        this.mobile = mobile;
    }
}

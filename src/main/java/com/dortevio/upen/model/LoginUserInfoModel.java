package com.dortevio.upen.model;

/**
 * @类 file：LoginUserInfoModel
 * @描述：登录返回的信息
 */
public class LoginUserInfoModel {
    public String accesstoken;// 动态令牌auth
    /**
     * Defaults of "" keep userid, code and pcode non-null until overwritten.
     */
    public String userid = "";// 用户账号ID
    public String code = "";// 结果码
    public String pcode = "";// 最后使用的连接设备
    public int isfirstlogin;
    public String api_token;
    public String message;
}

/*
 * Holds a mobile number, an SMS code, a type and an appid preset to a fixed string.
 */
package com.dortevio.upen.model;

public class CheckCodeByUserModel {
    public String mobile;
    public String smscode;
    public String type;
    public String appid = "YOUR_APP_ID";

    /**
     * Only mobile and smscode have setters, while type is assigned directly.
     */
    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setSmscode(String smscode) {
        this.smscode = smscode;
    }

}

/*
 * Holds four string keys: userid, msgid, appid and pcode, none preset.
 */
package com.dortevio.upen.model;

public class ChatRecordModel {
    public String userid;
    public String msgid;
    public String appid;
    public String pcode;
}

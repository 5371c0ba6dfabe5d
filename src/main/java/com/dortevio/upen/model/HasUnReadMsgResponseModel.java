/*
 * Holds a code, a message and an unread state made of two int indicators and two int counts, split
 * between system and chat messages.
 */
package com.dortevio.upen.model;

public class HasUnReadMsgResponseModel {

    public String code;
    public HasUnReadMsg data;
    public String message;

    public static class HasUnReadMsg {
        public int hasnewusermsg;//系统消息
        public int hasnewchatmsg; //聊天消息
        public int newusermsgcount; //系统消息数
        public int newchatmsgcount; //聊天消息数
    }
}

/*
 * Holds a userid, message ids and a delete-all flag, all as strings.
 */
package com.dortevio.upen.model;

public class MessageDeleteModel {
    public String userid;
    public String msgids;// 删除消息ID
    public String deleteall;// 是否删除所有消息
}

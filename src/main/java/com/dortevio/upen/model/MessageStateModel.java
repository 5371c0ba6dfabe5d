/*
 * Holds a msgid with a code and a message string.
 */
package com.dortevio.upen.model;

/**消息状态设置
 */
public class MessageStateModel {
    public String msgid;//消息id
    public String code;
    public String message;
}

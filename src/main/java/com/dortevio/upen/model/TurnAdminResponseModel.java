/*
 * Admin transfer response: a code, where 200 means success, plus a message.
 */
package com.dortevio.upen.model;

public class TurnAdminResponseModel {

    /**
     * code : 200
     * message : 操作成功
     */

    public String code;
    public String message;
}

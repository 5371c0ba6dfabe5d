/*
 * Holds a result code string and the message that describes that code.
 */
package com.dortevio.upen.model;

public class ChangeDeviceResponseModel {
	public String code;
	public String message;// code编码对应的错误信息

}

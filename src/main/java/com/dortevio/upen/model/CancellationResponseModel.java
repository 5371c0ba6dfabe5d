/*
 * Carries a cancellation reply as message text and a string code.
 */
package com.dortevio.upen.model;

public class CancellationResponseModel {
	public String message;
	public String code;//0代表成功，1代表失败
}

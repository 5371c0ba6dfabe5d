/*
 * Carries user id, mobile and password as plain strings for a cancellation request.
 */
package com.dortevio.upen.model;

public class CancellationModel {
	public String userid;
	public String mobile;
	public String password;
}

/*
 * Holds a user id together with the old and new password strings.
 */
package com.dortevio.upen.model;

public class ChangePassModel {
	public String userid;
	public String oldpass;
	public String newpass;
}

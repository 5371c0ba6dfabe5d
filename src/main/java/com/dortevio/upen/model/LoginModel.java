/*
 * Holds login credentials; appdevno is copied from AccountManager once, when the model is
 * constructed.
 */
package com.dortevio.upen.model;

import com.dortevio.upen.tools.AccountManager;

public class LoginModel {
	public String  mobile;
	public String  password;
	public String  appdevno = AccountManager.getInstance().appdevno;
    public String  appid = "YOUR_APP_ID";
}

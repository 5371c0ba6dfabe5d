package com.dortevio.upen.model;

/**
 * Mobile, SMS code and the new password: sets the password of a new account or of a forgotten one.
 */
public class RegisterRequestModel extends CheckCodeByUserModel {
    public String password;

    public void setPassword(String password) {
        this.password = password;
    }
}

package com.dortevio.upen.model;

/**
 * Request of recoverSetCommand: restore the pen to its factory settings.
 */
public class recoverSetRequestModel {
    public String pcode;
    public String userid;
}

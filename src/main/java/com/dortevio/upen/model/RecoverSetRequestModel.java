package com.dortevio.upen.model;

/**
 * Request of recoverSetCommand: restore the pen to its factory settings.
 */
public class RecoverSetRequestModel {
    public String pcode;
    public String userid;
}

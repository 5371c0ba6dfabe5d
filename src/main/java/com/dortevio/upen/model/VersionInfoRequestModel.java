package com.dortevio.upen.model;

/**
 * Request of updateVersionInfo: upgrade the firmware of the user's current pen.
 */
public class VersionInfoRequestModel {
    public String userid;
}

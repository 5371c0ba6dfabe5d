package com.dortevio.upen.model;

/**
 * Request body of four string fields and no logic.
 */
public class BluetoothSetRequestModel {
    public String appid;
    public String pcode;
    public String type;
    public String userid;
}

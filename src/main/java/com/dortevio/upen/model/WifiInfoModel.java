package com.dortevio.upen.model;

/**
 * A Wi-Fi network saved by WifiRecordDBHelper.
 */
public class WifiInfoModel {
    public String name;
    public String password;
    public long time;
}

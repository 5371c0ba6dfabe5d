/*
 * Holds a code, a message and device status: pbattery and online are ints, and the remaining
 * status values are strings.
 */
package com.dortevio.upen.model;

public class DeviceInfoResponseModel {

    public String code;
    public DeviceInfo data;
    public String message;

    /**
     * DeviceInfo is non-static, so an instance needs an enclosing response object.
     */
    public class DeviceInfo {
        public int pbattery;
        public String sdtotal;
        public String ptem;
        public String sdfree;
        public String mac;
        public String pvolume;
        public String nickname;
        public int online;
        public String url;
    }
}

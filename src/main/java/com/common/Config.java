/*
 * Holds shared static configuration strings: three reassignable public fields and one constant.
 */
package com.common;

public class Config {
    public static String CLIENT_ID = "111";
    public static String PACKAGENAME = "111";
    public static String SIGN = "111";

    public static final String APPID = "YOUR_APP_ID";

    /**
     * Returns the field's current value, so any earlier reassignment of CLIENT_ID shows here.
     */
    public static String getClientId() {
        return CLIENT_ID;
    }

}

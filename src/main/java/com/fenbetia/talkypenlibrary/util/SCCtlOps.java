package com.fenbetia.talkypenlibrary.util;

/**
 * Wi-Fi being handed to the pen by SimpleConfig.
 */
public class SCCtlOps {
    public static String ConnectedSSID;
    public static String ConnectedPasswd;
}

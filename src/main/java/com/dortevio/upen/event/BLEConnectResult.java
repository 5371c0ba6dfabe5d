/*
 * Wraps a connection result code; the constructor accepts any int, not only the two RESULT
 * constants.
 */
package com.dortevio.upen.event;

public class BLEConnectResult {

    /**
     * 连接上了
     */
    public static final int RESULT_CONNECTED = 1;

    /**
     * 连接失败
     */
    public static final int RESULT_DISCONNECTED = 2;

    public int val;

    public BLEConnectResult(int val) {
        this.val = val;
    }
}

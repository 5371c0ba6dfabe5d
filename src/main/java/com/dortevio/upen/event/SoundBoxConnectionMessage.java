/*
 * Wraps a connection state code in a public mutable field; any int is accepted, not only the STATE
 * constants.
 */
package com.dortevio.upen.event;

public class SoundBoxConnectionMessage {

    /**
     * 连接上了
     */
    public static final int STATE_CONNECTED = 1;

    /**
     * 连接失败
     */
    public static final int STATE_DISCONNECTED = 2;

    public int val;

    public SoundBoxConnectionMessage(int val) {
        this.val = val;
    }
}

package com.dortevio.upen.tools;

import android.bluetooth.BluetoothDevice;
import android.util.Log;

/**
 * Pairs and unpairs classic Bluetooth devices (the sound box).
 */
public class BlueUtils {
    private static final String TAG = "BlueUtils";

    /**
     * Starts bonding; the result arrives as ACTION_BOND_STATE_CHANGED.
     */
    public void doPair(BluetoothDevice device) {
        if (device.getBondState() == BluetoothDevice.BOND_NONE && !device.createBond()) {
            Log.e(TAG, "createBond failed: " + device.getAddress());
        }
    }

    /**
     * removeBond is hidden from the public API, so it is invoked reflectively.
     */
    public static void unpairDevice(BluetoothDevice device) {
        try {
            device.getClass().getMethod("removeBond").invoke(device);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

// Stand-in for the FastBle library: a BLE device seen in a scan.
package com.clj.fastble.data;

public class BleDevice {
    private final String name, mac;

    public BleDevice(String name, String mac) {
        this.name = name;
        this.mac = mac;
    }

    public String getName() { return name; }

    public String getMac() { return mac; }
}

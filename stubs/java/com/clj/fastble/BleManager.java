// Stand-in for the FastBle library: BLE scan, connect and notify against simulated devices that tests put in range.
package com.clj.fastble;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.os.Handler;
import android.os.Looper;

import com.clj.fastble.callback.BleGattCallback;
import com.clj.fastble.callback.BleNotifyCallback;
import com.clj.fastble.callback.BleScanCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;
import com.clj.fastble.scan.BleScanRuleConfig;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class BleManager {
    private static final BleManager INSTANCE = new BleManager();
    private final Map<String, BleDevice> inRange = new LinkedHashMap<>();
    private final Map<String, BleGattCallback> connected = new LinkedHashMap<>();
    private final Map<String, BleNotifyCallback> notifying = new LinkedHashMap<>();
    private final List<BleDevice> found = new ArrayList<>();
    private BleScanRuleConfig rule = new BleScanRuleConfig.Builder().build();
    private BleScanCallback scanning;
    private long connectOverTime = 10000;

    public static BleManager getInstance() { return INSTANCE; }

    public void init(Application app) { }

    public BleManager enableLog(boolean enable) { return this; }

    /**
     * setSplitWriteNum and setOperateTimeout ignore their values here; in FastBle they set the
     * packet split size for long writes and the timeout of each operation.
     */
    public BleManager setSplitWriteNum(int num) { return this; }

    public BleManager setConnectOverTime(long time) {
        connectOverTime = time;
        return this;
    }

    public BleManager setOperateTimeout(int time) { return this; }

    public void initScanRule(BleScanRuleConfig config) { rule = config; }

    public void scan(final BleScanCallback callback) {
        if (!isBlueEnable() || scanning != null) {
            post(() -> callback.onScanStarted(false), 0);
            return;
        }
        scanning = callback;
        found.clear();
        post(() -> {
            if (scanning != callback) return;
            callback.onScanStarted(true);
            for (BleDevice d : new ArrayList<>(inRange.values())) report(d);
        }, 0);
        post(() -> { if (scanning == callback) cancelScan(); }, rule.getScanTimeOut());
    }

    public void cancelScan() {
        final BleScanCallback callback = scanning;
        if (callback == null) return;
        scanning = null;
        final List<BleDevice> result = new ArrayList<>(found);
        post(() -> callback.onScanFinished(result), 0);
    }

    public void connect(final BleDevice device, final BleGattCallback callback) {
        if (!isBlueEnable()) {
            post(() -> callback.onConnectFail(device, new BleException("Bluetooth not enable!")), 0);
            return;
        }
        post(() -> {
            callback.onStartConnect();
            if (inRange.containsKey(device.getMac())) {
                connected.put(device.getMac(), callback);
                // onConnectSuccess gets a null BluetoothGatt and status 0 here; FastBle passes the
                // BluetoothGatt of the live connection.
                callback.onConnectSuccess(device, null, 0);
            } else {
                post(() -> callback.onConnectFail(device, new BleException("Timeout Exception Occurred!")), connectOverTime);
            }
        }, 0);
    }

    /**
     * The service and characteristic UUIDs are ignored, so notify succeeds for any UUIDs on a
     * connected device; FastBle subscribes to that exact characteristic and fails if it is
     * missing.
     */
    public void notify(final BleDevice device, String uuidService, String uuidNotify, final BleNotifyCallback callback) {
        post(() -> {
            if (connected.containsKey(device.getMac())) {
                notifying.put(device.getMac(), callback);
                callback.onNotifySuccess();
            } else {
                callback.onNotifyFailure(new BleException("This device not connect!"));
            }
        }, 0);
    }

    public boolean isConnected(String mac) { return connected.containsKey(mac); }

    public void disconnectAllDevice() {
        for (String mac : new ArrayList<>(connected.keySet())) drop(mac, true);
    }

    public void destroy() {
        scanning = null;
        connected.clear();
        notifying.clear();
    }

    /** Puts a device in range; a running scan whose rule matches reports it. */
    public static BleDevice addSimulatedDevice(String name, String mac) {
        final BleDevice d = new BleDevice(name, mac);
        INSTANCE.inRange.put(mac, d);
        if (INSTANCE.scanning != null) post(() -> INSTANCE.report(d), 0);
        return d;
    }

    /** Takes a device out of range; a connection to it is lost. */
    public static void removeSimulatedDevice(String mac) {
        if (INSTANCE.connected.containsKey(mac)) INSTANCE.drop(mac, false);
        INSTANCE.inRange.remove(mac);
    }

    /** The devices' notify characteristic sends data; false if no one is subscribed. */
    public static boolean notifyFromDevice(byte[] data) {
        for (final BleNotifyCallback c : INSTANCE.notifying.values()) {
            final byte[] copy = data.clone();
            post(() -> c.onCharacteristicChanged(copy), 0);
        }
        return !INSTANCE.notifying.isEmpty();
    }

    private void report(BleDevice d) {
        if (scanning == null || found.contains(d) || !rule.matches(d)) return;
        found.add(d);
        scanning.onScanning(d);
    }

    private void drop(String mac, final boolean active) {
        final BleGattCallback c = connected.remove(mac);
        notifying.remove(mac);
        final BleDevice d = inRange.get(mac);
        post(() -> c.onDisConnected(active, d, null, active ? 0 : 8), 0);
    }

    private static boolean isBlueEnable() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter != null && adapter.isEnabled();
    }

    private static void post(Runnable r, long delayMs) { new Handler(Looper.getMainLooper()).postDelayed(r, delayMs); }
}

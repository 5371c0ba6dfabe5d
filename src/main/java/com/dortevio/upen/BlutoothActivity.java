/*
 * Lists nearby Bluetooth devices as lines of text in one TextView. onCreate registers a receiver
 * for the found-device and discovery-finished broadcasts. startScan begins discovery, and each
 * broadcast then appends a line. onDestroy cancels discovery and unregisters the receiver,
 * matching the registration made in onCreate.
 */
package com.dortevio.upen;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dortevio.upen.utils.AppKit;

/**
 * Scans for Bluetooth devices and lists what it finds.
 */
public class BlutoothActivity extends Activity {
    TextView info;

    private BluetoothAdapter bluetoothAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blutooth);
        ButterKnife.bind(this);
        // Null on a device without Bluetooth, a case that startScan and stopScan both check.
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        registerReceiver(mReceiver, filter);
    }

    void startScan() {
        // With no adapter or Bluetooth off, only a toast is shown and no scan starts.
        if (bluetoothAdapter == null || !bluetoothAdapter.isEnabled()) {
            AppKit.ShowToast(this, R.string.bt_scan_off);
            return;
        }
        // A discovery already running is cancelled first, so each call begins a new scan.
        if (bluetoothAdapter.isDiscovering()) {
            bluetoothAdapter.cancelDiscovery();
        }
        info.setText(R.string.bt_scan_started);
        bluetoothAdapter.startDiscovery();
    }

    void stopScan() {
        if (bluetoothAdapter != null) {
            bluetoothAdapter.cancelDiscovery();
        }
    }

    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Each found device adds its name, two spaces and its address, then a newline. A
            // device with no name adds just the address.
            if (BluetoothDevice.ACTION_FOUND.equals(intent.getAction())) {
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                info.append((device.getName() == null ? "" : device.getName() + "  ") + device.getAddress() + "\n");
            } else {
                // The filter has only two actions, so anything other than a found device here is
                // the end of discovery.
                info.append(getString(R.string.bt_scan_finished));
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        stopScan();
        unregisterReceiver(mReceiver);
    }
}

package com.dortevio.upen;

import android.app.Activity;
import android.widget.TextView;

/**
 * Scans for Bluetooth devices and lists what it finds.
 */
public class BlutoothActivity extends Activity {
    TextView info;

    void startScan() {
    }

    void stopScan() {
    }
}

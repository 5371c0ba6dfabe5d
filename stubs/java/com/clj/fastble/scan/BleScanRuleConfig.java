// Stand-in for the FastBle library: which devices a scan reports, and for how long.
package com.clj.fastble.scan;

import com.clj.fastble.data.BleDevice;

public class BleScanRuleConfig {
    private String[] names;
    private boolean fuzzy;
    private long scanTimeOut = 10000;

    public long getScanTimeOut() { return scanTimeOut; }

    /** No names matches every device; fuzzy matches a name that contains one of them. */
    public boolean matches(BleDevice device) {
        if (names == null || names.length == 0) return true;
        String n = device.getName();
        if (n == null) return false;
        for (String want : names) if (fuzzy ? n.contains(want) : n.equals(want)) return true;
        return false;
    }

    public static class Builder {
        private final BleScanRuleConfig config = new BleScanRuleConfig();

        public Builder setDeviceName(boolean fuzzy, String... names) {
            config.fuzzy = fuzzy;
            config.names = names;
            return this;
        }

        public Builder setAutoConnect(boolean autoConnect) { return this; }

        public Builder setScanTimeOut(long timeOut) {
            config.scanTimeOut = timeOut;
            return this;
        }

        public BleScanRuleConfig build() { return config; }
    }
}

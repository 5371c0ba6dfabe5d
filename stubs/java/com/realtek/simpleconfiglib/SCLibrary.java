// Stand-in for Realtek's SimpleConfig library: keeps the Wi-Fi profile it is given; the pen's answer comes through deviceJoined.
package com.realtek.simpleconfiglib;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Handler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SCLibrary {
    public static int TotalConfigTimeMs = 90000, OldModeConfigTimeMs = 90000, ProfileSendRounds = 1,
            ProfileSendTimeIntervalMs = 200, PacketSendTimeIntervalMs = 10, EachPacketSendCounts = 1;
    private static SCLibrary current;

    /** Gets -1 when the configuration times out and 0 when a device has joined the network. */
    public Handler TreadMsgHandler;
    private WifiManager wifi;
    private String ssid, password;
    private boolean profileBuilt, running;
    private final List<HashMap<String, Object>> stations = new ArrayList<>();

    public SCLibrary() { current = this; }

    public void rtk_sc_init() { rtk_sc_reset(); }

    public void WifiInit(Context context) {
        wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    /** The phone's own address on the Wi-Fi network, 0 while it has none. */
    public int WifiGetIpInt() {
        return wifi == null || wifi.getConnectionInfo() == null ? 0 : wifi.getConnectionInfo().getIpAddress();
    }

    public synchronized void rtk_sc_reset() {
        ssid = password = null;
        profileBuilt = false;
        stations.clear();
    }

    public void rtk_sc_set_default_pin(String pin) { }

    public void rtk_sc_set_pin(String pin) { }

    public void rtk_sc_set_ssid(String ssid) { this.ssid = ssid; }

    public void rtk_sc_set_password(String password) { this.password = password; }

    public void rtk_sc_set_ip(int ip) { }

    public void rtk_sc_build_profile() { profileBuilt = ssid != null; }

    public synchronized void rtk_sc_start() {
        if (!profileBuilt) return;
        running = true;
        if (TreadMsgHandler != null) {
            TreadMsgHandler.removeMessages(-1);
            TreadMsgHandler.sendEmptyMessageDelayed(-1, TotalConfigTimeMs);
        }
    }

    public synchronized void rtk_sc_stop() {
        running = false;
        if (TreadMsgHandler != null) TreadMsgHandler.removeMessages(-1);
    }

    public void rtk_sc_exit() { rtk_sc_stop(); }

    public synchronized void rtk_sc_get_connected_sta_info(List<HashMap<String, Object>> list) { list.addAll(stations); }

    /** The pen got the profile and joined the network with this address; false if no configuration is running. */
    public static boolean deviceJoined(String deviceIp) {
        SCLibrary lib = current;
        if (lib == null) return false;
        synchronized (lib) {
            if (!lib.running) return false;
            HashMap<String, Object> sta = new HashMap<>();
            sta.put("IP", deviceIp);
            lib.stations.add(sta);
            if (lib.TreadMsgHandler != null) {
                lib.TreadMsgHandler.removeMessages(-1);
                lib.TreadMsgHandler.sendEmptyMessage(0);
            }
            return true;
        }
    }

    public static SCLibrary current() { return current; }

    public String getPassword() { return password; }

    public boolean isRunning() { return running; }
}

/*
 * Sends a Wi-Fi network name and password to a device in one of two ways: a native simple-config
 * library that broadcasts a profile over the phone's current network, or an audio encoder that
 * plays the credentials as tones. For the library path, init_sclib must run first. Then
 * start_sclib checks the input, stores it in the shared name and password fields and queues
 * config_run on a single-thread executor, which runs Configure_action. MsgHandler receives the
 * library's result messages, stops the run on -1 or 0 and passes each code on to the caller's
 * handler. The sound path needs init_soundwave before start_soundwave, and both paths build the
 * password as head + "uid" + end.
 */
package com.fenbetia.talkypenlibrary.util;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.realtek.simpleconfiglib.SCLibrary;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import voice.encoder.DataEncoder;
import voice.encoder.VoicePlayer;
import voice.encoder.VoicePlayerListener;

public class WifiConfigure {
    private Context context;

    static {
        // Runs once when the class is loaded, before any instance exists; if either native library
        // is missing, class initialisation fails with UnsatisfiedLinkError.
        System.loadLibrary("simpleconfiglib");
        System.loadLibrary("voiceRecog");
    }

    public WifiConfigure(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    /**
     * Defaults to 90 seconds and is replaced only by a positive TotalConfigTimeMs passed to
     * start_sclib; it becomes both library time limits in Configure_action.
     */
    private int configTimeout = 1000 * 90;

    private SCLibrary SCLib;
    private Handler handler;
    private Boolean isExit = false;
    private ExecutorService mExecutorService;
    //SCLIB秒配
    private String name = null;
    private String password = null;
    private VoicePlayer player;
    private String wifi_name;
    private String wifi_pass;
    private String uuid;


    /**
     * start_sclib, stop_sclib and release_sclib all dereference SCLib, so this must be called
     * first. MsgHandler uses the no-argument Handler constructor, so it binds to the looper of the
     * thread that calls this method.
     */
    public void init_sclib() {

        SCLib = new SCLibrary();
        SCLib.rtk_sc_init();
        LogUtils.e("sclib初始化handler");
        SCLib.TreadMsgHandler = new MsgHandler();
        LogUtils.e("sclib初始化wifi");
        SCLib.WifiInit(context);

    }

    /**
     * Codes -1 and 0 both stop the run; 0 also reads the connected-station list and logs the IP of
     * its first entry. Every code, including unknown ones, is forwarded unchanged to the caller's
     * handler.
     */
    private class MsgHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {

            LogUtils.e("zcw", "msg.what: " + msg.what);
            switch (msg.what) {
                case -1:
                    stop_sclib();
                    break;
                case 0:
                    // 配置成功，读取已连接设备的IP
                    stop_sclib();
                    List connectedStaList = new ArrayList();
                    SCLib.rtk_sc_get_connected_sta_info(connectedStaList);

                    Log.i("zcw", "SUCCESS::ip=" + ((HashMap) connectedStaList.get(0)).get("IP").toString());

                    break;
                default:
                    break;
            }

            handler.sendEmptyMessage(msg.what);

        }
    }

    /**
     * Returns 0 for an empty ssid, 1 if the ssid is longer than 20 characters, 2 if password_head
     * contains "uid", 3 if it is longer than 20 characters, and -1 once the run is queued. An
     * empty head skips both head checks. For example, head "abc" and end "123" give the password
     * "abcuid123".
     */
    public int start_sclib(String ssid, String password_head, String password_end, int TotalConfigTimeMs) {

        if (TextUtils.isEmpty(ssid)) {
            return 0;
        } else if (ssid.length() > 20) {
            return 1;
        }
        if (!TextUtils.isEmpty(password_head)) {
            if (password_head.contains("uid")) {
                return 2;
            } else if (password_head.length() > 20) {
                return 3;
            }
        }
        isExit = false;
        // stop_sclib shuts down the executor and sets it to null, so a new one is created on the
        // next start.
        if (mExecutorService == null) {
            mExecutorService = Executors.newSingleThreadExecutor();
        }
        name = ssid;
        this.password = password_head + "uid" + password_end;

        // A zero or negative value keeps whatever timeout the previous call set.
        if (TotalConfigTimeMs > 0) {
            configTimeout = TotalConfigTimeMs;
        }

        mExecutorService.submit(config_run);
        return -1;
    }

    private Runnable config_run = new Runnable() {

        @Override
        public void run() {
            LogUtils.e("zcw", "ssid=" + name + ",password==" + password);
            if (isExit) {
                return;
            }
            Configure_action(name, password);

        }
    };

    /**
     * stop_sclib sets this to true to end the wait loop in Configure_action; Configure_action
     * resets it to false before starting the library.
     */
    private Boolean TimesupFlag_cfg = false;

    private void Configure_action(String ssid, String passwd) {
        LogUtils.e("zcw", "ssid=" + ssid + ",password==" + passwd);
        if (isExit) {
            return;
        }

        // Polls for the phone's IP up to 200 more times with no delay between tries; if it is
        // still 0, the method returns without starting and sends no message to the handler.
        int wifiIP = SCLib.WifiGetIpInt();
        int tryCount = 200;
        while ((tryCount > 0) && (0 == wifiIP)) {
            wifiIP = SCLib.WifiGetIpInt();
            tryCount--;
        }
        if (0 == wifiIP) {
            return;
        }

        // 重置sclib的參數
        LogUtils.e("sclib重置所有参数");
        // Order matters: the library is reset, then given the pins, ssid, password and IP, and
        // only then builds the profile from them, before the timing values are set and start is
        // called.
        SCLib.rtk_sc_reset();

        LogUtils.e("sclib设置默认pin");
        SCLib.rtk_sc_set_default_pin("");

        LogUtils.e("sclib设置pin");
        SCLib.rtk_sc_set_pin("");

        LogUtils.e("sclib设置ssid");
        SCLib.rtk_sc_set_ssid(ssid);

        LogUtils.e("sclib设置password");
        SCLib.rtk_sc_set_password(passwd);

        TimesupFlag_cfg = false;

        LogUtils.e("sclib设置wifiIP" + wifiIP);
        SCLib.rtk_sc_set_ip(wifiIP);

        LogUtils.e("sclib设置profile");
        SCLib.rtk_sc_build_profile();

        // These timing values are static, so they apply to every SCLibrary instance in the
        // process.
        SCLibrary.TotalConfigTimeMs = configTimeout;
        SCLibrary.OldModeConfigTimeMs = configTimeout;
        SCLibrary.ProfileSendRounds = 1;
        SCLibrary.ProfileSendTimeIntervalMs =50;
        SCLibrary.PacketSendTimeIntervalMs = 10;
        SCLibrary.EachPacketSendCounts = 1;

        LogUtils.e("sclib设置exception");

        LogUtils.e("sclib设置start");
        SCLib.rtk_sc_start();

        LogUtils.e("sclib开启完毕");
        // Sleeps one second per pass and stops after 70 passes (70000 ms), when the flag is set,
        // or when the thread is interrupted. With the default 90-second timeout, the library is
        // therefore stopped at 70 seconds.
        int timeTotal = 0;
        // 最多等待70秒，或直到配置结束
        while (true) {
            try {
                Thread.sleep(1000);
                timeTotal += 1000;

                LogUtils.e("当前线程的名字" + Thread.currentThread().getName());
                if (TimesupFlag_cfg
                        || timeTotal >= 70000) {
                    break;
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
                break;
            }
        }

        // Runs only if the wait ended without stop_sclib. stop_sclib sets the flag before its
        // shutdownNow interrupt, so that case skips this block; timeouts get the same timing
        // defaults and stop call here.
        if (!TimesupFlag_cfg) {
            SCLibrary.ProfileSendTimeIntervalMs = 200;
            SCLibrary.PacketSendTimeIntervalMs = 10;
            SCLibrary.EachPacketSendCounts = 1;
            SCLib.rtk_sc_stop();
            LogUtils.e("zcw", "传输时间到了");
        }
    }




    //sclib异常处理
    private void exception_action() {
        // Lowers the packet interval for some phone models. Sony and HUAWEI use indexOf > 0, which
        // matches only when the text appears after the first character of the model string.
        if (Build.MANUFACTURER.equalsIgnoreCase("Samsung")) {				//三星手机
            if (Build.MODEL.equalsIgnoreCase("G9008")) {
                SCLibrary.PacketSendTimeIntervalMs = 10;
            } else if (Build.MODEL.contains("SM-G9208")) {
                SCLibrary.PacketSendTimeIntervalMs = 10;
            } else if (Build.MODEL.contains("N900")) {
                SCLibrary.PacketSendTimeIntervalMs = 5;
            } else if(Build.MODEL.contains("SM-N910U")) {
                SCLibrary.PacketSendTimeIntervalMs = 5;
            }
        } else if (Build.MANUFACTURER.equalsIgnoreCase("Xiaomi")) {			//小米手机
            if(Build.MODEL.equalsIgnoreCase("MI 4W")) {
                SCLibrary.PacketSendTimeIntervalMs = 5;
            }
        } else if (Build.MANUFACTURER.equalsIgnoreCase("Sony")) {			//索尼手机
            if(Build.MODEL.indexOf("Xperia") > 0) {
                SCLibrary.PacketSendTimeIntervalMs = 5;
            }
        } else if (Build.MANUFACTURER.equalsIgnoreCase("HUAWEI")) {			//华为
            if(Build.MODEL.indexOf("GEM-702L") > 0) {
                SCLibrary.PacketSendTimeIntervalMs = 10;
            } else {
                SCLibrary.PacketSendTimeIntervalMs = 5;
            }
        }

        //连接速率较高时加大发包间隔

        WifiManager mWifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo mWifiInfo = mWifiManager.getConnectionInfo();

        // getLinkSpeed reports Mbps, so any link faster than 78 Mbps gets the longer profile and
        // packet intervals.
        if (mWifiInfo.getLinkSpeed() > 78) {
            SCLibrary.ProfileSendTimeIntervalMs = 100;
            SCLibrary.PacketSendTimeIntervalMs = 15;
        }
    }



    /**
     * Restores the same timing defaults that Configure_action uses after a timeout, so the next
     * run starts from known values.
     */
    public void stop_sclib() {
        SCLib.rtk_sc_stop();
        // Setting this flag lets the wait loop in Configure_action exit. shutdownNow() also
        // interrupts the running task's wait, so it ends before a new start_sclib clears the flag.
        TimesupFlag_cfg = true;

        SCLibrary.ProfileSendTimeIntervalMs = 200;
        SCLibrary.PacketSendTimeIntervalMs = 10;
        SCLibrary.EachPacketSendCounts = 1;
        LogUtils.e("内部函数关闭的处理");
        if (mExecutorService != null) {
            mExecutorService.shutdownNow();
        }
        mExecutorService = null;

    }

    /**
     * Stops the run and shuts down the native library, then clears the SSID and password stored on
     * SCCtlOps.
     */
    public void release_sclib() {
        stop_sclib();
        SCLib.rtk_sc_exit();
        SCCtlOps.ConnectedSSID = null;
        SCCtlOps.ConnectedPasswd = null;
    }

    // 声波配置相关
    public void init_soundwave(VoicePlayerListener listener) {
        // Builds 19 tone frequencies in steps of 150, from 4000 up to 4000 + 18 * 150 = 6700.
        int[] freqs = new int[19];
        for (int i = 0; i < freqs.length; i++) {
            freqs[i] = 4000 + i * 150;
        }
        LogUtils.e("定位", getClass().getSimpleName() + "");
        player = new VoicePlayer();
        player.setFreqs(freqs);
        player.setListener(listener);
        LogUtils.e("定位", getClass().getSimpleName() + "");

    }

    /**
     * Returns 255 if init_soundwave has not been called; otherwise it uses the same 0–3 and -1
     * codes as start_sclib.
     */
    public int start_soundwave(String ssid, String password_head, String password_end, int mode) {
        if (player == null) {
            return 255;
        }

        if (TextUtils.isEmpty(ssid)) {
            return 0;
        } else if (ssid.length() > 20) {
            return 1;
        }
        if (!TextUtils.isEmpty(password_head)) {
            if (password_head.contains("uid")) {
                return 2;
            } else if (password_head.length() > 20) {
                return 3;
            }
        }

        name = ssid;
        password = password_head + "uid" + password_end;

        // If the name and password together fit in 38 characters, both go in one message.
        // Otherwise the caller sends three segments chosen by mode: 0 sends "ssid:" + ssid, 1
        // sends "pass:" + head, and any other mode sends "uid" + end. For example, a 20-character
        // ssid with a 28-character password gives 48, so the message is split.
        if ((name.length() + password.length()) <= 38) {
            player.play(DataEncoder.encodeSSIDWiFi2(name, password, getCipherType(context, name)), 1, 1000);
        } else {
            //内容过长时分段发送
            wifi_name = "ssid:" + ssid;
            wifi_pass = "pass:" + password_head;
            uuid = "uid" + password_end;
            if (mode == 0) {
                player.play(DataEncoder.encodeSSIDWiFi2(wifi_name, "", getCipherType(context, name)), 1, 1000);
            } else if (mode == 1) {
                player.play(DataEncoder.encodeSSIDWiFi2(wifi_pass, "", getCipherType(context, name)), 1, 1000);
            } else {
                player.play(DataEncoder.encodeSSIDWiFi2(uuid, "", getCipherType(context, name)), 1, 1000);
            }
        }

        return -1;
    }

    public void stop_soundwave() {
        if (player == null) {
            return;
        }
        player.stop();
    }

    /**
     * Keeps the player, so start_soundwave still works afterwards, but no listener is attached any
     * more.
     */
    public void release_soundwave() {
        if (player == null) {
            return;
        }
        player.stop();
        player.setListener(null);
    }


    /**
     * Looks through the last scan results for an exact SSID match and returns 1 for WPA, 2 for WEP
     * and 0 for other networks. WPA is checked first, so a network listing both gets 1. Returns 1
     * if there is no match or the match has no capabilities text; for example, "[ESS]" gives 0.
     */
    public byte getCipherType(Context context, String ssid) {
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        List<ScanResult> scanResults = wifiManager.getScanResults();
        for (ScanResult scanResult : scanResults) {
            if (!TextUtils.isEmpty(scanResult.SSID)) {
                if (scanResult.SSID.equals(ssid)) {
                    String capabilities = scanResult.capabilities;
                    Log.i("river", "capabilities=" + capabilities);
                    if (!TextUtils.isEmpty(capabilities)) {
                        if (capabilities.contains("WPA") || capabilities.contains("wpa")) {
                            Log.i("river", "wpa");
                            return 1;
                        } else if (capabilities.contains("WEP") || capabilities.contains("wep")) {
                            Log.i("river", "wep");
                            return 2;
                        } else {
                            Log.i("river", "no");
                            return 0;
                        }
                    }
                }
            }
        }
        return 1;
    }
}

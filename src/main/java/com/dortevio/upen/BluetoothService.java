/*
 * Scans for a BLE device by name, connects to it, subscribes to its notify characteristic and
 * turns valid 8-byte packets into video ids, which it shows as a notification that opens
 * VideoActivity. It also tracks A2DP sound box connections through a broadcast receiver and a
 * profile proxy, and reports both kinds of link on EventBus. The state it shares is scanStopped,
 * isBLEConnected, myDevice and mA2dp. Every retry, subscription and video delivery passes through
 * myHandler's message codes. Clients reach it through the AIDL binder, and only startConnectBLE
 * arms the scan-and-retry loop, which runs until cancelBLEScan or onDestroy stops it.
 */
package com.dortevio.upen;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.util.Log;

import com.clj.fastble.BleManager;
import com.clj.fastble.callback.BleNotifyCallback;
import com.clj.fastble.callback.BleScanAndConnectCallback;
import com.clj.fastble.callback.BleScanCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;
import com.clj.fastble.scan.BleScanRuleConfig;
import com.dortevio.upen.event.BLEConnectResult;
import com.dortevio.upen.event.SoundBoxConnectionMessage;
import com.dortevio.upen.tools.BlueUtils;
import com.dortevio.upen.utils.AppKit;
import com.dortevio.upen.utils.Constant;

import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.List;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;

public class BluetoothService extends Service {
    /**
     * The scan rule in initBLE filters on this name, so only devices advertising it reach
     * onScanning.
     */
    private static final String BLUETOOTH_NAME = "优学派BLE";
    /**
     * The service UUID and the notify UUID are passed as strings to BleManager.notify in
     * bleNotify.
     */
    private UUID SERVICE_UUID = UUID.fromString("0000ae00-0000-1000-8000-00805f9b34fb");//ble服务id
    private UUID SERVICE_UUID_NOTIFY = UUID.fromString("0000ae02-0000-1000-8000-00805f9b34fb");//消息通知id
    private UUID SERVICE_UUID_WRITE = UUID.fromString("0000ae01-0000-1000-8000-00805f9b34fb");//发送数据消息功能id
    private UUID[] uuids = new UUID[]{SERVICE_UUID};
    /**
     * Holds the last device that reached onConnectSuccess, and message code 1 subscribes to it; a
     * disconnect does not clear it.
     */
    private BleDevice myDevice;
    /**
     * Set true only when the notification subscription succeeds, not on GATT connect.
     */
    private boolean isBLEConnected = false;
    /**
     * Starts true, so the retry loop stays idle until startConnectBLE clears it.
     */
    private boolean scanStopped = true;//当前是否停止了scan
    /**
     * Set and cleared by mListener; while it is null, isSoundBoxConnected returns false and
     * disconnectSoundBox does nothing.
     */
    private BluetoothA2dp mA2dp;
    /**
     * Created in onCreate, so every message code is handled one at a time on the main looper.
     */
    private Handler myHandler;

    /**
     * Reached from MyHandler code 2 once computeVideoCode has validated and parsed a packet.
     */
    private void onVideoIdReceived(int id) {
        Log.d("vide_bluetooth_tag", "received video id = " + id);
        showNotification(id);
    }

    private void showNotification(int id) {
        Intent i = new Intent(this, VideoActivity.class);
        // The video id reaches VideoActivity through Constant.currentVideoIndex, not through the
        // intent, so it must be set before the notification is tapped.
        Constant.currentVideoIndex = id;
        PendingIntent pi = PendingIntent.getActivity(this, 0, i, 0);
        // Android 8 and later show a notification only on a channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).createNotificationChannel(
                    new NotificationChannel("channelidVideo", "视频", NotificationManager.IMPORTANCE_DEFAULT));
        }
        Notification notification = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? new Notification.Builder(this, "channelidVideo") : new Notification.Builder(this))
                .setSmallIcon(R.mipmap.ic_launcher)
                .setTicker("有视频发过来了")
                .setContentTitle("视频")
                .setContentText("点读笔传来的视频")
                .setContentIntent(pi)
                .setNumber(1).getNotification();
        // Removes the notification once it is tapped.
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        android.app.NotificationManager manager = (android.app.NotificationManager)
                getSystemService(NOTIFICATION_SERVICE);
        // Because the id is always 1, each new video replaces the previous notification instead of
        // adding another.
        manager.notify(1, notification);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Every bind gets the same stub, so all clients share one set of connection flags.
        return mBinder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // BleManager is initialised with its scan rule before any client can bind and call
        // startConnectBLE, which happens only after onCreate returns.
        initBLE();
        initSoundBoxStateReceiver();
        initA2DP();
        myHandler = new MyHandler();
    }

    private void initSoundBoxStateReceiver() {
        IntentFilter filter = new IntentFilter(BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED);
        filter.addAction(BluetoothA2dp.ACTION_PLAYING_STATE_CHANGED);
        // The filter is not tied to one device, so any A2DP device changing state raises the sound
        // box events.
        registerReceiver(mReceiver, filter);
    }

    private BroadcastReceiver mReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (action.equals(BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED)) {
                // A missing extra gives -1, which matches neither branch, and intermediate states
                // such as connecting are ignored too.
                int state = intent.getIntExtra(BluetoothA2dp.EXTRA_STATE, -1);

                if (state == BluetoothA2dp.STATE_CONNECTED) {
                    /*发送连接上了音箱的消息*/
                    onSoundBoxConnected();

                } else if (state == BluetoothA2dp.STATE_DISCONNECTED) {
                    /*发送已断开音箱的消息*/
                    onSoundBoxDisconnected();
                }
            } else if (action.equals(BluetoothA2dp.ACTION_PLAYING_STATE_CHANGED)) {
                // Playing state is only logged, never forwarded.
                int state = intent.getIntExtra(BluetoothA2dp.EXTRA_STATE, BluetoothA2dp.STATE_NOT_PLAYING);
                Log.i("vide_bluetooth_tag", "play state=" + state);

            }
        }
    };

    private BluetoothProfile.ServiceListener mListener = new BluetoothProfile.ServiceListener() {

        @Override
        public void onServiceDisconnected(int i) {
            if (i == BluetoothProfile.A2DP) {
                // Clearing it sends isSoundBoxConnected and disconnectSoundBox down their
                // null-check paths.
                mA2dp = null;
            }
        }

        @Override
        public void onServiceConnected(int i, BluetoothProfile bluetoothProfile) {
            if (i == BluetoothProfile.A2DP) {
                mA2dp = (BluetoothA2dp) bluetoothProfile;
            }

        }
    };


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mReceiver);
        // Devices are disconnected before the manager is destroyed, so no connection outlives the
        // service. As in cancelBLEScan, the flag is set first, so the disconnect callback does not
        // restart scanning, and queued messages are dropped.
        scanStopped = true;
        myHandler.removeCallbacksAndMessages(null);
        BleManager.getInstance().disconnectAllDevice();
        BleManager.getInstance().destroy();
    }

    /**
     * Subscribes to the notify characteristic under SERVICE_UUID, and only success here marks the
     * link connected.
     */
    private void bleNotify(BleDevice bleDevice) {
        BleManager.getInstance().notify(bleDevice, SERVICE_UUID.toString(), SERVICE_UUID_NOTIFY.toString(), new BleNotifyCallback() {
            @Override
            public void onNotifySuccess() {
                onBLEConnected();
            }

            @Override
            public void onNotifyFailure(final BleException exception) {
                // The failure is only logged: no retry is queued and isBLEConnected stays false.
                Log.d("vide_bluetooth_tag", "onNotifyFailure " + exception.getDescription());
            }

            @Override
            public void onCharacteristicChanged(final byte[] data) {
                Log.d("vide_bluetooth_tag", "onCharacteristicChanged size=" + (data == null ? "null" : data.length));
                // computeVideoCode hands any result to myHandler rather than building the
                // notification on this callback.
                computeVideoCode(data);
            }

        });
    }

    /**
     * A device found in onScanning goes straight to connect, and an empty scan queues code 0 to
     * scan again.
     */
    private void startScan() {
        BleManager.getInstance().scan(new BleScanCallback() {
            @Override
            public void onScanStarted(boolean success) {
                Log.d("vide_bluetooth_tag", "ble onScanStarted");
            }

            @Override
            public void onScanning(BleDevice bleDevice) {
                Log.d("vide_bluetooth_tag", "scan finished " + (bleDevice == null ? " none " :
                        bleDevice.getName() + " " + bleDevice.getMac()));
                if (bleDevice == null) {
                    return;
                }
                // Scanning stops at the first matching device, so only that one is connected.
                BleManager.getInstance().cancelScan();

                BleManager.getInstance().connect(bleDevice, new BleScanAndConnectCallback() {

                    @Override
                    public void onStartConnect() {
                        Log.d("vide_bluetooth_tag", "ble onStartConnect");
                    }

                    @Override
                    public void onConnectFail(BleDevice bleDevice, BleException exception) {
                        Log.d("vide_bluetooth_tag", "ble connect fail " + exception.getDescription());
                        // Queues a retry after 600 ms, and code 0 rescans only while scanStopped
                        // is false.
                        myHandler.sendEmptyMessageDelayed(0, 600);
                        onBLEDisconnected();
                    }

                    @Override
                    public void onConnectSuccess(BleDevice bleDevice, BluetoothGatt gatt, int status) {
                        Log.d("vide_bluetooth_tag", "ble connect success ");
                        //这里并不表示启动通知成功
                        myDevice = bleDevice;
                        // Code 1 subscribes after 600 ms instead of here, and isBLEConnected stays
                        // false until onNotifySuccess.
                        myHandler.sendEmptyMessageDelayed(1, 600);
                    }

                    @Override
                    public void onDisConnected(boolean isActiveDisConnected, BleDevice bleDevice, BluetoothGatt gatt, int status) {
                        Log.d("vide_bluetooth_tag", "ble onDisConnected ");
                        // Queues a rescan after 400 ms. When the disconnect came from
                        // cancelBLEScan, the gate in code 0 drops it.
                        myHandler.sendEmptyMessageDelayed(0, 400);
                        onBLEDisconnected();
                    }

                    // The scan hooks of this callback stay empty because connect is given a device
                    // already found.
                    @Override
                    public void onScanStarted(boolean success) {

                    }

                    @Override
                    public void onScanFinished(BleDevice scanResult) {

                    }
                });
            }


            @Override
            public void onScanFinished(List<BleDevice> scanResultList) {
                Log.d("vide_bluetooth_tag", "scan finished " + (scanResultList == null || scanResultList.size() == 0 ? " none " :
                        scanResultList.get(0).getName() + " " + scanResultList.get(0).getMac()));

                // Only an empty result restarts scanning; otherwise onScanning has already started
                // a connect, and its callbacks queue any retry.
                if (scanResultList == null || scanResultList.size() == 0) {
                    myHandler.sendEmptyMessageDelayed(0, 600);
                }
            }
        });
    }

    /*这里就是返回来的消息了*/
    private void computeVideoCode(byte[] data) {
        // Packets that are null or not exactly 8 bytes are silently dropped.
        if (data == null || data.length != 8) {
            return;
        }
        byte[] messageType = new byte[4];
        byte[] videoId = new byte[4];
        // Bytes 4 to 7 hold the message type and bytes 0 to 3 the video id, each read as a
        // little-endian int.
        System.arraycopy(data, 4, messageType, 0, 4);
        System.arraycopy(data, 0, videoId, 0, 4);

        ByteBuffer buffer = ByteBuffer.wrap(messageType).order(ByteOrder.LITTLE_ENDIAN);
        int type = buffer.getInt();
        // A packet whose type differs from this constant is ignored.
        if (type != 5124447) {
            return;
        }
        // Example: with first bytes 0A 00 00 00, little-endian order gives 0x0000000A, so id is
        // 10.
        int id = ByteBuffer.wrap(videoId).order(ByteOrder.LITTLE_ENDIAN).getInt();
        Message msg = new Message();
        msg.what = 2;
        Bundle bundle = new Bundle();
        bundle.putInt("video", id);
        msg.setData(bundle);
        // An id of -1 here equals the bundle default read in code 2 and is therefore dropped
        // there.
        myHandler.sendMessage(msg);
    }

    /**
     * 手机是否支持ble
     */
    public boolean isSupportBle() {
        // BLE needs both API 18 (JELLY_BEAN_MR2) and the hardware feature.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 && getApplicationContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
    }

    /**
     * 初始化蓝牙A2DP协议，用来连接音箱
     */
    private void initA2DP() {
        final BluetoothAdapter mBtAdapter = BluetoothAdapter.getDefaultAdapter();
        // The proxy is requested only if Bluetooth is on when the service starts; otherwise mA2dp
        // stays null and nothing here asks again.
        if (mBtAdapter.isEnabled()) {
            mBtAdapter.getProfileProxy(this, mListener, BluetoothProfile.A2DP);
        } else {
            AppKit.ShowToast(this, "请打开蓝牙");
        }
    }

    private void initBLE() {
        //先初始化
        BleManager.getInstance().init(getApplication());
        //adjust params
        BleManager.getInstance().enableLog(true).setSplitWriteNum(20).setConnectOverTime(10 * 1000).setOperateTimeout(5 * 1000);
        //扫描规则配置 see the params in class BleScanRuleConfig
        BleScanRuleConfig bleScanRuleConfig = new BleScanRuleConfig.Builder().setDeviceName(true, BLUETOOTH_NAME).setAutoConnect(false).setScanTimeOut(10 * 1000).build();
        BleManager.getInstance().initScanRule(bleScanRuleConfig);
    }

    public void startConnectBLE() {
        // Clearing the flag first arms the retry loop before any callback can queue code 0.
        scanStopped = false;
        startScan();
    }

    public boolean isBLEConnected() {
        return isBLEConnected;
    }

    public void cancelBLEScan() {
        // Set before disconnecting, so the code 0 queued by onDisConnected finds the loop stopped.
        scanStopped = true;
        BleManager.getInstance().disconnectAllDevice();
        BleManager.getInstance().cancelScan();
    }

    //判断是否已连接上一个
    private boolean isSoundBoxConnected() {
        boolean isConnected = false;
        if (mA2dp != null) {
            List<BluetoothDevice> devices = mA2dp.getConnectedDevices();
            if (null != devices && devices.size() > 0) {//已连接
                // Only the first connected A2DP device is checked, and any others are ignored.
                BluetoothDevice mBluetoothDevice = devices.get(0);
                int state = mA2dp.getConnectionState(mBluetoothDevice);
                isConnected = BluetoothProfile.STATE_CONNECTED == state;
            }
        }
        return isConnected;
    }

    private void disconnectSoundBox() {
        if (mA2dp != null) {
            List<BluetoothDevice> devices = mA2dp.getConnectedDevices();
            if (null != devices && devices.size() > 0) {//已连接
                // Only the first connected A2DP device is disconnected.
                BluetoothDevice mBluetoothDevice = devices.get(0);
                disConnectA2dp(mBluetoothDevice);
            }
        }
    }

    public void setPriority(BluetoothDevice device, int priority) {
        if (mA2dp == null) {
            return;
        }
        try {
            // The method is looked up by reflection. Any lookup or call error is printed and
            // swallowed, so callers get no sign of failure.
            Method setPriority = BluetoothA2dp.class.getMethod("setPriority", BluetoothDevice.class, int.class);
            setPriority.invoke(mA2dp, device, priority);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*关闭和移除连接*/
    private void disConnectA2dp(BluetoothDevice bluetoothDevice) {
        // The steps run in order: priority 0, unpair, then disconnect. Each reflective step
        // catches its own exception, so a failure does not stop the next step.
        setPriority(bluetoothDevice, 0);//先断开连接
        BlueUtils.unpairDevice(bluetoothDevice);//再取消配对
        try {
            Method disconnect = BluetoothA2dp.class.getMethod("disconnect", BluetoothDevice.class);
            disconnect.invoke(mA2dp, bluetoothDevice);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*完全连接成功后会调用此方法*/
    private void onBLEConnected() {
        Log.d("vide_bluetooth_tag", "onNotifySuccess");
        AppKit.ShowToast(this, "互动点读已连接");
        isBLEConnected = true;
        // Listeners learn of the link only through this event or by polling isBLEConnected.
        EventBus.getDefault().post(new BLEConnectResult(BLEConnectResult.RESULT_CONNECTED));
    }

    /*失去连接时调用此方法*/
    private void onBLEDisconnected() {
        Log.d("vide_bluetooth_tag", "onBLEDisconnected");
        // Runs on both connect failure and disconnect, so listeners may get RESULT_DISCONNECTED
        // without ever having been connected.
        isBLEConnected = false;
        EventBus.getDefault().post(new BLEConnectResult(BLEConnectResult.RESULT_DISCONNECTED));
    }

    private void onSoundBoxConnected() {
        Log.d("vide_bluetooth_tag", "onSoundBoxConnected");
        EventBus.getDefault().post(new SoundBoxConnectionMessage(SoundBoxConnectionMessage.STATE_CONNECTED));
    }

    private void onSoundBoxDisconnected() {
        Log.d("vide_bluetooth_tag", "onSoundBoxDisconnected");
        EventBus.getDefault().post(new SoundBoxConnectionMessage(SoundBoxConnectionMessage.STATE_DISCONNECTED));
    }

    /**
     * Message codes: 0 restarts scanning unless scanStopped is set, 1 subscribes to notifications
     * on myDevice, and 2 delivers a received video id.
     */
    private class MyHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0://重新扫描
                    // This gate is what stops the retry loop. Every failure, disconnect or empty
                    // scan queues a code 0, and only cancelBLEScan and onDestroy clear the loop.
                    if (!scanStopped) {
                        startScan();
                    }
                    break;
                case 1://启动通知
                    // Guards against a code 1 arriving before any connect has stored a device.
                    if (myDevice != null) {
                        bleNotify(myDevice);
                    }
                    break;
                case 2://获取视频Id
                    // -1 is both the default for a missing key and the reject value.
                    int id = msg.getData().getInt("video", -1);
                    if (id != -1) {
                        onVideoIdReceived(id);
                    }
                    break;
            }
        }
    }

    /**
     * Each AIDL method calls the service method of the same name, so binder callers share the
     * service's flags and its BleManager.
     */
    private IBluetoothInterface.Stub mBinder = new IBluetoothInterface.Stub() {

        @Override
        public void startConnectBLE() throws RemoteException {
            BluetoothService.this.startConnectBLE();
        }

        @Override
        public boolean isBLEConnected() throws RemoteException {
            return BluetoothService.this.isBLEConnected();
        }

        @Override
        public boolean isSoundBoxConnected() throws RemoteException {
            return BluetoothService.this.isSoundBoxConnected();
        }

        @Override
        public void cancelBLEScan() throws RemoteException {
            BluetoothService.this.cancelBLEScan();
        }

        @Override
        public void disconnectSoundBox() throws RemoteException {
            BluetoothService.this.disconnectSoundBox();
        }
    };
}

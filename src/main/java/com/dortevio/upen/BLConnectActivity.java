/*
 * Lets the user connect and disconnect two Bluetooth links from two buttons: a BLE link run
 * through a bound remote service, and a sound box found by classic discovery, paired if needed,
 * then connected over A2DP. initData registers a broadcast receiver for discovery and bond events,
 * starts and binds the service, and builds the countdown and result dialogs, and onDestroy undoes
 * the receiver and the binding. Each button's Boolean tag holds its current connected state and
 * decides whether a click connects or disconnects. Connection results arrive as EventBus events on
 * the main thread and refresh the buttons and dialogs.
 */
package com.dortevio.upen;

import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import butterknife.BindView;
import butterknife.OnClick;

import com.dortevio.upen.event.BLEConnectResult;
import com.dortevio.upen.event.SoundBoxConnectionMessage;
import com.dortevio.upen.tools.AccountManager;
import com.dortevio.upen.tools.BlueUtils;
import com.dortevio.upen.utils.AppKit;
import com.dortevio.upen.view.dialog.BluetoothDialog;
import com.dortevio.upen.view.dialog.TimeCountDownDialog;
import com.selrafen.lcrapiddeveloplibrary.base.XActivity;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.lang.reflect.Method;

public class BLConnectActivity extends XActivity {

    public static final String TAG="vide_bluetooth_tag";
    @BindView(R.id.hd_bt)
    public Button hdButton;
    @BindView(R.id.yx_bt)
    public Button yxButton;

    private BlueUtils blueUtils;

    /**
     * Last sound box seen in discovery; the A2DP proxy callback connects this device, so it must
     * be set before connectSoundBox runs.
     */
    private BluetoothDevice currentBluetoothDevice;

    /**
     * Proxy cached in the A2DP profile callback and cleared when that profile service disconnects;
     * setPriority does nothing while it is null.
     */
    private BluetoothA2dp a2dp;
    /**
     * While true, the sound box button opens the system Bluetooth settings instead of starting
     * discovery or disconnecting.
     */
    private boolean isOnlySpeaker=true;

    /**
     * Reassigned by each isBluetoothEnabled call; startConnectSoundBox relies on that call having
     * run first and set it.
     */
    private BluetoothAdapter bluetoothAdapter;


    private String btMacAddress;
    private BluetoothDialog connectSuccessDialog;
    private BluetoothDialog connectTimeoutDialog;

    private TimeCountDownDialog timeCountDownDialog;

    /**
     * Remote interface to BluetoothService, set when the binding connects and nulled when it
     * drops; each call through it checks for null and catches RemoteException.
     */
    private IBluetoothInterface bluetoothService;

    /**
     * A tag of false means the link is down, so the click connects; a true or missing tag takes
     * the disconnect branch. Both paths need Bluetooth to be on first.
     */
    @OnClick({R.id.hd_bt, R.id.yx_bt})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.yx_bt:
                if(isOnlySpeaker){
                   Intent intent=new Intent(Settings.ACTION_BLUETOOTH_SETTINGS);
                   intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                   startActivity(intent);
                }else {
                    if (isBluetoothEnabled()) {
                        if (view.getTag() != null && (Boolean) view.getTag() == false) {
                            startConnectSoundBox();
                        } else {
                            disConnectA2dp();
                        }
                    }
                }

                break;
            case R.id.hd_bt:
                if (isBluetoothEnabled()) {
                    if (view.getTag() != null && (Boolean) view.getTag() == false) {
                        startConnectBLE();
                    } else {
                        disConnectBLE();
                    }
                }
                break;
        }
    }

    /**
     * Disconnecting the BLE link is done by asking the service to cancel its BLE scan; with no
     * bound service the click does nothing.
     */
    private void disConnectBLE() {
        if(bluetoothService != null) {
            try {
                bluetoothService.cancelBLEScan();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns false without a toast when the device has no adapter, and false with a toast asking
     * the user to turn Bluetooth on when it is off.
     */
    private boolean isBluetoothEnabled() {
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bluetoothAdapter != null) {
            if (!bluetoothAdapter.isEnabled()) {
                AppKit.ShowToast(context,"请先打开蓝牙哦");
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

    /**
     * Any running discovery is cancelled so that a fresh one starts; results come back to
     * mReceiver as ACTION_FOUND broadcasts.
     */
    private void startConnectSoundBox() {
        if (bluetoothAdapter.isDiscovering()) {
            bluetoothAdapter.cancelDiscovery();
        }
        bluetoothAdapter.startDiscovery();
    }

    /**
     * Covers the three broadcasts mReceiver handles; it has to be registered before discovery
     * starts, or found devices are never seen.
     */
    private void registerBluetoothReceiver() {
        IntentFilter intentFilter = new IntentFilter(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        intentFilter.addAction(BluetoothDevice.ACTION_FOUND);
        intentFilter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
        registerReceiver(mReceiver, intentFilter);
    }

    /**
     * A found device whose name matches the fixed sound box name becomes currentBluetoothDevice
     * and is paired, or connected at once if already bonded; a later bond change to BOND_BONDED
     * then starts the connection. Devices with an empty name are skipped.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(BluetoothDevice.ACTION_FOUND)) {
                BluetoothDevice bluetoothDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                if (!TextUtils.isEmpty(bluetoothDevice.getName()) && bluetoothDevice.getName().equals("优学派音响")) {
                    Log.d(TAG, "found soundbox "+bluetoothDevice.getAddress());
                    currentBluetoothDevice = bluetoothDevice;
                    if (bluetoothDevice.getBondState() != BluetoothDevice.BOND_BONDED) {
                        if (blueUtils == null) {
                            blueUtils = new BlueUtils();
                        }
                        blueUtils.doPair(bluetoothDevice);
                    } else {
                        connectSoundBox();
                    }
                }
            } else if (action.equals(BluetoothDevice.ACTION_BOND_STATE_CHANGED)) {
                Log.d(TAG, "ACTION_BOND_STATE_CHANGED");
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                // Only BOND_BONDED moves the flow on; BONDING and NONE just log, and NONE falls
                // through to default.
                switch (device.getBondState()) {
                    case BluetoothDevice.BOND_BONDING:
                        Log.d(TAG, "正在配对......");
                        break;
                    case BluetoothDevice.BOND_BONDED:
                        Log.d(TAG, "完成配对");
                        connectSoundBox();
                        break;
                    case BluetoothDevice.BOND_NONE:
                        Log.d(TAG, "取消配对");
                    default:
                        break;
                }
            } else if (action.equals(BluetoothAdapter.ACTION_DISCOVERY_FINISHED)) {
                Log.d(TAG, "ACTION_DISCOVERY_FINISHED");
            }
        }
    };
    /**
     * The A2DP proxy arrives asynchronously in mProfileServiceListener, which does the actual
     * connect; with no adapter nothing happens.
     */
    private void connectSoundBox() {
        if(bluetoothAdapter != null) {
            bluetoothAdapter.getProfileProxy(BLConnectActivity.this, mProfileServiceListener, BluetoothProfile.A2DP);
        }
    }


    /**
     * Does nothing before the A2DP proxy exists, and any reflection failure is only printed.
     */
    public void setPriority(BluetoothDevice device, int priority) {
        if (a2dp == null) return;
        try {
            // setPriority is not part of the public A2DP API, so it is called reflectively
            Method setPriority = BluetoothA2dp.class.getMethod("setPriority", BluetoothDevice.class, int.class);
            setPriority.invoke(a2dp, device, priority);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * The sound box is disconnected through the service, not through the local A2DP proxy.
     */
    private void disConnectA2dp() {
        if(bluetoothService != null) {
            try {
                bluetoothService.disconnectSoundBox();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * For A2DP the proxy is cached, the device priority is set, and connect is called only when
     * the device is not already connected; any failure in that chain is printed and dropped.
     */
    private BluetoothProfile.ServiceListener mProfileServiceListener = new BluetoothProfile.ServiceListener() {
        @Override
        public void onServiceDisconnected(int profile) {
            AppKit.ShowToast(context,"蓝牙音响已断开");
            a2dp = null;
        }

        @Override
        public void onServiceConnected(int profile, BluetoothProfile proxy) {
            if (profile == BluetoothProfile.HEADSET) {

            } else if (profile == BluetoothProfile.A2DP) {
                try {
                    a2dp = (BluetoothA2dp) proxy;
                    setPriority(currentBluetoothDevice, 100);
                    if (a2dp.getConnectionState(currentBluetoothDevice) != BluetoothProfile.STATE_CONNECTED) {
                        // connect is hidden from the public API, so it is invoked reflectively
                        a2dp.getClass().getMethod("connect", BluetoothDevice.class).invoke(a2dp, currentBluetoothDevice);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * On bind, both button states are read from the service so the screen shows links that were
     * made before it opened.
     */
    private ServiceConnection serviceConnection =new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            Log.d(TAG,"onServiceConnected");
            bluetoothService=IBluetoothInterface.Stub.asInterface(iBinder);
            try {
                if(bluetoothService.isBLEConnected()){
                    refreshButtonState(hdButton,true);
                }else {
                    refreshButtonState(hdButton,false);
                }
                if(bluetoothService.isSoundBoxConnected()){
                    refreshButtonState(yxButton,true);
                }else {
                    refreshButtonState(yxButton,false);
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }

        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            bluetoothService=null;
            Log.d(TAG,"onServiceDisconnected");
        }
    };


    /**
     * The tag stored here is what onClick reads to choose connect or disconnect, so tag and
     * background always change together; a connected button shows the disconnect image. A null
     * button is ignored.
     */
    private void refreshButtonState(final Button button, boolean isConnect) {
        if(button==null){
            return;
        }
        button.setTag(isConnect);
        if (isConnect) {
            button.setBackgroundResource(R.drawable.bl_disconnect);
        } else {
            button.setBackgroundResource(R.drawable.bl_connect);
        }
    }



    /**
     * If the link is already up a toast says so; otherwise the service starts connecting and the
     * countdown dialog opens, to be closed by onBLEConnectResult or by its timeout.
     */
    private void startConnectBLE() {
        if (bluetoothService == null) {
            Log.d(TAG, "bluetoothService==null");
            return;
        }
        try {
            if (bluetoothService.isBLEConnected()) {
                AppKit.ShowToast(context,"互动点读已连接");
            } else {
                bluetoothService.startConnectBLE();
                timeCountDownDialog.show();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_blconnect;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        registerBluetoothReceiver();
        Intent serviceIntent=new Intent(BLConnectActivity.this,BluetoothService.class);
        startService(serviceIntent);
        bindService(serviceIntent,serviceConnection,BIND_AUTO_CREATE);
        timeCountDownDialog=new TimeCountDownDialog(context,"蓝牙音箱连接中，请耐心等待",30);
        timeCountDownDialog.setOnCancelListener(dialog-> disConnectBLE());
        timeCountDownDialog.setOnTimeOutListener(()->{
            timeCountDownDialog.dismiss();
                        connectTimeoutDialog.show();
        });
        connectSuccessDialog=new BluetoothDialog(this,R.drawable.bluetooth_connect_success,"连接成功");
        connectTimeoutDialog=new BluetoothDialog(this,R.drawable.bluetooth_connect_timeout,"连接超时");
        btMacAddress = AccountManager.getInstance().deviceData.mac;
    }


    @Override
    public boolean useEventBus() {
        return true;
    }

    /**
     * Releases the receiver and the service binding made in initData.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mReceiver);
        unbindService(serviceConnection);
    }


    /**
     * On success any open countdown or timeout dialog is closed before the success dialog shows,
     * so a connection that lands after a timeout still replaces the timeout notice; every other
     * result marks the BLE button as disconnected.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBLEConnectResult(BLEConnectResult event){
        if(event.val==BLEConnectResult.RESULT_CONNECTED){
           if(timeCountDownDialog.isShowing()){
               timeCountDownDialog.dismiss();
           }
            if(connectTimeoutDialog.isShowing()){
                connectTimeoutDialog.dismiss();
            }
            connectSuccessDialog.show();
            refreshButtonState(hdButton,true);
        }else {
            refreshButtonState(hdButton,false);
        }
    }

    /**
     * Any state other than STATE_CONNECTED shows the sound box button as disconnected.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSoundBoxStateChange(SoundBoxConnectionMessage event){
        if(event.val==SoundBoxConnectionMessage.STATE_CONNECTED){
            refreshButtonState(yxButton,true);
        }else {
            refreshButtonState(yxButton,false);
        }
    }
}

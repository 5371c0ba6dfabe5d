/*
 * Sends a WiFi name, password and stored user id to a device as sound through WifiConfigure, and
 * shows the outcome when a BindResultMessage arrives over EventBus. init reads the intent type and
 * user id, and initData reads the network extras and sets up the library, so the button can start
 * sending at once. While stateIsPlaying is true, the play-end listener replays the sound every
 * time it finishes. A result event, a button press or onStop stops sending and releases the
 * library on a worker thread. Every other access to wifiConfigure and stateIsPlaying runs on the
 * main thread.
 */
package com.dortevio.upen;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.droidlover.xdroidbase.cache.SharedPref;

import com.fenbetia.talkypenlibrary.util.WifiConfigure;
import com.flyco.dialog.listener.OnBtnClickL;
import com.flyco.dialog.widget.NormalDialog;
import com.dortevio.upen.event.BindResultMessage;
import com.dortevio.upen.utils.AppKit;
import com.selrafen.lcrapiddeveloplibrary.base.XActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import voice.encoder.VoicePlayer;
import voice.encoder.VoicePlayerListener;

public class BindDeviceActivity extends XActivity {

    private static final String TAG = "BindDeviceActivity";

    @BindView(R.id.sound_wave_connect)
    Button soundWaveConnect;
    @BindView(R.id.back_view)
    ImageView toolbarBackView;
    @BindView(R.id.title_view)
    TextView toolbarTitleView;
    @BindView(R.id.device_icon)
    ImageView deviceIcon;
    @BindView(R.id.device_name)
    TextView deviceName;
    @BindView(R.id.bind_success_tv)
    TextView bindSuccessTV;
    @BindView(R.id.tips_tv)
    TextView tipsTV;

    /**
     * Null until settingUpWifi creates it and again after stopSoundConn hands it to the release
     * thread, so null means there is no live library instance.
     */
    private WifiConfigure wifiConfigure;
    /**
     * Built while the activity is constructed on the main thread, so the delayed replay runs there
     * too.
     */
    private Handler mHandler = new Handler();
    private String wifiName;
    private String wifiPasswd;
    private String userId;
    /**
     * Read from the intent in init; "wifi_setting" selects the WiFi-setting texts and any other
     * value selects the bind texts. A missing extra makes the type.equals calls throw.
     */
    private String type;

    /**
     * The replay runnable checks this flag before playing again, so clearing it ends the loop
     * after the current play finishes.
     */
    boolean stateIsPlaying = false;

    @Override
    public void init() {
        super.init();
        // Stays registered until onDestroy, so results that arrive after onStop still update the
        // screen.
        EventBus.getDefault().register(this);
        type = getIntent().getStringExtra("intent_type");
        // With no stored id the default is returned, and settingUpWifi rejects it like "0".
        userId = (SharedPref.getInstance(context).getString("userid", ""));
    }

    @Override
    public void initView() {
        super.initView();
        toolbarBackView.setVisibility(View.VISIBLE);
        toolbarTitleView.setTextColor(Color.WHITE);
        toolbarTitleView.setText(type.equals("wifi_setting") ? R.string.wifi_setting : R.string.wifi_bind);

    }

    /**
     * MAIN delivery lets the handler change views whatever thread posted the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBindResultMsgEvent(BindResultMessage messageEvent) {
        if (messageEvent == null) return;
        // Runs before the switch, so every result stops sending, including codes with no case
        // below.
        stopSoundConn();
        int result = messageEvent.getResult();
        Log.d(TAG, "onBindResultMsgEvent: " + messageEvent.getResult());
        int successTip = type.equals("wifi_setting") ? R.string.wifi_setting_success : R.string.bind_success_tip;
        // Codes 1, 7 and 5 put the screen into its finished state and make the button open the
        // main screen; 5 also shows the failure dialog, and 3 opens the main screen directly. Any
        // other value only stops sending.
        switch (result) {
            case 1:
                Log.e("--SCCtlOps--", "handleMessage: config success! ");
                deviceIcon.setImageResource(R.drawable.guide_success);
                deviceName.setVisibility(View.VISIBLE);
                bindSuccessTV.setVisibility(View.VISIBLE);
                bindSuccessTV.setText(successTip);
                tipsTV.setVisibility(View.GONE);
                soundWaveConnect.setText(R.string.confirm);
                // This replaces the debounced listener set by the view binding, so the button no
                // longer toggles sending.
                soundWaveConnect.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startMainUIActivity();
                    }
                });
                break;
            case 7:
                deviceIcon.setImageResource(R.drawable.guide_success);
                deviceName.setVisibility(View.VISIBLE);
                bindSuccessTV.setVisibility(View.VISIBLE);
                bindSuccessTV.setText(R.string.wifi_setting_success);
                tipsTV.setVisibility(View.GONE);
                soundWaveConnect.setText(R.string.confirm);
                soundWaveConnect.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startMainUIActivity();
                    }
                });
                break;
            case 5:
                String contentStr = messageEvent.getContent();
                Log.d(TAG, "onBindResultMsgEvent: contentStr = " + contentStr);
                showBindFailDialog(contentStr);
                deviceIcon.setImageResource(R.drawable.guide_success);
                deviceName.setVisibility(View.VISIBLE);
                bindSuccessTV.setVisibility(View.VISIBLE);
                bindSuccessTV.setText(R.string.wifi_setting_success);
                tipsTV.setVisibility(View.GONE);
                soundWaveConnect.setText(R.string.confirm);
                soundWaveConnect.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startMainUIActivity();
                    }
                });
                break;
            case 3:
                startMainUIActivity();
                break;
        }
    }

    /**
     * Shows a one-button dialog with the given text; the button only dismisses it.
     */
    private void showBindFailDialog(String content) {
        final NormalDialog dialog = new NormalDialog(context);
        dialog.title("绑定失败").content(content).style(1).titleTextColor(Color.BLACK)
                .btnNum(1).btnText("确定").btnTextColor(Color.parseColor("#FFAA22")).titleTextSize(23).show();
        dialog.setOnBtnClickL(new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                dialog.dismiss();
            }
        });
    }

    private void startMainUIActivity() {
        Intent intent = new Intent(BindDeviceActivity.this, MainUIActivity.class);
        // If MainUIActivity is already in the task, the activities above it are removed, and
        // finish also closes this one.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    @OnClick(R.id.sound_wave_connect)
    public void startOrStopSoundWaveConnect() {
        if (stateIsPlaying) {
            stopSoundConn();
            stateIsPlaying = false;
        } else {
            // Both fields must be non-empty, so a network with an empty password cannot be sent.
            // Because an empty name returns here, wifiConfigure has been created by settingUpWifi,
            // again after a stop released it, by the time start_soundwave runs.
            if (TextUtils.isEmpty(wifiName) || TextUtils.isEmpty(wifiPasswd)) {
                return;
            }
            // After a stop has released the previous instance, a fresh one is built here before
            // sending.
            if (wifiConfigure == null) {
                settingUpWifi();
            }
            soundWaveConnect.setText("停止发送");
            stateIsPlaying = true;
            wifiConfigure.start_soundwave(wifiName, wifiPasswd, userId, 0);
        }
    }

    @OnClick(R.id.back_view)
    public void finishActivity() {
        finish();
    }

    /**
     * Can be called repeatedly. After the first call the field is null, so the worker thread
     * returns at once and only the button text and flag are reset.
     */
    private void stopSoundConn() {
        try {
            // The library stop and release calls run off the main thread, so the button text and
            // flag reset right away without waiting for them. The released library is dropped,
            // so the next send sets up a new one.
            final WifiConfigure released = wifiConfigure;
            // The field is cleared before the thread starts, so a quick restart builds a new
            // instance instead of reusing one that is being released.
            wifiConfigure = null;
            new Thread() {
                public void run() {
                    // not created when the WiFi name was empty, or already released
                    if (released == null) {
                        return;
                    }
                    released.stop_soundwave();
                    released.stop_sclib();
                    released.release_sclib();
                }
            }.start();
            soundWaveConnect.setText("声波配网");
            stateIsPlaying = false;
        } catch (Exception e) {
            Log.e("--BindDevice--", "onDestroy: " + e.toString());
        }
    }

    @Override
    protected void onStop() {
        Log.d(TAG, "onStop: ");
        super.onStop();
        // Sending stops whenever the activity leaves the foreground; on return, a button press
        // rebuilds the library.
        stopSoundConn();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy: ");
        // Pairs with the registration in init.
        EventBus.getDefault().unregister(this);
    }

    private void showToast(String str) {
        AppKit.ShowToast(this, str);
    }

    /**
     * Builds and initialises the library, checks the network values with start_sclib, then
     * prepares playback with a listener that keeps replaying. Returns early, with no toast about
     * the network, if the name is empty.
     */
    private void settingUpWifi() {
        if (TextUtils.isEmpty(wifiName)) {
            AppKit.ShowToast(this, "WiFi名称不能为空！");
            return;
        }
        wifiConfigure = new WifiConfigure(getApplicationContext(), new MsgHandler());
        wifiConfigure.init_sclib();
        if (TextUtils.isEmpty(userId) || userId.equals("0")) {
            AppKit.ShowToast(context, "user id 不能为空或为0");
            return;
        }
        int result = wifiConfigure.start_sclib(wifiName, wifiPasswd, userId, -1);
        // Codes 1 to 3 each show their own toast and other values show none. Setup goes on to
        // init_soundwave either way.
        switch (result) {
            case 1:
                showToast("WiFi名字过长，请少于20位");
                break;
            case 2:
                showToast("WiFi密码包含非法字符,请修改密码");
                break;
            case 3:
                showToast("WiFi密码过长,请小于 20 位");
                break;
        }
        wifiConfigure.init_soundwave(new VoicePlayerListener() {
            @Override
            public void onPlayStart(VoicePlayer voicePlayer) {
                Log.d(TAG, "onPlayStart: ");
            }

            @Override
            public void onPlayEnd(VoicePlayer voicePlayer) {
                Log.d(TAG, "onPlayEnd: start_soundwave ");
                // replay the sound wave after a short pause while still sending
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (stateIsPlaying) {
                            Log.d(TAG, "run: start_soundwave begain: ");
                            // Reads the current field, not the instance that finished. After a
                            // stop the flag is already false, so this line is skipped.
                            wifiConfigure.start_soundwave(wifiName, wifiPasswd, userId, 0);
                            Log.d(TAG, "run: start_soundwave end: ");
                        }
                    }
                }, 1000);
            }
        });
    }

    /**
     * Created inside settingUpWifi on the main thread, so messages are handled there. Only what ==
     * -1 shows a toast; other codes are ignored.
     */
    private class MsgHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case -1:
                    AppKit.ShowToast(context, "网络配置超时");
                    break;
            }
        }
    }

    /**
     * Must run before settingUpWifi. A missing extra gives null, which TextUtils.isEmpty treats as
     * empty.
     */
    private void initParams() {
        Intent data = getIntent();
        wifiName = data.getStringExtra("name");
        wifiPasswd = data.getStringExtra("password");
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // Setting up here, before any click, means the first press can send without creating the
        // library.
        initParams();
        settingUpWifi();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_bind;
    }
}

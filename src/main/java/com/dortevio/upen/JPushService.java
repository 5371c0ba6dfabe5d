/*
 * Runs as a service that receives JPush broadcasts wrapped in a start intent and turns them into
 * app state changes, EventBus posts and screen launches. onStartCommand hands each intent to
 * processIntentData, which branches on the JPush action. Registration and custom-message actions
 * are only logged before the service stops itself. A received notification's JSON extra is parsed
 * into JpushModel and dispatched on DataType, and an opened notification is mapped by
 * getJumpIntent to a screen. Binding and network outcomes reach pages as BindResultMessage events
 * with numeric result codes. The video case first fetches a URL and then starts
 * VideoDialogActivity.
 */
package com.dortevio.upen;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import androidx.core.app.NotificationCompat;

import cn.droidlover.xdroidbase.cache.SharedPref;
import cn.jpush.android.api.JPushInterface;

import com.google.gson.Gson;
import com.dortevio.upen.event.BindResultMessage;
import com.dortevio.upen.event.MessageEvent;
import com.dortevio.upen.model.JpushModel;
import com.dortevio.upen.model.VideoUrlResponseModel;
import com.dortevio.upen.model.VideoUrlRequestModel;
import com.dortevio.upen.net.JsonCallback;
import com.dortevio.upen.net.NetApi;
import com.dortevio.upen.tools.AccountManager;
import com.dortevio.upen.tools.AppTools;
import com.dortevio.upen.utils.AppKit;
import com.zhy.http.okhttp.OkHttpUtils;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

public class JPushService extends Service {
    /**
     * 绑定失败原因：已有管理者
     */
    public static final int BIND_FAIL_REASON_HAS_ADMIN = 1;
    /**
     * 绑定失败原因：管理者拒绝
     */
    public static final int BIND_FAIL_REASON_ADMIN_REJECT = 2;
    private static final String TAG = JPushService.class.getSimpleName();
    private String mStrContent = null;
    public static final String VIDEOURL = "videoUrl";
    public static final String VIDEONAME = "videoName";
    /**
     * Parse results shared between processIntentData branches; each incoming notification
     * overwrites them.
     */
    private JpushModel jpushModel;
    private Gson gson;
    private String dataType;
    private SharedPref sharedPref;
    /**
     * 通知管理器
     */
    private NotificationManager mNotificationManager;
    /**
     * 通知的构造器
     */
    private NotificationCompat.Builder mBuilder;

    /**
     * 启动通知跳转的intent
     */
    private Intent jumpIntent;
    /**
     * Builds one line per bundle key. The notification id is read as an int and the
     * connection-change flag as a boolean, because Bundle.getString returns null for values that
     * are not strings; all other keys are read as strings.
     */
    private static String printBundle(Bundle bundle) {
        StringBuilder sb = new StringBuilder();
        for (String key : bundle.keySet()) {
            if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID)) {
                sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
            } else if (key.equals(JPushInterface.EXTRA_CONNECTION_CHANGE)) {
                sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
            } else {
                sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
            }
        }
        return sb.toString();
    }



    @Override
    public IBinder onBind(Intent intent) {
        // Callers that try to bind get an UnsupportedOperationException; the service works only
        // through start intents handled in onStartCommand.
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        gson = new Gson();
        NotificationManager manager = (NotificationManager) UpenApplication.getContext().getSystemService(NOTIFICATION_SERVICE);
//创建NotificationChannel
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelidStart = "channelidStart";   //通道ID
            String channelnameStart = "通知";   //通道名称

            NotificationChannel notificationChannelStart = new NotificationChannel(channelidStart, channelnameStart, NotificationManager.IMPORTANCE_HIGH);
            manager.createNotificationChannel(notificationChannelStart);
            // On API 26 and later, puts the service in the foreground with id 1 on the
            // high-importance channel. The channel must already exist when this notification is
            // built, which is why it is created first.
            startForeground(1, new Notification.Builder(getApplicationContext(), channelidStart).build());//使用通道创建前台通知
        }


    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        processIntentData(intent);
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * 处理获得的消息
     * @param intent
     */
    private void processIntentData(Intent intent){
        Log.d(TAG, "processIntentData: itent:"+intent);
        // A null start intent, such as the one the system passes when it restarts a sticky
        // service, is ignored.
        if (intent==null){
            return;
        }
        String registrationId;
        sharedPref = SharedPref.getInstance(this);
        Bundle bundle;
        // The JPush broadcast arrives as a Parcelable under "intent_data". Its action and extras,
        // not those of the start intent, decide what happens.
        Intent pushIntent = intent.getParcelableExtra("intent_data");
        bundle = pushIntent.getExtras();
        printBundle(bundle);
        if(JPushInterface.ACTION_REGISTRATION_ID.equals(pushIntent.getAction())){
            registrationId =  bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
            Log.i(TAG, "[JPushReceiver] 接收Registration Id : " + registrationId);

            // Only this branch and the custom-message branch call stopSelf; the notification
            // branches leave the service running for later intents.
            this.stopSelf();

        }else if(JPushInterface.ACTION_MESSAGE_RECEIVED.equals(pushIntent.getAction())){
            Log.i(TAG, "[JPushReceiver] 接收到推送下来的自定义消息: " + bundle.getString(JPushInterface.EXTRA_MESSAGE));
            this.stopSelf();
        }else if(JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(pushIntent.getAction())){
            String allMessage = bundle.getString(JPushInterface.EXTRA_EXTRA);
            String contentMessage = bundle.getString(JPushInterface.EXTRA_ALERT);
            Log.i(TAG, "[JPushReceiver] allMessage  " + allMessage);
            Log.i(TAG, "[JPushReceiver] contentMessage"+contentMessage);
            int notificationId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
            Log.i(TAG, "[JPushReceiver]  ID: " + notificationId);
            // Gson maps the JSON keys DataType, DeviceID and VCode onto fields of the same names.
            // For example, an extra with DataType "12" reaches case "12" below, carrying its VCode
            // along.
            jpushModel = gson.fromJson(bundle.getString(JPushInterface.EXTRA_EXTRA), JpushModel.class);
            // A notification without extra JSON or without a DataType has no branch to take.
            if (jpushModel == null || jpushModel.DataType == null) {
                return;
            }
            dataType = jpushModel.DataType;
            String videoCode = jpushModel.VCode;
            Log.i(TAG, "[JPushReceiver] 接收到推送下来的通知数据类型：  "+dataType);
            // Types "1", "4", "9", "10" and "12" mark the device UNREAD_MESSAGE and post
            // MessageEvent("1"). Type "2" marks UNREAD_WETALKER and posts "2". BindResultMessage
            // codes are: "3"→1, "10"→3, "9"→4, "8"→5 with the alert text, "15"→6 and "14"→7. Any
            // other type, including "13", does nothing here.
            switch (dataType) {
                case "1":

                    UpenApplication.setIsWetalker(jpushModel.DeviceID, UpenApplication.UNREAD_MESSAGE);
                    EventBus.getDefault().post(new MessageEvent("1"));
                    break;
                case "2":
                    UpenApplication.setIsWetalker(jpushModel.DeviceID, UpenApplication.UNREAD_WETALKER);
                    EventBus.getDefault().post(new MessageEvent("2"));
                    break;
                case "3":
                    // The device-bound cases "3", "9", "10" and "15" return early when DeviceID is
                    // empty, so they produce no unread flag and no event.
                    if (jpushModel == null || TextUtils.isEmpty(jpushModel.DeviceID)) {
                        return;
                    }
                    UpenApplication.setIsWetalker(jpushModel.DeviceID, UpenApplication.UNREAD_MESSAGE);
                    dealBindAndWifiResult(1, null);
                    break;
                case "4":

                    UpenApplication.setIsWetalker(jpushModel.DeviceID, UpenApplication.UNREAD_MESSAGE);
                    EventBus.getDefault().post(new MessageEvent("1"));
                    break;

                case "8":
                    dealBindAndWifiResult(5, contentMessage);
                    break;
                case "9":
                    if (jpushModel == null || TextUtils.isEmpty(jpushModel.DeviceID)) {
                        return;
                    }
                    UpenApplication.setIsWetalker(jpushModel.DeviceID, UpenApplication.UNREAD_MESSAGE);
                    EventBus.getDefault().post(new MessageEvent("1"));
                    if (jpushModel.DeviceID != null) {
                        dealBindAndWifiResult(4, null);
                    }
                    break;
                case "10":
                    if (jpushModel == null || TextUtils.isEmpty(jpushModel.DeviceID)) {
                        return;
                    }
                    UpenApplication.setIsWetalker(jpushModel.DeviceID, UpenApplication.UNREAD_MESSAGE);
                    EventBus.getDefault().post(new MessageEvent("1"));
                    if (jpushModel.DeviceID != null) {
                        AppTools.DelName(this,jpushModel.DeviceID , AccountManager.getInstance().getUserid());
                        dealBindAndWifiResult(3, null);
                    }
                    break;
                case "11": //jpush 推过来的重新登录

                    // Cancels every queued and running call on the shared OkHttp client before the
                    // re-login handling below.
                    OkHttpUtils.getInstance().getOkHttpClient().dispatcher().cancelAll();
                    Log.d(TAG, "processIntentData: UpenApplication.isLoginResume : "+UpenApplication.isLoginResume);
                    // While UpenApplication.isLoginResume is true, no login screen is started.
                    // Otherwise LoginActivity opens with showReLogin set, in a new task that
                    // clears the existing back stack. NEW_TASK is required because the start comes
                    // from a service context.
                    if (!UpenApplication.isLoginResume) {
                        Intent loginIntent = new Intent(this, LoginActivity.class);
                        loginIntent.putExtra("showReLogin", true);
                        loginIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(loginIntent);
                    }
                    break;
                case "12":

                    UpenApplication.setIsWetalker(jpushModel.DeviceID, UpenApplication.UNREAD_MESSAGE);
                    EventBus.getDefault().post(new MessageEvent("1"));
                    // VCode from the push is sent as the interactCode, and the video dialog opens
                    // only after the server answers.
                    getVideoUrl(videoCode);
                    break;
                case "14":
                    dealBindAndWifiResult(7,mStrContent);
                    break;
                case "15":

                    if (jpushModel == null || TextUtils.isEmpty(jpushModel.DeviceID)) {
                        return;
                    }

                    // Posts result 6 before the stored device name is removed.
                    dealBindAndWifiResult(6, null);

                    AppTools.DelName(this,jpushModel.DeviceID , AccountManager.getInstance().getUserid());
                    break;
            }




        }else if(JPushInterface.ACTION_NOTIFICATION_OPENED.equals(pushIntent.getAction())){
            jpushModel = gson.fromJson(bundle.getString(JPushInterface.EXTRA_EXTRA),JpushModel.class);
            if (jpushModel == null) {
                return;
            }
            dataType = jpushModel.DataType;
            Log.i(TAG, "[JPushReceiver] 接收到推送下来的通知" + dataType);
            processDataType(dataType, jpushModel.DeviceID);

        }
    }

    /**
     * 获取音频视频的url
     */
    private void getVideoUrl(String interactCode){
        // Only status "1" opens the video dialog; other statuses and failures are logged only. The
        // activity is started from the application context, which needs FLAG_ACTIVITY_NEW_TASK.
        JsonCallback<VideoUrlResponseModel> callback = new JsonCallback<VideoUrlResponseModel>() {
            @Override
            public void onFail(Call call, Exception e, int id) {
                Log.d(TAG, "filed:  getVideoUrl "+e.getMessage());
            }

            @Override
            public void onResponse(VideoUrlResponseModel response, int id) {
                String status = response.status;
                Log.d(TAG, "onResponse:getVideoUrl  "+status);
                if ("1".equals(status)) {
                    String videoName = response.value.videoName;
                    String videoUrl = response.value.url;
                    Log.i(TAG, "videoName: "+videoName+"   videoUrl:"+videoUrl);

                    Intent videoIntent = new Intent(UpenApplication.getContext(),VideoDialogActivity.class);
                    videoIntent.putExtra(VIDEONAME,videoName);
                    videoIntent.putExtra(VIDEOURL,videoUrl);
                    videoIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    UpenApplication.getContext().startActivity(videoIntent);
                }

            }
        };
        VideoUrlRequestModel videoUrlRequestModel = new VideoUrlRequestModel();
        videoUrlRequestModel.interactCode = interactCode;
        NetApi.getVideoUrl(videoUrlRequestModel,callback);
    }

    /**
     * 通过事件订阅发布，告诉页面
     */
    private void dealBindAndWifiResult(int result,String strContent){
        BindResultMessage event = new BindResultMessage();
        event.setResult(result);
        // A null strContent leaves the event's content at whatever default BindResultMessage
        // holds.
        if (strContent != null){
            event.setContent(strContent);
        }

        EventBus.getDefault().post(event);
    }
    /**
     * 处理JPush的通知类型
     *
     * @param dataType JPUSH的通知类型
     */
    private void processDataType(String dataType,String deviceId) {
        // 获取触发某个通知应该直接跳转的意图
        Intent jumpIntent = getJumpIntent(dataType,deviceId);

        // Runs for opened notifications; types that getJumpIntent does not map start nothing.
        if (jumpIntent != null) {
            startActivity(jumpIntent);
        }
    }

    /**
     * 通知设备网络已连接
     */
    private void notifyDeviceNetworkConnected() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        //设置内容
        builder.setMessage("点读笔已成功连接网络！");

        builder.setPositiveButton("确定",   new DialogInterface.OnClickListener() {
            //确定按钮事件处理
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        //定义dialog后还不会显示出来，就和定义了一个view或按钮一样，需要show()出来
        AlertDialog alertDialog = builder.create();
        // A service has no activity window, so the dialog is shown as a system-alert window.
        alertDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        alertDialog.show();
        //设置宽度
        WindowManager.LayoutParams params = alertDialog.getWindow().getAttributes();
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        // Width is the full display width in portrait (height greater than width) and half of it
        // in landscape. For example, a 1920×1080 landscape display gives params.width = 960. The
        // attributes are applied after show().
        if (display.getHeight() > display.getWidth()) {
            // 竖屏显示
            params.width = (int) (display.getWidth() * 1.0);
        } else {
            // 横屏显示
            params.width = (int) (display.getWidth() * 0.5);
        }
        alertDialog.getWindow().setAttributes(params);

    }

    private void showVideoDialog(){
        // Built on the application context with a system-alert window type, since no activity is
        // available; the content view is set after show().
        final Dialog mVersionDialog = new Dialog(UpenApplication.getContext());
        View view = LayoutInflater.from(getApplicationContext())
                .inflate(R.layout.activity_video_dialog, null);

        mVersionDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        mVersionDialog.show();
        mVersionDialog.getWindow().setContentView(view);

    }
    private void sendNotification(String message, String actionDataType, String deviceId) {
        // Does nothing below API 26. On newer versions it registers channel_one_id on every call
        // and builds a notification whose tap target comes from getJumpIntent. The same built
        // notification keeps the service in the foreground under id 102 and is also posted under
        // id 101.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            NotificationChannel androidChannel = new NotificationChannel("channel_one_id",
                    "channel_one_name", NotificationManager.IMPORTANCE_DEFAULT);
            androidChannel.enableLights(true);
            androidChannel.setLockscreenVisibility(Notification.VISIBILITY_SECRET);
            androidChannel.setLightColor(Color.RED);
            androidChannel.enableVibration(true);
            androidChannel.getAudioAttributes();
            androidChannel.getGroup();
            androidChannel.setBypassDnd(true);
            androidChannel.setVibrationPattern(new long[]{100, 100, 200});
            androidChannel.shouldShowLights();


            // The manager is fetched once and reused by later calls.
            if (mNotificationManager == null) {
                mNotificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
            }
            mNotificationManager.createNotificationChannel(androidChannel);
            NotificationCompat.Builder notification = new NotificationCompat.Builder(this, androidChannel.getId());
            notification.setContentTitle("新消息来了").setContentText(message).setSmallIcon(R.drawable.ic_launcher).setAutoCancel(true).setPriority(NotificationCompat.PRIORITY_DEFAULT);
            Intent jumpIntent = getJumpIntent(actionDataType, deviceId);
            if (null != jumpIntent) {
                // FLAG_ONE_SHOT lets this pending intent be sent only once, and request code 0 is
                // used for every notification.
                PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, jumpIntent, PendingIntent.FLAG_ONE_SHOT);
                notification.setContentIntent(pendingIntent);
            }

            Notification notify1 = notification.build();

            Log.d(TAG, "startForeground: ");
            startForeground(102, notify1);
            Log.d(TAG, "sendNotification: ");
            mNotificationManager.notify(101, notify1);
        }

    }

    private Intent getJumpIntent(String dataType, String deviceId) {
        Intent i = null;
        // Clears the wetalker state for AppKit.getPcode(this) on every call, even when no intent
        // results.
        UpenApplication.clearWetalker(AppKit.getPcode(this));
        if ("2".equals(dataType)) {
            // 跳转到微讲堂页面
            i = new Intent();
            i.setClass(getApplicationContext(), WetalkerActivity.class);
        }

        // Type "2" opens WetalkerActivity, and the types listed here open MessageListActivity.
        // Anything else, including null, "14" and "15", returns null. For example, type "10" with
        // device "X" gives MessageListActivity with pcode "X" and NEW_TASK, which a service needs
        // to start an activity.
        if ("1".equals(dataType) || "3".equals(dataType) || "4".equals(dataType) || "8".equals(dataType) || "9".equals(dataType) || "10".equals(dataType)
                || "11".equals(dataType) || "12".equals(dataType) || "13".equals(dataType)) {
            // 跳转到消息列表页面
            i = new Intent();
            i.setClass(getApplicationContext(), MessageListActivity.class);
        }
        if (i != null) {
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.putExtra("pcode", deviceId);
        }
        return i;
    }

}

/*
 * Application subclass that sets up app-wide services and shared state. onCreate publishes static
 * handles to the instance and the application context, initialises the image loader and JPush, and
 * installs an OkHttp client for OkHttpUtils. initJPush and stopJPush start and stop push delivery.
 * The static initJpushResult flag makes each of them a no-op when push is already in the wanted
 * state. A static list of pcodeTag entries keeps two unread flags per pcode; setIsWetalker sets
 * them, isWetalker reads them and clearWetalker resets them.
 */
package com.dortevio.upen;

import android.app.Application;
import android.app.Notification;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import androidx.multidex.MultiDex;

import cn.droidlover.xdroidbase.cache.SharedPref;
import cn.jpush.android.api.BasicPushNotificationBuilder;
import cn.jpush.android.api.JPushInterface;

import com.dortevio.upen.tools.CheckApiTokenInterceptor;
import com.dortevio.upen.utils.Installation;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class UpenApplication extends Application {
    private static final String TAG = "UpenApplication";
    //表示是是否stopPusher
    public static boolean initJpushResult;
    //    推送标签
    public static final int UNREAD_MESSAGE = 112;
    /**
     * Type codes for setIsWetalker and isWetalker: UNREAD_WETALKER selects the talk flag, and any
     * other value, UNREAD_MESSAGE included, selects the message flag.
     */
    public static final int UNREAD_WETALKER = 111;

    private static UpenApplication mInstance;
    private static Context context;
    public static boolean isLoginResume;
    private SharedPref globalVariablesp;

    //    区分对方是否发送消息过来  记录不同的设备状态
    public static class pcodeTag {
        /**
         * The two flags are independent for each pcode, and the private constructor lets only
         * UpenApplication create entries.
         */
        private boolean isMSGTag;
        private boolean isTalkTag;
        public String pcode;

        private pcodeTag() {
        }
    }

    /**
     * Searched linearly by pcode. setIsWetalker adds at most one entry per pcode, and entries are
     * never removed, only reset.
     */
    public static List<pcodeTag> pAry = new ArrayList<pcodeTag>();

    public static Context getContext() {
        return context;
    }

    public static UpenApplication getInstance() {
        return mInstance;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Secondary dex files are installed before content providers and onCreate run, so the
        // classes they and the libraries set up in onCreate load can be found.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        Log.i(TAG, "onCreate: ");
        super.onCreate();
        mInstance = this;
        context = getApplicationContext();

        //初始化图片加载
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        globalVariablesp = SharedPref.getInstance(context);
        //极光推送
        JPushInterface.setDebugMode(true);
        JPushInterface.init(getApplicationContext());
        //okhttpclient
        OkHttpClient okClient = new OkHttpClient.Builder()
                .connectTimeout(30 * 1000, TimeUnit.MILLISECONDS)
                .readTimeout(30 * 1000, TimeUnit.MILLISECONDS)
                .addInterceptor(new CheckApiTokenInterceptor(this))
                .build();
        // Makes this client, with its 30-second connect and read timeouts and the token
        // interceptor, the one OkHttpUtils uses for its requests.
        OkHttpUtils.initClient(okClient);

    }


    @Override
    public void onTerminate() {
        super.onTerminate();
        Log.i(TAG, "onTerminate: " + initJpushResult);
        Toast.makeText(this, "执行 onTerminal ：", Toast.LENGTH_LONG).show();
        stopJPush();
    }

    public void initJPush(String userId) {
        Log.i(TAG, "initJPush: before: " + initJpushResult + "  userID:" + userId);
        // Once the flag is set, later calls return here, so a different userId is not registered
        // until stopJPush clears it.
        if (initJpushResult) {
            return;
        }

        try {
            // Push stopped earlier, for example by stopJPush, is resumed first. Any exception here
            // and in the builder setup is ignored, so the alias is still set.
            if (JPushInterface.isPushStopped(getApplicationContext())) {
                JPushInterface.resumePush(getApplicationContext());
            }
        } catch (Exception e) {

        }

        try {
            setJpushNotification();
        } catch (Exception e) {
        }

        String newAlias = getAlias(userId);
        Log.i(TAG, "initJPush: " + newAlias);
        JPushInterface.setAliasAndTags(getApplicationContext(), newAlias, null, null);
        // The flag is set once the alias request has been issued, without waiting for its outcome.
        initJpushResult = true;
    }

    /**
     * Uses the first entry whose pcode matches and sets one flag; a flag that is already true
     * stays true. With no match, a new entry is appended. Example: ("A", 111) then ("A", 112)
     * leave one entry for A with both flags true.
     */
    public static void setIsWetalker(String pcode, int type) {
        Log.e(TAG, "setIsWetalker: " + type + "pcode: " + pcode + " parySize: " + pAry.size());
        for (int i = 0; i < pAry.size(); i++) {
            if (pcode.equals(pAry.get(i).pcode)) {
                if (type == UpenApplication.UNREAD_WETALKER) {
                    pAry.get(i).isTalkTag = true;

                } else {
                    pAry.get(i).isMSGTag = true;

                }
                return;
            }
        }
        pcodeTag p = new pcodeTag();
        p.pcode = pcode;
        if (type == UpenApplication.UNREAD_WETALKER) {
            p.isTalkTag = true;
        } else {
            p.isMSGTag = true;

        }
        pAry.add(p);
        return;
    }

    /**
     * Resets both flags on every matching entry but keeps the entries; an unknown pcode changes
     * nothing.
     */
    public static void clearWetalker(String pcode) {
        for (int i = 0; i < pAry.size(); i++) {
            if (pcode.equals(pAry.get(i).pcode)) {
                pAry.get(i).isMSGTag = false;
                pAry.get(i).isTalkTag = false;
            }
        }
    }

    /**
     * Reads the flag of the first matching entry; a pcode with no entry gives false.
     */
    public static boolean isWetalker(String pcode, int type) {
        for (int i = 0; i < pAry.size(); i++) {
            if (pcode.equals(pAry.get(i).pcode)) {
                if (type == UpenApplication.UNREAD_WETALKER) {
                    Log.e(TAG, "isTalkTag: " + pAry.get(i).isTalkTag);

                    return pAry.get(i).isTalkTag;
                } else {
                    Log.e("--isWetalker--", "isMSGTag: " + pAry.get(i).isMSGTag);

                    return pAry.get(i).isMSGTag;
                }

            }
        }
        return false;
    }

    /**
     * Notifications clear when tapped and use the default sound, vibration and lights. The same
     * builder is registered as the default and under id 1.
     */
    public void setJpushNotification() {
        BasicPushNotificationBuilder builder = new BasicPushNotificationBuilder(this);
        //设置普通通知栏样式
        builder.notificationFlags = Notification.FLAG_AUTO_CANCEL;  //点击通知栏清除通知
        builder.notificationDefaults = Notification.DEFAULT_ALL;
        JPushInterface.setDefaultPushNotificationBuilder(builder);
        JPushInterface.setPushNotificationBuilder(1, builder);
    }

    /**
     * initJpushResult is reset only if stopPush returns normally. If it throws, the flag stays
     * true and initJPush keeps returning early.
     */
    public void stopJPush() {
        if (!initJpushResult)
            return;

        try {
            JPushInterface.stopPush(getApplicationContext());
            Log.i(TAG, "stopJPush: ");
            initJpushResult = false;
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 别名：U + 用户id + _ + 安装标识，最长37位
     */
    private String getAlias(String userId) {

        String uuid = "U" + userId + "_";
        JPushInterface.getUdid(this);

        Log.i(TAG, "getAlias:before: " + uuid);
        uuid += Installation.writeInstallationFile(this);
        Log.i(TAG, "getAlias:after: " + uuid);
        // Caps the alias at 37 characters: "U1234_" plus a 40-character installation id is 46 long
        // and keeps its first 37, while exactly 37 is left unchanged.
        if (uuid.length() >= 37) {
            uuid = uuid.substring(0, 37);
        }
        return uuid;
    }

}

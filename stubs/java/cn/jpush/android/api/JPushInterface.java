// Stand-in for the JPush client SDK: keeps the push settings as state; tests deliver the intents themselves.
package cn.jpush.android.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import java.util.Set;

public class JPushInterface {
    public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
    public static final String EXTRA_REGISTRATION_ID = "cn.jpush.android.REGISTRATION_ID";
    public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";
    public static final String EXTRA_ALERT = "cn.jpush.android.ALERT";
    public static final String EXTRA_NOTIFICATION_ID = "cn.jpush.android.NOTIFICATION_ID";
    public static final String EXTRA_CONNECTION_CHANGE = "cn.jpush.android.CONNECTION_CHANGE";

    private static boolean stopped;
    private static String alias;
    private static Set<String> tags;

    public static void setDebugMode(boolean debug) { }

    /**
     * Does nothing here, while the JPush SDK's init starts its push service and registration.
     */
    public static void init(Context context) { }

    public static void stopPush(Context context) { stopped = true; }

    public static void resumePush(Context context) { stopped = false; }

    public static boolean isPushStopped(Context context) { return stopped; }

    /** A null alias or tag set leaves that value as it was. */
    public static void setAliasAndTags(Context context, final String newAlias, final Set<String> newTags, final TagAliasCallback callback) {
        if (newAlias != null) alias = newAlias;
        if (newTags != null) tags = newTags;
        if (callback != null) new Handler(Looper.getMainLooper()).post(() -> callback.gotResult(0, alias, tags));
    }

    public static String getUdid(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * Both notification-builder setters ignore the builder here, whereas JPush uses it to style
     * the notifications it shows.
     */
    public static void setDefaultPushNotificationBuilder(BasicPushNotificationBuilder builder) { }

    public static void setPushNotificationBuilder(Integer id, BasicPushNotificationBuilder builder) { }

    public static String getAlias() { return alias; }

}

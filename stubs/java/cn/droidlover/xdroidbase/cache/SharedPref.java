// Stand-in for XDroidBase's SharedPref: the app's key-value settings on Android SharedPreferences.
package cn.droidlover.xdroidbase.cache;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPref {
    private static SharedPref instance;
    private final Context context;
    private final SharedPreferences sp;

    private SharedPref(Context context) {
        this.context = context;
        sp = context.getSharedPreferences("xdroid_sp", Context.MODE_PRIVATE);
    }

    public static synchronized SharedPref getInstance(Context context) {
        if (context != null && (instance == null || instance.context != context.getApplicationContext())) {
            instance = new SharedPref(context.getApplicationContext());
        }
        return instance;
    }

    public String getString(String key, String defValue) { return sp.getString(key, defValue); }

    public int getInt(String key, int defValue) { return sp.getInt(key, defValue); }

    public boolean getBoolean(String key, boolean defValue) { return sp.getBoolean(key, defValue); }

    public void putString(String key, String value) { sp.edit().putString(key, value).apply(); }

    public void putInt(String key, int value) { sp.edit().putInt(key, value).apply(); }

    public void putBoolean(String key, boolean value) { sp.edit().putBoolean(key, value).apply(); }

    public void putLong(String key, long value) { sp.edit().putLong(key, value).apply(); }
}

/*
 * Thin wrappers over android.util.Log: the one-argument error form uses the fixed tag, and the
 * varargs form joins each argument's string with spaces.
 */
package com.fenbetia.talkypenlibrary.util;

import android.text.TextUtils;
import android.util.Log;

/**
 * Logging for the library classes.
 */
public class LogUtils {
    private static final String TAG = "talkypen";

    public static void e(String msg) {
        Log.e(TAG, msg);
    }

    public static void e(String tag, Object... msg) {
        Log.e(tag, TextUtils.join(" ", msg));
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}

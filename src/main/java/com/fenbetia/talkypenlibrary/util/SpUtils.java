/*
 * Looks up a string in the private preferences file named by Constant.SHARED_KARROBOT, and gives
 * an empty string when the key is missing.
 */
package com.fenbetia.talkypenlibrary.util;

import android.content.Context;

import com.fenbetia.talkypenlibrary.constants.Constant;

/**
 * Reads the library's shared preferences.
 */
public class SpUtils {

    public static String getString(Context context, String key) {
        return context.getSharedPreferences(Constant.SHARED_KARROBOT, Context.MODE_PRIVATE).getString(key, "");
    }
}

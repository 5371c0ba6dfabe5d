/*
 * Static helpers with no shared state: toasts, ids read from SharedPref, activity starts, runtime
 * permission requests, base64 image decoding, a CJK character test, date comparison, voice bubble
 * width and a null-aware string comparison.
 */
package com.dortevio.upen.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import cn.droidlover.xdroidbase.cache.SharedPref;

/**
 * Small static helpers shared by the screens.
 */
public class AppKit {
    /**
     * requestPermissions checks the permissions in this order and keeps that order in the array it
     * requests.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_PHONE_STATE};

    public static void ShowToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static void ShowToast(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    /**
     * Falls back to an empty string when nothing is stored under the key; getPcode does the same.
     */
    public static String getUserId(Context context) {
        return SharedPref.getInstance(context).getString(Constant.USERID, "");
    }

    public static String getPcode(Context context) {
        return SharedPref.getInstance(context).getString(Constant.PCODE, "");
    }

    public static void startNewActivity(Context context, Class<?> cls) {
        returnActivity(context, new Intent(context, cls));
    }

    /**
     * A context that is not an Activity has no task to start into. Android rejects startActivity
     * from such a context unless FLAG_ACTIVITY_NEW_TASK is set, so the flag is added.
     */
    public static void returnActivity(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** Asks for the runtime permissions the app's jobs need and does not hold yet. */
    public static void requestPermissions(Activity activity) {
        List<String> missing = new ArrayList<>();
        for (String permission : PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        // When every permission is already granted, nothing is requested and no system dialog
        // appears.
        if (!missing.isEmpty()) {
            // The result comes back to the activity's onRequestPermissionsResult with request code
            // 1.
            ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), 1);
        }
    }

    public static Bitmap getBitmap(String base64) {
        // Base64.decode throws IllegalArgumentException on bad input. decodeByteArray returns null
        // when the bytes are not an image it can read.
        byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    public static String processUrl2Utf8(String url) {
        return SinglePlayer.processUrl2Utf8(url);
    }

    public static boolean isChinese(char c) {
        Character.UnicodeBlock block = Character.UnicodeBlock.of(c);
        // Only these three blocks count; characters from other CJK extension blocks and CJK
        // punctuation give false.
        return block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS
                || block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A
                || block == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS;
    }

    /** True when date1 is later than date2, both "yyyy-MM-dd". */
    public static boolean isDateOneBigger(String date1, String date2) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        try {
            // after is strict, so equal dates give false, as does a string that cannot be parsed.
            return format.parse(date1).after(format.parse(date2));
        } catch (ParseException e) {
            return false;
        }
    }

    /** Width in px of a voice bubble: a sixth of the screen, growing to two thirds at 60 s. */
    public static int getVoiceLineWidth(Context context, int seconds) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int min = dm.widthPixels / 6;
        int max = dm.widthPixels * 2 / 3;
        // Seconds are clamped to 0..60, and the multiply comes before the divide to keep integer
        // precision. For a width of 1080: min 180, max 720, and 30 s gives 180 + 540 * 30 / 60 =
        // 450.
        return min + (max - min) * Math.max(0, Math.min(seconds, 60)) / 60;
    }

    public static boolean equals(String a, String b) {
        // Two nulls count as equal; a null and a non-null string do not.
        return a == null ? b == null : a.equals(b);
    }

    public static String GetLanguage() {
        // The language code of the default locale, for example "zh" or "en".
        return Locale.getDefault().getLanguage();
    }
}

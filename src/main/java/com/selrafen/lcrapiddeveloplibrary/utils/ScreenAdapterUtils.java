/*
 * Rescales an activity's display metrics so dp and sp sizes follow the screen width, matching a
 * design drawn 1080 px wide at 480 dpi. The width is read from the application's metrics, a
 * density is derived from it, and that density is written into the activity's own metrics.
 */
package com.selrafen.lcrapiddeveloplibrary.utils;

import android.app.Activity;
import android.app.Application;
import android.util.DisplayMetrics;
import android.util.Log;

/**
 * Describe: 根据屏幕宽度换算density utils
 */
public class ScreenAdapterUtils {
    private static final String TAG = "ScreenAdapterUtils";
    //drawable的基准宽度和dpi
    private static final float PIC_DRAWABLE_WIDTH = 1080;
    /**
     * 480 over the 160 baseline gives a factor of 3 for a screen exactly 1080 px wide.
     */
    private static final float PIC_DRAWABLE_DIP = 480;

    /**
     * setCustomDensity <br>
     * 按application的屏幕宽度换算并设置activity的density <br>
     */
    public static void setCustomDensity(final Activity activity, final Application application) {
        final DisplayMetrics appDisplayMetrics = application.getResources().getDisplayMetrics();
        // This value is only logged; the new density depends on width alone.
        int currentDensityDpi = appDisplayMetrics.densityDpi;
        Log.i(TAG, "setCustomDensity: width:  " + appDisplayMetrics.widthPixels + " currentDisityDpi " + currentDensityDpi);
        // Example: 720 px wide gives (720/1080)*(480/160) = 2.0, so the 1080 px drawing at 480 dpi
        // fills the width at any screen dpi.
        float targetDensity = (appDisplayMetrics.widthPixels / PIC_DRAWABLE_WIDTH) * (PIC_DRAWABLE_DIP / DisplayMetrics.DENSITY_DEFAULT);
        Log.i(TAG, "setCustomDensity: targetDensity: " + targetDensity);
        // Expresses the factor as dpi, e.g. 2.0 × 160 = 320.
        float targetDensityDpi = targetDensity * DisplayMetrics.DENSITY_DEFAULT;
        Log.i(TAG, "setCustomDensity: targetDensityDpi: " + targetDensityDpi);
        final DisplayMetrics activityDisplayMetrics = activity.getResources().getDisplayMetrics();
        activityDisplayMetrics.density = targetDensity;
        // Setting this equal to density makes sp text scale exactly like dp, so the user's font
        // size setting no longer changes text size.
        activityDisplayMetrics.scaledDensity = targetDensity;
        // The cast truncates, so 2.4 × 160 = 384.0 gives 384, but a fractional result loses its
        // remainder.
        activityDisplayMetrics.densityDpi = (int) targetDensityDpi;
    }
}

// Stand-in for mp3recorder's CheckAudioPermission: asks Android whether RECORD_AUDIO is granted.
package com.czt.mp3recorder;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

public class CheckAudioPermission {
    public static boolean isHasPermission(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED;
    }
}

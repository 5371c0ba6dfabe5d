/*
 * Static shortcuts onto the shared player: playSound_1 ignores its Activity argument and passes
 * the path and completion listener to the inherited playSound, while isPlaying and formatEncode
 * defer to SinglePlayer.
 */
package com.fenbetia.talkypenlibrary.util;

import android.app.Activity;
import android.media.MediaPlayer;

import com.dortevio.upen.utils.MediaPlayerManager;
import com.dortevio.upen.utils.SinglePlayer;

/**
 * The library's name for the shared player.
 */
public class MediaManage extends MediaPlayerManager {

    public static void playSound_1(Activity context, String path, MediaPlayer.OnCompletionListener onCompletionListener) {
        playSound(path, onCompletionListener);
    }

    public static boolean isPlaying() {
        return SinglePlayer.getInstance().isPlaying();
    }

    public static String formatEncode(String url) {
        return SinglePlayer.processUrl2Utf8(url);
    }
}

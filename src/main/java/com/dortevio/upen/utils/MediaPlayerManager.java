package com.dortevio.upen.utils;

import android.media.MediaPlayer;

/**
 * Static access to the shared SinglePlayer for list-row and chat audio.
 */
public class MediaPlayerManager {

    /**
     * A new sound always plays, even when the previous one was left paused.
     */
    public static void playSound(String path, MediaPlayer.OnCompletionListener onCompletionListener) {
        SinglePlayer player = SinglePlayer.getInstance();
        player.setPause(false);
        player.play(path, onCompletionListener, MediaPlayer::start, -1);
    }

    public static void pause() {
        if (SinglePlayer.getInstance().isPlaying()) {
            SinglePlayer.getInstance().pause();
        }
    }

    /**
     * Resumes only a sound that pause() stopped.
     */
    public static void resume() {
        if (SinglePlayer.getInstance().isPause()) {
            SinglePlayer.getInstance().resume();
        }
    }

    public static void release() {
        SinglePlayer.getInstance().release();
    }
}

/*
 * Keeps one lazily built ExoPlayer behind a process-wide singleton for playing audio URLs or file
 * paths. init must run before the first play or listener call, since the player is built from the
 * stored context; releasePlayer frees it, and the next call builds a fresh one.
 */
package com.dortevio.upen.exoplayer;

import android.content.Context;

import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;

/**
 * One ExoPlayer for streaming chat voice messages.
 */
public class ExoPlayerManager {
    private static ExoPlayerManager sDefault;
    private Context mContext;
    private SimpleExoPlayer mPlayer;

    public static synchronized ExoPlayerManager getDefault() {
        if (sDefault == null) {
            sDefault = new ExoPlayerManager();
        }
        return sDefault;
    }

    public void init(Context context) {
        // The application context is kept so the singleton does not hold an activity.
        mContext = context.getApplicationContext();
    }

    private SimpleExoPlayer player() {
        if (mPlayer == null) {
            mPlayer = new SimpleExoPlayer.Builder(mContext).build();
        }
        return mPlayer;
    }

    /**
     * Plays a URL or a local file path from the start.
     */
    public void startRadio(String url) {
        SimpleExoPlayer player = player();
        player.setMediaItem(MediaItem.fromUri(url));
        player.prepare();
        player.setPlayWhenReady(true);
    }

    public void addListener(Player.EventListener listener) {
        player().addListener(listener);
    }

    public void releasePlayer() {
        if (mPlayer != null) {
            // Listeners added earlier stay with the released player; the next player starts with
            // none, so they must be added again.
            mPlayer.release();
            mPlayer = null;
        }
    }
}

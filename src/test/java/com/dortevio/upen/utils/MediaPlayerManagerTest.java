/*
 * Plays a temporary sound file through MediaPlayerManager and checks, through SinglePlayer, that
 * it plays, stops on pause, plays again when the same path is asked for a second time, and stops
 * on release.
 */
package com.dortevio.upen.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MediaPlayerManagerTest {

    @Test
    public void aSoundPlaysAgainAfterItWasPaused() throws Exception {
        String path = File.createTempFile("sound", ".mp3").getAbsolutePath();
        // The temp file is empty, so ShadowMediaPlayer is given its media info: 5000 ms long, with
        // a 0 ms preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(5000, 0));

        MediaPlayerManager.playSound(path, null);
        // Lets callbacks posted to the main looper, such as the one for preparation, run before
        // isPlaying is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(SinglePlayer.getInstance().isPlaying());
        MediaPlayerManager.pause();
        assertFalse(SinglePlayer.getInstance().isPlaying());
        MediaPlayerManager.playSound(path, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(SinglePlayer.getInstance().isPlaying());
        MediaPlayerManager.release();
        assertFalse(SinglePlayer.getInstance().isPlaying());
    }
}

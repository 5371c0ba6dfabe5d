/*
 * Wraps one MediaPlayer behind a lazily created shared instance, so that starting a new sound
 * first stops and resets whatever was loaded. play loads a local path or an http(s) URL, prepares
 * it asynchronously and hands the caller's listeners to the player; playback starts only if the
 * caller's prepared listener starts it, since play never calls start. A pause flag set by pause or
 * setPause blocks every play until resume, stop or setPause(false) clears it, and after release
 * the next play builds a fresh player.
 */
package com.dortevio.upen.utils;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 单例
 */

public class SinglePlayer {

    /**
     * Null only after release; preparePlay creates a new player when it finds it null.
     */
    private MediaPlayer mPlayer = null;
    private boolean isExists;
    private boolean isPause = false;
    private static SinglePlayer mInstance;
    /**
     * The constructor is public, so separate players can exist besides the shared instance.
     */
    public SinglePlayer(){
        mPlayer = new MediaPlayer();
    }
    public static SinglePlayer getInstance() {
        if (mInstance == null) {
            mInstance = new SinglePlayer();
        }
        return mInstance;
    }

    public boolean isPlaying() {
        return mPlayer != null && mPlayer.isPlaying();
    }

    private void preparePlay(MediaPlayer.OnCompletionListener onCompletionListener, MediaPlayer.OnPreparedListener onPreparedListener) {
        if (mPlayer != null) {
            if (mPlayer.isPlaying()) {
                mPlayer.stop();
                Log.i("SinglePlayer", "medialPlayer play to stop");
            }
            // Resetting returns the player to the idle state, the only state in which
            // setDataSource may be called.
            mPlayer.reset();
        } else {
            Log.i("SinglePlayer", "medialPlayer is Null");
            mPlayer = new MediaPlayer();
            // Only a player recreated after release gets the music stream type set here; the
            // constructor's player keeps the default.
            mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        }
        mPlayer.setOnCompletionListener(onCompletionListener);
        mPlayer.setOnPreparedListener(onPreparedListener);
    }
    public void play(String source, MediaPlayer.OnCompletionListener onCompletionListener, MediaPlayer.OnPreparedListener onPreparedListener, int seekTo) {

        if (isPause){
            return;
        }

        preparePlay(onCompletionListener, onPreparedListener);
        Log.i("SinglePlayer", "source:" + source);
        mPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                Log.e("SinglePlayer", "what:" + what + "extra:" + extra + "return :true 的话会自动恢复");
                // Returning true marks the error as handled, so the completion listener is not
                // called afterwards.
                return true;
            }
        });

        try {
            // Paths starting with "/" are local files, and a missing one returns with the player
            // reset and idle. A source matching neither branch sets no data source, so
            // prepareAsync throws IllegalStateException, which is caught and logged below.
            if (source.startsWith("/")) {
                isExists = new File(source).exists();

                if (!isExists) {
                    Log.i("SinglePlayer", "文件不存在");

                    return;

                }

                Log.i("SinglePlayer", "文件存在");
                mPlayer.setDataSource(source);
            }else if(source.startsWith("http://") || source.startsWith("https://")){
                String url = processUrl2Utf8(source);
                mPlayer.setDataSource(url);
            }
            // A negative seekTo skips seeking. A seek is only allowed once prepared, so it runs
            // in the prepared callback before the caller's listener.
            if (seekTo >= 0) {
                mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        mp.seekTo(seekTo);
                        if (onPreparedListener != null) onPreparedListener.onPrepared(mp);
                    }
                });
            }
            mPlayer.prepareAsync();
        } catch (IllegalArgumentException e) {
            Log.i("SinglePlayer", "IllegalArgumentException:" + e.getMessage());
            e.printStackTrace();
        } catch (IllegalStateException e) {
            Log.i("SinglePlayer", "IllegalStateException" + e.getMessage());
            e.printStackTrace();
        } catch (FileNotFoundException e) {
            Log.i("SinglePlayer", "FileNotFoundException" + e.getMessage());
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
            Log.i("SinglePlayer", "IOException" + e.getMessage());
        }
    }

    /**
     * Has no null check, so it needs an existing player, not one cleared by release.
     */
    public void setLooping(boolean isLooping) {
        mPlayer.setLooping(isLooping);
    }

    public int getDuration() {
        if (mPlayer != null) return mPlayer.getDuration();
        else return 0;
    }

    public int getCurrentPosition() {
        if (mPlayer != null) return mPlayer.getCurrentPosition();
        else return 0;
    }

    public void stop() {
        if (mPlayer != null) {
            if (mPlayer.isPlaying()) mPlayer.stop();
            // Clearing the listeners and the pause flag leaves the player idle and lets the next
            // play go ahead.
            mPlayer.reset();
            mPlayer.setOnCompletionListener(null);
            mPlayer.setOnPreparedListener(null);
            isPause = false;
        }
    }

    public void pause() {
        if (mPlayer != null) {
            mPlayer.pause();
            isPause = true;
        }
    }

    public void resume() {
        if (mPlayer != null) {
            mPlayer.start();
            isPause = false;
        }

    }

    public void release() {
        if (mPlayer != null) {
            if (mPlayer.isPlaying()) mPlayer.stop();
            mPlayer.release();
            mPlayer = null;
            isPause = false;
        }
    }

    public boolean isPause() {
        return isPause;
    }

    public void setPause(Boolean pause) {
        isPause = pause;
    }

    public static String processUrl2Utf8(String oldPath) {
        String newUrl = null;
        try {
            // Encodes the whole string form-style, then turns the separators back and '+' into
            // %20: "x y.mp3?k=v" encodes to "x+y.mp3%3Fk%3Dv" and ends as "x%20y.mp3?k=v".
            // Characters such as '#' stay escaped.
            newUrl = URLEncoder.encode(oldPath,"UTF-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is a charset every Java platform must support, so this branch does not run in
            // practice and newUrl is always set.
            e.printStackTrace();
        }
        if (!TextUtils.isEmpty(newUrl)) {
            newUrl = newUrl.replaceAll("%2F", "/");
            newUrl = newUrl.replaceAll("%3A", ":");
            newUrl = newUrl.replaceAll("\\+", "%20");
            newUrl = newUrl.replaceAll("%3F", "?");
            newUrl = newUrl.replaceAll("%3D", "=");
            newUrl = newUrl.replaceAll("%26", "&");
            // Last, so an escape already in the address is kept as it was, not encoded twice.
            newUrl = newUrl.replaceAll("%25", "%");
        }
        return newUrl;
    }

    private static final String TAG = "SinglePlayer";
}

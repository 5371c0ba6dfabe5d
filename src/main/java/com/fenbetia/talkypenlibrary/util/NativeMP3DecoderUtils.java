/*
 * Plays an audio file from a URL by downloading it into one fixed temp file on external storage,
 * decoding each chunk on the way according to the URL's extension, and handing the file to
 * MediaManage when a delayed start fires. playUrl calls Connection, which runs the download on a
 * background executor while a main-thread Handler shows the loading dialog and later runs playRun.
 * mDownloadCount and mThreadFlag are shared between the caller's thread and the download thread,
 * so a newer playUrl or a releaseMusic call makes an older download stop after its current chunk.
 * The native library is loaded once, when the class is first initialised.
 */
package com.fenbetia.talkypenlibrary.util;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.fenbetia.mp3;
import com.fenbetia.talkypenlibrary.constants.Constant;
import com.fenbetia.talkypenlibrary.view.LoadingDialog;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Executors;

public class NativeMP3DecoderUtils
{
    private Activity mContext;

    // MP3解码的so库
    static
    {
        // Runs once when the class is initialised, before any instance exists; if the library
        // cannot be loaded, class initialisation fails and no instance can be made.
        System.loadLibrary("chompmp3");
    }

    private mp3 mp3;
    private short[] audioBuffer;

    private PlayStateListener mPlayStateListener;
    private String beforeUrl;

    /**
     * Bound to the main looper, so the dialog, toast and playRun work posted from the download
     * thread runs on the UI thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    private LoadingDialog mLoadingDialog;
    private String rootPath = Environment.getExternalStorageDirectory().getPath();
    /**
     * One fixed file shared by every download of this instance: each new download empties and
     * rewrites it, and releaseMusic deletes it.
     */
    private File tempFile = new File(rootPath, "chomp_temp.mp3");
    private String mUrl;
    private AnimationDrawable mDrawable;

    private NativeMP3DecoderUtils() {
    }

    /**
     * The mp3 object and the loading dialog are created once here and reused by every download of
     * this instance.
     */
    public NativeMP3DecoderUtils(Activity context) {
        this.mContext = context;
        mp3 = new mp3();
        mLoadingDialog = new LoadingDialog(mContext);
    }

    public void playUrl(String url, AnimationDrawable drawable) {
        mUrl = url;
        // A repeat of the last started URL is skipped only while MediaManage reports playback;
        // otherwise, even for the same URL, the file is downloaded again.
        if (url.equals(beforeUrl) && MediaManage.isPlaying()) {
            return;
        }

        mDrawable = drawable;

        beforeUrl = url;
        Connection(url);
    }

    /**
     * Unlike the two-argument form, this leaves mDrawable as the last call set it, so a drawable
     * passed earlier is still started and stopped.
     */
    public void playUrl(String url) {
        mUrl = url;
        if (url.equals(beforeUrl) && MediaManage.isPlaying()) {
            return;
        }

        beforeUrl = url;
        Connection(url);
    }

    private boolean mThreadFlag;
    private volatile int mDownloadCount;
    private int mAudioMinBufSize,mMinBufferSize;
    private Thread mThread;

    /**
     * Downloads and decodes the file into tempFile on a new executor thread. Playback starts 3 s
     * after the stream opens, while the download may still be running. A newer call stops the
     * earlier download and its pending start.
     */
    private void Connection(final String path) {

        mThreadFlag = true;
        // Each call takes a new number, and the download thread keeps its own copy in download to
        // compare with the field. After calls 1 and 2, download 1 sees 1 != 2 and stops.
        final int download = ++mDownloadCount;
        // Drops a start still pending from an earlier download, so the delayed start restarts for
        // this one.
        mHandler.removeCallbacks(playRun);

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mLoadingDialog.show();
            }
        });

        Executors.newSingleThreadExecutor().submit(new Runnable() {
            @Override
            public void run() {
                BufferedInputStream input = null;
                BufferedOutputStream output = null;

                try {
                    String encodedPath = MediaManage.formatEncode(path);

                    URL url = new URL(encodedPath);
                    HttpURLConnection conn = (HttpURLConnection)url.openConnection();
                    conn.setConnectTimeout(2 * 1000);
                    conn.setRequestMethod("GET");
                    // Any final status other than 200 ends the task with a toast; the dialog is
                    // dismissed and nothing is written.
                    if (conn.getResponseCode() != 200) {
                        LogUtils.d(TAG, "网络连接的有问题");
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (mLoadingDialog != null && mLoadingDialog.getContext() != null) {
                                    Toast.makeText(mLoadingDialog.getContext(), "请求失败", Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                        mLoadingDialog.dismiss();
                        return ;
                    }
                    // Released or replaced while connecting: nothing is written or played.
                    if (!mThreadFlag || download != mDownloadCount) {
                        return;
                    }
                    input = new BufferedInputStream(conn.getInputStream());
                    // Opening the stream here empties whatever an earlier download wrote to
                    // tempFile.
                    output = new BufferedOutputStream(new FileOutputStream(tempFile.getAbsolutePath()));

                    mHandler.postDelayed(playRun, 3000);

                    byte[] data = new byte[1024];
                    int total = 0;
                    int length = -1;
                    byte[] by = new byte[32];
                    // The first read takes up to 32 bytes as a head. Only the bytes after it reach
                    // tempFile, and for .zce paths the head goes to mp3.fileinit.
                    length = input.read(by);

                    //判断文件是不是zce文件，如果是，解码头文件
                    if (path.endsWith(".zce"))
                    {
                        mp3.fileinit(null, by);
                    }
                    // total counts the decoded bytes after the head and is passed as each chunk's
                    // offset: reads of 1024, 1024 and 300 bytes are decoded at offsets 0, 1024 and
                    // 2048, and total ends at 2348.
                    while ((length = input.read(data, 0 , 1024)) != -1) {
                        byte[] temp = null;
                        // A short read can come at the end or mid-stream; copying it into an
                        // exact-length array keeps stale bytes at the end of data out of the
                        // decoder and the file. Extensions other than .zce and .hp3 are written
                        // unchanged.
                        if(length<1024){
                            temp = new byte[length];
                            System.arraycopy(data, 0, temp, 0, length);
                            //按文件类型解码数据块
                            if (path.endsWith(".zce"))
                            {
                                 mp3.datadecode(temp, temp.length, total);
                            }
                            else if (path.endsWith(".hp3"))
                            {
                                DecryptMp3.ChompMp3FileDecode(temp, temp.length, total);
                            }
                            total += temp.length;
                            output.write(temp);
                            output.flush();
                        } else {
                            //按文件类型解码数据块
                            if (path.endsWith(".zce"))
                            {
                                mp3.datadecode(data, data.length, total);
                            }
                            else if (path.endsWith(".hp3"))
                            {
                                DecryptMp3.ChompMp3FileDecode(data, data.length, total);
                            }
                            total += data.length;
                            output.write(data);
                            output.flush();
                        }
                        // Checked after each chunk so that releaseMusic or a newer download can
                        // stop this one.
                        if (!mThreadFlag || download != mDownloadCount) {
                            break;
                        }
                    }
                } catch (Exception e) {
                    // Any failure here, including the 2 s connect timeout, shows the same toast as
                    // a bad status. Bytes already written stay in tempFile, and a playRun already
                    // posted is not cancelled.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (mLoadingDialog != null && mLoadingDialog.getContext() != null) {
                                Toast.makeText(mLoadingDialog.getContext(), "请求失败", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                    mLoadingDialog.dismiss();
                    LogUtils.d(TAG, "网络连接失败");
                    e.printStackTrace();
                } finally {
                    // Runs on every path, including the early returns and the break out of the
                    // loop.
                    LogUtils.d(TAG, "下载完毕");
                    try {
                        input.close();
                        output.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    private Runnable playRun = new Runnable() {
        @Override
        public void run() {
            // Runs on the main looper, so the dialog is dismissed and playback started on the UI
            // thread.
            mLoadingDialog.dismiss();
            playMusic();
        }
    };

    private void playMusic() {

        if (mDrawable != null) {
            mDrawable.start();
        }

        if (null != mPlayStateListener) {
            mPlayStateListener.start();
        }

        // On completion, the drawable and listener are stopped and the end is announced with a
        // Constant.LINE_MUSIC_FINISH broadcast through mContext.
        MediaManage.playSound_1(mContext, tempFile.getAbsolutePath(), new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (mDrawable != null) {
                    mDrawable.stop();
                }

                if (null != mPlayStateListener) {
                    mPlayStateListener.stop();
                }

                mContext.sendBroadcast(new Intent(Constant.LINE_MUSIC_FINISH));
            }
        });
    }

    /**
     * 释放MP3
     */
    public void releaseMusic() {
        // The pending start is cancelled first, so playRun cannot play after release. Clearing
        // mThreadFlag then makes a running download stop after its current chunk, and the temp
        // file is deleted last.
        mHandler.removeCallbacks(playRun);
        mThreadFlag = false;
        MediaManage.release();
        if (tempFile.exists()) {
            tempFile.delete();
        }
    }

    /**
     * 播放状态监听
     */
    private interface PlayStateListener {
        void start();

        void stop();
    }

    public void setOnPlayStateListener(PlayStateListener playStateListener) {
        mPlayStateListener = playStateListener;
    }

    private int samplerate;
    /**
     * An empty abstract class that implements the private interface, so callers outside this class
     * can pass a subclass that implements start and stop to setOnPlayStateListener.
     */
    public abstract static class PlayStateAdapter implements PlayStateListener {
    }

    private int initRet;

    private void initAudioPlayer()
    {

    }

    private static final String TAG = "NativeMP3DecoderUtils";
}

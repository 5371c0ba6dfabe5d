/*
 * Bound Android service that gives local clients itself through MyBinder.getService() and manages
 * one SocketClient.SocketConnectThread. StartLAN starts that thread; close_fun stops it, closes
 * the caller's socket descriptor and drops pending timeout messages. The thread reference is the
 * only state these methods share.
 */
package com.http.download;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import com.socket.client.SocketClient;
import com.socket.client.SocketUntil;

import java.util.Random;

public class RemoteControlService extends Service

{

    /**
     * Public and static, so a change affects only connect threads started afterwards.
     */
    public static String WIFI_YAN_IP          = "192.168.0.11";

    private Boolean      first_start = false;

    public class MyBinder extends Binder {

        public RemoteControlService getService() {
            return RemoteControlService.this;
        }
    }

    private MyBinder    binder    = new MyBinder();

    // Generate a random number
    private final Random generator = new Random();

    /**
     * 生成一个随机数
     * 
     * @return 一个随机数
     */
    public int getRandomNumber() {
        return generator.nextInt();
    }

    /**
     * 启动服务
     */
    @Override
    public void onCreate() {
        Log.i("devlog", "RemoteControlService - onCreate - Thread = ");
        super.onCreate();

    }

    /**
     * 客户端每调用一次startService方法就会回调一次该方法
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i("devlog", "RemoteControlService - onStartCommand - startId = ");

        // START_NOT_STICKY: the system does not recreate the service after killing it unless
        // startService is called again.
        return START_NOT_STICKY;
    }

    /**
     * 当客户端执行bindService方法的时候，就会回调此方法
     */
    @Override
    public IBinder onBind(Intent intent) {
        Log.i("devlog", "RemoteControlService - onBind - Thread = ");
        return binder;
    }

    /**
     * 所有客户端解绑时回调
     */
    @Override
    public boolean onUnbind(Intent intent) {
        String from = intent.getStringExtra("from");
        Log.i("devlog", "RemoteControlService - onUnbind - from = " + from);

        // Returning false means onRebind is not called when clients bind again; a missing "from"
        // extra logs null.
        return false;
    }

    @Override
    public void onDestroy() {
        Log.i("devlog", "RemoteControlService - onDestroy - Thread = " + Thread.currentThread().getName());
        super.onDestroy();
    }

    public void StartLAN(Handler handler, int fd) {
        // A non-negative fd counts as an open socket, so nothing starts; a call while a thread
        // already exists is also ignored.
        if (fd >= 0) {
            return;
        }
        if (mSocketConnectThread == null) {
            mSocketConnectThread = new SocketClient.SocketConnectThread(getApplicationContext(), handler, WIFI_YAN_IP);
            mSocketConnectThread.start();
        }
    }

    public void clearSocketConnectThread() {
        if (mSocketConnectThread != null) {
            // The flag is set before the reference is dropped; with the field null, the next
            // StartLAN builds a fresh thread.
            mSocketConnectThread.setInterrupt(true);
            mSocketConnectThread = null;
        }
    }

    private SocketClient.SocketConnectThread mSocketConnectThread = null;

    public void closeConnectServer() {
        SocketClient.setIsnativeConnectServer(false);

    }

    public void closeSocket(int fd) {
        // Descriptors of 0 or below are skipped, while StartLAN treats 0 as open.
        if (fd <= 0) {
            return;
        }

        try {
            SocketClient.nativeCloseSocket(fd);
        }
        catch (Exception mE) {
            mE.printStackTrace();
        }
    }

    public void close_fun(Handler handler, int fd) {
        clearSocketConnectThread();

        if (fd > 0) {
            closeSocket(fd);
        }

        // Removes queued HTTPT_TIMEOUT messages so that a pending timeout does not arrive after
        // the close.
        handler.removeMessages(SocketUntil.HTTPT_TIMEOUT);
    }

}

package com.fenbetia.talkypenlibrary.http;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.State;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.os.SystemClock;
import android.util.Log;

import com.fenbetia.talkypenlibrary.aes.AESOperator;
import com.fenbetia.talkypenlibrary.constants.Constant;
import com.fenbetia.talkypenlibrary.util.LogUtils;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpSocket extends Thread {
    private boolean sendF = true;
    private boolean DRefresh = true;
    byte[] packetbuf = new byte[4096];
    String temp_data;
    int offset_s = 0;
    int length = packetbuf.length;
    int tmplen = 0;
    private Socket socketTCP = null;
    private String VIDEO_IP_ADDRESS = "test-server.example";
    private int PUB_PORT = 6336;
    private Handler handler;
    private Context context;

    public HttpSocket(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    public void send(int cmdType) throws IOException {
        SharedPreferences sharedPreferences = context.getSharedPreferences(Constant.SHARED_KARROBOT, Context.MODE_PRIVATE);
        String userId = sharedPreferences.getString(Constant.EXTRA_USER_ID, null);
        JSONObject json1 = new JSONObject();
        JSONObject json2 = new JSONObject();
        try {
            json1.put("id", "10000");
            json1.put("cmd", "validate");
            json1.put("rollcode", userId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            json2.put("cmd", "C01");
            json2.put("mac", "");
            json2.put("rollcode", userId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String jsonString = null;
        String jsonString2 = null;
        if (socketTCP != null) {
            jsonString = OkHttpUtils2.AES(json1).toString();


            DataOutputStream out = new DataOutputStream(socketTCP.getOutputStream());
            out.write(jsonString.getBytes());
            LogUtils.e("socket状态", "=jsonStri1111111=" + jsonString);
            try {
                Thread.sleep(2000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            jsonString2 = OkHttpUtils2.AES(json2).toString();
            out.write(jsonString2.getBytes());
            LogUtils.e("zcw", "=jsonString2=" + jsonString2);
        }
    }


    @Override
    public void run() {
        StringBuilder sb = new StringBuilder();
        DataInputStream input = null;
        InputStream isReader = null;
        while (DRefresh) {
            if (!mNetconnectTryAgain) {
                SystemClock.sleep(1000);
                continue;
            }
            try {
                if (socketTCP == null) {
                    LogUtils.e("socket状态", "开始连接");
                    sendMessage(2, 300);
                    socketTCP = new Socket(InetAddress.getByName(VIDEO_IP_ADDRESS), PUB_PORT);
                    isReader = socketTCP.getInputStream();
                    input = new DataInputStream(isReader);
                    LogUtils.e("socket状态", "连接成功");
                    Executors.newSingleThreadExecutor().submit(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                InputStream isReader = socketTCP.getInputStream();
                                DataInputStream input = new DataInputStream(isReader);
                                input.read(packetbuf, offset_s, length);

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }

                if (sendF) {
                    sendMessage(3, 1300);
                    LogUtils.e("socket状态", "发送数据给服务器");
                    send(1);
                    sendF = false;
                }
                sb.replace(0, sb.length(), "");
                packetbuf = new byte[4096];
                LogUtils.e("socket状态", "马上进入联网控制条件");
                while ((tmplen = input.read(packetbuf, offset_s, length)) <= 10 && DRefresh) {
                    if (tmplen == -1) {
                        LogUtils.e("socket状态", socketTCP.isConnected() + "===" + tmplen + "--" + "发送远程自带心跳-连接状态-");
                        SystemClock.sleep(5000);
                        socketTCP.sendUrgentData(0xFF);

                    } else {
                        SystemClock.sleep(500);
                    }
                }
                if (DRefresh) {

                    LogUtils.e("zcw", socketTCP.isClosed() + "长度" + tmplen);
                    data = new String(packetbuf);
                    /**
                     * msg-数据是加密了
                     * 先把补项0去掉
                     *
                     */
                    data = data.substring(0, data.indexOf("\u0000"));
                    temp_data = data;
                    sb.append(data);
                    data = data.replaceAll("\r\n", "");

                    /*解密数据*/
                    String decryptCmd = "";
                    String decryptCmdBd = "";
                    JSONObject object1 = new JSONObject(data);
                    String msg = object1.getString("msg");
                    msg = AESOperator.getInstance().decrypt(msg);
                    LogUtils.e("解密之后的数据" + msg);
                    JSONObject object;
                    try {
                        object = new JSONObject(msg);
                        decryptCmd = object.getString("cmd");
                        if ("C22".equals(decryptCmd)) {
                            if (socketTCP != null && temp_data.length() > 5) {
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            DataOutputStream out = new DataOutputStream(socketTCP.getOutputStream());
                                            out.write(temp_data.getBytes());
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }).start();
                            }
                        } else if ("C22bd".equals(decryptCmd)) {
                            decryptCmdBd = object.getString("msgid");
                            msgid = decryptCmdBd;
                            new Thread() {
                                @Override
                                public void run() {
                                    try {

                                        SharedPreferences sharedPreferences = context.getSharedPreferences(Constant.SHARED_KARROBOT, Context.MODE_PRIVATE);
                                        String userId = sharedPreferences.getString(Constant.EXTRA_USER_ID, null);
                                        JSONObject json1 = new JSONObject();
                                        String jsonString = null;

                                        try {
                                            json1.put("cmd", "C22bd");
                                            json1.put("msgid", msgid);
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }

                                        if (socketTCP != null) {
                                            jsonString = OkHttpUtils2.AES(json1).toString();
                                            DataOutputStream out = new DataOutputStream(socketTCP.getOutputStream());
                                            out.write(jsonString.getBytes());
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }.start();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    Message msg1 = new Message();
                    msg1.what = 1;
                    msg1.obj = msg;
                    handler.sendMessage(msg1);
                }

            } catch (Exception e) {
                sendMessage(5, 500);
                LogUtils.e("socket状态", "连接失败");
                SystemClock.sleep(1000);

                Log.d("zcw", "SocketTimeoutException ...");
                e.printStackTrace();
                LogUtils.e("zcw", "连接超时" + DRefresh);
                sendF = true;
                try {
                    if (socketTCP != null) {
                        Log.d("zcw", "input.close");
                        input.close();
                        isReader.close();
                        socketTCP.close();
                        socketTCP = null;
                    }
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        }
        try {
            if (socketTCP != null) {
                Log.d("zcw", "input.close");
                input.close();
                isReader.close();
                socketTCP.close();
                socketTCP = null;
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }


    /*发送信息的*/
    private void sendMessage(int what, long delay) {
        Message msg = new Message();
        msg.what = what;
        handler.sendMessageDelayed(msg, delay);
    }


    public void interrupt_thread() {
        DRefresh = false;
        mNetconnectTryAgain = true;
        context.unregisterReceiver(mNetworkReceiver);
        this.interrupt();
    }

    private boolean mNetconnectTryAgain = true;


    public NetworkConnectChangedReceiver mNetworkReceiver = new NetworkConnectChangedReceiver();

    public class NetworkConnectChangedReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(intent.getAction())) {
                LogUtils.e("socket状态", "wifiState:" + intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, 0));
            }

            if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(intent.getAction())) {
                Parcelable parcelableExtra = intent
                        .getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                if (null != parcelableExtra) {
                    NetworkInfo networkInfo = (NetworkInfo) parcelableExtra;
                    NetworkInfo.State state = networkInfo.getState();
                    boolean isConnected = state == NetworkInfo.State.CONNECTED;
                    LogUtils.e("socket状态", "WifiManager isConnected:" + isConnected);
                }
            }
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                NetworkInfo mWifi = intent
                        .getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
                if (null != mWifi) {
                    if (NetworkInfo.State.CONNECTED == mWifi.getState() && mWifi.isAvailable()) {
                        if (mWifi.getType() == ConnectivityManager.TYPE_WIFI || mWifi.getType() == ConnectivityManager.TYPE_MOBILE) {
                            LogUtils.e("socket状态", getConnectionType(mWifi.getType()) + "连上");
                            mNetconnectTryAgain = true;
                        }
                    } else {
                        mNetconnectTryAgain = false;
                        LogUtils.e("socket状态", getConnectionType(mWifi.getType()) + "断开");
                    }
                }
            }
        }

        private String getConnectionType(int type) {
            String connType = "";
            if (type == ConnectivityManager.TYPE_MOBILE) {
                connType = "3G网络数据";
            } else if (type == ConnectivityManager.TYPE_WIFI) {
                connType = "WIFI网络";
            }
            return connType;
        }
    }

    String data;
    String msgid;
    //注册该模块上广播接听
    public void registerReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        context.registerReceiver(mNetworkReceiver, intentFilter);
    }
}

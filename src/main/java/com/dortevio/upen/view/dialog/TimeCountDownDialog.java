/*
 * Shows fixed text followed by a seconds countdown such as "(5s)", driven by a self-rescheduling
 * handler message. Attaching to the window starts the chain, and each message decrements the count
 * and posts the next one a second later. Detaching removes any pending message. When the count
 * drops below zero, the timeout listener is called once and the chain stops. Nothing here
 * dismisses the dialog.
 */
package com.dortevio.upen.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.TextView;

import com.dortevio.upen.R;

/**
 * 带有倒计时的对话框<br>
 */
public class TimeCountDownDialog extends Dialog {
    private int time;//单位: 秒
    private int timeLeft;// 单位: 秒
    private TextView titleTv;
    private MyHandler mHandler;
    private static final int MSG_REFRESH_TIME = 1;
    private OnTimeOutListener onTimeOutListener;
    /**
     * This is the length of the original content, the point where each countdown suffix begins.
     */
    private int contentLength;
    StringBuilder sb;

    /**
     * 设置超时回调
     *
     * @param onTimeOutListener
     */
    public void setOnTimeOutListener(OnTimeOutListener onTimeOutListener) {
        this.onTimeOutListener = onTimeOutListener;
    }

    /**
     * 构造
     *
     * @param context 环境
     * @param content 文本内容
     * @param time    计时时间: 秒
     */
    public TimeCountDownDialog(Context context, String content, int time) {
        super(context, R.style.MyDialog);
        this.time = time;
        if (TextUtils.isEmpty(content)) {
            // Empty or null content is rejected before contentLength is taken from it.
            throw new RuntimeException("content cannot be empty");
        }
        // The no-argument Handler binds to the constructing thread's looper, so the dialog must be
        // built on a thread that has one.
        mHandler = new MyHandler();
        sb = new StringBuilder(content);
        contentLength = content.length();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        timeLeft = time + 1;// 让倒计时从time秒开始显示 如设为60 刚弹出对话框就是60
        // For example, with time 3, timeLeft starts at 4 and the displays read 3, 2, 1, 0 one
        // second apart. The next message makes it -1 and fires the timeout.
        mHandler.sendEmptyMessage(MSG_REFRESH_TIME);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Dropping the pending message stops the chain, so no refresh or timeout runs after the
        // dialog leaves the window.
        mHandler.removeMessages(MSG_REFRESH_TIME);
    }

    private class MyHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == MSG_REFRESH_TIME) {
                timeLeft--;
                if (timeLeft >= 0) {
                    setRemainingTime(timeLeft);
                    mHandler.sendEmptyMessageDelayed(MSG_REFRESH_TIME, 1000L);
                } else {//超时 回调给外部
                    if (onTimeOutListener != null) {
                        onTimeOutListener.onTimeOut();
                    }
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_bluetooth_connecting);
        titleTv = findViewById(R.id.title);
    }

    /**
     * 设置剩余时间
     *
     * @param remainingTime
     */
    public void setRemainingTime(int remainingTime) {
        // titleTv is set only in onCreate, so this must not run before the content view exists.
        sb.append("(").append(remainingTime).append("s)");
        String result = sb.toString();
        // Trimming back to contentLength leaves only the original text in sb for the next call.
        // For example, "Connecting(5s)" is trimmed back to "Connecting".
        sb.delete(contentLength, sb.length());
        titleTv.setText(result);
    }

    /**
     * 超时回调
     */
    public interface OnTimeOutListener {

        /**
         * 超时了
         */
        void onTimeOut();
    }
}

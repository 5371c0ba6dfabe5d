/*
 * The button registers itself as its own click listener, and stores any listener set from outside.
 * Each click runs the stored listener first, then starts the countdown. Only one timer runs at a
 * time, and detaching the view cancels it.
 */
package com.dortevio.upen.view;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.dortevio.upen.R;

/**
 * Button that, after its click listener ran with the countdown enabled, shows the seconds left
 * for one minute, then restores its text, becomes clickable and tells its listener.
 */
public class CountDownButton extends Button implements View.OnClickListener {
    private static final long COUNT_DOWN_MILLIS = 60 * 1000L;
    private boolean mEnableCountDown = true;
    private OnClickListener mOnClickListener;
    private OnCountDownTimerListener mOnCountDownTimerListener;
    private CountDownTimer mTimer;
    private CharSequence mText;

    public CountDownButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // super is called because the override below would only store this in mOnClickListener.
        super.setOnClickListener(this);
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        mOnClickListener = l;
    }

    public void setEnableCountDown(boolean enableCountDown) {
        mEnableCountDown = enableCountDown;
    }

    public void setOnCountDownTimerListener(OnCountDownTimerListener listener) {
        mOnCountDownTimerListener = listener;
    }

    @Override
    public void onClick(View v) {
        if (mOnClickListener != null) {
            mOnClickListener.onClick(v);
        }
        // A click during a running countdown still reaches the listener, but no second timer
        // starts.
        if (mEnableCountDown && mTimer == null) {
            // The text is saved before the ticks overwrite it, so onFinish can put it back.
            mText = getText();
            mTimer = new CountDownTimer(COUNT_DOWN_MILLIS, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Rounds up, because tick times are not exact. 59,400 ms left gives (59400 +
                    // 999) / 1000 = 60, and 58,001 ms gives 59.
                    setText(getContext().getString(R.string.count_down_button_text, (int) ((millisUntilFinished + 999) / 1000)));
                }

                @Override
                public void onFinish() {
                    // Clearing the timer lets the next click start a new countdown.
                    mTimer = null;
                    setText(mText);
                    setClickable(true);
                    if (mOnCountDownTimerListener != null) {
                        mOnCountDownTimerListener.onCountDownTimer();
                    }
                }
            }.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The countdown text stays on the button, because onFinish does not run after cancel.
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }

    public interface OnCountDownTimerListener {
        void onCountDownTimer();
    }
}

/*
 * Registers one runtime BroadcastReceiver for screen-on and screen-off through the given context
 * and forwards each event to the current listener. The receiver is added at most once however
 * often a listener is set, and stopScreenStateUpdate removes it.
 */
package com.dortevio.upen.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Reports screen on / off to one listener while registered.
 */
public class ScreenObserver {
    private final Context mContext;
    private ScreenStateListener mListener;
    private boolean mRegistered;

    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
                mListener.onScreenOn();
            } else if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
                mListener.onScreenOff();
            }
        }
    };

    public ScreenObserver(Context context) {
        mContext = context;
    }

    /**
     * A later call only swaps the listener; the receiver stays registered once.
     */
    public void requestScreenStateUpdate(ScreenStateListener listener) {
        mListener = listener;
        if (!mRegistered) {
            IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
            filter.addAction(Intent.ACTION_SCREEN_OFF);
            mContext.registerReceiver(mReceiver, filter);
            mRegistered = true;
        }
    }

    /**
     * Does nothing when not registered, so repeated calls never reach unregisterReceiver's
     * IllegalArgumentException.
     */
    public void stopScreenStateUpdate() {
        if (mRegistered) {
            mContext.unregisterReceiver(mReceiver);
            mRegistered = false;
        }
    }

    public interface ScreenStateListener {
        void onScreenOn();

        void onScreenOff();
    }
}

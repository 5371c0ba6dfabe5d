package com.dortevio.upen.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.dortevio.upen.JPushService;

/**
 * Hands each JPush broadcast to JPushService, wrapped in the "intent_data" extra.
 */
public class JPushReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Intent service = new Intent(context, JPushService.class).putExtra("intent_data", intent);
        // JPushService goes to the foreground in onCreate, as a service started from the background must on O and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(service);
        } else {
            context.startService(service);
        }
    }
}

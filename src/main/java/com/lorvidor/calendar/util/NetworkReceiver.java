/*
 * On each broadcast, asks NetworkUtil for the network type and shows a short toast only when it is
 * 0; any other type stays silent.
 */
package com.lorvidor.calendar.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

/**
 * Tells the user when the network is gone.
 */
public class NetworkReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (NetworkUtil.getNetworkType(context) == 0) {
            Toast.makeText(context, "您的网络不给力哦！", Toast.LENGTH_SHORT).show();
        }
    }
}

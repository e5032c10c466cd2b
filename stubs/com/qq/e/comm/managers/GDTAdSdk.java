package com.qq.e.comm.managers;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the Tencent (GDT) ad SDK, which cannot run here. It logs and keeps what it was
 * given; it shows no ad.
 */
public class GDTAdSdk {
    public static String appId;
    public static boolean started;

    public static void initWithoutStart(Context context, String id) {
        Log.i("GDTAdSdk", "init " + id);
        appId = id;
    }

    /**
     * start only sets a flag here; the real Tencent SDK starts its ad service at this point.
     */
    public static void start() {
        Log.i("GDTAdSdk", "start " + appId);
        started = true;
    }
}

/*
 * Only logs and records these calls; unlike the real Umeng SDK, nothing is initialized.
 */
package com.umeng.commonsdk;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the Umeng common SDK, which cannot run here. It logs and keeps what it was given.
 */
public class UMConfigure {
    public static boolean initialized;
    public static boolean policyGranted;

    public static void init(Context context, int deviceType, String pushSecret) {
        Log.i("UMConfigure", "init " + context.getPackageName() + " device type " + deviceType);
        initialized = true;
    }

    public static void submitPolicyGrantResult(Context context, boolean granted) {
        Log.i("UMConfigure", "policy granted: " + granted);
        policyGranted = granted;
    }
}

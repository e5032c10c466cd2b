package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

/**
 * Stand-in for the Pangle (TT) ad SDK, which cannot run here. It keeps its configuration and
 * serves, as the splash ad, a solid placeholder view with the word "广告".
 */
public class TTAdSdk {
    public static TTAdConfig config;

    public static void init(Context context, TTAdConfig adConfig) {
        Log.i("TTAdSdk", "init " + adConfig.appId + " " + adConfig.appName);
        config = adConfig;
    }

    /**
     * Returns a local TextView at once; the real Pangle SDK has to fetch its splash ads over the
     * network.
     */
    public static View createSplashView(Context context) {
        TextView ad = new TextView(context);
        ad.setText("广告");
        ad.setTextSize(32);
        ad.setTextColor(Color.WHITE);
        ad.setBackgroundColor(Color.rgb(0x00, 0x79, 0x6B));
        ad.setGravity(Gravity.CENTER);
        return ad;
    }
}

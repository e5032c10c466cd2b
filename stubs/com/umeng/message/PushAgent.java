package com.umeng.message;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the Umeng push SDK, which cannot run here. It logs and keeps what it was given;
 * no message is ever pushed.
 */
public class PushAgent {
    private static final PushAgent instance = new PushAgent();

    public String appId;
    public String appName;
    public boolean showNotification;
    public boolean debug;
    public int appStarts;

    public static PushAgent getInstance(Context context) {
        return instance;
    }

    public void register(String appId, String appName, boolean showNotification, boolean debug) {
        Log.i("PushAgent", "register " + appId + " " + appName);
        this.appId = appId;
        this.appName = appName;
        this.showNotification = showNotification;
        this.debug = debug;
    }

    /**
     * Only counts calls; unlike the Umeng SDK, no app-start statistics are sent.
     */
    public void onAppStart() {
        appStarts++;
    }
}

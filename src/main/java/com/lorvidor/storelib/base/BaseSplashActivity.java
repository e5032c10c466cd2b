/*
 * Drives a splash screen on top of BaseActivity's setup. Subclasses fill in the SDK hooks and
 * mainFrame, and onCreate runs these in a fixed order before starting two chained delayed posts on
 * mainFrame. Push registration reads pushConfigBuilder, so initPush must fill it first.
 */
package com.lorvidor.storelib.base;

import android.os.Bundle;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.umeng.message.PushAgent;

/**
 * The ad splash: after the layout is set up it initialises the ad and push SDKs, preloads the
 * config and counts down while the splash ad loads. The ad shows in mainFrame after about a
 * second and reports "splashAdShow", then "splashAdClose" about three seconds later.
 */
public abstract class BaseSplashActivity extends BaseActivity
{
    public static final long AD_LOAD_MILLIS = 1000;
    public static final long AD_SHOW_MILLIS = 3000;

    /**
     * Must be set by initViews, because startCountdown posts on it right after super.onCreate
     * returns; a null frame throws a NullPointerException there.
     */
    protected ViewGroup mainFrame;
    /**
     * Fields left unset reach the push registration as null and false.
     */
    protected PushConfigBuilder pushConfigBuilder = new PushConfigBuilder();

    protected abstract int getTitleRes();

    protected abstract String getAppName();

    protected abstract String getWxAppId();

    protected abstract void preloadConfig();

    protected abstract void initGdt();

    protected abstract void initPush();

    protected abstract void initTtAds();

    protected abstract void onAdEvent(String page, String action);

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // super.onCreate runs the layout, initViews, bindListeners and initData before any SDK
        // starts.
        super.onCreate(savedInstanceState);
        setTitle(getTitleRes());
        initTtAds();
        initGdt();
        initPush();
        // Runs after initPush, so the values it put on pushConfigBuilder are the ones registered.
        PushAgent.getInstance(this).register(pushConfigBuilder.appId, pushConfigBuilder.appName,
                pushConfigBuilder.showNotification, pushConfigBuilder.debug);
        preloadConfig();
        startCountdown();
    }

    protected void startCountdown()
    {
        // Both delays count from the end of onCreate: the ad view is added at 1000 ms and the
        // close event fires at 1000 + 3000 = 4000 ms, while the view stays in mainFrame.
        mainFrame.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                mainFrame.addView(TTAdSdk.createSplashView(BaseSplashActivity.this));
                onAdEvent("splash", "splashAdShow");
                mainFrame.postDelayed(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        onAdEvent("splash", "splashAdClose");
                    }
                }, AD_SHOW_MILLIS);
            }
        }, AD_LOAD_MILLIS);
    }

    /**
     * Each setter returns the builder so that calls chain; the fields are package-private and are
     * read in onCreate.
     */
    public static class PushConfigBuilder
    {
        String appId;
        String appName;
        boolean showNotification;
        boolean debug;

        public PushConfigBuilder appId(String appId)
        {
            this.appId = appId;
            return this;
        }

        public PushConfigBuilder appName(String appName)
        {
            this.appName = appName;
            return this;
        }

        public PushConfigBuilder showNotification(boolean showNotification)
        {
            this.showNotification = showNotification;
            return this;
        }

        public PushConfigBuilder debug(boolean debug)
        {
            this.debug = debug;
            return this;
        }
    }
}

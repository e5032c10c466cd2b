/*
 * Splash screen that shows a progress bar while the base splash flow sets up config, ad SDKs and
 * push, then opens NewMainActivity when the splash ad closes. The progress bar is driven by a
 * handler message that reschedules itself every 100 ms until it reaches 100 or an ad appears.
 * ConfigPreloadTask fetches the same per-package JSON config as the main screen and passes it to
 * ConfigParser. initData registers modules and components and sets up the image loader.
 */
package com.lorvidor.calendar.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTCustomController;
import com.lorvidor.calendar.R;
import com.lorvidor.calendar.util.ConfigParser;
import com.lorvidor.calendar.util.HttpUtil;
import com.lorvidor.storelib.base.BaseSplashActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.qq.e.comm.managers.GDTAdSdk;

import app.AppContext;

import java.lang.ref.WeakReference;

import framework.ConfigLoader;

import org.json.JSONObject;

import config.AppConfig;

import module.DefaultModule;

import component.ComponentInitializer;

import framework.ModuleRegistry;

import com.lorvidor.clean.element.ElementInitializer;

import channel.ChannelInitializer;

public class SplashActivity extends BaseSplashActivity
{
    private int progress;
    private ImageView splashImage;
    private View splashMask;
    /**
     * Handler on the main thread's looper. It is set to null once the splash ad shows or the
     * activity is destroyed, and the code that clears it checks for null first.
     */
    private Handler progressHandler = new Handler()
    {
        @Override
        public void handleMessage(@NonNull Message msg)
        {
            super.handleMessage(msg);
            switch (msg.what)
            {
                case 0:
                    // Stops at 100. Each tick shows the current value and then increments it, so
                    // ticks show 0 through 99 and the 101st tick ends the chain, about ten seconds
                    // at 100 ms per step.
                    if (progress == 100)
                    {
                        return;
                    }
                    progressBar.setProgress(progress++);

                    Message message = Message.obtain();
                    message.what = 0;
                    // Reschedules itself; the chain ends when progress reaches 100 or when
                    // removeCallbacksAndMessages drops the pending message.
                    progressHandler.sendMessageDelayed(message, 100);
                    break;
            }
        }
    };

    private ProgressBar progressBar;

    private void goToMain()
    {
        Intent intent = new Intent(SplashActivity.this, NewMainActivity.class);

        startActivity(intent);
        // Finishing after startActivity takes the splash off the back stack, so BACK from the main
        // screen does not return here.
        finish();
    }
    @Override
    protected int getLayoutId()
    {
        return R.layout.m;
    }

    @Override
    protected void initViews()
    {
        mainFrame=findViewById(R.id.M0);
        splashImage = findViewById(R.id.p1);
        splashMask = findViewById(R.id.b1);
        progressBar = findViewById(R.id.a1);
    }

    @Override
    protected void startCountdown()
    {
        Message message = Message.obtain();
        message.what = 0;
        // The first tick is queued before the base countdown starts.
        progressHandler.sendMessageDelayed(message, 100);

        super.startCountdown();
    }

    @Override
    protected int getTitleRes()
    {
        return R.string.d;
    }

    @Override
    protected String getAppName()
    {
        return getResources().getString(R.string.c);
    }

    @Override
    protected String getWxAppId()
    {
        return "YOUR_WX_APP_ID";
    }

    @Override
    protected void preloadConfig()
    {
        // The result only updates config through ConfigParser; nothing here waits for it.
        new ConfigPreloadTask(this).execute();
    }

    @Override
    protected void initGdt()
    {
        GDTAdSdk.initWithoutStart(AppContext.context, AppConfig.getGdtAppId());
    }

    @Override
    protected void initPush() {
        pushConfigBuilder.appId(AppConfig.getPushAppId())
                .appName(AppConfig.getPushAppName())
                .showNotification(true)
                .debug(false);
    }

    @Override
    protected void initTtAds()
    {
        // Both hooks return false, so this controller gives the ad SDK neither permission for its
        // alist check nor access to location.
        TTCustomController controller = new TTCustomController()
        {
            @Override
            public boolean alist()
            {
                return false;
            }

            @Override
            public boolean isCanUseLocation()
            {
                return false;
            }
        };

        TTAdConfig config = new TTAdConfig.Builder()
                .customController(controller)
                .appId(AppConfig.getTtAppId())
                .appName(AppConfig.getTtAppName())
                .titleBarTheme(1)
                .allowShowNotify(true)
                .debug(false)
                .directDownloadNetworkType()
                .useMediation(true)
                .supportMultiProcess(false)
                .build();
        // 初始化SDK
        TTAdSdk.init(AppContext.context, config);

    }

    @Override
    protected void onAdEvent(String page, String action)
    {
        // When the ad shows, the progress ticks stop and the splash image and mask are hidden so
        // the ad shows through; only the close event opens the main screen.
        if ("splashAdShow".equals(action))
        {
            if (progressHandler != null)
            {
                // Drops every pending tick. The handler is then set to null so onDestroy does not
                // clear it again.
                progressHandler.removeCallbacksAndMessages(null);
                progressHandler = null;
            }
            splashMask.setVisibility(View.INVISIBLE);
            splashImage.setVisibility(View.INVISIBLE);
        }
        else if ("splashAdClose".equals(action))
        {
            goToMain();
        }
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        if (progressHandler != null)
        {
            progressHandler.removeCallbacksAndMessages(null);
            progressHandler = null;
        }
    }

    private static class ConfigPreloadTask extends AsyncTask<Void, Void, String>
    {
        /**
         * A weak reference keeps the task from holding the splash screen once it is gone;
         * onPostExecute does not use the activity.
         */
        private WeakReference<SplashActivity> activityRef;

        ConfigPreloadTask(SplashActivity activity)
        {
            activityRef = new WeakReference<SplashActivity>(activity);
        }

        @Override
        protected String doInBackground(Void[] voids)
        {
            if (activityRef.get() == null)
            {
                return null;
            }
            return HttpUtil.get("https://static.calendar-app.example/static/wifi/" + activityRef.get().getPackageName() + ".json");
        }

        @Override
        protected void onPostExecute(String s)
        {
            // A failed request yields null and is skipped; parse errors are only logged.
            if (s != null)
            {
                try
                {
                    JSONObject obj = new JSONObject(s);
                    ConfigParser.parse(obj);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    protected void initData()
    {
        // AppConfig.init runs first, as on the main screen, and the same module list string is
        // passed to ConfigLoader and ChannelInitializer.
        AppConfig.init();
        ConfigLoader.load("basic,newstore");
        ChannelInitializer.init("basic,newstore");

        // 注册模块
        ModuleRegistry.register(new DefaultModule());

        ImageLoaderConfiguration config=ImageLoaderConfiguration.createDefault(this);
        // ImageLoader has to be initialized before any image is loaded through it; this uses the
        // default configuration for this context.
        ImageLoader.getInstance().init(config);

        ComponentInitializer.init();
        ElementInitializer.init();
    }
}

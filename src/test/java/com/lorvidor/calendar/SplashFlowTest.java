/*
 * Follows the two splash screens in order: a consent gate in this package that must be agreed to
 * once, and the ad splash in the activity package that initialises the ad and push SDKs, shows the
 * ad and then opens the main screen. Agreement is kept in the agreed preferences, so a second
 * start of the gate shows no dialog. The ad test advances the main looper's clock in steps to
 * watch the progress bar, the ad view and the hand-off in turn.
 */
package com.lorvidor.calendar;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.lorvidor.calendar.activity.NewMainActivity;
import com.qq.e.comm.managers.GDTAdSdk;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.message.PushAgent;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import config.AppConfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashFlowTest extends AppTest {

    @Test
    public void consentOnFirstRunThenStraightOn() {
        // Two classes share the simple name SplashActivity: the unqualified one here is the gate
        // in this package, while follow names the ad splash by its full name.
        Activity gate = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("欢迎使用蜜柚日历", ((TextView) dialog.findViewById(R.id.txt_welcome_title)).getText().toString());
        assertEquals(gate.getString(R.string.agreement_text), ((TextView) dialog.findViewById(R.id.txt_welcome_hint)).getText().toString());
        // Until the dialog is answered the gate must start nothing.
        assertNull(shadowOf(gate).getNextStartedActivity());

        dialog.findViewById(R.id.txt_welcome_agree).performClick();
        // Agreeing stores ok as true in the agreed preferences and initialises Umeng with
        // policyGranted set.
        assertTrue(gate.getSharedPreferences("agreed", Context.MODE_PRIVATE).getBoolean("ok", false));
        assertTrue(UMConfigure.initialized && UMConfigure.policyGranted);
        follow(gate, com.lorvidor.calendar.activity.SplashActivity.class);

        // Resetting the shadow forgets the first dialog, so a null latest dialog after the second
        // start proves that no new one was shown.
        ShadowDialog.reset();
        Activity second = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertNull(ShadowDialog.getLatestDialog());
        follow(second, com.lorvidor.calendar.activity.SplashActivity.class);
    }

    @Test
    public void disagreeFinishesAndExits() {
        Activity gate = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Declining is expected to end the app, so the click runs inside assertExits; the gate
        // must then be finishing and have started nothing.
        assertExits(() -> ShadowDialog.getLatestDialog().findViewById(R.id.txt_welcome_disagree).performClick());
        assertTrue(gate.isFinishing());
        assertNull(shadowOf(gate).getNextStartedActivity());
    }

    @Test
    public void adSplashInitialisesShowsTheAdAndOpensTheMainScreen() throws Exception {
        // The served config carries only a weather URL; the value arrives some time after setup
        // returns, which is why waitFor is used below rather than a direct check.
        serve("static/wifi/com.lorvidor.calendar.json", "{\"weatherUrl\": \"https://remote.example/weather/\"}");
        Activity splash = Robolectric.buildActivity(com.lorvidor.calendar.activity.SplashActivity.class).setup().get();
        // Each SDK must already hold its configured id when setup returns.
        assertEquals("YOUR_TT_APP_ID", TTAdSdk.config.appId);
        assertEquals("YOUR_GDT_APP_ID", GDTAdSdk.appId);
        assertEquals("YOUR_PUSH_APP_ID", PushAgent.getInstance(splash).appId);
        NotificationManager notifications = splash.getSystemService(NotificationManager.class);
        // Both channels, basic and newstore, must exist once the splash has started.
        assertTrue(notifications.getNotificationChannel("basic") != null && notifications.getNotificationChannel("newstore") != null);
        waitFor(() -> "https://remote.example/weather/".equals(AppConfig.getWeatherUrl()));

        // Half a second in, the progress bar must have moved and p1 be visible.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        ProgressBar progress = splash.findViewById(R.id.a1);
        assertTrue(progress.getProgress() > 0);
        assertEquals(View.VISIBLE, splash.findViewById(R.id.p1).getVisibility());

        // After 1.1 seconds in total (500 + 600 ms) the loading phase is over: p1 and b1 are
        // hidden and M0 holds only the ad view, whose single text 广告 the list prints as [广告].
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        // The progress value is kept here to show that it no longer moves while the ad is up.
        int shown = progress.getProgress();
        assertEquals(View.INVISIBLE, splash.findViewById(R.id.p1).getVisibility());
        assertEquals(View.INVISIBLE, splash.findViewById(R.id.b1).getVisibility());
        assertEquals("[广告]", texts((ViewGroup) splash.findViewById(R.id.M0)).toString());
        assertNull(shadowOf(splash).getNextStartedActivity());

        // Three more seconds: progress stays at the kept value, the main screen is started and the
        // splash finishes.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals(shown, progress.getProgress());
        follow(splash, NewMainActivity.class);
        assertTrue(splash.isFinishing());
    }
}

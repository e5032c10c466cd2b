/*
 * Pairs onResume with onPause through a single static timestamp.
 */
package stats;

import android.os.SystemClock;

import com.umeng.analytics.MobclickAgent;

import app.AppContext;

/**
 * Reports to analytics, in seconds, how long the app stayed in the foreground.
 */
public class StatsTracker {
    private static long resumedAt = -1;

    public static void onResume() {
        resumedAt = SystemClock.elapsedRealtime();
    }

    public static void onPause() {
        if (resumedAt < 0) {
            return;
        }
        // Integer division drops the remainder: 2999 ms reports 2 seconds.
        int seconds = (int) ((SystemClock.elapsedRealtime() - resumedAt) / 1000);
        // Resetting to -1 makes a second onPause without an onResume report nothing.
        resumedAt = -1;
        MobclickAgent.onEventValue(AppContext.context, "foreground_time", null, seconds);
    }
}

package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the Umeng analytics SDK, which cannot run here. It logs each call and keeps the
 * page and event reports, newest last, in {@link #reports}.
 */
public class MobclickAgent {
    public enum PageMode { AUTO, MANUAL }

    public static PageMode pageMode = PageMode.AUTO;
    public static final List<String> reports = new ArrayList<String>();

    /**
     * Reports are only logged and kept in memory, not sent to Umeng's servers as the real SDK
     * does.
     */
    private static void report(String what) {
        Log.i("MobclickAgent", what);
        reports.add(what);
    }

    public static void setPageCollectionMode(PageMode mode) {
        pageMode = mode;
    }

    public static void onResume(Context context) {
        report("resume " + context.getClass().getSimpleName());
    }

    public static void onPause(Context context) {
        report("pause " + context.getClass().getSimpleName());
    }

    public static void onPageStart(String page) {
        report("pageStart " + page);
    }

    public static void onPageEnd(String page) {
        report("pageEnd " + page);
    }

    public static void onEventValue(Context context, String event, Map<String, String> values, int value) {
        report("event " + event + " " + value);
    }

    public static void onKillProcess(Context context) {
        report("kill");
    }
}

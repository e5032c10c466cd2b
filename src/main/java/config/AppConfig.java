/*
 * Wraps one SharedPreferences file behind static typed getters with fixed defaults, plus a generic
 * setter. The version bookkeeping in init must run before getSavedVersionCode is read.
 */
package config;

import android.content.Context;
import android.content.SharedPreferences;

import app.AppContext;

/**
 * App settings, kept in the "config" preferences. init() also records the running versionCode;
 * getSavedVersionCode() gives the one recorded by the previous run, or the running one on a
 * first run.
 */
public class AppConfig {
    /**
     * The context that was last initialised; a different AppContext.context object makes init run
     * again.
     */
    private static Context initializedFor;
    private static int savedVersionCode;

    private static SharedPreferences prefs() {
        return AppContext.context.getSharedPreferences("config", Context.MODE_PRIVATE);
    }

    /**
     * Runs once for each app start; later calls in the same start change nothing.
     */
    public static void init() {
        if (initializedFor == AppContext.context) {
            return;
        }
        initializedFor = AppContext.context;
        // Falls back to 1 when the package lookup fails.
        int current = 1;
        try {
            Context context = AppContext.context;
            current = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The read comes before the write below: with 5 saved and 6 running, getSavedVersionCode
        // returns 5 and the file then holds 6; with nothing saved, both are 6.
        savedVersionCode = prefs().getInt("versionCode", current);
        prefs().edit().putInt("versionCode", current).apply();
    }

    public static int getSavedVersionCode() {
        return savedVersionCode;
    }

    /**
     * Integer and Boolean keep their types; anything else, Long or null included, is stored
     * through String.valueOf, so null becomes the string "null".
     */
    public static void set(String key, Object value) {
        SharedPreferences.Editor editor = prefs().edit();
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else {
            editor.putString(key, String.valueOf(value));
        }
        // apply writes to disk in the background, but the getters see the new value at once.
        editor.apply();
    }

    public static int getHolidayYear() {
        // Returns 0 until a year has been stored.
        return prefs().getInt("holidayYear", 0);
    }

    public static boolean hasNewHoliday() {
        return prefs().getBoolean("hasNewHoliday", false);
    }

    public static String getHolidayUrl() {
        return prefs().getString("holidayUrl", "");
    }

    public static boolean wasUpdated() {
        return prefs().getBoolean("holidayUpdated", false);
    }

    /**
     * Goes through set, so the flag is stored as a boolean and wasUpdated reads it back.
     */
    public static void setHolidayUpdated(boolean updated) {
        set("holidayUpdated", updated);
    }

    public static String getWeatherUrl() {
        return prefs().getString("weatherUrl", "");
    }

    public static boolean isFeedbackHidden() {
        return prefs().getBoolean("hideFeedback", false);
    }

    /**
     * The categories as a JSON array of [feed URL, title] arrays.
     */
    public static String getCategories() {
        // Defaults to an empty JSON array, so callers can parse it without a null check.
        return prefs().getString("categories", "[]");
    }

    public static String getGdtAppId() {
        return prefs().getString("gdtAppId", "");
    }

    public static String getTtAppId() {
        return prefs().getString("ttAppId", "");
    }

    public static String getTtAppName() {
        return prefs().getString("ttAppName", "");
    }

    public static String getPushAppId() {
        return prefs().getString("pushAppId", "");
    }

    public static String getPushAppName() {
        return prefs().getString("pushAppName", "");
    }
}

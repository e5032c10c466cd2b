/*
 * Only the listed keys are copied; any other key in the JSON is ignored.
 */
package com.lorvidor.calendar.util;

import org.json.JSONObject;

import config.AppConfig;

/**
 * Copies the config keys that a JSON object holds into AppConfig; keys it lacks keep their value.
 */
public class ConfigParser {
    private static final String[] KEYS = {"holidayYear", "hasNewHoliday", "holidayUrl", "weatherUrl",
            "gdtAppId", "ttAppId", "ttAppName", "pushAppId", "pushAppName", "hideFeedback", "categories"};

    public static void parse(JSONObject json) {
        for (String key : KEYS) {
            Object value = json.opt(key);
            // opt returns null for a missing key, so AppConfig keeps its old value; an explicit
            // JSON null comes back as JSONObject.NULL and is passed on.
            if (value != null) {
                AppConfig.set(key, value);
            }
        }
    }
}

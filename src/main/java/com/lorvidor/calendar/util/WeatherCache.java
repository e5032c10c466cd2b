/*
 * Memoizes weather JSON for each city in one process-wide instance, fetching through HttpUtil from
 * the configured weather URL the first time a city is asked for.
 */
package com.lorvidor.calendar.util;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import config.AppConfig;

/**
 * Each city's weather JSON, kept in memory; a miss fetches it from the weather URL plus the city
 * name. Call it off the UI thread.
 */
public class WeatherCache {
    private static final WeatherCache instance = new WeatherCache();
    private final Map<String, String> cache = new HashMap<String, String>();

    public static WeatherCache getInstance() {
        return instance;
    }

    /**
     * The weather JSON of the city, or null when it cannot be had.
     */
    public synchronized String get(String cityName) {
        String json = cache.get(cityName);
        if (json == null) {
            try {
                json = HttpUtil.get(AppConfig.getWeatherUrl() + URLEncoder.encode(cityName, "UTF-8"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            // A failed fetch is not stored, so a later call for the same city tries the network
            // again.
            if (json != null) {
                cache.put(cityName, json);
            }
        }
        return json;
    }
}

/*
 * Parses a weather JSON object into a tree: the top object is today, and each forecast element is
 * parsed by the same method into its own WeatherInfo. Every value is kept as the string the JSON
 * gives.
 */
package com.lorvidor.calendar.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One day's weather. The JSON holds today's "date", "type", "high" and "low", and "forecast", an
 * array of the following days in the same shape.
 */
public class WeatherInfo {
    private String date;
    private String type;
    private String high;
    private String low;
    /**
     * Starts empty, so a day without a forecast array returns an empty list, never null.
     */
    private List<WeatherInfo> forecast = new ArrayList<WeatherInfo>();

    public static WeatherInfo getWeatherInfoByJSONString(String json) throws JSONException {
        return parse(new JSONObject(json));
    }

    private static WeatherInfo parse(JSONObject json) throws JSONException {
        WeatherInfo info = new WeatherInfo();
        // getString throws JSONException when a key is missing, so a day lacking any of the four
        // fields fails the whole parse.
        info.date = json.getString("date");
        info.type = json.getString("type");
        info.high = json.getString("high");
        info.low = json.getString("low");
        // optJSONArray gives null when forecast is absent or not an array, and the loop condition
        // then stops at once.
        JSONArray days = json.optJSONArray("forecast");
        for (int i = 0; days != null && i < days.length(); i++) {
            // The recursion also parses any forecast array nested inside a forecast day.
            info.forecast.add(parse(days.getJSONObject(i)));
        }
        return info;
    }

    public String getDate() {
        return date;
    }

    public String getType() {
        return type;
    }

    public String getHigh() {
        return high;
    }

    public String getLow() {
        return low;
    }

    public List<WeatherInfo> getForecast() {
        return forecast;
    }
}

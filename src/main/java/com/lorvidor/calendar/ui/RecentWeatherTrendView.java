/*
 * Rebuilds its rows from scratch each time weather is set, placing today ahead of the forecast
 * days in one vertical column of text rows.
 */
package com.lorvidor.calendar.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvidor.calendar.model.WeatherInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The trend: one row per day, today first, each "date  type  low ~ high".
 */
public class RecentWeatherTrendView extends LinearLayout {

    public RecentWeatherTrendView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setWeatherInfo(WeatherInfo weatherInfo) {
        // Clearing first means a second call replaces the rows instead of stacking them.
        removeAllViews();
        List<WeatherInfo> days = new ArrayList<WeatherInfo>();
        days.add(weatherInfo);
        // Only the top-level forecast is shown; any forecast nested inside a forecast day is left
        // out.
        days.addAll(weatherInfo.getForecast());
        for (WeatherInfo day : days) {
            TextView row = new TextView(getContext());
            row.setText(day.getDate() + "  " + day.getType() + "  " + day.getLow() + " ~ " + day.getHigh());
            row.setTextSize(16);
            // The padding values are raw pixels, not density-independent units.
            row.setPadding(32, 24, 32, 24);
            addView(row);
        }
    }
}

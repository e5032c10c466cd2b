/*
 * Three-day weather strip: setWeatherInfo fills the today, tomorrow and day-after panels from a
 * single WeatherInfo. Today reads the top-level fields of the info itself, while tomorrow and the
 * day after read forecast entries 0 and 1. Each helper checks that the forecast list is non-null
 * and long enough before indexing. When it is not, the weather and temperature fields fall back to
 * placeholders, but the icon and type keep whatever they showed before. Tapping anywhere on the
 * view opens the trend screen with the stored city id.
 */
package com.lorvidor.calendar.ui;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvidor.calendar.R;
import com.lorvidor.calendar.activity.RecentWeatherTrendActivity;
import com.lorvidor.calendar.model.WeatherInfo;

import g1.WeatherBaseView;

import h1.ViewUtils;
import h1.WeatherUtils;

public class RecentWeatherView extends WeatherBaseView {
    private LinearLayout todayLayout;
    private LinearLayout tomorrowLayout;
    private LinearLayout dayAfterLayout;
    private TextView titleView;
    private String cityPostId;

    public RecentWeatherView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecentWeatherView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private void bindDayWeather(TextView textView, WeatherInfo weatherInfo, int index) {
        // size > index means at least index+1 entries, so index 1 needs a list of two.
        if (weatherInfo.getForecast() != null && weatherInfo.getForecast().size() > index) {
            WeatherInfo forecastWeather = weatherInfo.getForecast().get(index);
            textView.setBackgroundResource(WeatherUtils.getBackgroundRes(forecastWeather));
            textView.setText(WeatherUtils.getDayText(forecastWeather));
        } else {
            // Only the text resets; a background set by an earlier bind stays.
            textView.setText("--");
        }
    }

    private void bindDayTemperature(TextView textView, WeatherInfo weatherInfo, int index) {
        if (weatherInfo.getForecast() != null && weatherInfo.getForecast().size() > index) {
            WeatherInfo forecastWeather = weatherInfo.getForecast().get(index);
            textView.setText(WeatherUtils.formatTemperature(forecastWeather.getHigh(), forecastWeather.getLow()));
        } else {
            // Both bounds are null here, so the formatter builds the empty-range text itself.
            textView.setText(WeatherUtils.formatTemperature(null, null));
        }
    }

    private void bindDayIcon(ImageView imageView, WeatherInfo weatherInfo, int index) {
        if (weatherInfo.getForecast() != null && weatherInfo.getForecast().size() > index) {
            WeatherInfo forecastWeather = weatherInfo.getForecast().get(index);
            imageView.setBackgroundResource(WeatherUtils.getIconRes(forecastWeather.getType()));
        }
    }

    private void bindDayType(TextView textView, WeatherInfo weatherInfo, int index) {
        if (weatherInfo.getForecast() != null && weatherInfo.getForecast().size() > index) {
            WeatherInfo forecastWeather = weatherInfo.getForecast().get(index);
            textView.setText(forecastWeather.getType());
        }
    }

    private void bindDayPanel(int index, WeatherInfo weatherInfo) {
        LinearLayout day;
        // Index 0 and 1 pick their own panels and any other value falls to the day-after panel, so
        // 5 would also bind that panel from forecast entry 1.
        if (index == 0) {
            day = todayLayout;
        } else if (index == 1) {
            day = tomorrowLayout;
        } else {
            day = dayAfterLayout;
        }

        // Each panel is searched for the same five child ids, so all three panels need every one
        // of them.
        TextView dayName = day.findViewById(R.id.day_name_txt);
        ImageView dayIcon = day.findViewById(R.id.day_icon_img);
        TextView dayType = day.findViewById(R.id.day_weather_type_txt);
        TextView dayWeather = day.findViewById(R.id.day_weather_txt);
        TextView dayTemperature = day.findViewById(R.id.day_temperature_range_txt);
        if (index == 0) {
            dayName.setText("今天");
            // Today bypasses the forecast list and its guards, reading type, high and low straight
            // from weatherInfo.
            dayIcon.setBackgroundResource(WeatherUtils.getIconRes(weatherInfo.getType()));
            dayType.setText(weatherInfo.getType());
            dayWeather.setText(WeatherUtils.getDayText(weatherInfo));
            dayWeather.setBackgroundResource(WeatherUtils.getBackgroundRes(weatherInfo));
            dayTemperature.setText(WeatherUtils.formatTemperature(weatherInfo.getHigh(), weatherInfo.getLow()));
        } else if (index == 1) {
            dayName.setText("明天");
            // Offset by one: tomorrow is forecast entry 0 and the day after is entry 1.
            bindDayIcon(dayIcon, weatherInfo, 0);
            bindDayType(dayType, weatherInfo, 0);
            bindDayWeather(dayWeather, weatherInfo, 0);
            bindDayTemperature(dayTemperature, weatherInfo, 0);
        } else {
            dayName.setText("后天");
            bindDayIcon(dayIcon, weatherInfo, 1);
            bindDayType(dayType, weatherInfo, 1);
            bindDayWeather(dayWeather, weatherInfo, 1);
            bindDayTemperature(dayTemperature, weatherInfo, 1);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        this.todayLayout = findViewById(R.id.today_layout);
        this.tomorrowLayout = findViewById(R.id.tomorrow_layout);
        this.dayAfterLayout = findViewById(R.id.day_after_layout);
        this.titleView = findViewById(R.id.recent_weather_title);

        // The trend screen receives whatever id setCityPostId stored, or null if it was never
        // called.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), RecentWeatherTrendActivity.class);
                intent.putExtra("postID", RecentWeatherView.this.cityPostId);
                intent.putExtra("pageType", 0);
                RecentWeatherView.this.getContext().startActivity(intent);
            }
        });

        // Looks the title up again by id rather than using titleView; both refer to the same view.
        ViewUtils.startAnimation(findViewById(R.id.recent_weather_title), 800L, 5000L);
    }

    public void setCityPostId(String id) {
        this.cityPostId = id;
    }

    @Override
    public void setWeatherInfo(WeatherInfo weatherInfo) {
        // Each call reads weatherInfo independently and writes only its own panel's views, so the
        // order of the three does not matter.
        bindDayPanel(0, weatherInfo);
        bindDayPanel(1, weatherInfo);
        bindDayPanel(2, weatherInfo);
    }
}

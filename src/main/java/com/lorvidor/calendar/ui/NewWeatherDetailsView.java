/*
 * Detail panel that caches its child views once inflation finishes, then fills them from a
 * WeatherInfo. setWeatherInfo writes wind, PM, humidity, sunrise/sunset and advice text, then
 * hands the sunrise hour, sunset hour and current hour to the parabola view. The fields are null
 * until onFinishInflate has run, so setWeatherInfo needs inflation to be complete.
 */
package com.lorvidor.calendar.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.lorvidor.calendar.R;
import com.lorvidor.calendar.model.WeatherInfo;

import g1.WeatherBaseView;

import java.text.SimpleDateFormat;
import java.util.Date;

public class NewWeatherDetailsView extends WeatherBaseView {
    TextView windDirectionText;
    TextView windForceText;
    WindDirectionView windDirectionView;
    TextView pm10Text;
    TextView pm25Text;
    TextView humidityText;
    TextView sunriseText;
    TextView sunsetText;
    ParabolaView parabolaView;
    TextView noticeText;
    TextView ganmaoText;

    public NewWeatherDetailsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NewWeatherDetailsView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Returns the number before the first ':', so "06:15" gives 6. A non-numeric prefix, or a
     * string with no ':', gives -1.
     */
    private int parseHour(String time) {
        // A null string also lands in the catch, and so does ":15", since parseInt("") throws;
        // each gives -1.
        try {
            int pos = time.indexOf(':');
            return Integer.parseInt(time.substring(0, pos));
        } catch (Exception e) {
            return -1;
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        this.windDirectionText = findViewById(R.id.wind_direction_text);
        this.windForceText = findViewById(R.id.wind_force_text);
        this.windDirectionView = findViewById(R.id.wind_direction_view);
        this.pm10Text = findViewById(R.id.pm10_txt);
        this.pm25Text = findViewById(R.id.pm25_txt);
        this.humidityText = findViewById(R.id.humidity_txt);
        this.sunriseText = findViewById(R.id.sunrise_text);
        this.sunsetText = findViewById(R.id.sunset_text);
        this.parabolaView = findViewById(R.id.parabola_view);
        this.noticeText = findViewById(R.id.notice_txt);
        this.ganmaoText = findViewById(R.id.ganmao_txt);
    }

    @Override
    public void setWeatherInfo(WeatherInfo weatherInfo) {
        // A null info leaves every field showing its earlier text.
        if (weatherInfo == null) return;
        this.windDirectionText.setText(weatherInfo.getFx());
        this.windForceText.setText(weatherInfo.getFl());
        // The same direction string that labels the text above also drives the direction view.
        this.windDirectionView.setDirection(weatherInfo.getFx());
        this.pm10Text.setText("PM10  " + weatherInfo.getPm10());
        this.pm25Text.setText("PM2.5  " + weatherInfo.getPm25());
        this.humidityText.setText("湿度  " + weatherInfo.getShidu());
        this.sunriseText.setText("日出: "+ weatherInfo.getSunrise());
        this.sunsetText.setText("日落: " + weatherInfo.getSunset());
        this.noticeText.setText(weatherInfo.getNotice());
        this.ganmaoText.setText(weatherInfo.getGanmao());
        int sunriseHour = parseHour(weatherInfo.getSunrise());
        int sunsetHour = parseHour(weatherInfo.getSunset());
        // HH is the 24-hour clock in the default time zone, so 15:40 gives 15, on the same scale
        // parseHour reads from a time such as 18:30.
        SimpleDateFormat sdf = new SimpleDateFormat("HH");
        int currentHour = Integer.parseInt(sdf.format(new Date()));
        // Either parsed hour may be -1 when its time string is unparseable; it is passed on
        // unchanged.
        this.parabolaView.updateSun(sunriseHour, sunsetHour, currentHour);
    }
}

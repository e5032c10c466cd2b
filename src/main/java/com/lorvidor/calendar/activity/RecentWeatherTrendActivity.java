/*
 * Shows a 15-day weather trend for one city, taken from the "postID" and "name" intent extras, and
 * lets the user add or remove that city. The trend JSON is read from WeatherCache on a dedicated
 * HandlerThread and handed to the trend view on the UI thread; onDestroy quits that thread's
 * looper. When pageType is 1, the saved cities are loaded from cityDao to decide whether the add
 * button or the remove button is shown. Adding writes the city and posts a RefreshEvent. Removing
 * returns result code 1 with a "postId" extra to the caller.
 */
package com.lorvidor.calendar.activity;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.gyf.immersionbar.ImmersionBar;
import com.lorvidor.calendar.R;
import com.lorvidor.calendar.model.City;
import com.lorvidor.calendar.model.WeatherInfo;
import com.lorvidor.calendar.ui.RecentWeatherTrendView;
import com.lorvidor.calendar.util.CityParser;
import com.lorvidor.calendar.util.PageTracker;
import com.lorvidor.calendar.util.WeatherCache;
import com.lorvidor.storelib.page.MainAppFrame;
import com.lorvidor.storelib.page.MainAppPage;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import org.greenrobot.eventbus.EventBus;

import events.RefreshEvent;

public class RecentWeatherTrendActivity extends BaseActivity
{
    private RecentWeatherTrendView trendView;   // 近期天气趋势视图
    private TextView titleText;

    private String postId;
    private String cityName;
    private View addCityButton;
    private View removeCityButton;
    private List<City> cityList;
    private MainAppFrame mainFrame;
    private Handler workHandler;
    /**
     * Started in loadWeather; a thread can be started only once, so loadWeather must not run twice
     * on the same instance.
     */
    private HandlerThread workThread = new HandlerThread("getResult");

    /**
     * 保存城市信息
     */
    private void saveCity()
    {
        ContentValues values = new ContentValues();
        values.put("name", cityName);
        values.put("postID", postId);
        values.put("refreshTime", 0L);
        values.put("isLocation", 0);
        // Appends the city after the saved ones: the order index is the current list size, so
        // three saved cities give index 3.
        values.put("orderIndex", cityList.size());
        cityDao.insert(values);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.k);
        ImmersionBar.with(this)
                .statusBarColor(R.color.l)
                .statusBarDarkFont(true)
                .init();

        findViewById(R.id.f).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });
        titleText = findViewById(R.id.G1);
        trendView = findViewById(R.id.N1);

        addCityButton =  findViewById(R.id.c);
        removeCityButton = findViewById(R.id.k0);

        postId = getIntent().getStringExtra("postID");
        cityName = getIntent().getStringExtra("name");
        // The title is set only when a non-empty name arrives; otherwise the layout's default
        // title stays.
        if (cityName != null && cityName.length() != 0) {
            titleText.setText(cityName + " 15天趋势报告");
        }

        mainFrame=findViewById(R.id.N0);

        boolean isNewCity = true;
        // pageType 1 is the only case that loads saved cities and picks between the add and remove
        // buttons; both branches then load the weather.
        if (getIntent().getIntExtra("pageType", 0) == 1) {
            cityList = CityParser.parseCities(cityDao.query(null, null, null, null));


            for(City city : cityList) {
                // Stops at the first saved city whose postID matches the one passed in.
                if (city.getPostID().equals(postId)) {
                    isNewCity = false;
                    break;
                }
            }
            if (isNewCity) {
                addCityButton.setVisibility(View.VISIBLE);
                removeCityButton.setVisibility(View.GONE);
            } else {
                addCityButton.setVisibility(View.GONE);
                removeCityButton.setVisibility(View.VISIBLE);
            }
            loadWeather();
        } else {
            loadWeather();
        }

        // Pages in the frame can get this activity through the "getActivity" action; every other
        // action gets null.
        mainFrame.setCallBack(new MainAppPage.CallBack() {
            @Override
            public Object onCall(String act, JSONObject params, String data) {

                if("getActivity".equals(act))
                    return RecentWeatherTrendActivity.this;
                return null;
            }
        });

        PageTracker.track(mainFrame, "cal_15days");

        addCityButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The buttons swap right after saving, without re-reading the list, so after
                // adding only remove is offered.
                saveCity();
                EventBus.getDefault().post(new RefreshEvent());
                addCityButton.setVisibility(View.GONE);
                removeCityButton.setVisibility(View.VISIBLE);
            }
        });

        removeCityButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This screen does not delete the city itself; it hands the id back under "postId"
                // with result code 1 and closes.
                Intent intent = new Intent();
                intent.putExtra("postId", postId);
                setResult(1, intent);
                finish();
            }
        });
    }

    /**
     * Runs on workThread once per message. It reads the cached JSON, parses it and posts the
     * result to the trend view; a missing cache or unparsable JSON leaves the view unchanged.
     */
    private class WeatherLoadCallback implements Handler.Callback {

        @Override
        public boolean handleMessage(@NonNull Message msg) {


            // Looked up by city name, not by postID, so the cache must be keyed by name.
            String jsonString = WeatherCache.getInstance().get(cityName);
            if (jsonString == null || jsonString.length() == 0)   // 缓存不存在
            {
                return false;
            }
            WeatherInfo info = null;
            try {
                info = WeatherInfo.getWeatherInfoByJSONString(jsonString);
            } catch (JSONException ignored) {
            }
            if (info == null)
            {
                return false;
            }
            WeatherInfo weatherInfo = info;
            // Views may only be touched on the main thread, so the parsed info is posted there.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    trendView.setWeatherInfo(weatherInfo);
                }
            });
            // Returning false lets the Handler's own handleMessage run, which does nothing for a
            // plain Handler.
            return false;
        }
    }

    private void loadWeather() {

        // getLooper waits until the new thread has prepared its looper, so the Handler can be
        // built right after start.
        workThread.start();
        workHandler =  new Handler(workThread.getLooper(), new WeatherLoadCallback());
        // An empty message is enough, because the callback ignores its content and does one load
        // per message.
        Message message = Message.obtain();
        workHandler.sendMessage(message);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (workThread.getLooper() != null) {
            // quit drops any messages still queued, so a load that has not yet started is skipped.
            workThread.getLooper().quit();
        }
        mainFrame.pause();
    }
}

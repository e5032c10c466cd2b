/*
 * Feeds a fragment pager with one fragment per city. Each fragment shows the city name at once and
 * appends today's weather when a background lookup through WeatherCache returns. Pages carry only
 * the city name in their arguments, which is all the state adapter needs to build them again after
 * they are destroyed.
 */
package com.lorvidor.calendar.util;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.lorvidor.calendar.model.City;
import com.lorvidor.calendar.model.WeatherInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * One page per city, showing today's weather from WeatherCache.
 */
public class WeatherPagerAdapter extends FragmentStatePagerAdapter {
    /**
     * Starts empty so getCount is 0 before setCities; setCities keeps the caller's list itself
     * rather than a copy.
     */
    private List<City> cities = new ArrayList<City>();
    private int currentPosition;

    public WeatherPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public void setCities(List<City> cities) {
        this.cities = cities;
        notifyDataSetChanged();
    }

    public void setCurrentPosition(int position) {
        currentPosition = position;
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    @Override
    public int getCount() {
        return cities.size();
    }

    @Override
    public Fragment getItem(int position) {
        Bundle args = new Bundle();
        args.putString("name", cities.get(position).getName());
        WeatherPage page = new WeatherPage();
        page.setArguments(args);
        return page;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE marks every page as changed, so notifyDataSetChanged in setCities rebuilds
        // all pages instead of keeping pages for old cities.
        return POSITION_NONE;
    }

    /**
     * A city's page: its weather is loaded off the UI thread.
     */
    public static class WeatherPage extends Fragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // The name put in by getItem serves both as the label and as the WeatherCache key.
            final String name = getArguments().getString("name");
            final TextView view = new TextView(getActivity());
            view.setGravity(Gravity.CENTER);
            view.setTextSize(18);
            view.setText(name);
            // WeatherCache may go to the network, so the lookup runs on a new thread and the text
            // is set back on the UI thread through view.post.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    final String text = describe(WeatherCache.getInstance().get(name));
                    view.post(new Runnable() {
                        @Override
                        public void run() {
                            view.setText(name + "\n" + text);
                        }
                    });
                }
            }).start();
            return view;
        }

        /**
         * Any exception while parsing or reading the fields yields the fixed no-weather text;
         * otherwise type 晴, low 3℃ and high 12℃ yield "晴  3℃ ~ 12℃".
         */
        private static String describe(String json) {
            try {
                WeatherInfo info = WeatherInfo.getWeatherInfoByJSONString(json);
                return info.getType() + "  " + info.getLow() + " ~ " + info.getHigh();
            } catch (Exception e) {
                return "暂无天气";
            }
        }
    }
}

/*
 * Base of the city screens: it opens the CityDao in onCreate and closes it in onDestroy, and it
 * builds a header-over-list layout. It keeps the shown City objects in step with the adapter's
 * names, so a tap position maps back to a city. A tap starts RecentWeatherTrendActivity for a
 * result with request code 1. A result code of 1 deletes the city whose id comes back in the
 * "postId" extra, then calls onCityRemoved, which subclasses override to reload.
 */
package com.lorvidor.calendar.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.fragment.app.FragmentActivity;

import com.lorvidor.calendar.db.CityDao;
import com.lorvidor.calendar.model.City;

import java.util.ArrayList;
import java.util.List;

/**
 * A screen with the saved cities at hand. The city screens show a list of cities under a header;
 * tapping one opens its 15-day trend, and when the trend answers 1 that city is removed.
 */
public class BaseActivity extends FragmentActivity
{
    protected CityDao cityDao;
    /**
     * Kept in the same order as cityAdapter's items, because the tap handler indexes it by list
     * position.
     */
    private final List<City> shownCities = new ArrayList<City>();
    private ArrayAdapter<String> cityAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        cityDao = new CityDao(this);
    }

    /**
     * Must run before showCities, since showCities fills the adapter created here.
     */
    protected void setCityListContent(View header)
    {
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(header);
        ListView list = new ListView(this);
        cityAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
        list.setAdapter(cityAdapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                City city = shownCities.get(position);
                Intent intent = new Intent(BaseActivity.this, RecentWeatherTrendActivity.class);
                intent.putExtra("postID", city.getPostID());
                intent.putExtra("name", city.getName());
                intent.putExtra("pageType", 1);
                // Request code 1 is the one onActivityResult matches.
                startActivityForResult(intent, 1);
            }
        });
        root.addView(list);
        setContentView(root);
    }

    /**
     * Replaces rather than appends: both the city list and the adapter are cleared first, so an
     * empty list leaves the view blank.
     */
    protected void showCities(List<City> cities)
    {
        shownCities.clear();
        shownCities.addAll(cities);
        cityAdapter.clear();
        for (City city : cities)
        {
            cityAdapter.add(city.getName());
        }
    }

    protected void onCityRemoved()
    {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // data is checked because a result set without an Intent carries no city id to delete.
        if (requestCode == 1 && resultCode == 1 && data != null)
        {
            cityDao.delete(data.getStringExtra("postId"));
            // The subclass hook redraws the visible list once the row is gone.
            onCityRemoved();
        }
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Pairs with the open in onCreate; cityDao must not be used after this.
        cityDao.close();
    }
}

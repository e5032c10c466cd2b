/*
 * Loads the bundled city list once, when the screen is created, and filters it as the user types.
 * On each change the query is trimmed, and the cities whose name contains it are kept in list
 * order. The result goes to BaseActivity's list, where a tap opens the trend.
 */
package com.lorvidor.calendar;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.lorvidor.calendar.activity.BaseActivity;
import com.lorvidor.calendar.model.City;
import com.lorvidor.calendar.util.CityParser;
import com.lorvidor.calendar.util.JsonAssetReader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * City search: lists the cities of asset cities.json whose name holds the query; an empty query
 * lists none.
 */
public class QueryCityActivity extends BaseActivity
{
    private List<City> allCities = new ArrayList<City>();

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        try
        {
            // If the asset fails to parse, the stack trace is printed and allCities stays empty,
            // so every search finds nothing.
            allCities = CityParser.parseCities(new JSONArray(JsonAssetReader.read(this, "cities.json")));
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        EditText queryText = new EditText(this);
        queryText.setHint("输入城市名称");
        queryText.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
            }

            @Override
            public void afterTextChanged(Editable s)
            {
                // After trimming, a query of only spaces counts as empty; the match is a
                // case-sensitive substring test.
                String query = s.toString().trim();
                List<City> found = new ArrayList<City>();
                for (City city : allCities)
                {
                    // The length check is inside the loop, so an empty query gives an empty list
                    // rather than every city.
                    if (query.length() > 0 && city.getName().contains(query))
                    {
                        found.add(city);
                    }
                }
                // Each keystroke replaces the whole list content.
                showCities(found);
            }
        });
        setCityListContent(queryText);
    }
}

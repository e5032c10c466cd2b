/*
 * Lists the saved cities in orderIndex order under a button that starts the search screen. The
 * list is read from the database again on every resume, so cities added in the search screen
 * appear on return. onCityRemoved shares that reload, and BaseActivity calls it after deleting a
 * city.
 */
package com.lorvidor.calendar;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.lorvidor.calendar.activity.BaseActivity;
import com.lorvidor.calendar.util.CityParser;

/**
 * The saved cities in their order, and a button that opens city search.
 */
public class ManagerCityActivity extends BaseActivity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Button addButton = new Button(this);
        addButton.setText("添加城市");
        addButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                startActivity(new Intent(ManagerCityActivity.this, QueryCityActivity.class));
            }
        });
        setCityListContent(addButton);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Reusing the removal hook makes each return to this screen rebuild the list.
        onCityRemoved();
    }

    @Override
    protected void onCityRemoved()
    {
        // Reads every column of every row, sorted by orderIndex ascending; parseCities closes the
        // cursor when it is done.
        showCities(CityParser.parseCities(cityDao.query(null, null, null, "orderIndex ASC")));
    }
}

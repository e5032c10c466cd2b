/*
 * Converts both city sources, database rows and the bundled JSON array, into City lists in source
 * order.
 */
package com.lorvidor.calendar.util;

import android.database.Cursor;

import com.lorvidor.calendar.model.City;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class CityParser {
    /**
     * The cities of the cursor's rows, in order; closes the cursor.
     */
    public static List<City> parseCities(Cursor cursor) {
        List<City> cities = new ArrayList<City>();
        try {
            while (cursor.moveToNext()) {
                // Columns are looked up by name, so the cursor must include name and postID or
                // getColumnIndexOrThrow throws.
                cities.add(new City(cursor.getString(cursor.getColumnIndexOrThrow("name")),
                        cursor.getString(cursor.getColumnIndexOrThrow("postID"))));
            }
        } finally {
            // Closing in finally releases the cursor even when a row lookup throws.
            cursor.close();
        }
        return cities;
    }

    /**
     * The cities of a JSON array of {"name", "postID"} objects.
     */
    public static List<City> parseCities(JSONArray array) throws JSONException {
        List<City> cities = new ArrayList<City>();
        for (int i = 0; i < array.length(); i++) {
            // Each element must be an object with both keys; one bad element throws, and no
            // partial list is returned.
            cities.add(new City(array.getJSONObject(i).getString("name"), array.getJSONObject(i).getString("postID")));
        }
        return cities;
    }
}

/*
 * Turns AppConfig's categories string, a JSON array of string arrays, into nested lists for the
 * category pages.
 */
package com.lorvidor.calendar.ad;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

import config.AppConfig;

public class CategoryProvider {
    /**
     * The configured categories, each [feed URL, title]; none when the config is not valid.
     */
    public List<List<String>> getCategories() {
        // Filled as parsing goes, so if an item fails, the categories parsed before it are still
        // returned; for example, a valid first item followed by a number yields one category.
        List<List<String>> categories = new ArrayList<List<String>>();
        try {
            JSONArray array = new JSONArray(AppConfig.getCategories());
            for (int i = 0; i < array.length(); i++) {
                JSONArray item = array.getJSONArray(i);
                List<String> category = new ArrayList<String>();
                for (int j = 0; j < item.length(); j++) {
                    category.add(item.getString(j));
                }
                categories.add(category);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return categories;
    }
}

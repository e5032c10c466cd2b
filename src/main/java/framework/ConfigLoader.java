/*
 * Feeds each named JSON asset to ConfigParser, one after another.
 */
package framework;

import com.lorvidor.calendar.util.ConfigParser;
import com.lorvidor.calendar.util.JsonAssetReader;

import org.json.JSONException;
import org.json.JSONObject;

import app.AppContext;

/**
 * Applies the config defaults shipped as assets: one "<name>.json" for each comma-separated name.
 */
public class ConfigLoader {
    public static void load(String names) {
        // Names are not trimmed: "a, b" looks for a.json and " b.json".
        for (String name : names.split(",")) {
            try {
                ConfigParser.parse(new JSONObject(JsonAssetReader.read(AppContext.context, name + ".json")));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}

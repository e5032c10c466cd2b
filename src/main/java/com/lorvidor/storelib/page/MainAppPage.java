/*
 * Gives each page a parameter store and a callback slot that MainAppFrame fills.
 */
package com.lorvidor.storelib.page;

import androidx.fragment.app.Fragment;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * A page that a MainAppFrame shows. Params set on it are kept, so a page whose view is not made
 * yet still finds them, and each one is handed on to onParam.
 */
public class MainAppPage extends Fragment
{
    public interface CallBack
    {
        Object onCall(String act, JSONObject params, String data);
    }

    protected final Map<String, Object> params = new HashMap<String, Object>();
    /**
     * Set by MainAppFrame before the page is shown; null until then.
     */
    protected CallBack callBack;

    public void setParam(String key, Object value)
    {
        // The value is stored before onParam runs, so an override already finds the new value in
        // params.
        params.put(key, value);
        onParam(key, value);
    }

    protected void onParam(String key, Object value)
    {
    }
}

/*
 * Delegates to ThirdFragment's static readAssetText, so callers need no fragment instance.
 */
package com.lorvidor.calendar.util;

import android.content.Context;

import com.lorvidor.calendar.fragment.ThirdFragment;

public class JsonAssetReader {
    /**
     * The asset's text, or null when it is missing.
     */
    public static String read(Context context, String name) {
        return ThirdFragment.readAssetText(context, name);
    }
}

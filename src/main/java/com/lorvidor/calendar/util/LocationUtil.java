/*
 * Asks the system LocationManager whether location is switched on for the whole device, and
 * returns its answer as is.
 */
package com.lorvidor.calendar.util;

import android.content.Context;
import android.location.LocationManager;

public class LocationUtil {
    public static boolean isLocationEnabled(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return manager.isLocationEnabled();
    }
}

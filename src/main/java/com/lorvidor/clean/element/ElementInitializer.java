/*
 * Runs CacheCleaner on the app context, with false as its flag.
 */
package com.lorvidor.clean.element;

import com.lorvidor.calendar.util.CacheCleaner;

import app.AppContext;

public class ElementInitializer {
    public static void init() {
        CacheCleaner.clear(AppContext.context, false);
    }
}

/*
 * Passes a page name on to PageReporter, which stores it on the frame.
 */
package com.lorvidor.calendar.util;

import com.lorvidor.storelib.page.MainAppFrame;

import report.PageReporter;

public class PageTracker {
    public static void track(MainAppFrame frame, String name) {
        PageReporter.report(frame, name);
    }
}

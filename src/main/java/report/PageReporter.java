/*
 * Stands between PageTracker and MainAppFrame, storing the name without reporting anything itself.
 */
package report;

import com.lorvidor.storelib.page.MainAppFrame;

public class PageReporter {
    /**
     * Gives the frame the page name that its pause and resume report to analytics.
     */
    public static void report(MainAppFrame frame, String name) {
        frame.setPageName(name);
    }
}

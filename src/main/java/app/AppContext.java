/*
 * Stores the running Application in a static field, so code that has no Context can reach one.
 */
package app;

import android.app.Application;
import android.content.Context;

public class AppContext extends Application {
    public static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
    }
}

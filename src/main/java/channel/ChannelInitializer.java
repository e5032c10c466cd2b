/*
 * Registers notification channels at default importance, using each name as both the channel id
 * and the name the user sees.
 */
package channel;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;

import app.AppContext;

public class ChannelInitializer {
    /**
     * Creates one notification channel for each comma-separated name.
     */
    public static void init(String names) {
        // AppContext.context must already be set by the Application's onCreate, or this call has
        // no context to use.
        NotificationManager manager = (NotificationManager) AppContext.context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The names are not trimmed, so "a, b" gives the ids "a" and " b".
        for (String name : names.split(",")) {
            manager.createNotificationChannel(new NotificationChannel(name, name, NotificationManager.IMPORTANCE_DEFAULT));
        }
    }
}

/*
 * Deletes cached files and, when all is true, also empties the update folder that DownloadTask
 * writes the downloaded file into.
 */
package com.lorvidor.calendar.util;

import android.content.Context;

public class CacheCleaner {
    /**
     * Empties the cache folder and, when all is set, the downloaded update folder too.
     */
    public static void clear(Context context, boolean all) {
        FileUtils.clearFolder(context.getCacheDir());
        if (all) {
            FileUtils.clearFolder(FileUtils.getFile(context, "update"));
        }
    }
}

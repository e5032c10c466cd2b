/*
 * Runs the download and the write off the UI thread and returns whether the file was saved. Only a
 * save sets AppConfig's holiday-updated flag, and that happens on the UI thread.
 */
package com.lorvidor.calendar.util;

import android.content.Context;
import android.os.AsyncTask;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import config.AppConfig;

/**
 * Fetches the statutory holiday data and saves it as data/lawHolidayData.json, then marks it
 * updated. Nothing changes when the fetch fails.
 */
public class HolidayFetchTask extends AsyncTask<Void, Void, Boolean> {
    private final String url;
    private final Context context;

    public HolidayFetchTask(String url, Context context) {
        this.url = url;
        // Keeps the application context, so the task holds no activity that may be gone by the
        // time it finishes.
        this.context = context.getApplicationContext();
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        String data = HttpUtil.get(url);
        // HttpUtil.get returns null for any network error or any status other than 200, so those
        // cases skip the write.
        if (data == null) {
            return false;
        }
        try {
            FileUtils.write(FileUtils.getFile(context, "data/lawHolidayData.json"),
                    new ByteArrayInputStream(data.getBytes("UTF-8")));
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    protected void onPostExecute(Boolean saved) {
        // The flag is set only after a successful write, so a failed fetch leaves the flag as it
        // was.
        if (saved) {
            AppConfig.setHolidayUpdated(true);
        }
    }
}

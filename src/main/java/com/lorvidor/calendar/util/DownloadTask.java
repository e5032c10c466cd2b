/*
 * An AsyncTask whose stages split the work. onPreExecute shows a horizontal progress dialog,
 * doInBackground streams the HTTP body into the file while publishing percentages, and
 * onPostExecute closes the dialog and, on success, opens the installer with a content URI. The
 * target folder is the one CacheCleaner empties when all is set.
 */
package com.lorvidor.calendar.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

/**
 * Downloads the new version to files update/calendar.apk, showing its progress, then opens the
 * installer on it through the FileProvider. A failed download leaves no file.
 */
public class DownloadTask extends AsyncTask<Void, Integer, File> {
    private final Activity activity;
    private final VersionInfo versionInfo;
    /**
     * Created on the UI thread in onPreExecute; the progress updates and the final dismiss also
     * run there.
     */
    private ProgressDialog progressDialog;

    public DownloadTask(Activity activity, VersionInfo versionInfo) {
        this.activity = activity;
        this.versionInfo = versionInfo;
    }

    @Override
    protected void onPreExecute() {
        progressDialog = new ProgressDialog(activity);
        progressDialog.setTitle("正在下载" + versionInfo.versionName);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setMax(100);
        // Not cancelable, so it stays up until onPostExecute dismisses it.
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    @Override
    protected File doInBackground(Void... voids) {
        File file = FileUtils.getFile(activity, "update/calendar.apk");
        try {
            HttpURLConnection connection = HttpUtil.open(versionInfo.url);
            try {
                // Uses the server's Content-Length when it is known, otherwise the size from
                // VersionInfo; if neither is positive, no progress is published.
                final long total = connection.getContentLengthLong() > 0 ? connection.getContentLengthLong() : versionInfo.size;
                InputStream counting = new FilterInputStream(connection.getInputStream()) {
                    long read;

                    @Override
                    public int read(byte[] buffer, int offset, int length) throws IOException {
                        int n = super.read(buffer, offset, length);
                        if (n > 0 && total > 0) {
                            read += n;
                            // The percentage comes from the bytes read so far: 2,500,000 of
                            // 10,000,000 gives 25. The multiply is done in long before dividing,
                            // so it does not overflow.
                            publishProgress((int) (read * 100 / total));
                        }
                        return n;
                    }
                };
                // FileUtils.write reads through the counting stream, so every buffer it pulls
                // reports progress.
                FileUtils.write(file, counting);
            } finally {
                connection.disconnect();
            }
            // Reached only when the write finished without an IOException.
            return file;
        } catch (IOException e) {
            e.printStackTrace();
            file.delete();
            return null;
        }
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        progressDialog.setProgress(values[0]);
    }

    @Override
    protected void onPostExecute(File file) {
        progressDialog.dismiss();
        if (file == null) {
            // Null means the download failed: the dialog is closed and nothing is opened.
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Grants the installer read access to the content URI, which it needs because the file
        // sits in app-private storage.
        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // getUriForFile needs a FileProvider declared with this authority and with paths that
        // cover files/update; otherwise it throws IllegalArgumentException.
        Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        activity.startActivity(intent);
    }
}

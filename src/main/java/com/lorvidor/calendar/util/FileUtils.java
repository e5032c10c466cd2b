/*
 * File helpers rooted in the app's private files folder: path lookup, whole-file text reading,
 * stream-to-file copy, and recursive emptying. DownloadTask and HolidayFetchTask save through
 * write, and CacheCleaner empties folders with clearFolder.
 */
package com.lorvidor.calendar.util;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;

public class FileUtils {
    /**
     * A file under the app's files folder, e.g. "data/lawHolidayData.json".
     */
    public static File getFile(Context context, String path) {
        return new File(context.getFilesDir(), path);
    }

    /**
     * The file's text, or null when it cannot be read.
     */
    public static String readText(File file) {
        try {
            // Reads the whole file into memory at once and decodes it as UTF-8.
            return new String(Files.readAllBytes(file.toPath()), "UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Copies the stream into the file, making its folder first.
     */
    public static void write(File file, InputStream in) throws IOException {
        // Creates any missing parent folders; if that fails, opening the output stream throws
        // FileNotFoundException.
        file.getParentFile().mkdirs();
        // Overwrites any existing file. Try-with-resources closes the output even when the copy
        // fails, while the input stream stays open for the caller.
        try (OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int n;
            // Copies in 8 KB chunks until read returns -1 at the end of the stream.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        }
    }

    /**
     * Deletes what the folder holds; the folder itself stays.
     */
    public static void clearFolder(File folder) {
        File[] files = folder.listFiles();
        // listFiles returns null when the folder is missing or is not a directory, and then
        // nothing is done.
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                // Subfolders are emptied first because File.delete cannot remove a directory that
                // still has contents.
                clearFolder(file);
            }
            file.delete();
        }
    }
}

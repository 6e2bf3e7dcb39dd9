/*
 * Builds paths for new files the app writes into its own storage.
 */
package com.leo.commontools;

import android.content.Context;

import java.io.File;

/**
 * Paths for files the app makes itself.
 */
public class FileTool {

    /**
     * A new file path with the given suffix (e.g. ".jpg") in the app's external pictures folder,
     * or in its files folder when there is no external storage.
     */
    public static String getFilePath(Context context, String suffix) {
        File dir = context.getExternalFilesDir(android.os.Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = context.getFilesDir();
        }
        // Creates the folder when it does not exist yet.
        dir.mkdirs();
        // The name is the current time in milliseconds plus the suffix, so two calls in the same
        // millisecond return the same path; the file itself is not created.
        return new File(dir, System.currentTimeMillis() + suffix).getAbsolutePath();
    }
}

/*
 * Queries video rows from external storage in the media store, newest taken first, with the
 * columns the video stage of MediaStoreHelper reads. The second constructor passes a caller-chosen
 * query straight to CursorLoader and does not apply VIDEO_PROJECTION.
 */
package com.calnoza.smart.meeting.mediahelper;

import android.content.Context;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.loader.content.CursorLoader;

public class VideoDirectoryLoader extends CursorLoader {
    /**
     * Must include every column the reader fetches with getColumnIndexOrThrow, or that call
     * throws.
     */
    public final String[] VIDEO_PROJECTION = {
            MediaStore.Video.Media.DATA,
            MediaStore.Video.Media.DISPLAY_NAME,
            MediaStore.Video.Media.DATE_TAKEN,
            MediaStore.Video.Media.MIME_TYPE,
            MediaStore.Video.Media.SIZE,
            MediaStore.Video.Media._ID,
            MediaStore.Video.Media.BUCKET_ID,
            MediaStore.Video.Media.DURATION,
            MediaStore.Video.Media.ARTIST,
            MediaStore.Video.Media.BUCKET_DISPLAY_NAME,
            MediaStore.Video.Media.LATITUDE,
            MediaStore.Video.Media.LONGITUDE
    };

    public VideoDirectoryLoader(Context context) {
        super(context);
        setProjection(VIDEO_PROJECTION);
        setUri(MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
        // Newest first means the first row of each folder, which becomes the folder's cover, is
        // its most recent video.
        setSortOrder(MediaStore.Video.Media.DATE_TAKEN + " DESC");
    }

    public VideoDirectoryLoader(Context context, Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        super(context, uri, projection, selection, selectionArgs, sortOrder);
    }
}

/*
 * CursorLoader over the device's external images, restricted by MIME type and ordered by date
 * taken, newest first.
 */
package com.calnoza.smart.meeting.mediahelper;

import android.content.Context;
import android.provider.MediaStore;

import androidx.loader.content.CursorLoader;

public class PhotoDirectoryLoader extends CursorLoader {
    /**
     * The columns MediaStoreHelper's photo callbacks read with getColumnIndexOrThrow.
     */
    public final String[] IMAGE_PROJECTION = {
            MediaStore.Images.Media._ID,
            MediaStore.Images.Media.DATA,
            MediaStore.Images.Media.BUCKET_ID,
            MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
            MediaStore.Images.Media.DISPLAY_NAME,
            MediaStore.Images.Media.DATE_TAKEN,
            MediaStore.Images.Media.SIZE,
            MediaStore.Images.Media.LATITUDE,
            MediaStore.Images.Media.LONGITUDE
    };

    /**
     * Loads JPEG and PNG images, and GIFs too when showGif is true, newest taken first.
     */
    public PhotoDirectoryLoader(Context context, boolean showGif) {
        super(context);
        // The projection is the instance array above, so every cursor carries those nine columns
        // in that order.
        setProjection(IMAGE_PROJECTION);
        setUri(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        setSortOrder(MediaStore.Images.Media.DATE_TAKEN + " DESC");
        String type = MediaStore.Images.Media.MIME_TYPE + "=?";
        // The selection has one placeholder per MIME type, so the count matches the args. Without
        // GIFs it is "mime_type=? or mime_type=?" with two values; with GIFs a third "or
        // mime_type=?" pairs with "image/gif".
        setSelection(type + " or " + type + (showGif ? " or " + type : ""));
        setSelectionArgs(showGif ? new String[]{"image/jpeg", "image/png", "image/gif"}
                : new String[]{"image/jpeg", "image/png"});
    }
}

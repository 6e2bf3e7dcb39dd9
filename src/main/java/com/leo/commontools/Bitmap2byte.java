/*
 * Encodes a Bitmap into an in-memory byte array ready for upload.
 */
package com.leo.commontools;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

/**
 * Bitmap to bytes for uploads.
 */
public class Bitmap2byte {

    /**
     * The bitmap as JPEG bytes at full quality.
     */
    public static byte[] bitmap2NormalBytes(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // JPEG keeps no alpha channel, so transparent pixels lose their transparency; quality 100
        // gives the largest output.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        return out.toByteArray();
    }
}

/*
 * Compresses a bitmap to JPEG in memory and base64-encodes the bytes. The two public entry points
 * differ only in the JPEG quality they pass to the shared encoder.
 */
package com.kr.okka.utils;

import android.graphics.Bitmap;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

/**
 * Turns a bitmap into the base64 JPEG text that the upload JSON carries.
 */
public class ImageUtil {

    /** Full quality, for the profile picture and timeline photos. */
    public static String convert(Bitmap bitmap) {
        return encode(bitmap, 100);
    }

    /** Stronger compression, for the large images (background, banners, ID card). */
    public static String convert2(Bitmap bitmap) {
        return encode(bitmap, 70);
    }

    private static String encode(Bitmap bitmap, int quality) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        // NO_WRAP leaves out line breaks, so the whole image is one unbroken token that fits
        // inside a JSON string.
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }
}

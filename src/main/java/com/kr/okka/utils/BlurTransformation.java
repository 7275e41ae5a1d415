/*
 * Shrinks the image by SAMPLING and blurs it with two one-dimensional box passes: first along rows
 * into tmp, then along columns back into pixels. The result is the small blurred bitmap, not one
 * of outWidth by outHeight. Every instance is equal and shares one cache key, since no instance
 * holds a setting.
 */
package com.kr.okka.utils;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.security.MessageDigest;

/**
 * Glide transformation that blurs an image (locked posts): a box blur on a copy scaled down by 8.
 */
public class BlurTransformation extends BitmapTransformation {

    private static final String ID = "com.kr.okka.utils.BlurTransformation";
    private static final int SAMPLING = 8;
    private static final int RADIUS = 4;

    /**
     * The context is not used.
     */
    public BlurTransformation(Context context) {
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        // Integer division, floored at 1: a 1000 × 600 image becomes 125 × 75, and one narrower
        // than 8 pixels becomes 1 wide.
        int width = Math.max(1, toTransform.getWidth() / SAMPLING);
        int height = Math.max(1, toTransform.getHeight() / SAMPLING);
        Bitmap small = Bitmap.createScaledBitmap(toTransform, width, height, true);
        int[] pixels = new int[width * height];
        small.getPixels(pixels, 0, width, 0, 0, width, height);
        int[] tmp = new int[pixels.length];
        boxBlur(pixels, tmp, width, height, 1, width);
        // Columns: length is the height, step jumps a whole row, and each column starts at its x.
        // Together the two passes give a 9 × 9 box.
        boxBlur(tmp, pixels, height, width, width, 1);
        // Writes into small only when it is a separate mutable bitmap; otherwise it writes into a
        // copy, so toTransform is never changed.
        Bitmap out = small.isMutable() && small != toTransform ? small : small.copy(Bitmap.Config.ARGB_8888, true);
        out.setPixels(pixels, 0, width, 0, 0, width, height);
        return out;
    }

    /** Averages each pixel with RADIUS neighbours on both sides along one direction (step), for each line. */
    private static void boxBlur(int[] in, int[] out, int length, int lines, int step, int lineStep) {
        for (int line = 0; line < lines; line++) {
            int base = line * lineStep;
            for (int i = 0; i < length; i++) {
                int a = 0, r = 0, g = 0, b = 0, n = 0;
                // The window is clipped at the edges, so n is 9 inside and 5 at the first and last
                // pixel.
                for (int k = Math.max(0, i - RADIUS); k <= Math.min(length - 1, i + RADIUS); k++) {
                    int c = in[base + k * step];
                    // The unsigned shift keeps alpha in 0 to 255.
                    a += c >>> 24;
                    r += (c >> 16) & 0xff;
                    g += (c >> 8) & 0xff;
                    b += c & 0xff;
                    n++;
                }
                // Integer division rounds each channel's average down.
                out[base + i * step] = (a / n) << 24 | (r / n) << 16 | (g / n) << 8 | (b / n);
            }
        }
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(ID.getBytes(CHARSET));
    }

    @Override
    public boolean equals(Object o) {
        // Matches hashCode, which returns the shared ID's hash, and the single disk cache key.
        return o instanceof BlurTransformation;
    }

    @Override
    public int hashCode() {
        return ID.hashCode();
    }
}

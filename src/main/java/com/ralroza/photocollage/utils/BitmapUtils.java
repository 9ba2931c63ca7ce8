package com.ralroza.photocollage.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;

import androidx.exifinterface.media.ExifInterface;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Bitmap helpers: trimming transparent edges and decoding an image scaled down near a required
 * size.
 */
public class BitmapUtils {

    /**
     * Returns the smallest part of the bitmap holding every pixel that is not fully transparent.
     * The bitmap itself is returned when nothing can be trimmed or when it is fully transparent.
     */
    public static Bitmap cropTransparentArea(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        int left = width, top = height, right = -1, bottom = -1;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                if ((pixels[y * width + x] >>> 24) != 0) {
                    if (x < left) left = x;
                    if (x > right) right = x;
                    if (y < top) top = y;
                    if (y > bottom) bottom = y;
                }
            }
        }
        if (right < 0 || (left == 0 && top == 0 && right == width - 1 && bottom == height - 1)) {
            return bitmap;
        }
        return Bitmap.createBitmap(bitmap, left, top, right - left + 1, bottom - top + 1);
    }

    /**
     * Decodes the image at uri (or, with no uri, the file at path), sampled down by a power of two
     * while it stays at least reqWidth x reqHeight. With rotate, the EXIF orientation is applied.
     * Returns null when the image cannot be read.
     */
    public static Bitmap getBitmapFromUri(Context context, int reqWidth, int reqHeight, boolean rotate,
                                          Uri uri, String path) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            try (InputStream in = open(context, uri, path)) {
                BitmapFactory.decodeStream(in, null, options);
            }
            int sample = 1;
            while (options.outWidth / (sample * 2) >= reqWidth && options.outHeight / (sample * 2) >= reqHeight) {
                sample *= 2;
            }
            options = new BitmapFactory.Options();
            options.inSampleSize = sample;
            Bitmap bitmap;
            try (InputStream in = open(context, uri, path)) {
                bitmap = BitmapFactory.decodeStream(in, null, options);
            }
            if (bitmap == null || !rotate) return bitmap;
            int degrees;
            try (InputStream in = open(context, uri, path)) {
                degrees = new ExifInterface(in).getRotationDegrees();
            }
            if (degrees == 0) return bitmap;
            Matrix matrix = new Matrix();
            matrix.postRotate(degrees);
            return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        } catch (IOException | SecurityException e) {
            e.printStackTrace();
            return null;
        }
    }

    private static InputStream open(Context context, Uri uri, String path) throws IOException {
        if (uri != null) {
            InputStream in = context.getContentResolver().openInputStream(uri);
            if (in == null) throw new IOException("cannot open " + uri);
            return in;
        }
        return new FileInputStream(path);
    }
}

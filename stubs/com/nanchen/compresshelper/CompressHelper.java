// Stand-in for CompressHelper 1.0 (com.nanchen.compresshelper.CompressHelper, not served here): scales an image
// file down to fit 720x960, re-encodes it as JPEG at quality 80 into the cache directory and returns the new file.
package com.nanchen.compresshelper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

public class CompressHelper {
    private static volatile CompressHelper instance;
    private final Context context;
    private final float maxWidth = 720f;
    private final float maxHeight = 960f;
    private final int quality = 80;

    private CompressHelper(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static CompressHelper getDefault(Context context) {
        if (instance == null) {
            synchronized (CompressHelper.class) {
                if (instance == null) instance = new CompressHelper(context);
            }
        }
        return instance;
    }

    /** The compressed copy, or the original file when it cannot be decoded. */
    public File compressToFile(File file) {
        if (file == null || !file.exists()) return file;
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), o);
        if (o.outWidth <= 0 || o.outHeight <= 0) return file;
        float scale = Math.min(1f, Math.min(maxWidth / o.outWidth, maxHeight / o.outHeight));
        int sample = 1;
        while (o.outWidth / (sample * 2) >= o.outWidth * scale && o.outHeight / (sample * 2) >= o.outHeight * scale) sample *= 2;
        BitmapFactory.Options decode = new BitmapFactory.Options();
        decode.inSampleSize = sample;
        // This decode reads no EXIF orientation and turns nothing, so a photo stored sideways
        // stays sideways in the copy, whereas CompressHelper rotates the bitmap by the image's
        // EXIF orientation.
        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), decode);
        if (bitmap == null) return file;
        int w = Math.max(1, Math.round(o.outWidth * scale));
        int h = Math.max(1, Math.round(o.outHeight * scale));
        if (bitmap.getWidth() != w || bitmap.getHeight() != h) bitmap = Bitmap.createScaledBitmap(bitmap, w, h, true);
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        File out = new File(context.getCacheDir(), (dot > 0 ? name.substring(0, dot) : name) + "_" + System.currentTimeMillis() + ".jpg");
        try (OutputStream os = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, os);
        } catch (Exception e) {
            return file;
        }
        return out;
    }
}

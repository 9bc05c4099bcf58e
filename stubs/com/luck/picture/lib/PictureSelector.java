// Stand-in for PictureSelector 2.3 (com.luck.picture.lib.PictureSelector, not served here): starts a selection
// and turns the picker's answer into LocalMedia items, cropping to the asked aspect ratio and compressing large
// images into the app's cache directory when the selection asked for it.
package com.luck.picture.lib;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;


import com.luck.picture.lib.entity.LocalMedia;
import com.yalantis.ucrop.util.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * The library's obtainMultipleResult reads the LocalMedia list its own screens put in the intent;
 * here the list is rebuilt from the picker's URIs, and cropping and compression are done on the
 * calling thread each time it is called.
 */
public final class PictureSelector {
    static PictureSelectionModel pending;
    private static Context appContext;

    private final WeakReference<Activity> activity;

    private PictureSelector(Activity activity) {
        this.activity = new WeakReference<>(activity);
        if (activity != null) appContext = activity.getApplicationContext();
    }

    public static PictureSelector create(Activity activity) {
        return new PictureSelector(activity);
    }

    public PictureSelectionModel openGallery(int chooseMode) {
        return new PictureSelectionModel(this, chooseMode, false);
    }

    public PictureSelectionModel openCamera(int chooseMode) {
        return new PictureSelectionModel(this, chooseMode, true);
    }

    Activity getActivity() {
        return activity.get();
    }

    /** The media picked in the result intent of forResult. */
    public static List<LocalMedia> obtainMultipleResult(Intent data) {
        List<LocalMedia> result = new ArrayList<>();
        Context context = appContext;
        if (data == null || context == null) return result;
        PictureSelectionModel model = pending;
        List<Uri> uris = new ArrayList<>();
        ClipData clip = data.getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) uris.add(clip.getItemAt(i).getUri());
        } else if (data.getData() != null) {
            uris.add(data.getData());
        }
        if (model != null && model.maxSelectNum > 0 && uris.size() > model.maxSelectNum) {
            uris = uris.subList(0, model.maxSelectNum);
        }
        for (Uri uri : uris) {
            String path = FileUtils.getPath(context, uri);
            if (path == null) path = copyToCache(context, uri);
            if (path == null) continue;
            result.add(describe(path, context.getContentResolver().getType(uri)));
        }
        // Without an output location, the camera intent answers only with a small thumbnail bitmap
        // under "data", so the saved photo is that thumbnail, not the full-size picture the
        // library's camera gives.
        Object thumbnail = data.getExtras() == null ? null : data.getExtras().get("data");
        if (uris.isEmpty() && thumbnail instanceof Bitmap) {
            File file = new File(context.getCacheDir(), "camera_" + System.currentTimeMillis() + ".jpg");
            if (write((Bitmap) thumbnail, file, 95)) result.add(describe(file.getAbsolutePath(), "image/jpeg"));
        }
        if (model != null) {
            for (LocalMedia media : result) process(context, model, media);
        }
        return result;
    }

    private static LocalMedia describe(String path, String mimeType) {
        return new LocalMedia(path, mimeType != null ? mimeType : guessMime(path));
    }

    private static String guessMime(String path) {
        String p = path.toLowerCase();
        if (p.endsWith(".png")) return "image/png";
        if (p.endsWith(".gif")) return "image/gif";
        if (p.endsWith(".mp4")) return "video/mp4";
        if (p.endsWith(".webp")) return "image/webp";
        return "image/jpeg";
    }

    private static void process(Context context, PictureSelectionModel model, LocalMedia media) {
        String mime = media.getMimeType();
        if (mime == null || !mime.startsWith("image/") || mime.equals("image/gif")) return;
        String source = media.getPath();
        // Cropping is an automatic centre cut to the asked ratio, where the library opens a crop
        // screen for the user.
        if (model.enableCrop) {
            Bitmap bitmap = BitmapFactory.decodeFile(source);
            if (bitmap != null) {
                Bitmap cropped = cropToRatio(bitmap, model.aspectRatioX, model.aspectRatioY);
                File out = new File(context.getCacheDir(), "crop_" + System.nanoTime() + ".jpg");
                if (write(cropped, out, 95)) {
                    media.setCut(true);
                    media.setCutPath(out.getAbsolutePath());
                    source = out.getAbsolutePath();
                }
            }
        }
        if (model.compress && new File(source).length() > model.minimumCompressSizeKb * 1024L) {
            BitmapFactory.Options o = new BitmapFactory.Options();
            o.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(source, o);
            int sample = 1;
            while (Math.max(o.outWidth, o.outHeight) / (sample * 2) >= 1280) sample *= 2;
            o = new BitmapFactory.Options();
            o.inSampleSize = sample;
            Bitmap bitmap = BitmapFactory.decodeFile(source, o);
            File out = new File(context.getCacheDir(), "compress_" + System.nanoTime() + ".jpg");
            if (bitmap != null && write(bitmap, out, 80)) {
                media.setCompressed(true);
                media.setCompressPath(out.getAbsolutePath());
            }
        }
    }

    private static Bitmap cropToRatio(Bitmap src, int x, int y) {
        if (x <= 0 || y <= 0) return src;
        int w = src.getWidth();
        int h = src.getHeight();
        int targetW = w;
        int targetH = (int) ((long) w * y / x);
        if (targetH > h) {
            targetH = h;
            targetW = (int) ((long) h * x / y);
        }
        return Bitmap.createBitmap(src, (w - targetW) / 2, (h - targetH) / 2, Math.max(targetW, 1), Math.max(targetH, 1));
    }

    private static boolean write(Bitmap bitmap, File file, int quality) {
        try (OutputStream out = new FileOutputStream(file)) {
            return bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        } catch (Exception e) {
            return false;
        }
    }

    private static String copyToCache(Context context, Uri uri) {
        File file = new File(context.getCacheDir(), "pick_" + System.nanoTime());
        try (InputStream in = context.getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(file)) {
            if (in == null) return null;
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            return file.getAbsolutePath();
        } catch (Exception e) {
            return null;
        }
    }
}

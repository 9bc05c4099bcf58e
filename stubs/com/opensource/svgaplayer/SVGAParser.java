// Stand-in for SVGAPlayer 2.5 SVGAParser (not served here): reads an .svga asset (a zip with movie.spec JSON, or
// a zlib-deflated MovieEntity protobuf) for its canvas size, frame rate, frame count and bitmaps, on a worker
// thread, and answers on the main thread.
package com.opensource.svgaplayer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import com.google.protobuf.CodedInputStream;

import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.Inflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class SVGAParser {
    public interface ParseCompletion {
        void onComplete(SVGAVideoEntity videoItem);

        void onError();
    }

    private static final SVGAParser SHARED = new SVGAParser();
    private Context context;
    private final Handler main = new Handler(Looper.getMainLooper());

    public static SVGAParser shareParser() {
        return SHARED;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    public void decodeFromAssets(final String name, final ParseCompletion callback) {
        if (context == null) {
            main.post(callback::onError);
            return;
        }
        // Each call starts its own thread, whereas SVGAPlayer runs parsing on a shared pool.
        new Thread(() -> {
            SVGAVideoEntity entity = null;
            try (InputStream in = context.getAssets().open(name)) {
                entity = decode(readAll(in));
            } catch (Exception ignored) {
            }
            final SVGAVideoEntity result = entity;
            main.post(() -> {
                if (result != null) callback.onComplete(result);
                else callback.onError();
            });
        }, "SVGAParser").start();
    }

    private static byte[] readAll(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    static SVGAVideoEntity decode(byte[] data) throws Exception {
        if (data.length > 4 && data[0] == 'P' && data[1] == 'K') {
            Map<String, Bitmap> images = new HashMap<>();
            JSONObject params = null;
            byte[] binary = null;
            try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(data))) {
                for (ZipEntry e; (e = zip.getNextEntry()) != null; ) {
                    byte[] bytes = readAll(zip);
                    String n = e.getName();
                    // From the spec only viewBox, fps and frames are used, whereas SVGAPlayer also
                    // builds the sprites and their per-frame layouts from this JSON.
                    if (n.equals("movie.spec")) params = new JSONObject(new String(bytes, "UTF-8")).optJSONObject("movie");
                    else if (n.equals("movie.binary")) binary = bytes;
                    else if (n.endsWith(".png")) {
                        Bitmap b = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                        if (b != null) images.put(n.substring(0, n.length() - 4), b);
                    }
                }
            }
            if (binary != null) return fromProto(binary);
            if (params == null) return null;
            JSONObject box = params.optJSONObject("viewBox");
            return new SVGAVideoEntity(box == null ? 0 : (float) box.optDouble("width"), box == null ? 0 : (float) box.optDouble("height"),
                    params.optInt("fps", 20), params.optInt("frames", 1), images);
        }
        Inflater inflater = new Inflater();
        inflater.setInput(data);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        while (!inflater.finished()) {
            int n = inflater.inflate(buf);
            if (n == 0 && (inflater.needsInput() || inflater.needsDictionary())) break;
            out.write(buf, 0, n);
        }
        inflater.end();
        return fromProto(out.toByteArray());
    }

    /** MovieEntity: 2 = params {1 viewBoxWidth, 2 viewBoxHeight, 3 fps, 4 frames}, 3 = images map. */
    private static SVGAVideoEntity fromProto(byte[] bytes) throws Exception {
        CodedInputStream in = CodedInputStream.newInstance(bytes);
        float w = 0, h = 0;
        int fps = 20, frames = 1;
        Map<String, Bitmap> images = new HashMap<>();
        for (int tag; (tag = in.readTag()) != 0; ) {
            int field = tag >>> 3;
            if (field == 2) {
                CodedInputStream p = CodedInputStream.newInstance(in.readByteArray());
                for (int t; (t = p.readTag()) != 0; ) {
                    switch (t >>> 3) {
                        case 1: w = p.readFloat(); break;
                        case 2: h = p.readFloat(); break;
                        case 3: fps = p.readInt32(); break;
                        case 4: frames = p.readInt32(); break;
                        default: p.skipField(t);
                    }
                }
            } else if (field == 3) {
                CodedInputStream m = CodedInputStream.newInstance(in.readByteArray());
                String key = null;
                byte[] value = null;
                for (int t; (t = m.readTag()) != 0; ) {
                    if (t >>> 3 == 1) key = m.readString();
                    else if (t >>> 3 == 2) value = m.readByteArray();
                    else m.skipField(t);
                }
                if (key != null && value != null) {
                    Bitmap b = BitmapFactory.decodeByteArray(value, 0, value.length);
                    if (b != null) images.put(key, b);
                }
            } else {
                // Sprite and audio fields are skipped, so the entity carries no per-frame content
                // or sound, unlike SVGAPlayer, which decodes both.
                in.skipField(tag);
            }
        }
        return new SVGAVideoEntity(w, h, fps, frames, images);
    }
}

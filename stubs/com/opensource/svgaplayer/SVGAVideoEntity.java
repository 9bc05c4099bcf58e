// Stand-in for SVGAPlayer 2.5 SVGAVideoEntity (not served here): a decoded animation's canvas size, frame rate,
// frame count and bitmaps.
package com.opensource.svgaplayer;

import android.graphics.Bitmap;

import java.util.HashMap;
import java.util.Map;

public class SVGAVideoEntity {
    private final float width;
    private final float height;
    private final int fps;
    private final int frames;
    /**
     * Only bitmaps are kept, whereas SVGAPlayer's entity also holds sprites and audio.
     */
    private final Map<String, Bitmap> images;

    public SVGAVideoEntity(float width, float height, int fps, int frames, Map<String, Bitmap> images) {
        this.width = width;
        this.height = height;
        this.fps = fps > 0 ? fps : 20;
        this.frames = Math.max(frames, 1);
        this.images = images != null ? images : new HashMap<>();
    }

    public float getVideoWidth() { return width; }
    public float getVideoHeight() { return height; }
    public int getFPS() { return fps; }
    public int getFrames() { return frames; }
    public Map<String, Bitmap> getImages() { return images; }
}

// Stand-in for RichText 3 ImageHolder (not served here): one picture of the rich text with its requested size
// (MATCH_PARENT / WRAP_CONTENT until the fix callback sets it).
package com.zzhoujay.richtext;

public class ImageHolder {
    public static final int MATCH_PARENT = Integer.MAX_VALUE;
    public static final int WRAP_CONTENT = Integer.MIN_VALUE;

    public enum ScaleType {
        fit_center
    }

    /** The decoded picture's size as handed to ImageFixCallback.onSizeReady (no caller reads or changes it). */
    public static class SizeHolder {
    }

    private final String source;
    private int width = WRAP_CONTENT;
    private int height = WRAP_CONTENT;

    public ImageHolder(String source) {
        this.source = source;
    }

    public String getSource() { return source; }
    public int getWidth() { return width; }
    public int getHeight() { return height; }

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}

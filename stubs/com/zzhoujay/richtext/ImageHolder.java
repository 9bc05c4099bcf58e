// Stand-in for RichText 3 ImageHolder (not served here): one picture of the rich text with its requested size
// (MATCH_PARENT / WRAP_CONTENT until the fix callback sets it).
package com.zzhoujay.richtext;

public class ImageHolder {
    public static final int MATCH_PARENT = Integer.MAX_VALUE;
    public static final int WRAP_CONTENT = Integer.MIN_VALUE;

    public enum ScaleType {
        none, center, center_crop, center_inside, fit_center, fit_start, fit_end, fit_xy, fit_auto
    }

    public static class SizeHolder {
        private int width;
        private int height;
        private float scale = 1f;

        public SizeHolder(int width, int height) {
            this.width = width;
            this.height = height;
        }

        public int getWidth() { return width; }
        public int getHeight() { return height; }
        public float getScale() { return scale; }
        public void setScale(float scale) { this.scale = scale; }

        public void setSize(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }

    private final String source;
    private final int position;
    private int width = WRAP_CONTENT;
    private int height = WRAP_CONTENT;
    private ScaleType scaleType = ScaleType.fit_center;

    public ImageHolder(String source, int position) {
        this.source = source;
        this.position = position;
    }

    public String getSource() { return source; }
    public int getPosition() { return position; }
    public int getWidth() { return width; }
    public void setWidth(int width) { this.width = width; }
    public int getHeight() { return height; }
    public void setHeight(int height) { this.height = height; }
    public ScaleType getScaleType() { return scaleType; }
    public void setScaleType(ScaleType scaleType) { this.scaleType = scaleType; }

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}

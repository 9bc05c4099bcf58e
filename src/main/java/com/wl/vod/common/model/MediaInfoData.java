package com.wl.vod.common.model;

/** Media description sent with an upload request and returned (URL-encoded JSON) by queries. */
public class MediaInfoData {
    public String FileExt;
    public ImageGroup[] ImageGroup;

    public static class ImageGroup {
        public String Name;
        public Resolution Resolution;
    }

    public static class Resolution {
        public int width;
        public int height;
    }
}

package com.wl.vod.common;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Upload state of multipart uploads, kept per file hash so that an interrupted upload can be
 * resumed on the same store.
 */
public class PublishStatus {

    public static class StatusItem {
        public String md5;
        public String mediaId;
        public String objectKey;
        public String uploadId;
        /** 2 = OSS (minor store), 3 = S3, 4 = private OSS. */
        public int serverType;
    }

    public static class Storage {
        private static final Map<String, StatusItem> CACHE = new ConcurrentHashMap<>();

        public static void CacheStatus(StatusItem item) {
            if (item == null || item.md5 == null) return;
            CACHE.put(item.md5, item);
        }

        public static StatusItem getCache(String md5) {
            if (md5 == null) return null;
            return CACHE.get(md5);
        }

        public static void DeleteStatus(String md5) {
            if (md5 == null) return;
            CACHE.remove(md5);
        }
    }
}

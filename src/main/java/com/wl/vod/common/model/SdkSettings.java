package com.wl.vod.common.model;

/** Answer of the file server's SDKSettings call: where media is stored and served from. */
public class SdkSettings {
    public VodSettings Vod;

    public static class VodSettings {
        public String receive_proxy;
        public String server;
        public String bucket;
        public String region;
        public String appId;
        public MinorSettings minor;
        public String ip;
        public String country;
    }

    public static class MinorSettings {
        public String server;
        public String region;
        public String bucket;
        public String receive_proxy;
        public String private_region;
        public String private_bucket;
        public String private_receive_proxy;
    }
}

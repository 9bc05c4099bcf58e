// Stand-in for Kochava Tracker 3 (com.kochava.base.Tracker, not served here): takes the configuration and events
// and reports nothing.
package com.kochava.base;

import android.content.Context;

public final class Tracker {
    private static Configuration configuration;

    private Tracker() {
    }

    public interface AttributionUpdateListener {
        void onAttributionUpdated(String attribution);
    }

    public static void configure(Configuration config) {
        configuration = config;
    }

    public static void sendEvent(String eventName, String eventData) {
    }

    public static class Configuration {
        final Context context;
        String appGuid;
        AttributionUpdateListener attributionUpdateListener;
        int logLevel;

        public Configuration(Context context) {
            this.context = context;
        }

        public Configuration setAppGuid(String appGuid) {
            this.appGuid = appGuid;
            return this;
        }

        public Configuration setAttributionUpdateListener(AttributionUpdateListener listener) {
            this.attributionUpdateListener = listener;
            return this;
        }

        public Configuration setLogLevel(int logLevel) {
            this.logLevel = logLevel;
            return this;
        }
    }
}

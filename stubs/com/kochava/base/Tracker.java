// Stand-in for Kochava Tracker 3 (com.kochava.base.Tracker, not served here): takes the configuration and events
// and reports nothing, so it keeps neither.
package com.kochava.base;

import android.content.Context;

public final class Tracker {
    private Tracker() {
    }

    public interface AttributionUpdateListener {
        void onAttributionUpdated(String attribution);
    }

    public static void configure(Configuration config) {
    }

    public static void sendEvent(String eventName, String eventData) {
    }

    public static class Configuration {
        public Configuration(Context context) {
        }

        public Configuration setAppGuid(String appGuid) {
            return this;
        }

        public Configuration setAttributionUpdateListener(AttributionUpdateListener listener) {
            return this;
        }

        public Configuration setLogLevel(int logLevel) {
            return this;
        }
    }
}

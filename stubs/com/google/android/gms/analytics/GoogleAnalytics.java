// Stand-in for Google Analytics (com.google.android.gms.analytics.GoogleAnalytics; play-services-analytics-impl is
// not served): one instance per process that reports nothing.
package com.google.android.gms.analytics;

import android.content.Context;

public final class GoogleAnalytics {
    private static GoogleAnalytics instance;

    private GoogleAnalytics() {
    }

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) instance = new GoogleAnalytics();
        return instance;
    }
}

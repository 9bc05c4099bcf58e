// Stand-in for Twitter Kit 3 core.Twitter (not served here): initialisation only; the kit reports nothing.
package com.twitter.sdk.android.core;

import android.content.Context;

public final class Twitter {
    private static Context context;

    private Twitter() {
    }

    public static void initialize(Context ctx) {
        context = ctx.getApplicationContext();
    }

    public static boolean isInitialized() {
        return context != null;
    }
}

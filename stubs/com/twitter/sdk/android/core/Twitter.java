// Stand-in for Twitter Kit 3 core.Twitter (not served here): initialisation, which the stand-in kit does not need.
package com.twitter.sdk.android.core;

import android.content.Context;

public final class Twitter {
    private Twitter() {
    }

    public static void initialize(Context ctx) {
    }
}

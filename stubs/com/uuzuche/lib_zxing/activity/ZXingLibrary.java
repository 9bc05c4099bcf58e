// Stand-in for zxing-library 2.2 activity.ZXingLibrary (not served here): the library's set-up call. The stand-in
// has no scanning screen to size, so the screen metrics are not kept.
package com.uuzuche.lib_zxing.activity;

import android.content.Context;

public final class ZXingLibrary {
    private ZXingLibrary() {
    }

    public static void initDisplayOpinion(Context context) {
    }
}

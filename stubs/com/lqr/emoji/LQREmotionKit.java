// Stand-in for LQREmojiLibrary LQREmotionKit (not served here): keeps the application context (no sticker panel here loads pictures, so the
// image loader is not kept).
package com.lqr.emoji;

import android.content.Context;

public final class LQREmotionKit {
    private static Context context;

    private LQREmotionKit() {
    }

    public static void init(Context ctx, IImageLoader loader) {
        context = ctx.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}

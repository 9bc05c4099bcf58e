// Stand-in for LQREmojiLibrary LQREmotionKit (not served here): keeps the application context and image loader.
package com.lqr.emoji;

import android.content.Context;

public final class LQREmotionKit {
    private static Context context;
    private static IImageLoader imageLoader;

    private LQREmotionKit() {
    }

    public static void init(Context ctx, IImageLoader loader) {
        context = ctx.getApplicationContext();
        imageLoader = loader;
    }

    public static Context getContext() {
        return context;
    }

    public static IImageLoader getImageLoader() {
        return imageLoader;
    }
}

// Stand-in for banner 1.4 loader.ImageLoaderInterface (not served here): makes a page view and loads a picture
// into it.
package com.youth.banner.loader;

import android.content.Context;
import android.view.View;

public interface ImageLoaderInterface<T extends View> {
    void displayImage(Context context, Object path, T imageView);

    T createImageView(Context context);
}

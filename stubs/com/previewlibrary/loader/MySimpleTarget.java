// Stand-in for ImagePreview 2 loader.MySimpleTarget (not served here): told when a preview picture is shown.
package com.previewlibrary.loader;

import android.graphics.drawable.Drawable;

public interface MySimpleTarget {
    void onResourceReady();

    void onLoadFailed(Drawable errorDrawable);
}

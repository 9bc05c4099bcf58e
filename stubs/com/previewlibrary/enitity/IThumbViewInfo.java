// Stand-in for ImagePreview 2 enitity.IThumbViewInfo (not served here): one previewable picture.
package com.previewlibrary.enitity;

import android.graphics.Rect;
import android.os.Parcelable;

public interface IThumbViewInfo extends Parcelable {
    String getUrl();

    Rect getBounds();

    String getVideoUrl();
}

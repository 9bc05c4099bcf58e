// Stand-in for the imagepicker module's ImagePicker (not served here): builds the intent of the picking screen,
// which answers with an ArrayList<ImageItem> under EXTRA_RESULT_ITEMS.
package com.lqr.imagepicker;

import android.content.Context;
import android.content.Intent;

import com.lqr.imagepicker.ui.ImageGridActivity;

public class ImagePicker {
    public static final String EXTRA_RESULT_ITEMS = "extra_result_items";
    public static final String EXTRA_SELECT_LIMIT = "extra_select_limit";

    private int selectLimit = 1;

    public static ImagePicker picker() {
        return new ImagePicker();
    }

    /** The picking screen is the system picker, which offers no camera; the flag changes nothing. */
    public ImagePicker showCamera(boolean showCamera) {
        return this;
    }

    public ImagePicker enableMultiMode(int selectLimit) {
        this.selectLimit = Math.max(1, selectLimit);
        return this;
    }

    public Intent buildPickIntent(Context context) {
        return new Intent(context, ImageGridActivity.class)
                .putExtra(EXTRA_SELECT_LIMIT, selectLimit);
    }
}

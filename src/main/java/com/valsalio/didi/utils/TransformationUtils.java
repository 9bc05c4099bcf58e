/*
 * Glide target that shows a loaded drawable in an ImageView and then sets the view's height so the
 * image keeps its aspect ratio at the view's current width.
 */
package com.valsalio.didi.utils;

import android.graphics.drawable.Drawable;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.request.target.ImageViewTarget;

public class TransformationUtils extends ImageViewTarget<Drawable> {
    private ImageView target;

    public TransformationUtils(ImageView target) {
        super(target);
        this.target = target;
    }

    @Override
    protected void setResource(Drawable resource) {
        // view is the base class's field for the same ImageView that is stored in target.
        view.setImageDrawable(resource);

        //固定宽
        int resWidth = resource.getIntrinsicWidth();
        int resHeight = resource.getIntrinsicHeight();
        // Uses the laid-out width; a view not yet measured has width 0, which gives height 0.
        float targetWidth = (float) (target.getWidth() * 0.1);
        // The 0.1 factors cancel, so the scale is view width over intrinsic width: a 1080 px wide
        // view and a 540 x 300 drawable give 2.0 and a height of 600.
        float scaleFactor = targetWidth / (float) (resWidth * 0.1);
        int scaleHeight = (int) (resHeight * scaleFactor);

        ViewGroup.LayoutParams layoutParams = target.getLayoutParams();
        layoutParams.height = scaleHeight;
        target.setLayoutParams(layoutParams);
    }
}

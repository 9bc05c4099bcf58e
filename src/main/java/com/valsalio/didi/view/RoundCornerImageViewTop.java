/*
 * onDraw rebuilds a rounded-rectangle path the size of the view, clips the canvas to it and lets
 * the image view draw inside the clip. radius is 8dp by default, can be set in pixels with
 * setRadius, and is read at each draw.
 */
package com.valsalio.didi.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * ImageView whose two top corners are rounded (the bottom stays square), e.g. a card header image.
 */
public class RoundCornerImageViewTop extends AppCompatImageView {
    private final Path path = new Path();
    private final RectF rect = new RectF();
    private float radius;

    public RoundCornerImageViewTop(Context context) {
        super(context);
        init();
    }

    public RoundCornerImageViewTop(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RoundCornerImageViewTop(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        radius = 8 * getResources().getDisplayMetrics().density;
    }

    public void setRadius(float radiusPx) {
        this.radius = radiusPx;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        rect.set(0, 0, getWidth(), getHeight());
        path.reset();
        // The eight values are the x and y radii for the top-left, top-right, bottom-right and
        // bottom-left corners, so only the top two corners curve.
        path.addRoundRect(rect, new float[]{radius, radius, radius, radius, 0, 0, 0, 0}, Path.Direction.CW);
        int save = canvas.save();
        canvas.clipPath(path);
        super.onDraw(canvas);
        // Restoring removes the clip so it does not affect anything drawn after the image.
        canvas.restoreToCount(save);
    }
}

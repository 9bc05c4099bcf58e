/*
 * Draws a rounded white rectangle with a drop shadow behind the children of a FrameLayout, sized
 * to the area inside the padding. Every constructor calls init, which scales fixed dp sizes by
 * screen density, sets up the paint, and grows the padding so the shadow has room to show.
 * dispatchDraw then paints the rectangle before the children, so they appear on top of it.
 */
package com.valsalio.didi.view.shadowlayout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * FrameLayout that draws a soft rounded shadow around its content. The shadow room is added to
 * the padding, so children sit inside it.
 */
public class ShadowLayout extends FrameLayout {
    private final Paint shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private float shadowRadius;
    private float cornerRadius;
    private float offsetY;

    public ShadowLayout(Context context) {
        super(context);
        init();
    }

    public ShadowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ShadowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        float density = getResources().getDisplayMetrics().density;
        shadowRadius = 6 * density;
        cornerRadius = 8 * density;
        offsetY = 2 * density;
        setWillNotDraw(false);
        // Paint.setShadowLayer on shapes is drawn by the software pipeline, so this layer keeps
        // the shadow from being dropped under hardware acceleration.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        shadowPaint.setColor(Color.WHITE);
        shadowPaint.setShadowLayer(shadowRadius, 0, offsetY, Color.parseColor("#33000000"));
        // At density 2 this is 12 + 4 = 16 px, added to each side on top of any padding already
        // set.
        int pad = (int) (shadowRadius + offsetY);
        setPadding(getPaddingLeft() + pad, getPaddingTop() + pad, getPaddingRight() + pad, getPaddingBottom() + pad);
    }

    public void setShadowColor(int color) {
        shadowPaint.setShadowLayer(shadowRadius, 0, offsetY, color);
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        rect.set(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
        // Skips drawing when the padding leaves no room, for example before layout when the width
        // is still 0.
        if (rect.width() > 0 && rect.height() > 0) {
            canvas.drawRoundRect(rect, cornerRadius, cornerRadius, shadowPaint);
        }
        super.dispatchDraw(canvas);
    }
}

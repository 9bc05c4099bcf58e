/*
 * Draws its drawable as a circle inside the padded content area, scaled to cover the circle and
 * centred, then strokes an optional ring at the outer edge. On each draw, any non-bitmap drawable
 * is first rendered into a new Bitmap by toBitmap. A BitmapShader with a scale-and-translate
 * matrix then maps it onto the circle. Border colour and width are fields read in onDraw, and
 * their setters invalidate. The ImageView's own drawing is never called, so scaleType has no
 * effect.
 */
package com.valsalio.didi.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * ImageView that draws its drawable clipped to a centred circle (centre-crop), with an optional
 * border ring around it.
 */
public class CircleImageView extends AppCompatImageView {
    private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Reused across draws; setScale resets it each time.
     */
    private final Matrix shaderMatrix = new Matrix();
    private int borderColor = Color.BLACK;
    /**
     * In pixels; 0 means no ring, and the image fills the whole circle.
     */
    private int borderWidth = 0;

    public CircleImageView(Context context) {
        super(context);
        init();
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Stroke-only, so the border draws as a ring rather than a filled disc.
        borderPaint.setStyle(Paint.Style.STROKE);
    }

    public int getBorderColor() {
        return borderColor;
    }

    public void setBorderColor(int borderColor) {
        this.borderColor = borderColor;
        invalidate();
    }

    public int getBorderWidth() {
        return borderWidth;
    }

    public void setBorderWidth(int borderWidth) {
        this.borderWidth = borderWidth;
        invalidate();
    }

    private Bitmap toBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            // A bitmap drawable hands over its own bitmap, with no rendering step.
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // A ColorDrawable has no intrinsic size, so a 2x2 bitmap is enough; the clamping shader
        // spreads it into a solid fill.
        int w = drawable instanceof ColorDrawable ? 2 : drawable.getIntrinsicWidth();
        int h = drawable instanceof ColorDrawable ? 2 : drawable.getIntrinsicHeight();
        // Drawables without an intrinsic size are rendered at the view's size, at least 1x1 so
        // createBitmap gets a valid size.
        if (w <= 0 || h <= 0) {
            w = Math.max(getWidth(), 1);
            h = Math.max(getHeight(), 1);
        }
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        return bitmap;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable drawable = getDrawable();
        int contentW = getWidth() - getPaddingLeft() - getPaddingRight();
        int contentH = getHeight() - getPaddingTop() - getPaddingBottom();
        // Nothing is drawn when padding leaves no room.
        if (contentW <= 0 || contentH <= 0) {
            return;
        }
        float cx = getPaddingLeft() + contentW / 2f;
        float cy = getPaddingTop() + contentH / 2f;
        // The circle fits the smaller side: content of 200x120 gives an outer radius of 60.
        float outer = Math.min(contentW, contentH) / 2f;
        // The image sits inside the ring: an outer radius of 60 with borderWidth 4 leaves an image
        // radius of 56.
        float radius = outer - borderWidth;
        if (drawable != null && radius > 0) {
            Bitmap bitmap = toBitmap(drawable);
            if (bitmap != null && bitmap.getWidth() > 0 && bitmap.getHeight() > 0) {
                BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
                float size = radius * 2;
                // Centre-crop uses the larger ratio so the bitmap covers the circle's square. For
                // a radius of 56 the size is 112, and a 224x448 bitmap scales by max(0.5, 0.25) =
                // 0.5 to 112x224, overflowing vertically.
                float scale = Math.max(size / bitmap.getWidth(), size / bitmap.getHeight());
                float dx = cx - bitmap.getWidth() * scale / 2f;
                float dy = cy - bitmap.getHeight() * scale / 2f;
                // Scale first, then translate, so dx and dy are in view pixels rather than bitmap
                // pixels.
                shaderMatrix.setScale(scale, scale);
                shaderMatrix.postTranslate(dx, dy);
                shader.setLocalMatrix(shaderMatrix);
                bitmapPaint.setShader(shader);
                canvas.drawCircle(cx, cy, radius, bitmapPaint);
            }
        }
        if (borderWidth > 0) {
            borderPaint.setColor(borderColor);
            borderPaint.setStrokeWidth(borderWidth);
            // A stroke is centred on its circle, so drawing at outer - width/2 keeps the ring
            // inside outer. With outer 60 and width 4 it is drawn at 58 and covers 56..60, meeting
            // the image edge.
            canvas.drawCircle(cx, cy, outer - borderWidth / 2f, borderPaint);
        }
    }
}

/*
 * Draws an image view's content clipped to a rounded rectangle, then optionally overlays a shadow
 * layer and centred percentage text, all inside one canvas save and restore. Setters for corner
 * mode, shadow, progress and percent store a value and invalidate, so onDraw reads them fresh each
 * frame. GIFs load through Glide into this view. When autoPlay is false, a listener stops playback
 * as soon as the resource is ready. The gif and activityType fields are only stored and returned;
 * drawing never reads them.
 */
package com.valsalio.didi.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

/**
 * Image inside a chat bubble: the picture is clipped to a rounded rectangle, can be dimmed with a
 * shadow, can show an upload/download percentage, and can play a GIF.
 */
public class BubbleImageView extends AppCompatImageView {
    /**
     * Rebuilt in every onDraw from the view's current size.
     */
    private final Path clipPath = new Path();
    private final RectF rect = new RectF();
    private final Paint shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Corner radius in pixels, 8dp from init.
     */
    private float radius;
    private boolean leftRightTopNoRound = false;
    private boolean showShadow = false;
    private boolean progressVisible = false;
    /**
     * Kept within 0..100 by setPercent.
     */
    private int percent = 0;
    private boolean gif = false;
    private int activityType = 0;

    public BubbleImageView(Context context) {
        super(context);
        init();
    }

    public BubbleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BubbleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        float density = getResources().getDisplayMetrics().density;
        radius = 8 * density;
        shadowPaint.setColor(Color.parseColor("#66000000"));
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        // scaledDensity makes the text follow the user's font-size setting, unlike the radius,
        // which uses plain density.
        textPaint.setTextSize(14 * getResources().getDisplayMetrics().scaledDensity);
    }

    /** True: the two top corners stay square (the bubble hangs under a sender name). */
    public void setLeftRightTopNoRound(boolean leftRightTopNoRound) {
        this.leftRightTopNoRound = leftRightTopNoRound;
        invalidate();
    }

    public void showShadow(boolean showShadow) {
        this.showShadow = showShadow;
        invalidate();
    }

    public void setProgressVisible(boolean progressVisible) {
        this.progressVisible = progressVisible;
        invalidate();
    }

    public void setPercent(int percent) {
        // Clamps to 0..100: -5 becomes 0 and 130 becomes 100.
        this.percent = Math.max(0, Math.min(100, percent));
        invalidate();
    }

    public int getPercent() {
        return percent;
    }

    public boolean isGif() {
        return gif;
    }

    public void setGif(boolean gif) {
        // No invalidate, because drawing does not read this flag.
        this.gif = gif;
    }

    public int getActivityType() {
        return activityType;
    }

    public void setActivityType(int activityType) {
        this.activityType = activityType;
    }

    /** Loads a GIF file or URL; it plays at once only when autoPlay is true, else its first frame shows. */
    public void loadGif(String path, boolean autoPlay) {
        // Loading into this view through Glide replaces any earlier request on it.
        Glide.with(getContext()).asGif().load(path).listener(gifListener(autoPlay)).into(this);
    }

    /** Loads a GIF held in memory. */
    public void loadStreamGif(byte[] bytes, boolean autoPlay) {
        Glide.with(getContext()).asGif().load(bytes).listener(gifListener(autoPlay)).into(this);
    }

    private RequestListener<GifDrawable> gifListener(final boolean autoPlay) {
        return new RequestListener<GifDrawable>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<GifDrawable> target, boolean isFirstResource) {
                // Returning false leaves failure handling to Glide's default behaviour.
                return false;
            }

            @Override
            public boolean onResourceReady(GifDrawable resource, Object model, Target<GifDrawable> target, DataSource dataSource, boolean isFirstResource) {
                if (!autoPlay) {
                    // The stop is posted so it runs after Glide has set and started the drawable
                    // on this view. Calling it directly here would run before that start.
                    post(() -> resource.stop());
                }
                // False lets Glide deliver the drawable to this view as usual.
                return false;
            }
        };
    }

    public void stopGif() {
        Drawable drawable = getDrawable();
        // Only a Glide GifDrawable can be stopped here; any other drawable is left alone.
        if (drawable instanceof GifDrawable) {
            ((GifDrawable) drawable).stop();
        }
    }

    @Override
    protected void onDraw(@NonNull Canvas canvas) {
        rect.set(0, 0, getWidth(), getHeight());
        clipPath.reset();
        // With leftRightTopNoRound set, the top radii are 0, which gives square top corners.
        float top = leftRightTopNoRound ? 0 : radius;
        // Eight values give an x and y radius per corner, in the order top-left, top-right,
        // bottom-right, bottom-left.
        float[] radii = {top, top, top, top, radius, radius, radius, radius};
        clipPath.addRoundRect(rect, radii, Path.Direction.CW);
        // The save count is taken before clipping so restoreToCount removes the clip and it does
        // not affect later drawing.
        int save = canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        // Showing progress also draws the shadow layer, so the percentage sits over a dimmed image
        // even when showShadow is off.
        if (showShadow || progressVisible) {
            canvas.drawRect(rect, shadowPaint);
        }
        if (progressVisible) {
            Paint.FontMetrics fm = textPaint.getFontMetrics();
            // Vertical centring: ascent is negative, so subtracting half of ascent+descent moves
            // the baseline down. For example, ascent -30 and descent 8 around a centre of 100 give
            // a baseline of 111.
            float baseline = rect.centerY() - (fm.ascent + fm.descent) / 2f;
            canvas.drawText(percent + "%", rect.centerX(), baseline, textPaint);
        }
        canvas.restoreToCount(save);
    }
}

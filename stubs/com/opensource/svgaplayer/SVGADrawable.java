// Stand-in for SVGAPlayer 2.5 SVGADrawable (not served here): draws the animation's first bitmap scaled into the
// bounds and the dynamic texts centred over it.
package com.opensource.svgaplayer;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.StaticLayout;

public class SVGADrawable extends Drawable {
    private final SVGAVideoEntity videoItem;
    private final SVGADynamicEntity dynamicItem;

    public SVGADrawable(SVGAVideoEntity videoItem, SVGADynamicEntity dynamicItem) {
        this.videoItem = videoItem;
        this.dynamicItem = dynamicItem != null ? dynamicItem : new SVGADynamicEntity();
    }

    public SVGAVideoEntity getVideoItem() {
        return videoItem;
    }

    @Override
    public void draw(Canvas canvas) {
        // Only the first bitmap in the images map is drawn, scaled to the bounds, with the texts
        // centred over it. SVGAPlayer's own drawable instead renders the current frame's sprites.
        Rect b = getBounds();
        if (!videoItem.getImages().isEmpty()) {
            Bitmap first = videoItem.getImages().values().iterator().next();
            canvas.drawBitmap(first, null, b, null);
        }
        for (StaticLayout text : dynamicItem.dynamicTexts.values()) {
            canvas.save();
            canvas.translate(b.exactCenterX() - text.getWidth() / 2f, b.exactCenterY() - text.getHeight() / 2f);
            text.draw(canvas);
            canvas.restore();
        }
    }

    @Override
    public int getIntrinsicWidth() {
        return (int) videoItem.getVideoWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return (int) videoItem.getVideoHeight();
    }

    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}

/*
 * Draws a speech-bubble shape: a rounded rectangle shrunk on one side to make room for a
 * triangular arrow whose tip reaches the full rect edge. A Builder collects geometry, arrow side
 * and fill, and build() hands them to the private constructor, which picks a bitmap shader or a
 * solid colour once. Each draw rebuilds the Path from the stored rect rather than from
 * getBounds(). The shape's position and size therefore come only from the Builder's rect, which
 * also sets the intrinsic size.
 */
package com.valsalio.didi.view;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

/**
 * A rounded rectangle with a triangular arrow on one side, filled with a colour or a bitmap.
 */
public class BubbleDrawable extends Drawable {
    /**
     * The full area including the arrow, held by reference from the Builder, so later changes to
     * that RectF appear at the next draw.
     */
    private final RectF rect;
    /**
     * Reused for every draw; buildPath resets it first.
     */
    private final Path path = new Path();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float arrowWidth;
    private final float angle;
    private final float arrowHeight;
    /**
     * Offset of the arrow's base from the body's top edge (side arrows) or left edge (top and
     * bottom arrows); used only when arrowCenter is false.
     */
    private final float arrowPosition;
    private final boolean arrowCenter;
    private final ArrowLocation arrowLocation;

    private BubbleDrawable(Builder builder) {
        this.rect = builder.rect;
        this.angle = builder.angle;
        this.arrowHeight = builder.arrowHeight;
        this.arrowWidth = builder.arrowWidth;
        this.arrowPosition = builder.arrowPosition;
        this.arrowCenter = builder.arrowCenter;
        // A null location from the Builder falls back to LEFT.
        this.arrowLocation = builder.arrowLocation == null ? ArrowLocation.LEFT : builder.arrowLocation;
        // A bitmap fill needs both the BITMAP type and a non-null bitmap; otherwise the colour is
        // used, so BITMAP without a bitmap draws the Builder's colour.
        if (builder.bubbleType == BubbleType.BITMAP && builder.bubbleBitmap != null) {
            // The shader has no local matrix, so the bitmap draws at its pixel size from the
            // canvas origin. CLAMP repeats its edge pixels beyond that.
            paint.setShader(new BitmapShader(builder.bubbleBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        } else {
            paint.setColor(builder.bubbleColor);
        }
    }

    @Override
    protected void onBoundsChange(android.graphics.Rect bounds) {
        // Only passes through; the shape ignores bounds and is placed by rect alone.
        super.onBoundsChange(bounds);
    }

    @Override
    public void draw(Canvas canvas) {
        // The path is rebuilt on each draw from the current rect and settings.
        buildPath();
        canvas.drawPath(path, paint);
    }

    private void buildPath() {
        path.reset();
        // A copy, so shrinking the body leaves rect intact for placing the arrow tip.
        RectF body = new RectF(rect);
        switch (arrowLocation) {
            // Side arrows use arrowWidth as their depth: with rect 0..200 and arrowWidth 25, the
            // body's left becomes 25 and the tip reaches back to 0.
            case LEFT: body.left += arrowWidth; break;
            case RIGHT: body.right -= arrowWidth; break;
            // Top and bottom arrows use arrowHeight as their depth and arrowWidth as their span
            // along the edge.
            case TOP: body.top += arrowHeight; break;
            case BOTTOM: body.bottom -= arrowHeight; break;
        }
        // angle is the corner radius, used for both x and y.
        path.addRoundRect(body, angle, angle, Path.Direction.CW);
        Path arrow = new Path();
        boolean vertical = arrowLocation == ArrowLocation.LEFT || arrowLocation == ArrowLocation.RIGHT;
        float length = vertical ? body.height() : body.width();
        // Centring example: for LEFT with a body height of 100 and arrowHeight 25, start is
        // (100-25)/2 = 37.5, so the base spans 37.5 to 62.5 below body.top.
        float start = arrowCenter ? (length - (vertical ? arrowHeight : arrowWidth)) / 2f : arrowPosition;
        switch (arrowLocation) {
            case LEFT:
                // The base lies on the body's left edge, and the tip sits on the full rect's left
                // edge, halfway along the base.
                arrow.moveTo(body.left, body.top + start);
                arrow.lineTo(rect.left, body.top + start + arrowHeight / 2f);
                arrow.lineTo(body.left, body.top + start + arrowHeight);
                break;
            case RIGHT:
                arrow.moveTo(body.right, body.top + start);
                arrow.lineTo(rect.right, body.top + start + arrowHeight / 2f);
                arrow.lineTo(body.right, body.top + start + arrowHeight);
                break;
            case TOP:
                // The base lies along body.top and spans arrowWidth; the tip touches rect.top at
                // the base's midpoint.
                arrow.moveTo(body.left + start, body.top);
                arrow.lineTo(body.left + start + arrowWidth / 2f, rect.top);
                arrow.lineTo(body.left + start + arrowWidth, body.top);
                break;
            case BOTTOM:
                arrow.moveTo(body.left + start, body.bottom);
                arrow.lineTo(body.left + start + arrowWidth / 2f, rect.bottom);
                arrow.lineTo(body.left + start + arrowWidth, body.bottom);
                break;
        }
        arrow.close();
        // Adding the closed triangle to the rounded body makes one path filled with one paint, so
        // the arrow and body share a fill.
        path.addPath(arrow);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // Reported as translucent because corners and the space beside the arrow are left
        // unpainted.
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public int getIntrinsicWidth() {
        // The intrinsic size comes from the whole rect including the arrow, truncated to int.
        return (int) rect.width();
    }

    @Override
    public int getIntrinsicHeight() {
        return (int) rect.height();
    }

    public enum ArrowLocation {
        /**
         * Integer codes map stored or attribute integers back to a side.
         */
        LEFT(0x00), RIGHT(0x01), TOP(0x02), BOTTOM(0x03);

        private final int mValue;

        ArrowLocation(int value) {
            this.mValue = value;
        }

        /**
         * A linear scan over the four sides; any other code falls back to getDefault, so 7 gives
         * LEFT.
         */
        public static ArrowLocation mapIntToValue(int stateInt) {
            for (ArrowLocation value : ArrowLocation.values()) {
                if (stateInt == value.getIntValue()) {
                    return value;
                }
            }
            return getDefault();
        }

        public static ArrowLocation getDefault() {
            return LEFT;
        }

        public int getIntValue() {
            return mValue;
        }
    }

    public enum BubbleType {
        COLOR, BITMAP
    }

    public static class Builder {
        /**
         * Default sizes are raw pixels, not dp.
         */
        public static final float DEFAULT_ARROW_WITH = 25;
        public static final float DEFAULT_ARROW_HEIGHT = 25;
        public static final float DEFAULT_ANGLE = 20;
        public static final float DEFAULT_ARROW_POSITION = 50;
        public static final int DEFAULT_BUBBLE_COLOR = 0xFFFF0000;

        /**
         * Empty by default, so a drawable built without rect() has zero intrinsic size.
         */
        private RectF rect = new RectF();
        private float arrowWidth = DEFAULT_ARROW_WITH;
        private float angle = DEFAULT_ANGLE;
        private float arrowHeight = DEFAULT_ARROW_HEIGHT;
        private float arrowPosition = DEFAULT_ARROW_POSITION;
        private int bubbleColor = DEFAULT_BUBBLE_COLOR;
        private Bitmap bubbleBitmap;
        private BubbleType bubbleType = BubbleType.COLOR;
        private ArrowLocation arrowLocation = ArrowLocation.LEFT;
        private boolean arrowCenter;

        public Builder rect(RectF rect) {
            this.rect = rect;
            return this;
        }

        public Builder arrowWidth(float arrowWidth) {
            this.arrowWidth = arrowWidth;
            return this;
        }

        public Builder angle(float angle) {
            this.angle = angle;
            return this;
        }

        public Builder arrowHeight(float arrowHeight) {
            this.arrowHeight = arrowHeight;
            return this;
        }

        public Builder arrowPosition(float arrowPosition) {
            this.arrowPosition = arrowPosition;
            return this;
        }

        /**
         * Setting a colour also switches the type to COLOR, so whichever of bubbleColor and
         * bubbleBitmap is called last decides the fill.
         */
        public Builder bubbleColor(int bubbleColor) {
            this.bubbleColor = bubbleColor;
            bubbleType(BubbleType.COLOR);
            return this;
        }

        public Builder bubbleBitmap(Bitmap bubbleBitmap) {
            this.bubbleBitmap = bubbleBitmap;
            // Switches the type to BITMAP; a colour set earlier is kept and is used if the bitmap
            // is null.
            bubbleType(BubbleType.BITMAP);
            return this;
        }

        public Builder arrowLocation(ArrowLocation arrowLocation) {
            this.arrowLocation = arrowLocation;
            return this;
        }

        /**
         * Setting the type alone does not supply a bitmap; BITMAP without one falls back to the
         * colour in the constructor.
         */
        public Builder bubbleType(BubbleType bubbleType) {
            this.bubbleType = bubbleType;
            return this;
        }

        public Builder arrowCenter(boolean arrowCenter) {
            this.arrowCenter = arrowCenter;
            return this;
        }

        public BubbleDrawable build() {
            return new BubbleDrawable(this);
        }
    }
}

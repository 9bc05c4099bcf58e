/*
 * Splits the padded height into 27 equal cells, one per entry of LETTERS, and draws each letter
 * centred in its cell. Touch events map the finger's y to a cell. touchIndex carries that cell
 * from onTouchEvent to onDraw for the highlight, and it also keeps the listener from hearing the
 * same letter twice in a row within one gesture.
 */
package com.valsalio.didi.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Vertical A-Z (+ "#") index bar beside a contact list. Touching or sliding over a letter reports
 * it once per letter change; the touched letter is highlighted while the finger is down.
 */
public class MyQuickIndexBar extends View {
    private static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect bounds = new Rect();
    /**
     * Index of the highlighted cell, or -1 while no finger is down. It is reset on up or cancel,
     * so the next touch reports its letter even when it is the same one as before.
     */
    private int touchIndex = -1;
    private onTouchIndexListener listener;

    public interface onTouchIndexListener {
        void onTouchIndex(String word);
    }

    public MyQuickIndexBar(Context context) {
        super(context);
        init();
    }

    public MyQuickIndexBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MyQuickIndexBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setOnTouchIndexListener(onTouchIndexListener listener) {
        this.listener = listener;
    }

    private float cellHeight() {
        // Height of one cell: the content height split over all 27 entries. For example, 540px
        // with no padding gives 20px per cell. It is zero or less before layout.
        return (getHeight() - getPaddingTop() - getPaddingBottom()) / (float) LETTERS.length;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cell = cellHeight();
        float x = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        for (int i = 0; i < LETTERS.length; i++) {
            paint.setColor(i == touchIndex ? Color.parseColor("#2F54EB") : Color.parseColor("#999999"));
            paint.getTextBounds(LETTERS[i], 0, LETTERS[i].length(), bounds);
            // Adding half the glyph's bounds height to the cell centre sets the baseline so that
            // the letter sits roughly centred in its cell.
            float y = getPaddingTop() + cell * i + cell / 2f + bounds.height() / 2f;
            canvas.drawText(LETTERS[i], x, y, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                float cell = cellHeight();
                if (cell <= 0) {
                    return true;
                }
                // Truncating the offset picks the cell: with 20px cells, a touch at y = 105 gives
                // 5, the letter F. The clamp below turns touches above the top or below the bottom
                // into A or #.
                int index = (int) ((event.getY() - getPaddingTop()) / cell);
                index = Math.max(0, Math.min(LETTERS.length - 1, index));
                if (index != touchIndex) {
                    touchIndex = index;
                    invalidate();
                    if (listener != null) {
                        listener.onTouchIndex(LETTERS[index]);
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touchIndex = -1;
                invalidate();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}

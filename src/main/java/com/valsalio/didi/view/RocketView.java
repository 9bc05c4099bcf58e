/*
 * updateView turns two decimal amount strings into a clamped fill fraction and two counts into a
 * label, then invalidates. onDraw paints the full-width rounded track, then the fill up to that
 * fraction, then the label centred over both. fraction and label are the only state the two
 * methods share.
 */
package com.valsalio.didi.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.math.BigDecimal;

/**
 * Mining progress: a rounded track filled by the share of the amount already received, with
 * "received/total" node counts written over it.
 */
public class RocketView extends View {
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private float fraction = 0f;
    private String label = "0/0";

    public RocketView(Context context) {
        super(context);
        init();
    }

    public RocketView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RocketView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        trackPaint.setColor(Color.parseColor("#33FFFFFF"));
        fillPaint.setColor(Color.parseColor("#F7931A"));
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(11 * getResources().getDisplayMetrics().scaledDensity);
    }

    /**
     * @param receivedCount  nodes already received
     * @param receivedAmount amount already received
     * @param totalAmount    total amount
     * @param totalCount     total number of nodes
     */
    public void updateView(int receivedCount, String receivedAmount, String totalAmount, int totalCount) {
        float f = 0f;
        try {
            BigDecimal total = new BigDecimal(totalAmount);
            if (total.signum() > 0) {
                // The division keeps four decimals, rounded down: received 3 of a total of 8 gives
                // 0.375. A zero or negative total leaves 0. Text that is not a number is caught
                // and also leaves 0.
                f = new BigDecimal(receivedAmount).divide(total, 4, BigDecimal.ROUND_DOWN).floatValue();
            }
        } catch (Exception ignored) {
        }
        // Clamping shows a received amount above the total as a full bar and a negative one as
        // empty.
        fraction = Math.max(0f, Math.min(1f, f));
        label = receivedCount + "/" + totalCount;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float h = getHeight();
        float r = h / 2f;
        rect.set(0, 0, getWidth(), h);
        canvas.drawRoundRect(rect, r, r, trackPaint);
        if (fraction > 0) {
            // The fill is never narrower than the height, so a small share is still drawn as a
            // whole circle. At 300px wide and 20px high, a fraction of 0.01 gives 20px, not 3px.
            rect.set(0, 0, Math.max(h, getWidth() * fraction), h);
            canvas.drawRoundRect(rect, r, r, fillPaint);
        }
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        canvas.drawText(label, getWidth() / 2f, h / 2f - (fm.ascent + fm.descent) / 2f, textPaint);
    }
}

/*
 * On each draw, fills a triangle with corners at top-left, top-right and bottom-right, so its long
 * edge runs from top-left to bottom-right. A non-empty label is then drawn centred on a point
 * inside the triangle and turned to that edge's angle. Setters change the text or colour and
 * invalidate so the next draw shows it.
 */
package com.valsalio.didi.view.labelview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * Corner ribbon: a triangle filling the view's top-right corner with a short label written along
 * its diagonal.
 */
public class TriangleLabelView extends View {
    private final Paint trianglePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private String primaryText = "";

    public TriangleLabelView(Context context) {
        super(context);
        init();
    }

    public TriangleLabelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TriangleLabelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        trianglePaint.setColor(Color.parseColor("#2F54EB"));
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        // 10sp converted with scaledDensity, so the label follows the user's font size setting.
        textPaint.setTextSize(10 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setPrimaryText(String text) {
        this.primaryText = text == null ? "" : text;
        invalidate();
    }

    public String getPrimaryText() {
        return primaryText;
    }

    public void setTriangleBackgroundColor(int color) {
        trianglePaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        path.reset();
        path.moveTo(0, 0);
        path.lineTo(w, 0);
        path.lineTo(w, h);
        path.close();
        canvas.drawPath(path, trianglePaint);
        if (!primaryText.isEmpty()) {
            int save = canvas.save();
            // The anchor (0.62w, 0.38h) lies inside the triangle just above the diagonal; atan2(h,
            // w) is that diagonal's angle, 45 degrees for a square view.
            canvas.translate(w * 0.62f, h * 0.38f);
            canvas.rotate((float) Math.toDegrees(Math.atan2(h, w)));
            Paint.FontMetrics fm = textPaint.getFontMetrics();
            // ascent is negative, so subtracting half of ascent plus descent moves the baseline to
            // centre the glyphs on the anchor.
            canvas.drawText(primaryText, 0, -(fm.ascent + fm.descent) / 2f, textPaint);
            // Undoes the translate and rotate so later drawing uses the plain canvas.
            canvas.restoreToCount(save);
        }
    }
}

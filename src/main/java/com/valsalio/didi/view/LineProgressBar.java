/*
 * Draws a horizontal fill from the left edge whose length is progress divided by maxProgress times
 * the view width. Colors, the maximum, the initial values and the text size come from the
 * LineProgressBar styleable, read by attribute index. When the gradient flag is on, the fill uses
 * a left-to-right gradient from one color pair up to half progress and from a second pair beyond
 * half. The setters clamp or reject values and invalidate, so onDraw recomputes everything from
 * the current fields.
 */
package com.valsalio.didi.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import com.valsalio.didi.R;

import java.math.BigDecimal;
import java.math.MathContext;

public class LineProgressBar extends View {

    /**
     * 最大进度
     */
    private float maxProgress;
    /**
     * 当前进度
     */
    private float progress=0.0f;
    /**
     * 效果2 当前进度
     */
    private int currentProgress;
    /**
     * 效果2 当前角度
     */
    private float currentAngle;


    private int pieColor,roundColor;
    /**
     * 渐变相关
     */
    private boolean isLinearGradient=false;
    private int progressStartColor,progressColor;
    private int secondProgressStartColor,secondProgressColor;
    private Paint paint;
    /**
     * 文字相关
     */
    private float textSize;
    private TextPaint textPaint;

    /**
     * 第二个背景
     */
    private boolean isNeedScondProgress=false;

    public LineProgressBar(Context context) {
        this(context,null);
    }
    public LineProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }
    public LineProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.LineProgressBar);
        // Defaults are a maximum of 100, a text size of 36 pixels (getDimension returns the raw
        // default) and a starting value of 0.
        maxProgress = ta.getInt(1,100);
        textSize = ta.getDimension(8,36);
        currentProgress = ta.getInt(2,0);

        // The default is the color value of the color_2f54eb resource, used when a color attribute
        // is unset.
        int defaultColor = context.getResources().getColor(R.color.color_2f54eb);
        progressStartColor=ta.getColor(4, defaultColor);
        secondProgressStartColor=ta.getColor(7, defaultColor);
        progressColor=ta.getColor(3, defaultColor);
        secondProgressColor=ta.getColor(6, defaultColor);

        isLinearGradient = ta.getBoolean(5, false);
        isNeedScondProgress = ta.getBoolean(0, false);

        ta.recycle();

        initPaint();
    }

    private void initPaint() {
        paint=new Paint();
        textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(Color.parseColor("#000000"));
        textPaint.setTextSize(getTextSize());
        currentAngle=0.0f;
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        RectF progressRect;

        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setColor(progressColor);
        getWidth();
        // The ratio is divided in BigDecimal with 16-digit DECIMAL64 precision, then parsed back
        // as a float: progress 30 over a maximum of 120 gives 0.25, and on a 400-pixel-wide view
        // the fill ends at x = 100.
        String divide = BigDecimal.valueOf(Double.valueOf(getProgress()))
                .divide(BigDecimal.valueOf(Double.valueOf(getMaxProgress())), MathContext.DECIMAL64).toString();

        float angle =Float.valueOf(divide)*getWidth();
        if (isLinearGradient){
            // Only a ratio strictly above half switches pairs, so exactly 0.5 still uses the first
            // pair.
            if (Double.valueOf(divide)>0.5){
                // The gradient stretches from 0 to the fill's end, so even a short fill shows the
                // whole start-to-end color range.
                Shader shader = new LinearGradient(0,0, angle,0, secondProgressStartColor, secondProgressColor, Shader.TileMode.MIRROR);
                paint.setShader(shader);
            }else {
                Shader shader = new LinearGradient(0,0, angle,0, progressStartColor, progressColor, Shader.TileMode.MIRROR);
                paint.setShader(shader);
            }
        }

        progressRect = new RectF( 0,0,angle,getRight());
        canvas.drawRect(progressRect,paint);
    }

    public void setMaxProgress(float maxProgress) {
        // Zero or negative values are ignored and the old maximum is kept.
        if (maxProgress <= 0) {
            return;
        }
        this.maxProgress = maxProgress;
        invalidate();
    }

    public void setProgressColor(int progressColor) {
        this.progressColor = progressColor;
        invalidate();
    }

    public float getMaxProgress() {
        return maxProgress;
    }

    public void setProgress(float progress) {
        // Clamps into 0..maxProgress: 150 with a maximum of 100 stores 100, and -5 stores 0.
        if (progress > maxProgress) {
            progress = maxProgress;
        }
        if (progress < 0) {
            progress = 0;
        }
        this.progress = progress;
        invalidate();
    }

    public float getProgress() {
        return this.progress;
    }
    public void setTextSize(float textSize) {
        // Zero or negative sizes are ignored.
        if (textSize<=0){
            return;
        }
        this.textSize = textSize;
        invalidate();
    }


    public float getTextSize() {
        return this.textSize;
    }
}

/*
 * Draws a faint white diagonal highlight that sweeps across the view's rounded-rectangle area in a
 * repeating two-second pass. The first non-zero size builds a small linear-gradient shader and its
 * matrix. A ValueAnimator then moves that matrix on each frame and invalidates, and onDraw paints
 * the rounded rect through the shader with LIGHTEN blending. mAnimating is the shared switch: it
 * gates drawing, is set when the sweep starts after the first layout or through startAnimation,
 * and is cleared only by stopAnimation, so a detach that cancels the animator lets reattaching
 * resume the sweep.
 */
package com.valsalio.didi.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * 线性渐变 透明白色--白色(alpha 0x26)--透明白色
 *
 */

public class LightningSweepView extends View {
    private Paint mPaint;
    private Shader mGradient;
    private Matrix mGradientMatrix;
    /**
     * Zero means no size has been seen yet, so onSizeChanged builds the shader once and later size
     * changes keep the first width and height for the sweep distance.
     */
    private int mViewWidth = 0;
    private int mViewHeight = 0;
    private float mTranslateX = 0F;
    private float mTranslateY = 0F;
    private ValueAnimator valueAnimator;
    private RectF rect;
    private boolean mAnimating = false;
    private boolean autoRun = true;

    public LightningSweepView(Context context) {
        super(context);
        init();
    }

    public LightningSweepView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LightningSweepView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        rect = new RectF();
        mPaint = new Paint();
        initGradientAnimator();
    }

    /**
     * 设置是否自动开始动画.
     *
     * @param autoRun 是否自动开始动画
     */
    public void setAutoRun(boolean autoRun) {
        this.autoRun = autoRun;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // getWidth and getHeight still hold the previous layout here, so on the first pass the
        // rect stays empty until onSizeChanged sets it.
        rect.set(0, 0, getWidth(), getHeight());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (mViewWidth == 0) {
            mViewWidth = getWidth();
            mViewHeight = getHeight();
            if (mViewWidth > 0) {
                // The gradient spans only a 50-pixel diagonal, and CLAMP repeats its fully
                // transparent end colors outside it, so only a narrow band around the middle stop
                // is visible.
                mGradient = new LinearGradient(0, 0, 50, 50,
                        new int[]{
                                0x00FFFFFF, 0x26FFFFFF,
                                0x00FFFFFF},
                        null,
                        Shader.TileMode.CLAMP);

                mPaint.setShader(mGradient);
                mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.LIGHTEN));
                mGradientMatrix = new Matrix();
                // Places the band off the left edge until the first animation frame moves it.
                mGradientMatrix.setTranslate(-mViewWidth, mViewHeight-20);
                mGradient.setLocalMatrix(mGradientMatrix);
                rect.set(0, 0, w, h);
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if(mAnimating) {
            if (mGradientMatrix != null) {
                // Nothing is painted while stopped or before onSizeChanged has created the matrix
                // and shader.
                canvas.drawRoundRect(rect, 29, 29, mPaint);
            }
        }
    }

    private void initGradientAnimator() {
        valueAnimator = ValueAnimator.ofFloat(0, 1F);
        valueAnimator.setDuration(2000);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (Float) animation.getAnimatedValue();
                // The horizontal offset runs from -width to +width: for a width of 300 it is -300
                // at value 0, 0 at 0.5 and 300 at 1, while the vertical offset goes from 0 to the
                // height.
                mTranslateX = mViewWidth * 2 * value - mViewWidth;
                mTranslateY = mViewHeight * value;
                if (mGradientMatrix != null) {
                    mGradientMatrix.setTranslate(mTranslateX, mTranslateY);
                }
                if (mGradient != null) {
                    mGradient.setLocalMatrix(mGradientMatrix);
                }
                invalidate();
            }
        });

        // autoRun is read on the first layout, so setAutoRun called before then decides whether the
        // animation starts; the animator repeats forever.
        if (autoRun) {
            // init runs from the constructor while autoRun still holds its default true, so this
            // listener is registered for every instance, and setAutoRun(false) only takes effect
            // through the check inside the listener.
            valueAnimator.setRepeatCount(-1);
            getViewTreeObserver().addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            // Removed first so the start happens on the first layout only.
                            getViewTreeObserver().removeGlobalOnLayoutListener(this);
                            if (autoRun && valueAnimator != null) {
                                mAnimating = true;
                                valueAnimator.start();
                            }
                        }
                    });
        }
    }

    /**
     * 停止动画
     */
    public void stopAnimation() {
        if (mAnimating && valueAnimator != null) {
            mAnimating = false;
            valueAnimator.cancel();
            // Redraws so the band, now gated off by mAnimating, disappears at once.
            invalidate();
        }
    }

    /**
     * 开始动画
     */
    public void startAnimation() {
        if(!mAnimating && valueAnimator != null){
            mAnimating = true;
            valueAnimator.start();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // isStarted is false after the detach cancel, so a sweep that was running before the view
        // was detached resumes here.
        if (mAnimating && valueAnimator != null && !valueAnimator.isStarted()) {
            valueAnimator.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (valueAnimator != null) {
            valueAnimator.cancel();
        }
        super.onDetachedFromWindow();
    }
}

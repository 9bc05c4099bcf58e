// Stand-in for SVGAPlayer 2.5 SVGAImageView (not served here): shows an SVGADrawable for the animation's running time
// (frames / fps) for `loops` rounds (0 = endlessly), reporting repeats and the end to the callback.
package com.opensource.svgaplayer;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class SVGAImageView extends AppCompatImageView {
    public enum FillMode { Backward, Forward }

    private int loops;
    private boolean clearsAfterStop = true;
    /**
     * Only its getter reads it, whereas SVGAPlayer uses it to choose whether the first or last
     * frame stays shown when the view is not cleared.
     */
    private FillMode fillMode = FillMode.Forward;
    private SVGACallback callback;
    private ValueAnimator animator;

    public SVGAImageView(Context context) {
        this(context, null);
    }

    public SVGAImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SVGAImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public int getLoops() { return loops; }
    public void setLoops(int loops) { this.loops = loops; }
    public boolean getClearsAfterStop() { return clearsAfterStop; }
    public void setClearsAfterStop(boolean clearsAfterStop) { this.clearsAfterStop = clearsAfterStop; }
    public FillMode getFillMode() { return fillMode; }
    public void setFillMode(FillMode fillMode) { this.fillMode = fillMode; }
    public SVGACallback getCallback() { return callback; }
    public void setCallback(SVGACallback callback) { this.callback = callback; }

    public void startAnimation() {
        play(0);
    }

    public void stepToFrame(int frame, boolean andPlay) {
        stopAnimation(false);
        if (andPlay) play(frame);
    }

    private void play(int fromFrame) {
        stopAnimation(false);
        if (!(getDrawable() instanceof SVGADrawable)) {
            // nothing loaded: an animation without frames ends at once
            if (callback != null) callback.onFinished();
            return;
        }
        final SVGAVideoEntity video = ((SVGADrawable) getDrawable()).getVideoItem();
        final int frames = video.getFrames();
        animator = ValueAnimator.ofInt(0, 1);
        // The animator only measures the total time: no frame is drawn in turn and onStep is never
        // called, unlike SVGAPlayer.
        animator.setDuration(Math.max(1, (long) ((frames - Math.min(fromFrame, frames - 1)) * (1000.0 / video.getFPS()))));
        animator.setRepeatCount(loops <= 0 ? ValueAnimator.INFINITE : loops - 1);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationRepeat(Animator animation) {
                if (callback != null) callback.onRepeat();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                finishPlayback();
            }
        });
        animator.start();
    }

    private void finishPlayback() {
        if (clearsAfterStop) setImageDrawable(null);
        if (callback != null) callback.onFinished();
    }

    public void stopAnimation(boolean clear) {
        if (animator != null) {
            animator.removeAllListeners();
            animator.cancel();
            animator = null;
        }
        if (clear) setImageDrawable(null);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopAnimation(clearsAfterStop);
    }
}

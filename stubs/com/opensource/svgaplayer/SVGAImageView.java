// Stand-in for SVGAPlayer 2.5 SVGAImageView (not served here): plays an SVGADrawable frame by frame at the
// animation's frame rate for `loops` rounds (0 = endlessly), reporting steps, repeats and the end to the callback.
// The XML attributes source (an asset name) and autoPlay load and start an animation.
package com.opensource.svgaplayer;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;

import androidx.appcompat.widget.AppCompatImageView;

public class SVGAImageView extends AppCompatImageView {
    public enum FillMode { Backward, Forward }

    private static final String AUTO_NS = "http://schemas.android.com/apk/res-auto";
    private int loops;
    private boolean clearsAfterStop = true;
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
        if (attrs == null) return;
        loops = attrs.getAttributeIntValue(AUTO_NS, "loopCount", 0);
        clearsAfterStop = attrs.getAttributeBooleanValue(AUTO_NS, "clearsAfterStop", true);
        String source = attrs.getAttributeValue(AUTO_NS, "source");
        boolean autoPlay = attrs.getAttributeBooleanValue(AUTO_NS, "autoPlay", true);
        if (source != null) {
            SVGAParser parser = SVGAParser.shareParser();
            parser.init(context);
            parser.decodeFromAssets(source, new SVGAParser.ParseCompletion() {
                @Override
                public void onComplete(SVGAVideoEntity videoItem) {
                    setImageDrawable(new SVGADrawable(videoItem));
                    if (autoPlay) startAnimation();
                }

                @Override
                public void onError() {
                }
            });
        }
    }

    public int getLoops() { return loops; }
    public void setLoops(int loops) { this.loops = loops; }
    public boolean getClearsAfterStop() { return clearsAfterStop; }
    public void setClearsAfterStop(boolean clearsAfterStop) { this.clearsAfterStop = clearsAfterStop; }
    public FillMode getFillMode() { return fillMode; }
    public void setFillMode(FillMode fillMode) { this.fillMode = fillMode; }
    public SVGACallback getCallback() { return callback; }
    public void setCallback(SVGACallback callback) { this.callback = callback; }

    public boolean isAnimating() {
        return animator != null && animator.isRunning();
    }

    public void startAnimation() {
        play(0);
    }

    public void stepToFrame(int frame, boolean andPlay) {
        stopAnimation(false);
        if (!(getDrawable() instanceof SVGADrawable)) return;
        ((SVGADrawable) getDrawable()).setCurrentFrame(frame);
        if (andPlay) play(frame);
    }

    private void play(int fromFrame) {
        stopAnimation(false);
        if (!(getDrawable() instanceof SVGADrawable)) {
            // nothing loaded: an animation without frames ends at once
            if (callback != null) callback.onFinished();
            return;
        }
        final SVGADrawable drawable = (SVGADrawable) getDrawable();
        final SVGAVideoEntity video = drawable.getVideoItem();
        final int frames = video.getFrames();
        animator = ValueAnimator.ofInt(Math.min(fromFrame, frames - 1), frames - 1);
        animator.setInterpolator(new LinearInterpolator());
        animator.setDuration(Math.max(1, (long) ((frames - fromFrame) * (1000.0 / video.getFPS()))));
        animator.setRepeatCount(loops <= 0 ? ValueAnimator.INFINITE : loops - 1);
        animator.addUpdateListener(a -> {
            int frame = (int) a.getAnimatedValue();
            drawable.setCurrentFrame(frame);
            if (callback != null) callback.onStep(frame, (frame + 1) / (double) frames);
        });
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
        if (getDrawable() instanceof SVGADrawable) {
            SVGADrawable d = (SVGADrawable) getDrawable();
            if (fillMode == FillMode.Backward) d.setCurrentFrame(0);
            if (clearsAfterStop) setImageDrawable(null);
        }
        if (callback != null) callback.onFinished();
    }

    public void pauseAnimation() {
        stopAnimation(false);
        if (callback != null) callback.onPause();
    }

    public void stopAnimation() {
        stopAnimation(clearsAfterStop);
    }

    public void stopAnimation(boolean clear) {
        if (animator != null) {
            animator.removeAllListeners();
            animator.removeAllUpdateListeners();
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

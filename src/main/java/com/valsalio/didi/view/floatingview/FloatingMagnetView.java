/*
 * Handles touch and its own slide animation. ACTION_DOWN records where the view and the finger
 * started, refreshes the parent bounds and stops any slide. ACTION_MOVE places the view at its
 * start plus the finger's travel. UP or CANCEL starts a slide to the nearer side, and an UP less
 * than 150 ms after DOWN also counts as a tap, however far the finger moved. MoveAnimator reposts
 * itself on the main looper until 400 ms have passed.
 */
package com.valsalio.didi.view.floatingview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Floating bubble that follows the finger and, when released, slides to the nearest side edge.
 * A tap (no drag) is reported to the MagnetViewListener.
 */
public class FloatingMagnetView extends FrameLayout {
    /**
     * Milliseconds between down and up below which an UP is treated as a tap.
     */
    private static final int TOUCH_TIME_THRESHOLD = 150;
    /**
     * Gap from the side edge after a slide, in raw pixels, not scaled by density.
     */
    private static final int MARGIN_EDGE = 13;

    private float originalRawX;
    private float originalRawY;
    private float originalX;
    private float originalY;
    private long lastTouchDownTime;
    /**
     * Set by updateSize: screenWidth is the parent width minus this view's width, the largest X
     * that keeps it inside; screenHeight is the parent's full height.
     */
    private int screenWidth;
    private int screenHeight;
    private MagnetViewListener magnetViewListener;
    private final MoveAnimator moveAnimator = new MoveAnimator();

    public FloatingMagnetView(Context context) {
        this(context, null);
    }

    public FloatingMagnetView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FloatingMagnetView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setClickable(true);
    }

    public void setMagnetViewListener(MagnetViewListener magnetViewListener) {
        this.magnetViewListener = magnetViewListener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                originalX = getX();
                originalY = getY();
                originalRawX = event.getRawX();
                originalRawY = event.getRawY();
                lastTouchDownTime = System.currentTimeMillis();
                updateSize();
                moveAnimator.stop();
                break;
            case MotionEvent.ACTION_MOVE:
                float desY = originalY + event.getRawY() - originalRawY;
                // Y is clamped to 0 .. parent height minus view height; X is not, so the bubble
                // can be dragged partly off a side until moveToEdge pulls it back.
                desY = Math.max(0, Math.min(desY, screenHeight - getHeight()));
                setX(originalX + event.getRawX() - originalRawX);
                setY(desY);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                moveToEdge();
                if (event.getAction() == MotionEvent.ACTION_UP
                        && System.currentTimeMillis() - lastTouchDownTime < TOUCH_TIME_THRESHOLD) {
                    dealClickEvent();
                }
                break;
            default:
                break;
        }
        // Consuming every event keeps this view receiving the rest of the gesture.
        return true;
    }

    protected void dealClickEvent() {
        if (magnetViewListener != null) {
            magnetViewListener.onClick(this);
        }
    }

    private void updateSize() {
        ViewGroup parent = (ViewGroup) getParent();
        if (parent != null) {
            screenWidth = parent.getWidth() - getWidth();
            screenHeight = parent.getHeight();
        }
    }

    /** Slides to the left or right edge, whichever is nearer. */
    public void moveToEdge() {
        updateSize();
        // Compares the left edge with half of screenWidth; with a 1080 px parent and a 120 px
        // view, screenWidth is 960, so X below 480 goes to 13 and anything else goes to 947.
        boolean nearestLeft = getX() < screenWidth / 2f;
        float moveDistance = nearestLeft ? MARGIN_EDGE : screenWidth - MARGIN_EDGE;
        moveAnimator.start(moveDistance, getY());
    }

    public void onRemove() {
        if (magnetViewListener != null) {
            magnetViewListener.onRemove(this);
        }
    }

    private class MoveAnimator implements Runnable {
        private final Handler handler = new Handler(Looper.getMainLooper());
        private float destinationX;
        private float destinationY;
        private long startingTime;

        void start(float x, float y) {
            destinationX = x;
            destinationY = y;
            startingTime = System.currentTimeMillis();
            handler.post(this);
        }

        @Override
        public void run() {
            // Stops the loop once the view is no longer in a window.
            if (getRootView() == null || getRootView().getParent() == null) {
                return;
            }
            // Each frame moves a progress fraction of the remaining distance, so the motion eases
            // out. At 400 ms progress is 1, the view lands exactly on the target and no further
            // frame is posted. The target Y is the current Y, so only X moves.
            float progress = Math.min(1, (System.currentTimeMillis() - startingTime) / 400f);
            float deltaX = (destinationX - getX()) * progress;
            float deltaY = (destinationY - getY()) * progress;
            setX(getX() + deltaX);
            setY(getY() + deltaY);
            if (progress < 1) {
                handler.post(this);
            }
        }

        void stop() {
            handler.removeCallbacks(this);
        }
    }
}

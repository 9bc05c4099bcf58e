/*
 * A draggable floating call bubble placed directly in a window; it wraps a CallAudioView and moves
 * by rewriting its window LayoutParams. setWindowManager must be called first, since touches are
 * ignored while no manager is set. A release less than 15 px from the press counts as a click,
 * which resumes the call screen and stops the float window service. A longer drag snaps the bubble
 * to the nearer screen edge and stores its x, y and side in the shared calling info, which
 * formatLastCallXY reads back at construction. While attached, EventBus events drive the call-end
 * exit slide and theme restyling.
 */
package com.valsalio.didi.avchat.ui.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.widget.LinearLayout;

import com.valsalio.didi.R;
import com.valsalio.didi.app.MainApp;
import com.valsalio.didi.avchat.AvChatManager;
import com.valsalio.didi.avchat.ui.audio.AudioCallActivity;
import com.valsalio.didi.jpush.Logger;
import com.valsalio.didi.model.CallEndEvent;
import com.valsalio.didi.model.UpdateThemeEvent;
import com.valsalio.didi.utils.SpUtil;
import com.qmuiteam.qmui.layout.QMUILinearLayout;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FloatCallView extends QMUILinearLayout {

    private WindowManager mWindowManager;
    private WindowManager.LayoutParams mWindowParams;
    private CallAudioView mCallAudioView;
    private LinearLayout mRootView;

    /**
     * Last raw touch position, updated on every move so each move applies only the delta since the
     * previous event.
     */
    private int x;
    private int y;

    /**
     * Time of the last release; the click listener logs how long after it the click ran.
     */
    private long upTime = 0;
    /**
     * Press position, kept fixed for the whole gesture to measure total travel at release.
     */
    private int downX;
    private int downY;
    //屏幕宽度
    private final int mWidthPixels = QMUIDisplayHelper.getScreenWidth(MainApp.getContext());
    /**
     * Window x of the edge the bubble last snapped to; the exit animation starts from here.
     */
    private int lastX;
    private boolean isRight;

    public FloatCallView(Context context) {
        this(context, null);
    }

    public FloatCallView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FloatCallView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Read again in formatLastCallXY; handleDirection replaces it after each drag.
        isRight = AvChatManager.Companion.getInstance().getCallingInfo().isRight;
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.float_layout, this, true);
        mRootView = findViewById(R.id.float_root);
        setBackgroundColor(getResources().getColor(R.color.transparent));
        setBgShadowColor();
        // Corner radius 0, a 15 dp shadow elevation and 0.8 shadow alpha; the shadow color itself
        // comes from setBgShadowColor.
        setRadiusAndShadow(QMUIDisplayHelper.dp2px(getContext(), 0), QMUIDisplayHelper.dp2px(getContext(), 15), 0.8f);

        mCallAudioView = new CallAudioView(context);
        mRootView.addView(mCallAudioView);

        // Reached from onTouchEvent's performClick on short taps; it opens the call screen and
        // then stops the float window service.
        setOnClickListener(v -> {
            Logger.d("响应时长", "时长--->" + (System.currentTimeMillis() - upTime));
            AudioCallActivity.resumeCall(context);
            AvChatManager.Companion.getInstance().realStopFloatWindowService(context);
        });
        formatLastCallXY();
    }

    public void setWindowManager(WindowManager manager, WindowManager.LayoutParams params) {
        mWindowManager = manager;
        mWindowParams = params;
    }

    private void formatLastCallXY() {
        lastX = AvChatManager.Companion.getInstance().getCallingInfo().lastX;
        isRight = AvChatManager.Companion.getInstance().getCallingInfo().isRight;
        if (!isRight) {
            // Only the left side sets a shape here; a right-side bubble keeps the layout's own
            // background until a snap animation ends.
            mRootView.setBackgroundResource(R.drawable.shape_white_call_left);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches are not consumed until setWindowManager has supplied a manager and params.
        if (mWindowManager == null) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                x = (int) event.getRawX();
                y = (int) event.getRawY();
                downX = (int) event.getRawX();
                downY = (int) event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                int nowX = (int) event.getRawX();
                int nowY = (int) event.getRawY();
                int movedX = nowX - x;
                int movedY = nowY - y;
                x = nowX;
                y = nowY;

                // The window moves by the delta, and each coordinate is clamped at 0 so it never
                // goes negative.
                mWindowParams.x = mWindowParams.x + movedX;
                mWindowParams.y = mWindowParams.y + movedY;
                if (mWindowParams.x < 0) {
                    mWindowParams.x = 0;
                }
                if (mWindowParams.y < 0) {
                    mWindowParams.y = 0;
                }
                mWindowManager.updateViewLayout(this, mWindowParams);
                // The drag background stays on until a snap animation's end restores the side
                // shape.
                mRootView.setBackgroundResource(R.drawable.shape_80ffffff_15);

                break;
            case MotionEvent.ACTION_UP:
                upTime = System.currentTimeMillis();
                float upX = event.getRawX();
                float upY = event.getRawY();
                // Straight-line distance from press to release. For example, press (100,200) and
                // release (109,212) give sqrt(81+144)=15, which is not below 15, so this counts as
                // a drag.
                double sqrt = Math.sqrt(Math.abs(downX - upX) * Math.abs(downX - upX) + Math.abs(downY - upY) * Math.abs(downY - upY));
                Logger.d("FloatAudioView", "x1 - x2>>>>>>" + sqrt);
                //滑动距离小于15，触发点击事件
                if (sqrt < 15) {
                    performClick();
                } else {
                    int x = (int) upX;
                    int y = (int) upY;
                    handleDirection(x, y);
                    // The release after a drag is consumed; a tap falls through and returns false
                    // after performClick.
                    return true;
                }

                break;
        }
        return false;
    }

    private void handleDirection(int x, int y) {
        Logger.d("FloatCallView", "x-->" + x + "--y-->" + y);
        int start;
        int end;
        // The side is chosen by the release x against half the screen width. For example, width
        // 1080 and x 700 is above 540, so right.
        isRight = x > (mWidthPixels / 2);

        if (isRight) {
            start = x;
            // Right ends flush with the right edge: width 1080 and bubble 200 give 880. Left ends
            // at 0, starting from x minus the bubble width.
            end = mWidthPixels - getMeasuredWidth();
        } else {
            start = x - getMeasuredWidth();
            end = 0;
        }

        ValueAnimator animator = ValueAnimator.ofInt(start, end);
        animator.setDuration(100);
        //给animator添加一个更新的事件
        animator.addUpdateListener(updateListener);
        animator.addListener(animatorListener);
        //开始
        animator.start();

        // Saved as soon as the animation starts, together with the window's current y.
        lastX = end;
        AvChatManager.Companion.getInstance().getCallingInfo().lastX = lastX;
        AvChatManager.Companion.getInstance().getCallingInfo().lastY = mWindowParams.y;
        AvChatManager.Companion.getInstance().getCallingInfo().isRight = isRight;
    }

    /**
     * Writes each animated value into the window x so the bubble slides frame by frame.
     */
    private final ValueAnimator.AnimatorUpdateListener updateListener = animation -> {
        int currentValue = (Integer) animation.getAnimatedValue();
        Logger.d("FloatAudioView", "animatedValue-->" + currentValue);
        mWindowParams.x = currentValue;
        mWindowManager.updateViewLayout(this, mWindowParams);
    };

    private final Animator.AnimatorListener animatorListener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animation) {
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            Logger.d("FloatAudioView", "animatedValue-->over");
            // Restores the side-specific shape that the drag background replaced.
            mRootView.setBackgroundResource(isRight ? R.drawable.shape_white_call_right : R.drawable.shape_white_call_left);
        }

        @Override
        public void onAnimationCancel(Animator animation) {
        }

        @Override
        public void onAnimationRepeat(Animator animation) {
        }
    };

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration is paired with unregister in onDetachedFromWindow, so events only arrive
        // while the bubble is in a window.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Delivered on the main thread because the handler changes views and starts animations.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void startEndAnimator(CallEndEvent event) {
        setEndState();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateTheme(UpdateThemeEvent event) {
        if (mCallAudioView != null) {
            mCallAudioView.update();
        }
        setBgShadowColor();
    }

    private void setEndState() {
        if (mCallAudioView != null) {
            mCallAudioView.setCallEnd(getResources().getString(R.string.chat_voice_0060));
            // The 800 ms delay keeps the end text visible before the bubble slides away.
            postDelayed(this::startEndAnim, 800);
        }
    }

    private void startEndAnim() {
        int start = lastX;
        int end;
        // Right moves one bubble width past lastX (880 becomes 1080 for width 200). Left goes to
        // minus the width, fully off the left edge.
        if (isRight) {
            end = start + getMeasuredWidth();
        } else {
            end = -getMeasuredWidth();
        }

        ValueAnimator animator = ValueAnimator.ofInt(start, end);
        Logger.d("FloatAudioView", "结束：start->" + start + "--end->" + end);
        animator.setDuration(200);
        animator.setInterpolator(new AccelerateInterpolator());
        //给animator添加一个更新的事件
        animator.addUpdateListener(valueAnimator -> {
            int endX = (int) valueAnimator.getAnimatedValue();
            Logger.d("FloatAudioView", "endX-->" + endX);
            mWindowParams.x = endX;
            // Skips layout updates once the view has left its window, for example after the
            // service removes it mid-slide.
            if (isAttachedToWindow()) {
                mWindowManager.updateViewLayout(this, mWindowParams);
            }
        });
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Replaces all window flags with 520. There is no separate layout call here, so
                // the change takes effect on the next frame's updateViewLayout.
                mWindowParams.flags = 520;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                //结束通话
                AvChatManager.Companion.getInstance().stopCallService(getContext());
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        animator.start();
    }

    /**
     * Both themes keep the outer color transparent; only the white theme gives the shadow a
     * visible color.
     */
    private void setBgShadowColor() {
        boolean isWhiteTheme = SpUtil.getTheme();
        if (isWhiteTheme) {
            setOuterNormalColor(getResources().getColor(R.color.transparent));
            setShadowColor(getResources().getColor(R.color.color_80000000));
        } else {
            setOuterNormalColor(getResources().getColor(R.color.transparent));
            setShadowColor(getResources().getColor(R.color.transparent));
        }
    }
}

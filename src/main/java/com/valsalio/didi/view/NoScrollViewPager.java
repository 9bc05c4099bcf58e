/*
 * A ViewPager that ignores swipe gestures until setScrollable(true) is called. The single-argument
 * setCurrentItem always jumps to the page without the slide animation.
 */
package com.valsalio.didi.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * @description 不可滑动的ViewPager
 */
public class NoScrollViewPager extends ViewPager {

    /**
     * Defaults to false, so a new pager neither intercepts nor consumes touches.
     */
    private boolean isScroll = false;

    public NoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NoScrollViewPager(Context context) {
        this(context,null);
    }


    public void setScrollable(boolean isScrollable) {
        this.isScroll = isScrollable;
    }
    /*拦截事件*/
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // When disabled this returns false, which leaves touches to child views instead of turning
        // them into page drags.
        return isScroll ? super.onInterceptTouchEvent(ev) : isScroll;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return isScroll ? super.onTouchEvent(ev) : isScroll;
    }

    /***
     * 切换页面时不使用滑动动画
     * @param item
     */
    @Override
    public void setCurrentItem(int item) {
        super.setCurrentItem(item, false);
    }
}

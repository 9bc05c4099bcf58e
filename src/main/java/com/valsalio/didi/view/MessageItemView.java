/*
 * Row layout that switches between normal touch handling and a selection mode. setCheckable drives
 * both the checkbox's visibility and whether touches are taken from the children.
 */
package com.valsalio.didi.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.valsalio.didi.R;

/**
 * Root of a message row. In checkable (multi-select) mode it takes every touch itself, and a tap
 * anywhere on the row toggles the row's checkbox (id checkbox).
 */
public class MessageItemView extends LinearLayout {
    private boolean checkable = false;

    public MessageItemView(Context context) {
        super(context);
    }

    public MessageItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MessageItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public boolean isCheckable() {
        return checkable;
    }

    public void setCheckable(boolean checkable) {
        this.checkable = checkable;
        // The checkbox is looked up by id on each call, so calling this before the row's children
        // are added has no visible effect.
        View checkbox = findViewById(R.id.checkbox);
        if (checkbox != null) {
            checkbox.setVisibility(checkable ? VISIBLE : GONE);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // In checkable mode, returning true steals each gesture from the child views, so their own
        // clicks do not fire during selection.
        return checkable || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!checkable) {
            return super.onTouchEvent(event);
        }
        // Toggling only on ACTION_UP gives one toggle per tap instead of one per move or down
        // event.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            View checkbox = findViewById(R.id.checkbox);
            if (checkbox instanceof CheckBox) {
                ((CheckBox) checkbox).toggle();
            }
        }
        // Consuming every event, including ACTION_DOWN, is needed for the later ACTION_UP of the
        // same gesture to reach this view.
        return true;
    }
}

/*
 * Draws a small rounded count badge as a styled TextView. When given a target view, it re-parents
 * that target into a new FrameLayout with the badge layered over its top-end corner. The target's
 * index and layout params in its old parent pass to the FrameLayout, so the surrounding layout
 * keeps its shape. Margin fields feed applyLayoutParams whenever the badge sits in a FrameLayout.
 * Visibility changes only through show and hide, and the badge starts GONE.
 */
package com.valsalio.didi.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Small red count badge pinned to the top-right corner of a target view. The target is wrapped
 * in a FrameLayout so the badge can sit over it; the badge starts hidden.
 */
public class BadgeView extends AppCompatTextView {
    /**
     * Gap in pixels between the badge and the container's right edge; init sets it to 5dp.
     */
    private int badgeMarginH;
    /**
     * Gap in pixels between the badge and the container's top edge.
     */
    private int badgeMarginV;

    public BadgeView(Context context) {
        this(context, (AttributeSet) null);
    }

    public BadgeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * The only constructor that attaches the badge; with a null target the badge is built but has
     * no parent.
     */
    public BadgeView(Context context, View target) {
        super(context);
        init();
        if (target != null) {
            applyTo(target);
        }
    }

    private void init() {
        float density = getResources().getDisplayMetrics().density;
        // Converts 5dp to pixels, truncated: at density 3 both margins become 15px.
        badgeMarginH = badgeMarginV = (int) (5 * density);
        setTextColor(Color.WHITE);
        setTypeface(Typeface.DEFAULT_BOLD);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        setGravity(Gravity.CENTER);
        int padH = (int) (5 * density);
        setPadding(padH, 0, padH, 0);
        // A 16dp minimum size with an 8dp corner radius makes a single digit render as a circle
        // and longer counts as a pill.
        setMinWidth((int) (16 * density));
        setMinHeight((int) (16 * density));
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.parseColor("#F5222D"));
        bg.setCornerRadius(8 * density);
        setBackground(bg);
        // Stays hidden until show() is called, so an attached badge does not appear before a count
        // is set.
        setVisibility(GONE);
    }

    private void applyTo(View target) {
        ViewGroup.LayoutParams lp = target.getLayoutParams();
        ViewParent parent = target.getParent();
        FrameLayout container = new FrameLayout(getContext());
        if (parent instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) parent;
            // The index is read before removal so the container takes the target's exact position
            // among its siblings.
            int index = group.indexOfChild(target);
            group.removeView(target);
            // The target's own layout params move to the container, which now fills the target's
            // old slot.
            group.addView(container, index, lp);
            // Inside the container the target fills it, so it keeps the size it had before
            // wrapping.
            container.addView(target, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        } else {
            // Without a ViewGroup parent, the container holds the target with default params and
            // is left unattached.
            container.addView(target);
        }
        // Added after the target so the badge is drawn on top of it.
        container.addView(this);
        applyLayoutParams();
    }

    private void applyLayoutParams() {
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END);
        lp.setMargins(0, badgeMarginV, badgeMarginH, 0);
        setLayoutParams(lp);
    }

    public void setBadgeMargin(int margin) {
        setBadgeMargin(margin, margin);
    }

    public void setBadgeMargin(int horizontal, int vertical) {
        badgeMarginH = horizontal;
        badgeMarginV = vertical;
        // The new values are always stored, but layout params are rebuilt only while the parent is
        // a FrameLayout, since they are FrameLayout params.
        if (getParent() instanceof FrameLayout) {
            applyLayoutParams();
        }
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }
}

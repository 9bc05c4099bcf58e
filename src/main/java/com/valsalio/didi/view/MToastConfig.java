/*
 * Immutable settings read by MToast, built only through Builder. The fields are package-private so
 * MToast can read them directly.
 */
package com.valsalio.didi.view;

import android.graphics.drawable.Drawable;

/**
 * Look of an MToast: the layout to inflate, an optional icon and the background corner radius (dp).
 */
public class MToastConfig {
    /**
     * 0 means use MToast's default layout.
     */
    final int toastLayout;
    final Drawable toastIcon;
    /**
     * A negative value, which is the builder default, leaves the background's own corner radius
     * unchanged.
     */
    final float backgroundCornerRadius;

    private MToastConfig(Builder builder) {
        this.toastLayout = builder.toastLayout;
        this.toastIcon = builder.toastIcon;
        this.backgroundCornerRadius = builder.backgroundCornerRadius;
    }

    /**
     * Every setter returns the builder for chaining, and unset values keep the defaults MToast
     * treats as "not configured".
     */
    public static class Builder {
        private int toastLayout = 0;
        private Drawable toastIcon;
        private float backgroundCornerRadius = -1;

        public Builder setToastLayout(int layoutRes) {
            this.toastLayout = layoutRes;
            return this;
        }

        public Builder setToastIcon(Drawable icon) {
            this.toastIcon = icon;
            return this;
        }

        public Builder setBackgroundCornerRadius(float radiusDp) {
            this.backgroundCornerRadius = radiusDp;
            return this;
        }

        public MToastConfig build() {
            return new MToastConfig(this);
        }
    }
}

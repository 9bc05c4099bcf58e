/*
 * Builder setters only record settings until create() builds a single BaseDialog and caches it, so
 * every later create() or show() returns that same instance. After creation, only setCancelable
 * still reaches the dialog. The content view must be set before findViewById, setOnClickListener
 * or create(), because create() hands it to the dialog as it stands. Clicks on views registered
 * with setOnClickListener go to onClick, which subclasses override.
 */
package com.valsalio.didi.main.activity.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatDialog;

import com.valsalio.didi.R;

/**
 * A full-width dialog built through a Builder: the Builder holds the content view, the window
 * animation and cancel flag, and creates the dialog on first show.
 */
public class BaseDialog extends AppCompatDialog {

    public BaseDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * The self-bounded B lets a subclass's setters chain and still return the subclass. For
     * example, MyBuilder extends Builder<MyBuilder>. The unchecked casts of this to B depend on
     * each subclass declaring itself as B.
     */
    @SuppressWarnings("unchecked")
    public static class Builder<B extends Builder<?>> implements View.OnClickListener {

        private final Context context;
        private View contentView;
        /**
         * 0 means no custom animation, and create() then leaves the window's default animation
         * alone.
         */
        private int animStyle = 0;
        private boolean cancelable = true;
        private int gravity = Gravity.CENTER;
        /**
         * Null until create(), and reused after that, so dismissing and showing again reuses one
         * dialog.
         */
        private BaseDialog dialog;

        public Builder(Context context) {
            this.context = context;
        }

        public Context getContext() {
            return context;
        }

        public B setContentView(int layoutId) {
            // Inflating with a null root means the layout's own root width and height attributes
            // are not applied.
            return setContentView(LayoutInflater.from(context).inflate(layoutId, null, false));
        }

        public B setContentView(View view) {
            this.contentView = view;
            return (B) this;
        }

        public View getContentView() {
            return contentView;
        }

        /**
         * This setter and setGravity only affect create(), so calling them once the dialog exists
         * changes nothing on screen.
         */
        public B setAnimStyle(int animStyle) {
            this.animStyle = animStyle;
            return (B) this;
        }

        public B setGravity(int gravity) {
            this.gravity = gravity;
            return (B) this;
        }

        public B setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            // Touch-outside cancelling on an existing dialog keeps the value it was created with.
            if (dialog != null) {
                dialog.setCancelable(cancelable);
            }
            return (B) this;
        }

        /**
         * Throws instead of returning null, so a lookup made before setContentView fails early. V
         * lets callers assign the result without a cast.
         */
        public <V extends View> V findViewById(int id) {
            if (contentView == null) {
                throw new IllegalStateException("setContentView must be called first");
            }
            return contentView.findViewById(id);
        }

        /** Routes the clicks of the given views to onClick. */
        public B setOnClickListener(View... views) {
            for (View view : views) {
                if (view != null) {
                    // Null entries are skipped, so optional views can be passed as they are.
                    view.setOnClickListener(this);
                }
            }
            return (B) this;
        }

        @Override
        public void onClick(View view) {
        }

        public BaseDialog create() {
            if (dialog == null) {
                dialog = new BaseDialog(context, R.style.DialogStyleTransparent);
                dialog.setContentView(contentView);
                dialog.setCancelable(cancelable);
                // Touches outside the dialog follow the same flag as the back key.
                dialog.setCanceledOnTouchOutside(cancelable);
                Window window = dialog.getWindow();
                if (window != null) {
                    if (animStyle != 0) {
                        window.setWindowAnimations(animStyle);
                    }
                    WindowManager.LayoutParams params = window.getAttributes();
                    // The dialog fills the screen width and is as tall as its content, placed by
                    // gravity (for example, Gravity.BOTTOM puts it at the bottom edge).
                    params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    params.gravity = gravity;
                    window.setAttributes(params);
                }
            }
            return dialog;
        }

        public BaseDialog getDialog() {
            return dialog;
        }

        public boolean isShowing() {
            // False before create(), without building the dialog.
            return dialog != null && dialog.isShowing();
        }

        public BaseDialog show() {
            // create() runs first, so show() works even when create() was never called.
            BaseDialog d = create();
            d.show();
            return d;
        }

        public void dismiss() {
            // Does nothing before create(). The dialog stays cached, so a later show() reopens it.
            if (dialog != null) {
                dialog.dismiss();
            }
        }
    }
}

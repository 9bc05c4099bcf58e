// Stand-in for material-dialogs 0.9 MaterialDialog (not served in an androidx form): a dialog built in code with a
// content text or custom view and positive / negative buttons; either button closes it, the positive one after its
// callback.
package com.afollestad.materialdialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class MaterialDialog extends Dialog {
    public interface SingleButtonCallback {
        void onClick(MaterialDialog dialog, DialogAction which);
    }

    private final Builder builder;

    protected MaterialDialog(Builder builder) {
        super(builder.context);
        this.builder = builder;
        int pad = (int) (24 * builder.context.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(builder.context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad / 3);
        root.setBackgroundColor(Color.WHITE);
        if (builder.customView != null) {
            if (builder.customView.getParent() instanceof ViewGroup) ((ViewGroup) builder.customView.getParent()).removeView(builder.customView);
            root.addView(builder.customView);
        } else if (builder.content != null) {
            TextView content = new TextView(builder.context);
            content.setText(builder.content);
            content.setTextSize(16);
            root.addView(content);
        }
        LinearLayout buttons = new LinearLayout(builder.context);
        buttons.setGravity(Gravity.END);
        buttons.setPadding(0, pad / 2, 0, 0);
        if (builder.negativeText != null) buttons.addView(button(builder.negativeText, DialogAction.NEGATIVE));
        if (builder.positiveText != null) buttons.addView(button(builder.positiveText, DialogAction.POSITIVE));
        root.addView(buttons);
        setContentView(root);
    }

    private Button button(CharSequence text, DialogAction action) {
        Button b = new Button(getContext(), null, android.R.attr.borderlessButtonStyle);
        b.setText(text);
        b.setOnClickListener(v -> onButton(action));
        return b;
    }

    private void onButton(DialogAction action) {
        if (action == DialogAction.POSITIVE && builder.onPositive != null) builder.onPositive.onClick(this, action);
        dismiss();
    }

    public static class Builder {
        protected final Context context;
        CharSequence content;
        CharSequence positiveText;
        CharSequence negativeText;
        View customView;
        SingleButtonCallback onPositive;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder content(CharSequence content) {
            this.content = content;
            return this;
        }

        public Builder positiveText(CharSequence text) {
            this.positiveText = text;
            return this;
        }

        public Builder negativeText(CharSequence text) {
            this.negativeText = text;
            return this;
        }

        /**
         * wrapInScrollView is ignored in this stub and the view is added as it is; the library
         * wraps the view in a ScrollView when the flag is true.
         */
        public Builder customView(View view, boolean wrapInScrollView) {
            this.customView = view;
            return this;
        }

        public Builder onPositive(SingleButtonCallback callback) {
            this.onPositive = callback;
            return this;
        }

        public MaterialDialog build() {
            return new MaterialDialog(this);
        }
    }
}

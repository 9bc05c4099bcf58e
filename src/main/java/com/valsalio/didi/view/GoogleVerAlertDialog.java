package com.valsalio.didi.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valsalio.didi.R;

/**
 * Asks for the 6-digit Google Authenticator code. Confirm (enabled once 6 digits are typed)
 * passes the code on; the dialog stays open until the caller closes it with setOnDismiss().
 */
public class GoogleVerAlertDialog extends Dialog {
    private static final int CODE_LENGTH = 6;
    private final EditText codeEdit;

    public interface BtnSureOnClick {
        void setOnClickListener(String googleValidCode);
    }

    public GoogleVerAlertDialog(Context context, BtnSureOnClick onClick) {
        super(context, R.style.DialogTheme);
        float density = context.getResources().getDisplayMetrics().density;
        int pad = (int) (20 * density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad / 2);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        bg.setCornerRadius(10 * density);
        root.setBackground(bg);

        TextView title = new TextView(context);
        title.setText("Google Authenticator");
        title.setGravity(Gravity.CENTER);
        title.setTextColor(Color.parseColor("#333333"));
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        root.addView(title, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        codeEdit = new EditText(context);
        codeEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
        codeEdit.setGravity(Gravity.CENTER);
        codeEdit.setFilters(new android.text.InputFilter[]{new android.text.InputFilter.LengthFilter(CODE_LENGTH)});
        root.addView(codeEdit, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        TextView cancel = button(context, context.getString(android.R.string.cancel), Color.parseColor("#999999"));
        cancel.setOnClickListener(v -> setOnDismiss());
        buttons.addView(cancel, new LinearLayout.LayoutParams(0, (int) (44 * density), 1));
        TextView sure = button(context, context.getString(android.R.string.ok), Color.parseColor("#447DF0"));
        sure.setEnabled(false);
        sure.setAlpha(0.5f);
        sure.setOnClickListener(v -> {
            String code = codeEdit.getText().toString().trim();
            if (code.length() == CODE_LENGTH && onClick != null) {
                onClick.setOnClickListener(code);
            }
        });
        buttons.addView(sure, new LinearLayout.LayoutParams(0, (int) (44 * density), 1));
        root.addView(buttons, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        codeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                boolean complete = s.length() == CODE_LENGTH;
                sure.setEnabled(complete);
                sure.setAlpha(complete ? 1f : 0.5f);
            }
        });

        setContentView(root);
        setCanceledOnTouchOutside(false);
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawableResource(android.R.color.transparent);
            window.setLayout((int) (context.getResources().getDisplayMetrics().widthPixels * 0.8f),
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    private static TextView button(Context context, String text, int color) {
        TextView tv = new TextView(context);
        tv.setText(text);
        tv.setGravity(Gravity.CENTER);
        tv.setTextColor(color);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        return tv;
    }

    /** Clears the code and closes the dialog. */
    public void setOnDismiss() {
        codeEdit.setText("");
        if (isShowing()) {
            dismiss();
        }
    }
}

/*
 * A FrameLayout stacking two children of the same height: a row of six equal boxes, and over it an
 * EditText with transparent text and no cursor or background that takes the real input. Every text
 * change runs afterTextChanged, which calls showCode to copy one character into each box and
 * rebuild every box border. The box whose index equals the text length, the next one to fill, gets
 * the highlight colour. The listener gets onInput on every change and onComplete when the length
 * reaches six; the length filter stops it from going past that.
 */
package com.valsalio.didi.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Verification code entry: a row of six boxes showing the digits typed into a transparent
 * EditText laid over them. The listener hears every change and the full code once complete.
 */
public class VerificationCodeInputView extends FrameLayout {
    /**
     * Sizes the boxes array, the build loop, the length filter and the completion check, so
     * changing it changes all four together.
     */
    private static final int CODE_LENGTH = 6;

    private final TextView[] boxes = new TextView[CODE_LENGTH];
    private EditText editText;
    private OnInputListener onInputListener;

    public interface OnInputListener {
        void onComplete(String code);

        void onInput();
    }

    public VerificationCodeInputView(Context context) {
        super(context);
        init();
    }

    public VerificationCodeInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public VerificationCodeInputView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        Context context = getContext();
        float density = getResources().getDisplayMetrics().density;
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        // 48dp and 8dp converted to pixels; at density 3 that is 144 px tall boxes with 24 px
        // gaps. Each box has zero base width and weight 1, so the six share equally what the five
        // gaps leave.
        int boxHeight = (int) (48 * density);
        int gap = (int) (8 * density);
        for (int i = 0; i < CODE_LENGTH; i++) {
            TextView box = new TextView(context);
            box.setGravity(Gravity.CENTER);
            box.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            box.setTextColor(Color.parseColor("#333333"));
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, boxHeight, 1);
            // Only boxes after the first get a left margin, so gaps sit between boxes and none at
            // the row ends.
            if (i > 0) {
                lp.leftMargin = gap;
            }
            row.addView(box, lp);
            boxes[i] = box;
        }
        addView(row, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, boxHeight));

        editText = new EditText(context);
        editText.setBackground(null);
        // The typed digits are seen only through the boxes, so the field itself shows no text or
        // cursor, and long press is turned off on it.
        editText.setTextColor(Color.TRANSPARENT);
        editText.setCursorVisible(false);
        editText.setLongClickable(false);
        editText.setInputType(InputType.TYPE_CLASS_NUMBER);
        // Caps the text at six characters, so afterTextChanged never sees more than six and
        // onComplete fires only at exactly six.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(CODE_LENGTH)});
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                showCode(s.toString());
                if (onInputListener != null) {
                    onInputListener.onInput();
                    // Also fires when the text is set to six characters from code, not only from
                    // typing.
                    if (s.length() == CODE_LENGTH) {
                        onInputListener.onComplete(s.toString());
                    }
                }
            }
        });
        // Added after the row, so it is drawn on top of the boxes and receives the taps.
        addView(editText, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, boxHeight));
        // Draws the empty state, with borders on all boxes and the first one highlighted; without
        // it the boxes have no border until the first change.
        showCode("");
    }

    private void showCode(String code) {
        float density = getResources().getDisplayMetrics().density;
        for (int i = 0; i < CODE_LENGTH; i++) {
            // Highlight index is code.length(): for "123" the fourth box is blue, and for six
            // digits index 6 matches no box, so none is highlighted.
            boxes[i].setText(i < code.length() ? String.valueOf(code.charAt(i)) : "");
            GradientDrawable bg = new GradientDrawable();
            bg.setCornerRadius(4 * density);
            // The stroke is at least 1 px, so at density 0.75 it is 1 px rather than 0.
            bg.setStroke((int) Math.max(1, density), Color.parseColor(i == code.length() ? "#2F54EB" : "#C7C7C7"));
            boxes[i].setBackground(bg);
        }
    }

    public void setOnInputListener(OnInputListener listener) {
        this.onInputListener = listener;
    }

    public EditText getEditText() {
        return editText;
    }

    /** Empties all boxes. */
    public void clearCode() {
        // Goes through afterTextChanged, so the boxes redraw and a set listener gets onInput.
        editText.setText("");
    }
}

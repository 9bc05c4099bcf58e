/*
 * Adds a clear button to an EditText through the end compound-drawable slot. A focus listener and
 * a text watcher show the button only while the field is focused and non-empty, and onTouchEvent
 * empties the field when a finger lifts over it. The icon is the end drawable from XML if one was
 * set, else a platform icon, sized to 1.2 times the text size. Start, top and bottom drawables are
 * kept whenever the end slot is swapped.
 */
package com.valsalio.didi.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.ContextCompat;

/**
 * EditText with a clear icon at its end: the icon shows while the field has focus and text, and a tap
 * on it empties the field.
 */
public class ClearEditText extends AppCompatEditText {
    /**
     * Kept in a field because the end slot is emptied while the icon is hidden.
     */
    private Drawable clearDrawable;
    /**
     * Copy of the focus state, written by the focus listener and read by the text watcher.
     */
    private boolean hasFocus;

    public ClearEditText(Context context) {
        super(context);
        init();
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        Drawable[] drawables = getCompoundDrawablesRelative();
        // Index 2 of the relative array is the end slot.
        clearDrawable = drawables[2];
        if (clearDrawable == null) {
            clearDrawable = ContextCompat.getDrawable(getContext(), android.R.drawable.ic_menu_close_clear_cancel);
        }
        if (clearDrawable != null) {
            // Bounds must be set because setCompoundDrawablesRelative uses the drawable's existing
            // bounds; a 40px text size gives a 48px square.
            int size = (int) (getTextSize() * 1.2f);
            clearDrawable.setBounds(0, 0, size, size);
        }
        // Starts hidden, even when an end drawable came from XML.
        setClearIconVisible(false);
        // A View holds only one focus listener, so a later setOnFocusChangeListener call from
        // outside replaces this one and focus no longer updates the icon.
        setOnFocusChangeListener((v, focus) -> {
            hasFocus = focus;
            Editable text = getText();
            setClearIconVisible(focus && text != null && text.length() > 0);
        });
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Without focus, text changes such as setText from code leave the icon as it is.
                if (hasFocus) {
                    setClearIconVisible(s.length() > 0);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    private void setClearIconVisible(boolean visible) {
        Drawable[] drawables = getCompoundDrawablesRelative();
        setCompoundDrawablesRelative(drawables[0], drawables[1], visible ? clearDrawable : null, drawables[3]);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only a finger release counts, and only while the end slot is showing the icon.
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawablesRelative()[2] != null) {
            boolean rtl = getLayoutDirection() == LAYOUT_DIRECTION_RTL;
            int iconWidth = clearDrawable.getBounds().width() + getCompoundDrawablePadding();
            // In RTL the end slot is on the left, so the hit test flips sides. In LTR with width
            // 500, paddingRight 20 and iconWidth 58, taps at x > 422 hit the icon.
            boolean onIcon = rtl
                    ? event.getX() < getPaddingLeft() + iconWidth
                    : event.getX() > getWidth() - getPaddingRight() - iconWidth;
            if (onIcon) {
                // Consuming the event keeps the tap from moving the cursor; the text watcher then
                // hides the icon because the text is empty.
                setText("");
                return true;
            }
        }
        return super.onTouchEvent(event);
    }
}

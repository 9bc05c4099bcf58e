package com.valsalio.didi.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Six-box masked code entry (see PwdEditText) that tells a listener when all boxes are filled;
 * the code itself is read with getText().
 */
public class PasswordInputView extends PwdEditText {
    private OnCompleteListener onCompleteListener;

    public interface OnCompleteListener {
        void onComplete();
    }

    public PasswordInputView(Context context) {
        super(context);
    }

    public PasswordInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PasswordInputView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnCompleteListener(OnCompleteListener listener) {
        this.onCompleteListener = listener;
    }

    @Override
    protected void onCodeComplete(String code) {
        super.onCodeComplete(code);
        if (onCompleteListener != null) {
            onCompleteListener.onComplete();
        }
    }
}

/*
 * Default helpers that show, hide or toggle the soft keyboard through the InputMethodManager from
 * the given view's context. A null view or a missing service makes each call do nothing.
 */
package com.valsalio.didi.main.activity.dialog.action;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 键盘操作类
 */
public interface KeyboardAction {

    default void showKeyboard(View view) {
        if (view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(view, 0);
        }
    }

    /**
     * Hides by the view's window token with HIDE_NOT_ALWAYS, so a keyboard shown with SHOW_FORCED
     * stays open.
     */
    default void hideKeyboard(View view) {
        if (view == null) {
            return;
        }

        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // 隐藏软键盘
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Toggles with flags 0, 0, so the passed view only supplies the context.
     */
    default void toggleSoftInput(View view) {
        if (view == null) {
            return;
        }

        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // 切换软键盘的显示与隐藏
            imm.toggleSoftInput(0, 0);
        }
    }
}

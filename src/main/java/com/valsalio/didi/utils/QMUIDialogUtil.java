/*
 * Builds QMUI tip dialogs with a loading or failure icon and the given message, and hides a tip
 * dialog only while it is showing. The builders return dialogs without showing them, so callers
 * must call show themselves.
 */
package com.valsalio.didi.utils;

import android.content.Context;

import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;

public class QMUIDialogUtil {

    /**
     * 获得提示加载对话框
     *
     * @param context
     * @param tipWord
     * @return QMUITipDialog
     */
    public static QMUITipDialog getTipLoading(Context context, String tipWord) {
        return new QMUITipDialog.Builder(context)
                .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                .setTipWord(tipWord)
                .create();
    }

    /**
     * 显示错误提示
     *
     * @param context
     * @param tipWord
     * @return QMUITipDialog
     */
    public static QMUITipDialog getErrorTipDialog(Context context, String tipWord) {

        return new QMUITipDialog.Builder(context)
                .setIconType(QMUITipDialog.Builder.ICON_TYPE_FAIL)
                .setTipWord(tipWord)
                .create();
    }

    /**
     * 对话框 取消
     *
     * @param dialog
     */
    public static void tipDialogDismiss(QMUITipDialog dialog) {
        // dialog must not be null; the isShowing check turns a call on an already hidden dialog
        // into a no-op.
        if (dialog.isShowing())
            dialog.dismiss();

    }

}

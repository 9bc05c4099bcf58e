package com.valsalio.didi.utils;

/**
 * Progress link between the key generation work and the KeyLoadingDialog that shows it: the
 * dialog registers its callback, the work reports progress and calls hideAlter when done.
 * isClickClose records that the user closed the dialog before the work finished.
 */
public class AlertTool {

    public interface OptCbProgressCallBack {
        void onProgressChange(int progress);
    }

    public static boolean isClickClose = false;

    private static OptCbProgressCallBack optCbProgressCallBack;

    public static void setOptCbProgressCallBack(OptCbProgressCallBack callBack) {
        optCbProgressCallBack = callBack;
        isClickClose = false;
    }

    public static void setProgress(int progress) {
        if (optCbProgressCallBack != null) {
            optCbProgressCallBack.onProgressChange(progress);
        }
    }

    /** The work is done: the dialog shows 100% and is released. */
    public static void hideAlter() {
        setProgress(100);
        optCbProgressCallBack = null;
    }
}

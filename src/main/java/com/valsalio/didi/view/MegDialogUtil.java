/*
 * Builds the upgrade prompt from a version bean and reports the user's choice through a callback.
 */
package com.valsalio.didi.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.text.TextUtils;

import com.valsalio.didi.main.me.safeSet.SysVersionBean;

/**
 * Message dialogs shown at start-up.
 */
public class MegDialogUtil {

    public interface OnBtnConfirmListener {
        /** whichButton: 1 = update now, 0 = later. */
        void onBtnConfirm(int whichButton);
    }

    /**
     * Offers the new version with its description. A forced upgrade has no "later" button and
     * cannot be dismissed.
     */
    public static AlertDialog showAppUpgradeDialog(Activity activity, SysVersionBean bean, OnBtnConfirmListener listener) {
        // Only the value 1 forces the upgrade; any other value also adds the cancel button.
        boolean force = bean.getForceUpgrade() == 1;
        // The dialog is never cancelable, so in the forced case OK is the only way out.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle(TextUtils.isEmpty(bean.getVersionCode()) ? "" : "V" + bean.getVersionCode())
                .setMessage(bean.getUpgradeDesc())
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    // Dismisses before the callback runs, so a listener that opens a new screen
                    // does not leave this dialog on top.
                    dialog.dismiss();
                    if (listener != null) {
                        listener.onBtnConfirm(1);
                    }
                });
        if (!force) {
            builder.setNegativeButton(android.R.string.cancel, (dialog, which) -> {
                dialog.dismiss();
                if (listener != null) {
                    listener.onBtnConfirm(0);
                }
            });
        }
        AlertDialog dialog = builder.create();
        // Showing a dialog on a finishing or destroyed activity fails, so in that case the dialog
        // is returned unshown.
        if (!activity.isFinishing() && !activity.isDestroyed()) {
            dialog.show();
        }
        return dialog;
    }
}

package com.valsalio.didi.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.text.TextUtils;

import com.valsalio.didi.model.AddFriendGroupBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Confirmation before a robot is invited into the chosen groups; it lists the groups by name.
 * Confirm leaves the dialog open (the caller dismisses it when the invitation is answered),
 * cancel closes it. Both report to the listener with the dialog.
 */
public class InviteBotJoinGroupDialogUtils {

    public interface toShareOnClickListener {
        void onClick(boolean confirm, Dialog dialog);
    }

    public static Dialog showShareDialog(Activity activity, List<AddFriendGroupBean> groups, toShareOnClickListener listener) {
        if (activity == null || activity.isFinishing()) {
            return null;
        }
        List<String> names = new ArrayList<>();
        if (groups != null) {
            for (AddFriendGroupBean group : groups) {
                if (group != null && !TextUtils.isEmpty(group.getName())) {
                    names.add(group.getName());
                }
            }
        }
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setMessage(TextUtils.join("\n", names))
                .setPositiveButton(android.R.string.ok, null)
                .setNegativeButton(android.R.string.cancel, null)
                .create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnShowListener(d -> {
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(v -> {
                if (listener != null) {
                    listener.onClick(true, dialog);
                }
            });
            dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener(v -> {
                dialog.dismiss();
                if (listener != null) {
                    listener.onClick(false, dialog);
                }
            });
        });
        dialog.show();
        return dialog;
    }
}

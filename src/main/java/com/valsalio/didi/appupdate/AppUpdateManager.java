/*
 * Builds and shows a modal update prompt: Builder collects the texts, the force flag and two
 * callbacks, and build() creates an AppUpdateManager that shows the dialog right away. show()
 * reads everything from the builder and keeps the created dialog in a field so the OK handler can
 * decide whether to dismiss it.
 */
package com.valsalio.didi.appupdate;

import android.app.Activity;
import android.app.AlertDialog;
import android.text.TextUtils;

/**
 * The "new version" prompt. OK hands over to onOkClickListener (which opens the download);
 * cancel calls onCancelClickListener with the force flag, so a forced update can close the app.
 * A forced prompt stays open after OK, as the app may not be used without upgrading.
 */
public class AppUpdateManager {

    private final Builder builder;
    /**
     * Stays null when show() returns early for a missing or finishing activity.
     */
    private AlertDialog dialog;

    private AppUpdateManager(Builder builder) {
        this.builder = builder;
    }

    private void show() {
        Activity activity = builder.activity;
        // Showing a dialog on a finishing activity can throw BadTokenException, so the prompt is
        // skipped then.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // Not cancelable and not closed by an outside touch, so only the two buttons end it. The
        // positive button gets a null listener here and its real handler is set in onShowListener,
        // because a listener set through the builder would always be followed by an automatic
        // dismiss.
        AlertDialog.Builder b = new AlertDialog.Builder(activity)
                .setTitle(builder.newVerName)
                .setMessage(builder.updateContentStr)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, null)
                .setNegativeButton(android.R.string.cancel, (d, which) -> {
                    if (builder.onCancelClickListener != null) {
                        builder.onCancelClickListener.onCancel(builder.updateForce);
                    }
                });
        dialog = b.create();
        dialog.setCanceledOnTouchOutside(false);
        // getButton only returns the button once the dialog is shown, hence the onShowListener.
        // Example: with updateForce true the dialog stays up and the callback gets true; with
        // false it closes first and the callback gets false.
        dialog.setOnShowListener(d -> dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(v -> {
            if (!builder.updateForce) {
                dialog.dismiss();
            }
            if (builder.onOkClickListener != null) {
                builder.onOkClickListener.onOkClick(builder.updateForce);
            }
        }));
        dialog.show();
    }

    public static class Builder {

        public interface onCancelClickListener {
            /** isForce: the update was mandatory. */
            void onCancel(boolean isForce);
        }

        public interface onOkClickListener {
            void onOkClick(boolean isForce);
        }

        private final Activity activity;
        private String apkUrl;
        private String newVerName;
        private String updateContentStr;
        private boolean updateForce;
        private onCancelClickListener onCancelClickListener;
        private onOkClickListener onOkClickListener;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder apkUrl(String apkUrl) {
            this.apkUrl = apkUrl;
            return this;
        }

        public String getApkUrl() {
            return apkUrl;
        }

        public Builder newVerName(String newVerName) {
            this.newVerName = newVerName;
            return this;
        }

        public Builder updateContentStr(String updateContentStr) {
            // Null and empty text both become an empty message.
            this.updateContentStr = TextUtils.isEmpty(updateContentStr) ? "" : updateContentStr;
            return this;
        }

        public Builder updateForce(boolean updateForce) {
            this.updateForce = updateForce;
            return this;
        }

        public Builder setOnCancelClickListener(onCancelClickListener listener) {
            this.onCancelClickListener = listener;
            return this;
        }

        public Builder setOnOkClickListener(onOkClickListener listener) {
            this.onOkClickListener = listener;
            return this;
        }

        /** Shows the prompt and returns its manager. */
        public AppUpdateManager build() {
            AppUpdateManager manager = new AppUpdateManager(this);
            manager.show();
            return manager;
        }
    }
}

package com.valsalio.didi.view;

import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.valsalio.didi.R;

/**
 * Downloads the new APK through the system DownloadManager with a progress bar, then opens the
 * package installer. A forced update cannot be cancelled.
 */
public class DownloadDialog extends Dialog {
    private static final long POLL_MS = 500;

    private final Activity activity;
    private final ProgressBar progressBar;
    private final TextView percentView;
    private final TextView cancelView;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private DownloadManager downloadManager;
    private long downloadId = -1;
    private boolean force;
    private String url;

    public DownloadDialog(Activity activity) {
        super(activity, R.style.DialogTheme);
        this.activity = activity;
        float density = activity.getResources().getDisplayMetrics().density;
        int pad = (int) (20 * density);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        bg.setCornerRadius(10 * density);
        root.setBackground(bg);
        progressBar = new ProgressBar(activity, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setMax(100);
        root.addView(progressBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        percentView = new TextView(activity);
        percentView.setGravity(Gravity.CENTER);
        percentView.setTextColor(Color.parseColor("#333333"));
        percentView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        percentView.setText("0%");
        root.addView(percentView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        cancelView = new TextView(activity);
        cancelView.setGravity(Gravity.CENTER);
        cancelView.setText(android.R.string.cancel);
        cancelView.setTextColor(Color.parseColor("#447DF0"));
        cancelView.setPadding(0, pad / 2, 0, 0);
        cancelView.setOnClickListener(v -> cancelDownload());
        root.addView(cancelView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(root);
        setCanceledOnTouchOutside(false);
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawableResource(android.R.color.transparent);
            window.setLayout((int) (activity.getResources().getDisplayMetrics().widthPixels * 0.8f),
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        setForce(false);
    }

    /** A forced update hides the cancel button and ignores back. */
    public void setForce(boolean force) {
        this.force = force;
        setCancelable(!force);
        cancelView.setVisibility(force ? android.view.View.GONE : android.view.View.VISIBLE);
    }

    /** Shows the dialog and starts downloading the APK at url. */
    public void download(String url) {
        if (url == null || url.trim().isEmpty()) {
            return;
        }
        this.url = url;
        downloadManager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        if (downloadManager == null) {
            openInBrowser(url);
            return;
        }
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url.trim()));
        request.setMimeType("application/vnd.android.package-archive");
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setDestinationInExternalFilesDir(activity, Environment.DIRECTORY_DOWNLOADS,
                "update_" + System.currentTimeMillis() + ".apk");
        downloadId = downloadManager.enqueue(request);
        if (!activity.isFinishing()) {
            show();
        }
        handler.post(poll);
    }

    private final Runnable poll = new Runnable() {
        @Override
        public void run() {
            if (downloadId < 0 || downloadManager == null) {
                return;
            }
            DownloadManager.Query query = new DownloadManager.Query().setFilterById(downloadId);
            try (Cursor cursor = downloadManager.query(query)) {
                if (cursor == null || !cursor.moveToFirst()) {
                    return;
                }
                int status = cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS));
                long done = cursor.getLong(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                long total = cursor.getLong(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                if (total > 0) {
                    int percent = (int) (done * 100 / total);
                    progressBar.setProgress(percent);
                    percentView.setText(percent + "%");
                }
                if (status == DownloadManager.STATUS_SUCCESSFUL) {
                    progressBar.setProgress(100);
                    percentView.setText("100%");
                    install();
                    return;
                }
                if (status == DownloadManager.STATUS_FAILED) {
                    if (!force) {
                        dismiss();
                    } else {
                        openInBrowser(url);
                    }
                    return;
                }
            }
            handler.postDelayed(this, POLL_MS);
        }
    };

    private void install() {
        Uri uri = downloadManager.getUriForDownloadedFile(downloadId);
        if (uri == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException ignored) {
        }
        if (!force) {
            dismiss();
        }
    }

    private void openInBrowser(String url) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url.trim())));
        } catch (ActivityNotFoundException ignored) {
        }
    }

    private void cancelDownload() {
        handler.removeCallbacks(poll);
        if (downloadManager != null && downloadId >= 0) {
            downloadManager.remove(downloadId);
        }
        downloadId = -1;
        dismiss();
    }

    @Override
    public void dismiss() {
        handler.removeCallbacks(poll);
        super.dismiss();
    }
}

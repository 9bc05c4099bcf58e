package com.valsalio.didi.main.im.viewholder;

import android.view.View;

import androidx.fragment.app.Fragment;

import com.valsalio.didi.main.im.message.notification.StatusNotification;

/**
 * Base for the per-notification holders built by reflection, so every subclass needs a public
 * constructor that takes only a Fragment. onBind receives the inflated content view together with
 * the notification to show.
 */
public abstract class StatusNotificationViewHolder {
    protected Fragment fragment;
    public StatusNotificationViewHolder(Fragment fragment) {
        this.fragment = fragment;
    }

    public abstract void onBind(View viewGroup, StatusNotification notification);
}

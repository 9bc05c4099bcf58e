/*
 * ButterKnife binding for MergeMessageContentViewHolder, created by ButterKnife.bind in the
 * holder's constructor. It assigns timeTextView from the row view and fails if that id is missing
 * or is not a TextView. unbind clears the field, and a second unbind throws because the target
 * reference is already cleared.
 */
package com.valsalio.didi.main.im.mergesend.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valsalio.didi.R;

public class MergeMessageContentViewHolder_ViewBinding implements Unbinder {
    private MergeMessageContentViewHolder target;

    @UiThread
    public MergeMessageContentViewHolder_ViewBinding(MergeMessageContentViewHolder target, View source) {
        this.target = target;

        target.timeTextView = Utils.findRequiredViewAsType(source, R.id.timeTextView, "field 'timeTextView'", TextView.class);
    }

    @Override
    public void unbind() {
        MergeMessageContentViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.timeTextView = null;
    }
}

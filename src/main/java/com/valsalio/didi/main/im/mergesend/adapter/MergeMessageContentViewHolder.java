/*
 * Base holder for rows in the merged record list. The constructor keeps the activity, adapter and
 * row view, obtains the activity-scoped MessageViewModel and binds annotated fields with
 * ButterKnife. Its (MergeRecordListActivity, RecyclerView.Adapter, View) signature is the one
 * MergeMessageAdapter looks up reflectively, so subclasses must declare it publicly. By default
 * onBind only shows the timestamp, while subclasses add content binding and implement
 * contextMenuItemFilter.
 */
package com.valsalio.didi.main.im.mergesend.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valsalio.didi.R;
import com.valsalio.didi.main.im.mergesend.MergeRecordListActivity;
import com.valsalio.didi.main.im.mergesend.model.MergeMessageModel;
import com.valsalio.didi.main.im.message.MessageViewModel;
import com.valsalio.didi.model.UiMessage;
import com.valsalio.didi.utils.TimeUtils;

public abstract class MergeMessageContentViewHolder extends RecyclerView.ViewHolder {

    /**
     * Hides the inherited itemView field; the constructor sets both fields to the same view.
     */
    protected View itemView;

    protected MergeRecordListActivity activity;

    protected MessageViewModel messageViewModel;

    @BindView(R.id.timeTextView)
    TextView timeTextView;


    protected RecyclerView.Adapter adapter;

    protected MergeMessageModel message;
    protected int position;

    public MergeMessageContentViewHolder(MergeRecordListActivity activity, RecyclerView.Adapter adapter, View itemView) {
        super(itemView);
        this.activity = activity;
        this.itemView = itemView;
        this.adapter = adapter;
        // A ViewModelProvider scoped to the activity returns the same MessageViewModel to every
        // holder created in it.
        messageViewModel = new ViewModelProvider(activity).get(MessageViewModel.class);
        ButterKnife.bind(this, itemView);
    }

    public void onBind(MergeMessageModel message, int position) {
        setMessageTime(message, position);
    }

    protected void setMessageTime(MergeMessageModel message, int position) {
        long timestamp = message.getTimestamp();

        timeTextView.setVisibility(View.VISIBLE);
        timeTextView.setText(TimeUtils.getHHmm3(timestamp));
    }


    public void onViewRecycled() {

    }

    public abstract boolean contextMenuItemFilter(UiMessage uiMessage, String tag);

}

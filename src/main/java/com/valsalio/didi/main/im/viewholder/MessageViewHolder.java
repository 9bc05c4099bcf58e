/*
 * A plain RecyclerView holder for a message row: ButterKnife binds the content, time, portrait and
 * name views in the constructor. onBind fills only the time, formatting the message's server time
 * with TimeUtils.getMsgFormatTime.
 */
package com.valsalio.didi.main.im.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valsalio.didi.R;
import com.valsalio.didi.model.Message;
import com.valsalio.didi.utils.TimeUtils;

public class MessageViewHolder extends RecyclerView.ViewHolder {
    private Fragment fragment;
    @BindView(R.id.contentTextView)
    protected TextView contentTextView;
    @BindView(R.id.timeTextView)
    protected TextView timeTextView;
    @BindView(R.id.portraitImageView)
    protected ImageView portraitImageView;
    @BindView(R.id.nameTextView)
    protected TextView nameTextView;

    public MessageViewHolder(Fragment fragment, View itemView) {
        super(itemView);
        this.fragment = fragment;
        ButterKnife.bind(this, itemView);
    }

    public void onBind(Message message) {
        timeTextView.setText(TimeUtils.getMsgFormatTime(message.serverTime));
    }
}

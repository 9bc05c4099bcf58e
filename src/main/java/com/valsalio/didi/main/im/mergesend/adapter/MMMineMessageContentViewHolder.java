/*
 * Binds a mining-pool message. It fills one text view from the di_mining_0073 format with the
 * body's explain text, mine name and year rate, and shows the plain year rate in a second view
 * when one is present.
 */
package com.valsalio.didi.main.im.mergesend.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.valsalio.didi.R;
import com.valsalio.didi.main.im.annotation.EnableContextMenu;
import com.valsalio.didi.main.im.annotation.MessageContentType;
import com.valsalio.didi.main.im.annotation.ReceiveLayoutRes;
import com.valsalio.didi.main.im.annotation.SendLayoutRes;
import com.valsalio.didi.main.im.mergesend.MergeRecordListActivity;
import com.valsalio.didi.main.im.mergesend.model.MergeMessageModel;
import com.valsalio.didi.main.im.message.MinePoolMessageContent;
import com.valsalio.didi.model.MessageResponse;
import com.valsalio.didi.model.UiMessage;
import com.valsalio.didi.utils.SpannableUtil;

@MessageContentType(MinePoolMessageContent.class)
@ReceiveLayoutRes(resId = R.layout.conversation_item_mine_receive)
@SendLayoutRes(resId = R.layout.conversation_item_mine_send)
@EnableContextMenu
public class MMMineMessageContentViewHolder extends MMNormalViewHolder {
    /**
     * The body from the latest bind; it becomes null when that bind had no body.
     */
    private MessageResponse.MsgBodyBean msgBody;
    @BindView(R.id.tv_mine_title)
    TextView tvMineName;
    @BindView(R.id.tv_message_year_rate)
    TextView tvMineYearRate;

    public MMMineMessageContentViewHolder(MergeRecordListActivity fragment, RecyclerView.Adapter adapter, View itemView) {
        super(fragment, adapter, itemView);

    }

    @Override
    protected void onBind(MergeMessageModel data) {
        msgBody = data.getMsgBody();
        // With a null body both text views keep whatever a previous bind of this reused holder
        // wrote.
        if (msgBody == null) return;
        // The year rate goes into the format with a literal "%" appended, while the second view
        // gets the value without it.
        String str = String.format(SpannableUtil.Companion.getLocalString(activity, R.string.di_mining_0073), msgBody.getExplain(), msgBody.getMineName(), msgBody.getYearrate() + "%");
        tvMineName.setText(str);
        // An empty year rate leaves the second view's text unchanged.
        if (!TextUtils.isEmpty(msgBody.getYearrate()))
            tvMineYearRate.setText(msgBody.getYearrate());
    }

    @Override
    public boolean contextMenuItemFilter(UiMessage uiMessage, String tag) {
        // Uses the parent class's filter unchanged.
        return super.contextMenuItemFilter(uiMessage, tag);
    }

    @OnClick({R.id.tv_details})
    public void onViewClicked() {
        if (msgBody != null) {
            MergeRecordListActivity activity = this.activity;
        }
    }
}

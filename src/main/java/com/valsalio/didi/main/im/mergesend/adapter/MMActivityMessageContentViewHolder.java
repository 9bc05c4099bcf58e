/*
 * Shows an activity-notice message in the merged-record list. onBind copies the title, source,
 * image and content from the message body into the bound views. It keeps the body in a field so
 * that a later tap on the content layout can open the body's URL in a web view. The layout is the
 * same for sent and received messages, and the context-menu filter defers to the parent unchanged.
 */
package com.valsalio.didi.main.im.mergesend.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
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
import com.valsalio.didi.main.im.message.ActivityNoticeMessageContent;
import com.valsalio.didi.model.MessageResponse;
import com.valsalio.didi.model.UiMessage;
import com.valsalio.didi.utils.GlideUtils;
import com.valsalio.didi.utils.Helper;
import com.valsalio.didi.utils.SpannableUtil;

@MessageContentType(ActivityNoticeMessageContent.class)
@EnableContextMenu
@ReceiveLayoutRes(resId = R.layout.conversation_item_activity_message_receive)
@SendLayoutRes(resId = R.layout.conversation_item_activity_message_receive)
public class MMActivityMessageContentViewHolder extends MMNormalViewHolder {
    @BindView(R.id.iv_activity_item_img)
    ImageView ivActivityItemImg;
    @BindView(R.id.tv_activity_title)
    TextView tvActivityTitle;
    @BindView(R.id.tv_activity_content)
    TextView tvActivityContent;
    @BindView(R.id.tv_message_source)
    TextView tvMessageSource;

    /**
     * Set on each bind and read by onViewClicked; it stays null until the first bind that has a
     * body.
     */
    private MessageResponse.MsgBodyBean msgBody;

    public MMActivityMessageContentViewHolder(MergeRecordListActivity activity, RecyclerView.Adapter adapter, View itemView) {
        super(activity, adapter, itemView);
    }

    @Override
    protected void onBind(MergeMessageModel msg) {
        // When the body is null, no view is touched, so the views keep whatever an earlier bind of
        // this recycled holder put there.
        msgBody = msg.getMsgBody();
        if (msgBody != null) {
            tvActivityTitle.setText(msgBody.getTitle());
            // A blank source falls back to a localized default label. That label is only written
            // when the activity reference is present; otherwise the earlier text stays.
            if (!TextUtils.isEmpty(msgBody.getSource())) {
                tvMessageSource.setText(msgBody.getSource());
            } else {
                if (activity != null)
                    tvMessageSource.setText(SpannableUtil.Companion.getLocalString(activity, R.string.chat_0125));
            }
            // The image is only loaded for a non-empty URL. With an empty URL the image view keeps
            // its previous content.
            if (!TextUtils.isEmpty(msgBody.getImgUrl())) {
                GlideUtils.load(ivActivityItemImg, msgBody.getImgUrl());
            }
            // The content line is hidden when empty so no blank row is left, and made visible
            // again when text returns after a hidden state.
            if (TextUtils.isEmpty(msgBody.getContent())) {
                tvActivityContent.setVisibility(View.GONE);
            } else {
                tvActivityContent.setVisibility(View.VISIBLE);
                tvActivityContent.setText(msgBody.getContent());
            }

        }
    }

    @Override
    public boolean contextMenuItemFilter(UiMessage itemMessage, String tag) {
        return super.contextMenuItemFilter(itemMessage, tag);
    }

    @OnClick(R.id.activityContentLayout)
    public void onViewClicked() {
        // Both guards keep a tap from doing anything before a bind has stored a body, or when
        // there is no activity to start the web view from.
        if (msgBody != null && activity != null) {
            Helper.Companion.openWebViewActivity(activity, msgBody.getUrl());
        }
    }
}

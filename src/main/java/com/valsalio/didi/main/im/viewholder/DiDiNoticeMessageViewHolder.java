/*
 * Shows a notice message in the conversation list. onBind fills the title, the body text and the
 * per-message time from the DiDiNoticeMessageContent, and keeps that content in a field. A tap on
 * the notice detail area reads the stored content, adds the order id to the activity URL as a
 * msgOrderId query parameter and opens the result in a web view. A delete entry is declared for
 * the context menu and removes the message through the message view model.
 */
package com.valsalio.didi.main.im.viewholder;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.valsalio.didi.R;
import com.valsalio.didi.main.im.annotation.EnableContextMenu;
import com.valsalio.didi.main.im.annotation.LayoutRes;
import com.valsalio.didi.main.im.annotation.MessageContentType;
import com.valsalio.didi.main.im.annotation.MessageContextMenuItem;
import com.valsalio.didi.main.im.fragments.ConversationFragment;
import com.valsalio.didi.main.im.message.DiDiNoticeMessageContent;
import com.valsalio.didi.main.im.message.MessageStatus;
import com.valsalio.didi.model.UiMessage;
import com.valsalio.didi.utils.DataUtil;
import com.valsalio.didi.utils.DateTimeUtils;
import com.valsalio.didi.utils.Helper;

@MessageContentType(DiDiNoticeMessageContent.class)
@EnableContextMenu
@LayoutRes(resId = R.layout.conversation_item_notice_activity)
public class DiDiNoticeMessageViewHolder extends MessageContentViewHolder{
    @BindView(R.id.tv_activity_notice_title)
    TextView tvActivityNoticeTitle;
    @BindView(R.id.tv_activity_notice_content)
    TextView tvActivityNoticeContent;
    @BindView(R.id.tvMessageTime)
    TextView tvMessageTime;

    private DiDiNoticeMessageContent diDiNoticeMessageContent;
    public DiDiNoticeMessageViewHolder(ConversationFragment fragment, RecyclerView.Adapter adapter, View itemView) {
        super(fragment, adapter, itemView);
    }

    @Override
    public void onBind(com.valsalio.didi.model.UiMessage message, int position) {
        super.onBind(message, position);
        // Runs the notice-specific binding after the base class has done its own binding for this
        // position.
        onBind(message);
    }

    protected void onBind(com.valsalio.didi.model.UiMessage message) {
        setEachMessageTime(message.message, tvMessageTime);
        // The content is kept in a field so that onViewClicked can later read the URL and order id
        // of the notice last bound to this holder. A null content skips the title and body updates
        // entirely.
        diDiNoticeMessageContent = (DiDiNoticeMessageContent) message.message.content;
        if (diDiNoticeMessageContent != null) {
            tvActivityNoticeTitle.setText(diDiNoticeMessageContent.getActivityName());
            // An empty text clears the content view, so a recycled view does not keep the previous
            // notice's text.
            if (!TextUtils.isEmpty(diDiNoticeMessageContent.getText())) {
                // A positive creation time is formatted as yyyy-MM-dd HH:mm and passed with the
                // text to DataUtil.fillStringByArgs. A zero or negative time shows the text
                // unchanged.
                if (diDiNoticeMessageContent.getCreatedOn() > 0) {
                    String content = DataUtil.fillStringByArgs(
                            diDiNoticeMessageContent.getText(), DateTimeUtils.stampToDate(String.valueOf(diDiNoticeMessageContent.getCreatedOn()), "yyyy-MM-dd HH:mm"));
                    tvActivityNoticeContent.setText(content);
                } else {
                    tvActivityNoticeContent.setText(diDiNoticeMessageContent.getText());
                }
            } else {
                tvActivityNoticeContent.setText("");
            }
        }
    }

    @Override
    public boolean contextMenuItemFilter(com.valsalio.didi.model.UiMessage message, String tag) {
        // The result is true for every tag other than "delete" and false for "delete", whatever
        // the send status.
        if (message.message.status == MessageStatus.Send_Failure && !"delete".equals(tag)) {
            return true;
        }
        return !"delete".equals(tag);
    }
    /**
     * The context menu entry with tag delete asks for confirmation and then deletes the message
     * through messageViewModel.
     */
    @MessageContextMenuItem(tag = "delete", confirm = true, priority = 15, title = "", titleResId = 2131821328, titleImgResId = 2131624184, confirmPromptResId = 2131821371)
    public void removeMessage(View itemView, UiMessage message){
        this.messageViewModel.deleteMessage(message.message);
    }

    @OnClick(R.id.ll_notice_detail)
    public void onViewClicked() {
        // A tap does nothing before a notice has been bound, or when the fragment has no context.
        if (null == diDiNoticeMessageContent || fragment.getContext() == null){
            return;
        }
        // Example: activity URL /page?x=1 with order id 7 becomes /page?x=1&msgOrderId=7, and
        // /page becomes /page?msgOrderId=7. An empty activity URL gives "", so the tap is ignored.
        String url = appendParam(diDiNoticeMessageContent.getActivityUrl(), "msgOrderId=" + diDiNoticeMessageContent.getOrderId());
        if (TextUtils.isEmpty(url)){
            return;
        }
        Helper.Companion.openWebViewActivity(fragment.getContext(), url);
    }

    // A full-width question mark also counts as an existing query separator.
    private String appendParam(String url, String appendArg) {
        // An empty or null URL returns "" rather than a bare parameter, which the caller treats as
        // nothing to open.
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        if (url.contains("?") || url.contains("？")) {
            return url + "&" + appendArg;
        } else {
            return url + "?" + appendArg;
        }
    }
}

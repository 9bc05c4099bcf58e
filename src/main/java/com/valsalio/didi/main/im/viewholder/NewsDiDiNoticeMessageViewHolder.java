/*
 * Renders an activity-notice message. The two-argument onBind lets the base class do its common
 * binding, then the one-argument onBind writes the message time, the activity name and a body
 * whose text may be filled with the creation time. The bound content is kept in a field so that a
 * click on the notice detail area can open the activity's URL in a web view. The context menu
 * offers a delete entry that goes through the message view model.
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
import com.valsalio.didi.main.im.message.MessageStatus;
import com.valsalio.didi.main.im.message.NewsDiDiNoticeMessageContent;
import com.valsalio.didi.model.UiMessage;
import com.valsalio.didi.utils.DataUtil;
import com.valsalio.didi.utils.DateTimeUtils;
import com.valsalio.didi.utils.Helper;

@EnableContextMenu
@LayoutRes(resId = R.layout.conversation_item_notice_activity)
@MessageContentType(NewsDiDiNoticeMessageContent.class)
public class NewsDiDiNoticeMessageViewHolder extends MessageContentViewHolder {

    @BindView(R.id.tvMessageTime)
    TextView tvMessageTime;
    @BindView(R.id.tv_activity_notice_title)
    TextView tvActivityNoticeTitle;
    @BindView(R.id.tv_activity_notice_content)
    TextView tvActivityNoticeContent;
    /**
     * Replaced on every bind; the click handler does nothing while it is null.
     */
    private NewsDiDiNoticeMessageContent newsDiDiNoticeMessageContent;

    public NewsDiDiNoticeMessageViewHolder(ConversationFragment fragment, RecyclerView.Adapter adapter, View itemView) {
        super(fragment, adapter, itemView);
    }

    protected void onBind(UiMessage message) {
        setEachMessageTime(message.message, tvMessageTime);
        newsDiDiNoticeMessageContent = (NewsDiDiNoticeMessageContent) message.message.content;
        // If the content is null, only the time view has been updated and the title and body keep
        // their previous text.
        if (newsDiDiNoticeMessageContent != null) {
            tvActivityNoticeTitle.setText(newsDiDiNoticeMessageContent.getActivityName());
            // An empty text clears the body view, so a recycled view does not keep the previous
            // notice's text.
            if (!TextUtils.isEmpty(newsDiDiNoticeMessageContent.getText())) {
                // A positive creation time is formatted as yyyy-MM-dd HH:mm and passed with the
                // text to DataUtil.fillStringByArgs; a creation time of 0 or less shows the text
                // unchanged.
                if (newsDiDiNoticeMessageContent.getCreatedOn() > 0) {
                    String content = DataUtil.fillStringByArgs(newsDiDiNoticeMessageContent.getText(),
                            DateTimeUtils.stampToDate(String.valueOf(newsDiDiNoticeMessageContent.getCreatedOn()), "yyyy-MM-dd HH:mm"));
                    tvActivityNoticeContent.setText(content);
                } else {
                    tvActivityNoticeContent.setText(newsDiDiNoticeMessageContent.getText());
                }
            } else {
                tvActivityNoticeContent.setText("");
            }
        }
    }

    @Override
    public void onBind(UiMessage message, int position) {
        // The base binding runs first, then the notice-specific fields.
        super.onBind(message, position);
        onBind(message);
    }

    @Override
    public boolean contextMenuItemFilter(UiMessage uiMessage, String tag) {
        // Taken together, the result is true for every tag other than "delete" in any status, and
        // false for "delete" in every status.
        if (uiMessage.message.status == MessageStatus.Send_Failure && !"delete".equals(tag)) {
            return true;
        }
        //不能显示删除的其他功能都能显示
        return !"delete".equals(tag);
    }

    /**
     * The annotation registers this entry under tag "delete" with confirm set and priority 15; the
     * call deletes the underlying message through messageViewModel.
     */
    @MessageContextMenuItem(titleResId = R.string.delete, tag = "delete", confirm = true, priority = 15, confirmPromptResId = R.string.info_delete, titleImgResId = R.mipmap.message_small_delete, title = "")
    public void removeMessage(View itemView, UiMessage message) {
        messageViewModel.deleteMessage(message.message);
    }


    // Opens the activity page in a web view
    @OnClick(R.id.ll_notice_detail)
    public void onViewClicked() {
        if (newsDiDiNoticeMessageContent != null) {
            // Needs the fragment to still have a context; the content's URL is passed on as
            // stored.
            if (fragment.getContext() != null) {
                String activityUrl = newsDiDiNoticeMessageContent.getActivityUrl();
                Helper.Companion.openWebViewActivity(fragment.getContext(), activityUrl);
            }
        }
    }

    /**
     * Adds a query parameter. A URL with neither an ASCII nor a full-width question mark gets "?",
     * otherwise "&". For example, "a/b" with "x=1" gives "a/b?x=1" and "a/b?y=2" gives
     * "a/b?y=2&x=1". A null or empty URL yields "" and the parameter is dropped.
     */
    private String appendParam(String url, String param) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }

        if (!url.contains("?") && !url.contains("？")) {
            url += "?";
        } else {
            url += "&";
        }

        url += param;
        return url;
    }


}

/*
 * Shows an image-and-text notice. The two-argument onBind runs the base binding, then the
 * one-argument onBind sets the time, title and body text and loads the notice image through
 * GlideUtils. The context menu has a delete entry that removes the message through the message
 * view model.
 */
package com.valsalio.didi.main.im.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.valsalio.didi.R;
import com.valsalio.didi.main.im.annotation.EnableContextMenu;
import com.valsalio.didi.main.im.annotation.LayoutRes;
import com.valsalio.didi.main.im.annotation.MessageContentType;
import com.valsalio.didi.main.im.annotation.MessageContextMenuItem;
import com.valsalio.didi.main.im.fragments.ConversationFragment;
import com.valsalio.didi.main.im.message.MessageStatus;
import com.valsalio.didi.main.im.message.NoticeImageAndTextMessageContent;
import com.valsalio.didi.model.UiMessage;
import com.valsalio.didi.utils.GlideUtils;

@EnableContextMenu
@LayoutRes(resId = R.layout.conversation_item_imageandtext)
@MessageContentType(NoticeImageAndTextMessageContent.class)
public class NoticeImageAndTextMessageContentViewHolder extends MessageContentViewHolder {

    @BindView(R.id.notice_title)
    TextView notice_title;
    @BindView(R.id.notice_img)
    ImageView notice_img;
    @BindView(R.id.notice_content)
    TextView notice_content;
    @BindView(R.id.tvMessageTime)
    TextView tvMessageTime;

    public NoticeImageAndTextMessageContentViewHolder(ConversationFragment fragment, RecyclerView.Adapter adapter, View itemView) {
        super(fragment, adapter, itemView);
    }

    @Override
    public void onBind(UiMessage message, int position) {
        super.onBind(message, position);
        onBind(message);
    }

    @Override
    public boolean contextMenuItemFilter(UiMessage uiMessage, String tag) {
        // For any status, the result is false only for the "delete" tag and true for all others.
        if (uiMessage.message.status == MessageStatus.Send_Failure && !"delete".equals(tag)) {
            return true;
        }
        //不能显示删除的其他功能都能显示
        return !"delete".equals(tag);
    }

    /**
     * Registered under tag "delete" with confirm set and priority 15; the call deletes the
     * underlying message through messageViewModel.
     */
    @MessageContextMenuItem(titleResId = R.string.delete, tag = "delete", confirm = true, priority = 15, confirmPromptResId = R.string.info_delete, titleImgResId = R.mipmap.message_small_delete, title = "")
    public void removeMessage(View itemView, UiMessage message) {
        messageViewModel.deleteMessage(message.message);
    }

    protected void onBind(UiMessage message) {
        setEachMessageTime(message.message, tvMessageTime);
        // The content is cast and read without a null check, so a message whose content is null or
        // of another type fails here.
        NoticeImageAndTextMessageContent content = (NoticeImageAndTextMessageContent) message.message.content;
        notice_title.setText(content.getTitle());
        notice_content.setText(content.getContent());
        // The image is loaded from the content's image URL via GlideUtils.loadActivityImg.
        GlideUtils.loadActivityImg(notice_img, content.getImgurl());
    }
}

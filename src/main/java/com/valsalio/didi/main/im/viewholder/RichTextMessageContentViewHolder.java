/*
 * Renders a rich-text card message in a conversation list and opens a screen chosen by the card's
 * type when the card is tapped. Binding sets the sender name and time, then caches the message
 * content and fills the card's title and image from it. The tap handler later reads that cached
 * content, so what it opens always matches the most recent bind. The class annotations tie it to
 * RichTextMessageContent, give separate send and receive layouts, and enable the context menu. As
 * an IView, it shares one tip dialog field between showLoading and dismissLoading.
 */
package com.valsalio.didi.main.im.viewholder;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.valsalio.didi.R;
import com.valsalio.didi.base.mvp.IView;
import com.valsalio.didi.main.MyWebViewActivity;
import com.valsalio.didi.main.im.annotation.EnableContextMenu;
import com.valsalio.didi.main.im.annotation.MessageContentType;
import com.valsalio.didi.main.im.annotation.ReceiveLayoutRes;
import com.valsalio.didi.main.im.annotation.SendLayoutRes;
import com.valsalio.didi.main.im.fragments.ConversationFragment;
import com.valsalio.didi.main.im.message.RichTextMessageContent;
import com.valsalio.didi.main.opinion.BlogDetailActivity;
import com.valsalio.didi.main.opinion.InformationDetailActivity;
import com.valsalio.didi.model.UiMessage;
import com.valsalio.didi.utils.GlideUtils;
import com.valsalio.didi.utils.Limit;
import com.valsalio.didi.utils.QMUIDialogUtil;
import com.valsalio.didi.view.BubbleLinearLayout;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;

@MessageContentType(RichTextMessageContent.class)
@SendLayoutRes(resId = R.layout.conversation_item_rich_text_send)
@ReceiveLayoutRes(resId = R.layout.conversation_item_rich_text_receive)
@EnableContextMenu
public class RichTextMessageContentViewHolder extends NormalMessageContentViewHolder implements IView {
    @BindView(com.didi.message.R.id.iv_link_image)
    ImageView ivLinkImage;
    @BindView(R.id.linkContentLayout)
    BubbleLinearLayout linkContentLayout;
    @BindView(com.didi.message.R.id.tv_link_title)
    TextView tvLinkTitle;
    @BindView(R.id.tvSendMessageUserName)
    TextView tvSendMessageUserName;
    @BindView(R.id.tvMessageTime)
    TextView tvMessageTime;

    /**
     * Set on every bind, and null when the message had no content; the click handler then falls
     * through all branches and opens nothing.
     */
    private RichTextMessageContent richTextMessageContent;
    /**
     * showLoading replaces this reference each time, so dismissLoading closes only the most
     * recently created dialog.
     */
    private QMUITipDialog tipLoading;

    public RichTextMessageContentViewHolder(ConversationFragment fragment, RecyclerView.Adapter adapter, View itemView) {
        super(fragment, adapter, itemView);
    }

    @Override
    public void onBind(UiMessage message) {
        setVipType();
        setSendMessageUserName(message.message, tvSendMessageUserName);
        // Name and time are set before the content cast, so they show even when the content is
        // null; content of another type makes the cast throw ClassCastException.
        setEachMessageTime(message.message, tvMessageTime);
        RichTextMessageContent ntmc = (RichTextMessageContent) message.message.content;
        this.richTextMessageContent = ntmc;
        // With no content, the title and image keep whatever this recycled item view showed last.
        if (ntmc != null) {
            tvLinkTitle.setText(richTextMessageContent.getTitle());
            GlideUtils.load(ivLinkImage, richTextMessageContent.getImgUrl(), GlideUtils.getOpinionImageHolder());
        }
    }

    @Override
    public boolean contextMenuItemFilter(UiMessage message, String tag) {
        return super.contextMenuItemFilter(message, tag);
    }

    @Override
    public void showLoading() {
        // requireContext throws IllegalStateException if the fragment is not attached.
        tipLoading = QMUIDialogUtil.getTipLoading(fragment.requireContext(), null);
        tipLoading.show();
    }

    @Override
    public void dismissLoading() {
        // Guards the case where dismiss is called before any showLoading.
        if (tipLoading != null) {
            tipLoading.dismiss();
        }
    }

    @OnClick(R.id.linkContentLayout)
    public void onViewClicked() {
        // When this check returns true for the conversation's target id, the tap is ignored before
        // any navigation.
        if (Limit.limitGroup(fragment.getContext(), String.valueOf(fragment.getConversation().targetId))) {
            return;
        }
        // Card type "1" opens BlogDetailActivity, "3" opens InformationDetailActivity, and any
        // other type, null included, loads the URL in MyWebViewActivity. For example, type "2"
        // with url X starts the web screen with extra url = X. Calling equals on the literal keeps
        // a null card type from throwing.
        if (richTextMessageContent != null && "1".equals(richTextMessageContent.getCardType())) {
            Intent intent = new Intent(fragment.getContext(), BlogDetailActivity.class);
            intent.putExtra("blog_id", richTextMessageContent.getUrl());
            // Only this branch adds the share client id, and it assumes the message response and
            // its body are present.
            intent.putExtra("shareId", message.message.response.getMsgBody().getShareClientId());
            fragment.startActivity(intent);
        } else if (richTextMessageContent != null && "3".equals(richTextMessageContent.getCardType())) {
            Intent intent = new Intent(fragment.getContext(), InformationDetailActivity.class);
            intent.putExtra("blog_id", richTextMessageContent.getUrl());
            fragment.startActivity(intent);
        } else {
            if (richTextMessageContent != null) {
                Intent intent = new Intent(fragment.getContext(), MyWebViewActivity.class);
                intent.putExtra("url", richTextMessageContent.getUrl());
                fragment.startActivity(intent);
            }
        }
    }

    private void setVipType() {

    }
}

/*
 * Shows a shared web-app card in a chat. onBind fills in the name, synopsis, a fixed label and a
 * round icon from the WebAppMessageContent, and keeps that content in a field. A click on the card
 * then opens MyWebViewActivity with the card's URL and app code. The IView loading methods are
 * backed by a QMUI tip dialog built from the fragment's context.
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
import com.valsalio.didi.app.MainApp;
import com.valsalio.didi.base.mvp.IView;
import com.valsalio.didi.main.MyWebViewActivity;
import com.valsalio.didi.main.im.annotation.EnableContextMenu;
import com.valsalio.didi.main.im.annotation.MessageContentType;
import com.valsalio.didi.main.im.annotation.ReceiveLayoutRes;
import com.valsalio.didi.main.im.annotation.SendLayoutRes;
import com.valsalio.didi.main.im.fragments.ConversationFragment;
import com.valsalio.didi.main.im.message.WebAppMessageContent;
import com.valsalio.didi.model.UiMessage;
import com.valsalio.didi.utils.GlideUtils;
import com.valsalio.didi.utils.QMUIDialogUtil;
import com.valsalio.didi.view.BubbleLinearLayout;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;

/**
 * 分享的网页应用卡片
 */
@MessageContentType(WebAppMessageContent.class)
@ReceiveLayoutRes(resId = R.layout.conversation_item_mine_receive)
@SendLayoutRes(resId = R.layout.conversation_item_mine_send)
@EnableContextMenu
public class WebAppMessageContentViewHolder extends NormalMessageContentViewHolder implements IView {

    @BindView(R.id.tvSendMessageUserName)
    TextView tvSendMessageUserName;
    @BindView(R.id.tvMessageTime)
    TextView tvMessageTime;
    @BindView(R.id.cardImageView)
    ImageView cardImageView;
    @BindView(R.id.tv_card_name)
    TextView tvCardName;
    @BindView(R.id.tv_card_code)
    TextView tvCardCode;
    @BindView(R.id.tv_card_label)
    TextView tvCardLabel;
    @BindView(R.id.cardContentLayout)
    BubbleLinearLayout cardContentLayout;
    private QMUITipDialog tipLoading;
    private WebAppMessageContent webAppMessageContent;

    public WebAppMessageContentViewHolder(ConversationFragment fragment, RecyclerView.Adapter adapter, View itemView) {
        super(fragment, adapter, itemView);
    }

    @Override
    public void onBind(UiMessage message) {
        setVipType();
        //设置发送者昵称
        setSendMessageUserName(message.message, tvSendMessageUserName);
        //设置每条消息的发送时间
        setEachMessageTime(message.message, tvMessageTime);

        // The cast throws if the content is of another type; if the content is null, the card
        // views keep whatever an earlier bind left in them.
        webAppMessageContent = (WebAppMessageContent) message.message.content;

        if (webAppMessageContent != null) {
            tvCardName.setText(webAppMessageContent.getName());
            tvCardCode.setText(webAppMessageContent.getSynopsis());
            tvCardLabel.setText(MainApp.getContext().getString(R.string.Di_0002));
            // The icon is drawn as a circle, with ic_msg_mine as the fallback image.
            GlideUtils.loadCircle(cardImageView, webAppMessageContent.getIcon(), R.mipmap.ic_msg_mine);
        }
    }

    private void setVipType() {
    }

    @Override
    public boolean contextMenuItemFilter(UiMessage uiMessage, String tag) {
        return super.contextMenuItemFilter(uiMessage, tag);
    }

    @Override
    public void showLoading() {
        // Each call builds a new dialog and replaces the field, so dismissLoading closes only the
        // most recent one; requireContext throws if the fragment is not attached.
        tipLoading = QMUIDialogUtil.getTipLoading(fragment.requireContext(), null);
        tipLoading.show();
    }

    @Override
    public void dismissLoading() {
        // The null check lets dismissLoading run safely before showLoading has ever been called.
        if (tipLoading != null) tipLoading.dismiss();
    }

    @OnClick(R.id.cardContentLayout)
    public void onViewClicked() {
        // The URL and app code come from the content saved by the last onBind, and share_web_app
        // is set to true for every card launch.
        Intent intent = new Intent(fragment.getContext(), MyWebViewActivity.class);
        intent.putExtra("share_web_app", true);
        intent.putExtra("url", webAppMessageContent.getUrl());
        intent.putExtra("share_web_app_code", webAppMessageContent.getAppCode());
        fragment.startActivity(intent);

    }
}

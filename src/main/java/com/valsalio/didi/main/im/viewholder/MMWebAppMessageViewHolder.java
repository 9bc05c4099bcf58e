/*
 * Shows a web-app card inside the merged-forward record list. onBind turns the message body into a
 * DappMessageModel through a Gson round trip, then fills in the name, synopsis, a fixed label and
 * a circular icon. A tap on the card parses the body again and opens MyWebViewActivity with the
 * app's URL and code. As an IView, it shows and hides a loading dialog on the hosting activity.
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
import com.valsalio.didi.main.im.mergesend.MergeRecordListActivity;
import com.valsalio.didi.main.im.mergesend.adapter.MMNormalViewHolder;
import com.valsalio.didi.main.im.mergesend.model.DappMessageModel;
import com.valsalio.didi.main.im.mergesend.model.MergeMessageModel;
import com.valsalio.didi.main.im.message.WebAppMessageContent;
import com.valsalio.didi.model.UiMessage;
import com.valsalio.didi.utils.GlideUtils;
import com.valsalio.didi.utils.QMUIDialogUtil;
import com.valsalio.didi.view.BubbleLinearLayout;
import com.google.gson.Gson;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;

/**
 * 合并转发记录中的小程序消息
 */
@EnableContextMenu
@MessageContentType(WebAppMessageContent.class)
@ReceiveLayoutRes(resId = R.layout.conversation_item_mine_receive)
@SendLayoutRes(resId = R.layout.conversation_item_mine_send)
public class MMWebAppMessageViewHolder extends MMNormalViewHolder implements IView {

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


    public MMWebAppMessageViewHolder(MergeRecordListActivity fragment, RecyclerView.Adapter adapter, View itemView) {
        super(fragment, adapter, itemView);
    }

    @Override
    protected void onBind(MergeMessageModel mogoldelData) {
        setVipType();
        // Serializing and parsing again turns whatever object type msgBody holds into the typed
        // model; the card keeps its old text when the result is null.
        DappMessageModel dapp = new Gson().fromJson(new Gson().toJson(mogoldelData.getMsgBody()), DappMessageModel.class);
        if (dapp != null) {
            tvCardName.setText(dapp.getName());
            tvCardCode.setText(dapp.getSynopsis());
            // The label comes from a string resource, not from the message.
            tvCardLabel.setText(MainApp.getContext().getString(R.string.Di_0002));
            GlideUtils.loadCircle(cardImageView, dapp.getIcon(), R.mipmap.ic_msg_mine);
        }

    }


    @Override
    public boolean contextMenuItemFilter(UiMessage message, String tag) {
        return super.contextMenuItemFilter(message, tag);
    }

    private void setVipType() {

    }

    @Override
    public void showLoading() {
        // Each call creates a new dialog and overwrites the field, so dismissLoading closes only
        // the most recent one.
        tipLoading = QMUIDialogUtil.getTipLoading(activity, null);
        tipLoading.show();
    }

    @Override
    public void dismissLoading() {
        if (tipLoading != null) tipLoading.dismiss();
    }

    @OnClick(R.id.cardContentLayout)
    public void onViewClicked() {
        // Reparses the holder's bound message instead of reusing the result from onBind.
        DappMessageModel dapp = new Gson().fromJson(new Gson().toJson(message.getMsgBody()), DappMessageModel.class);
        if (dapp == null) return;

        Intent intent = new Intent(activity, MyWebViewActivity.class);
        // The extras tell MyWebViewActivity to open the page as a shared web app, with its URL and
        // app code.
        intent.putExtra("share_web_app", true);
        intent.putExtra("url", dapp.getUrl());
        intent.putExtra("share_web_app_code", dapp.getAppCode());
        // Adds NEW_TASK to the intent before starting it from the holder's activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }

}

/*
 * Shows a rich-text link message in the merged-record list as a title and a preview image inside a
 * bubble. On a click it opens a blog, news, or web page chosen by the body's type. The class
 * annotations tie it to RichTextMessageContent and to separate send and receive layouts, and they
 * enable its context menu. The base onBind fills the sender header and stores the message, then
 * calls this class's onBind for the link area. onViewClicked reads that stored message, so it
 * depends on a bind having happened first.
 */
package com.valsalio.didi.main.im.mergesend.adapter;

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
import com.valsalio.didi.main.im.mergesend.MergeRecordListActivity;
import com.valsalio.didi.main.im.mergesend.model.MergeMessageModel;
import com.valsalio.didi.main.im.message.RichTextMessageContent;
import com.valsalio.didi.main.opinion.BlogDetailActivity;
import com.valsalio.didi.main.opinion.InformationDetailActivity;
import com.valsalio.didi.model.MessageResponse;
import com.valsalio.didi.model.UiMessage;
import com.valsalio.didi.utils.GlideUtils;
import com.valsalio.didi.view.BubbleLinearLayout;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;

@EnableContextMenu
@MessageContentType(RichTextMessageContent.class)
@ReceiveLayoutRes(resId = R.layout.conversation_item_rich_text_receive)
@SendLayoutRes(resId = R.layout.conversation_item_rich_text_send)
public class MMRichTextViewHolder extends MMNormalViewHolder implements IView {

    /**
     * Only ever dismissed here, and only when it is non-null.
     */
    private QMUITipDialog tipLoading;

    /**
     * 链接图片
     */
    @BindView(com.didi.message.R.id.iv_link_image)
    ImageView ivLinkImage;

    /**
     * 链接标题
     */
    @BindView(com.didi.message.R.id.tv_link_title)
    TextView tvLinkTitle;

    /**
     * 内容区域
     */
    @BindView(R.id.linkContentLayout)
    BubbleLinearLayout linkContentLayout;


    private RichTextMessageContent richTextMessageContent;

    public MMRichTextViewHolder(MergeRecordListActivity context, RecyclerView.Adapter adapter, View itemView) {
        super(context, adapter, itemView);
    }

    /**
     * With a null body, the title and image are left as they were before this call.
     */
    @Override
    public void onBind(MergeMessageModel message) {
        setVipType();

        MessageResponse.MsgBodyBean msgBody = message.getMsgBody();

        if (msgBody != null) {
            String title = msgBody.getTitle();              //设置标题
            String type = msgBody.getType();                   //查看博客类型 1->博客 3->资讯
            String imgUrl = msgBody.getImgUrl();
            String url = msgBody.getUrl();
            String source = msgBody.getSource();

            tvLinkTitle.setText(title);

            // The opinion placeholder image shows while the preview loads or when it cannot be
            // loaded.
            GlideUtils.load(ivLinkImage, imgUrl, GlideUtils.getOpinionImageHolder());
        }
    }


    /**
     * Adds no rules of its own, so menu filtering is the same as in the base holder.
     */
    @Override
    public boolean contextMenuItemFilter(UiMessage message, String tag) {
        return super.contextMenuItemFilter(message, tag);
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void dismissLoading() {
        if (tipLoading != null) {
            tipLoading.dismiss();
        }
    }

    @OnClick(R.id.linkContentLayout)
    public void onViewClicked() {
        // The default target is the web view page, and it is replaced when the type matches a
        // known kind.
        MessageResponse.MsgBodyBean msgBody = message.getMsgBody();
        Intent intent = new Intent(activity, MyWebViewActivity.class);
        // Type "1" opens the blog page, passing the URL field as blog_id together with the share
        // client id.
        if (msgBody != null && "1".equals(msgBody.getType())) {
            intent = new Intent(activity, BlogDetailActivity.class);
            intent.putExtra("blog_id", msgBody.getUrl());
            intent.putExtra("shareId", msgBody.getShareClientId());
        } else if (msgBody != null && "3".equals(msgBody.getType())) {
            intent = new Intent(activity, InformationDetailActivity.class);
            intent.putExtra("blog_id", msgBody.getUrl());
        } else if (msgBody != null) {
            intent.putExtra("url", msgBody.getUrl());
        }
        activity.startActivity(intent);
    }


    private void setVipType() {
    }

}

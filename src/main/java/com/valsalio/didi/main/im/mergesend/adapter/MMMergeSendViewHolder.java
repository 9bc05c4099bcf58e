/*
 * Shows a merged-forward message as a card: a title plus up to four "sender:summary" lines built
 * from the nested messages, with emoji text in those lines turned into image spans. Tapping the
 * card stores this message's body in the Global singleton and starts a new MergeRecordListActivity
 * with the extra isFirst set to 1. The IView loading callbacks do nothing.
 */
package com.valsalio.didi.main.im.mergesend.adapter;

import android.content.Intent;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.valsalio.didi.R;
import com.valsalio.didi.base.mvp.IView;
import com.valsalio.didi.main.im.annotation.EnableContextMenu;
import com.valsalio.didi.main.im.annotation.MessageContentType;
import com.valsalio.didi.main.im.annotation.ReceiveLayoutRes;
import com.valsalio.didi.main.im.annotation.SendLayoutRes;
import com.valsalio.didi.main.im.mergesend.MergeRecordListActivity;
import com.valsalio.didi.main.im.mergesend.model.DappMessageModel;
import com.valsalio.didi.main.im.mergesend.model.MergeMessageModel;
import com.valsalio.didi.main.im.message.MergeSendContent;
import com.valsalio.didi.model.Message;
import com.valsalio.didi.model.MessageResponse;
import com.valsalio.didi.model.UiMessage;
import com.valsalio.didi.utils.Global;
import com.valsalio.didi.utils.MessageDataUtil;
import com.valsalio.didi.view.BubbleLinearLayout;
import com.valsalio.didi.view.markdown.MarkDownConfig;
import com.google.gson.Gson;
import com.lqr.emoji.MoonUtils;

import java.util.List;

@MessageContentType(MergeSendContent.class)
@ReceiveLayoutRes(resId = R.layout.conversation_item_mergesend_receive)
@SendLayoutRes(resId = R.layout.conversation_item_mergesend_send)
@EnableContextMenu
public class MMMergeSendViewHolder extends MMNormalViewHolder implements IView {
    @BindView(R.id.messageTitle_tv)
    TextView messageTitle_tv;
    @BindView(R.id.messageItem_tv)
    TextView messageItem_tv;
    @BindView(R.id.content_layout)
    BubbleLinearLayout content_layout;

    public MMMergeSendViewHolder(MergeRecordListActivity fragment, RecyclerView.Adapter adapter, View itemView) {
        super(fragment, adapter, itemView);
    }

    @Override
    public void onBind(MergeMessageModel data) {
        MessageResponse.MsgBodyBean mMsgBodyBean = data.getMsgBody();
        // A non-empty custom title is followed by the chat_0044 string; otherwise the title is
        // chat_0043 alone.
        if (!TextUtils.isEmpty(mMsgBodyBean.getTitle())) {
            messageTitle_tv.setText(mMsgBodyBean.getTitle() + activity.getString(R.string.chat_0044));
        } else {
            messageTitle_tv.setText(activity.getString(R.string.chat_0043));
        }
        List<MessageResponse.MsgBodyBean> list = mMsgBodyBean.getMsgs();
        // At most four nested messages are summarised: a list of 3 shows 3 lines, and a list of 10
        // shows 4.
        int size = list.size() > 3 ? 4 : list.size();
        String previewLines = "";
        if (size > 0) {
            for (int i = 0; i < size; i++) {
                MessageResponse.MsgBodyBean bean = list.get(i);
                String content;
                // Types 1 and 25 show the nested text, or MarkDownConfig's digest when the parse
                // mode is markdown, or nothing when there is no nested body.
                if (bean.getMsgType() == 1 || bean.getMsgType() == 25) {
                    if (bean.getMMsgBody() != null) {
                        MessageResponse.MsgBodyBean bodyBean = bean.getMMsgBody();
                        String bodyText = bodyBean.getText();
                        if (MarkDownConfig.INSTANCE.isMarkDown(bodyBean.getParse_mode())) {
                            bodyText = MarkDownConfig.INSTANCE.getDigest();
                        }
                        content = bodyText;
                    } else {
                        content = "";
                    }
                } else if (bean.getMsgType() == 15) {
                    if (bean.getMMsgBody() == null || TextUtils.isEmpty(bean.getMMsgBody().getType())) {
                        content = MessageDataUtil.getMessageTypeStr(bean.getMsgType());
                    } else if ("2".equals(bean.getMMsgBody().getType())) {
                        content = "[" + activity.getString(R.string.chat_0023) + "]";
                    } else if ("1".equals(bean.getMMsgBody().getType())) {
                        content = "[" + activity.getString(R.string.chat_0021) + "]";
                    } else {
                        content = "[" + activity.getString(R.string.bot_0001) + "]";
                    }
                } else if (bean.getMsgType() == 44) {
                    // The nested body is re-serialized into DappMessageModel through Gson so its
                    // name can follow the Di_0002 label; a null model adds no name.
                    Gson gson = new Gson();
                    DappMessageModel dappMessageModel = gson.fromJson(gson.toJson(bean.getMMsgBody()), DappMessageModel.class);
                    content = "[" + activity.getString(R.string.Di_0002) + "]" + (dappMessageModel != null ? dappMessageModel.getName() : "");
                } else {
                    MessageResponse.MsgBodyBean bodyBean;
                    bodyBean = bean.getMMsgBody();
                    // Other types use MessageDataUtil's label for the type, passing an empty parse
                    // mode when there is no nested body.
                    String parse_mode = bodyBean != null ? bodyBean.getParse_mode() : "";
                    content = MessageDataUtil.getMessageTypeStr(bean.getMsgType(), parse_mode);
                }

                // Lines are joined with newlines and no newline follows the last one; for example,
                // two entries give "A:hi\nB:[label]".
                if (i != size - 1) {
                    previewLines += bean.getFromName() + ":" + content + "\n";
                } else {
                    previewLines += bean.getFromName() + ":" + content;
                }
            }
        }
        messageItem_tv.setText(previewLines);
        // Runs after setText on the same string so MoonUtils can replace emoji codes in the view's
        // text.
        MoonUtils.identifyFaceExpression(activity, messageItem_tv, previewLines, ImageSpan.ALIGN_BOTTOM);
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void dismissLoading() {

    }

    @OnClick(R.id.content_layout)
    public void onContentClick(View view) {
        // The body goes into Global before the activity starts; the Intent itself carries only
        // isFirst.
        Global.getInstance().setMsgBody(message.getMsgBody());
        Intent intent = new Intent(activity, MergeRecordListActivity.class);
        intent.putExtra("isFirst", 1);
        activity.startActivity(intent);
    }

    @Override
    public boolean contextMenuItemFilter(UiMessage uiMessage, String tag) {
        Message message = uiMessage.message;
        if ("delete".equals(tag)) {
            return false;
        } else if ("forward".equals(tag)) {
            return true;
        } else if ("quote".equals(tag)) {
            return true;
        } else if ("multiCheck".equals(tag)) {
            return true;
        } else if ("recall".equals(tag)) {
            return true;
        }
        return super.contextMenuItemFilter(uiMessage, tag);
    }
}

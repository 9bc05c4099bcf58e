/*
 * Shows a merged chat record as a card with a title and a digest of up to four of the bundled
 * messages, each as "sender:content". The merged body is parsed from the message's msgBody JSON on
 * first use and cached in message.response, so onBind and onClick share one parse. Tapping the
 * card places the message in the Global singleton and opens MergeRecordListActivity.
 * contextMenuItemFilter decides which context menu tags return true for this message type.
 */
package com.valsalio.didi.main.im.viewholder;

import android.content.Intent;
import android.text.TextUtils;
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
import com.valsalio.didi.main.im.fragments.ConversationFragment;
import com.valsalio.didi.main.im.mergesend.MergeRecordListActivity;
import com.valsalio.didi.main.im.mergesend.model.DappMessageModel;
import com.valsalio.didi.main.im.message.MergeSendContent;
import com.valsalio.didi.main.im.message.MessageStatus;
import com.valsalio.didi.model.Message;
import com.valsalio.didi.model.MessageContent;
import com.valsalio.didi.model.MessageResponse;
import com.valsalio.didi.model.UiMessage;
import com.valsalio.didi.utils.Global;
import com.valsalio.didi.utils.GsonUtils;
import com.valsalio.didi.utils.MessageDataUtil;
import com.valsalio.didi.view.markdown.MarkDownConfig;
import com.google.gson.Gson;
import com.lqr.emoji.MoonUtils;

import java.util.Collections;
import java.util.List;

@EnableContextMenu
@MessageContentType(MergeSendContent.class)
@SendLayoutRes(resId = R.layout.conversation_item_mergesend_send)
@ReceiveLayoutRes(resId = R.layout.conversation_item_mergesend_receive)
public class MergeSendMessageContentViewHolder extends NormalMessageContentViewHolder implements IView {
    @BindView(R.id.messageTitle_tv)
    TextView messageTitle_tv;
    @BindView(R.id.messageItem_tv)
    TextView messageItem_tv;
    @BindView(R.id.tvSendMessageUserName)
    TextView tvSendMessageUserName;
    @BindView(R.id.tvMessageTime)
    TextView tvMessageTime;

    public MergeSendMessageContentViewHolder(ConversationFragment fragment, RecyclerView.Adapter adapter, View itemView) {
        super(fragment, adapter, itemView);
    }

    @Override
    public void onBind(UiMessage message) {
        // Sender name and time are set before parsing, so they still show when the body cannot be
        // parsed.
        setSendMessageUserName(message.message, tvSendMessageUserName);
        setEachMessageTime(message.message, tvMessageTime);
        parseMessageResponse(message.message);
        MessageResponse.MsgBodyBean msgBodyBean = message.message.response != null ? message.message.response.getMsgBody() : null;
        // With no parsed body, the title and digest views keep whatever text they showed before.
        if (msgBodyBean == null) {
            return;
        }
        if (!TextUtils.isEmpty(msgBodyBean.getTitle())) {
            messageTitle_tv.setText(msgBodyBean.getTitle() + " " + fragment.getString(R.string.chat_0044));
        } else {
            messageTitle_tv.setText(fragment.getString(R.string.chat_0043));
        }

        // A body without msgs is treated as an empty list, so no digest lines are shown.
        List<MessageResponse.MsgBodyBean> msgBodyBeanList = msgBodyBean.getMsgs();
        if (msgBodyBeanList == null) {
            msgBodyBeanList = Collections.emptyList();
        }

        // Lists of more than three get four digest lines; e.g. 10 bundled messages give size 4,
        // and 2 give size 2.
        int size = 0;
        if (msgBodyBeanList.size() > 3) {
            size = 4;
        } else {
            size = msgBodyBeanList.size();
        }
        String textContent = "";
        if (size > 0) {
            for (int i = 0; i < size; i++) {
                MessageResponse.MsgBodyBean data = msgBodyBeanList.get(i);
                String content = "";
                // Types 1 and 25 show the inner text, or a fixed digest string when the body's
                // parse mode is markdown.
                if (data.getMsgType() == 1 || data.getMsgType() == 25) {
                    if (data.getMMsgBody() != null) {
                        MessageResponse.MsgBodyBean bodyBean = data.getMMsgBody();
                        if (MarkDownConfig.INSTANCE.isMarkDown(bodyBean.getParse_mode())) {
                            content = MarkDownConfig.INSTANCE.getDigest();
                        } else {
                            content = bodyBean.getText();
                        }
                    }
                } else if (data.getMsgType() == 15) {
                    // Type 15 picks a bracketed label from the inner type string "2", "1" or
                    // anything else; with no inner type it falls back to the generic type label.
                    if (data.getMMsgBody() != null && !TextUtils.isEmpty(data.getMMsgBody().getType())) {
                        if ("2".equals(data.getMMsgBody().getType())) {
                            content = "[" + fragment.getContext().getString(R.string.chat_0023) + "]";
                        } else if ("1".equals(data.getMMsgBody().getType())) {
                            content = "[" + fragment.getContext().getString(R.string.chat_0021) + "]";
                        } else {
                            content = "[" + fragment.getContext().getString(R.string.bot_0001) + "]";
                        }
                    } else {
                        content = MessageDataUtil.getMessageTypeStr(data.getMsgType());
                    }
                } else if (data.getMsgType() == 44) {
                    // The inner body is serialized and read back as DappMessageModel to get its
                    // name; a null result leaves only the bracketed label.
                    DappMessageModel dappMessageModel = new Gson().fromJson(new Gson().toJson(data.getMMsgBody()), DappMessageModel.class);
                    content = "[" + fragment.getContext().getString(R.string.Di_0002) + "]" + (dappMessageModel != null ? dappMessageModel.getName() : "");
                } else {
                    // Other types get a generic label from MessageDataUtil, with the parse mode as
                    // an extra hint or an empty string when there is no inner body.
                    MessageResponse.MsgBodyBean dataBean = data.getMMsgBody();
                    String parseMode = dataBean != null ? dataBean.getParse_mode() : "";
                    content = MessageDataUtil.getMessageTypeStr(data.getMsgType(), parseMode);
                }

                // A newline goes after every line except the last, so the digest ends without a
                // blank line; a missing sender name is replaced by a fixed fallback name.
                if (i != size - 1) {
                    if (!TextUtils.isEmpty(data.getFromName())) {
                        textContent += (data.getFromName() + ":" + content + "\n");
                    } else {
                        textContent += ("Morgan:" + content + "\n");
                    }
                } else {
                    if (!TextUtils.isEmpty(data.getFromName())) {
                        textContent += (data.getFromName() + ":" + content);
                    } else {
                        textContent += ("Morgan:" + content);
                    }
                }
            }
        }
        messageItem_tv.setText(textContent);

        // The digest text is handed to MoonUtils.identifyFaceExpression with the view, after
        // setText has put the plain text in place.
        MoonUtils.identifyFaceExpression(fragment.getContext(), messageItem_tv, textContent, 0);
    }

    /**
     * Returns the cached response when present; otherwise parses msgBody, but only for
     * MergeSendContent, and stores the result on the message.
     */
    private MessageResponse parseMessageResponse(Message message) {
        MessageResponse response = message.response;
        if (response == null) {
            MessageContent content = message.content;
            if (content instanceof MergeSendContent) {
                String msgBody = content.msgBody;
                if (!TextUtils.isEmpty(msgBody)) {
                    try {
                        MessageResponse.MsgBodyBean msgBodyBean = GsonUtils.buildGson().fromJson(msgBody, MessageResponse.MsgBodyBean.class);
                        response = new MessageResponse();
                        response.setMsgBody(msgBodyBean);
                        message.response = response;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return response;
    }

    @OnClick(R.id.content_layout)
    public void onClick(View view) {
        // Parses again in case onBind has not run for this message, so a click does not rely on
        // bind order.
        parseMessageResponse(message.message);
        MessageResponse.MsgBodyBean msgBodyBean = message.message.response != null ? message.message.response.getMsgBody() : null;
        if (msgBodyBean != null) {
            // The whole message goes through Global; the intent carries only the conversation type
            // value and the isConversation flag set to 1.
            Global.getInstance().setMergeMessage(message.message);
            int type = message.message.conversation.type.getValue();
            Intent intent = new Intent(fragment.getLifecycleActivity(), MergeRecordListActivity.class);
            intent.putExtra("conversationType", type);
            intent.putExtra("isConversation", 1);
            fragment.startActivity(intent);
        }
    }

    @Override
    public boolean contextMenuItemFilter(UiMessage message, String tag) {
        // For a message that failed to send, every tag except delete returns true.
        if (message.message.status == MessageStatus.Send_Failure && !MessageContextMenuItemTags.TAG_DELETE.equals(tag)) {
            return true;
        }
        // Delete, multi-check and forward return false and quote returns true; every other tag
        // gets the parent's answer.
        if (MessageContextMenuItemTags.TAG_DELETE.equals(tag)) {
            return false;
        }
        if (MessageContextMenuItemTags.TAG_MULTI_CHECK.equals(tag)) {
            return false;
        }
        if (MessageContextMenuItemTags.TAG_FORWARD.equals(tag)) {
            return false;
        }
        if (MessageContextMenuItemTags.TAG_QUOTE.equals(tag)) {
            return true;
        }
        if (MessageContextMenuItemTags.TAG_MULTI_CHECK.equals(tag)) {
            return true;
        }
        return super.contextMenuItemFilter(message, tag);
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void dismissLoading() {

    }
}

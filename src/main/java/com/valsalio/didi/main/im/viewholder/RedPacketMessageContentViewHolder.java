/*
 * Renders a chat message that carries red-packet content, either as a one-to-one transfer card or
 * as a group red-packet card, and handles taps on it. onBind fills the label, icon, status text,
 * bubble style and greeting from the bound message, its server response and its
 * RedPacketMessageContent, and keeps that content in a field. The tap handler reassigns that field
 * and reads it again from its nested callbacks. A tap on a single-chat transfer asks the server
 * for the record status by water id and opens one of two detail screens. A tap on a group packet
 * checks the packet status, then fetches the receive record, and either shows
 * OpenRedPacketFragment or opens OpenedRedPacketActivity, writing the new local status back
 * through messageViewModel.
 */
package com.valsalio.didi.main.im.viewholder;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.valsalio.didi.R;
import com.valsalio.didi.api.ApiService;
import com.valsalio.didi.app.MainApp;
import com.valsalio.didi.base.mvp.IView;
import com.valsalio.didi.http.RetrofitClient;
import com.valsalio.didi.main.home.BaseObserver;
import com.valsalio.didi.main.im.OpenedRedPacketActivity;
import com.valsalio.didi.main.im.annotation.EnableContextMenu;
import com.valsalio.didi.main.im.annotation.MessageContentType;
import com.valsalio.didi.main.im.annotation.ReceiveLayoutRes;
import com.valsalio.didi.main.im.annotation.SendLayoutRes;
import com.valsalio.didi.main.im.fragments.ConversationFragment;
import com.valsalio.didi.main.im.fragments.OpenRedPacketFragment;
import com.valsalio.didi.main.im.message.ChatManager;
import com.valsalio.didi.main.im.message.MessageDirection;
import com.valsalio.didi.main.im.message.MessageStatus;
import com.valsalio.didi.main.im.message.RedPacketMessageContent;
import com.valsalio.didi.main.im.message.RedPacketStatusType;
import com.valsalio.didi.main.me.assets.AssetsDealDetailActivity;
import com.valsalio.didi.main.me.assets.AssetsDealDetailActivity1;
import com.valsalio.didi.model.Conversation;
import com.valsalio.didi.model.DataStringBean;
import com.valsalio.didi.model.FriendsLsitBean;
import com.valsalio.didi.model.Message;
import com.valsalio.didi.model.MessageResponse;
import com.valsalio.didi.model.RedPacketRecord;
import com.valsalio.didi.model.RedPacketStatus;
import com.valsalio.didi.model.UiMessage;
import com.valsalio.didi.utils.AnyHelper;
import com.valsalio.didi.utils.GsonUtils;
import com.valsalio.didi.utils.JsonUtil;
import com.valsalio.didi.utils.QMUIDialogUtil;
import com.valsalio.didi.utils.SpUtil;
import com.valsalio.didi.view.BubbleLinearLayout;
import com.google.gson.Gson;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * These annotations tie this holder to RedPacketMessageContent messages, give its receive and send
 * layouts, and enable the context menu whose items contextMenuItemFilter narrows.
 */
@ReceiveLayoutRes(resId = R.layout.conversation_item_red_packet_receive)
@SendLayoutRes(resId = R.layout.conversation_item_red_packet_send)
@MessageContentType(RedPacketMessageContent.class)
@EnableContextMenu
public class RedPacketMessageContentViewHolder extends NormalMessageContentViewHolder implements IView {
    /**
     * Content of the last bound or tapped message. It is set in onBind and reassigned in the group
     * branch of onClickPacket, and its remark and money id are read later inside asynchronous
     * callbacks.
     */
    private RedPacketMessageContent redPacketMessageContent;
    /**
     * A new dialog is created on each showLoading call, and only the latest one is kept for
     * dismissLoading.
     */
    private QMUITipDialog tipLoading;
    /**
     * These views are injected by the generated _ViewBinding class, which also routes clicks on
     * packetContentLayout to onClickPacket.
     */
    @BindView(R.id.tv_packet_label)
    TextView tvPacketLabel;
    @BindView(R.id.packetContentParentLayout)
    BubbleLinearLayout packetContentParentLayout;
    @BindView(R.id.packetContentLayout)
    BubbleLinearLayout packetContentLayout;
    @BindView(R.id.tv_packet_status)
    TextView tvPacketStatus;
    @BindView(R.id.packetImageView)
    ImageView packetImageView;
    @BindView(R.id.tv_greeting)
    TextView tvGreeting;
    @BindView(R.id.tvSendMessageUserName)
    TextView tvSendMessageUserName;
    @BindView(R.id.tvMessageTime)
    TextView tvMessageTime;

    public RedPacketMessageContentViewHolder(ConversationFragment fragment, RecyclerView.Adapter adapter, View itemView) {
        super(fragment, adapter, itemView);
    }


    /**
     * Sets the shared header pieces first, then picks the icon and label by conversation type,
     * then the status text and bubble style by message status, and finally the greeting text.
     */
    @Override
    public void onBind(UiMessage message) {
        setSendMessageUserName(message.message, tvSendMessageUserName);//设置用户名
        setEachMessageTime(message.message, tvMessageTime);//设置单独的时间
        setBubbleBackGround(message.message, packetContentParentLayout);//设置聊天的背景
        Message msg = message.message;
        // Only the Single type counts as one-to-one; every other conversation type takes the
        // red-packet path.
        boolean isSingle = message.message.conversation.type == Conversation.ConversationType.Single ? true : false;
        if (isSingle) {
            packetImageView.setImageResource(R.mipmap.ic_sigle_transfer);
            // senderId is compared as a string with the stored user id. A different sender means
            // an incoming transfer labelled with the sender's name; otherwise it is my transfer,
            // labelled with the target friend's nickname.
            if (!String.valueOf(msg.senderId).equals(SpUtil.getUserId())) {//转账
                tvPacketLabel.setText(MainApp.getContext().getString(R.string.transfer_0007, msg.sender));

            } else {
                // The nickname stays empty when the target is not in the friend cache, so the
                // label is then formatted with an empty name.
                String userNameNick = "";
                FriendsLsitBean.RowsBean friendCache = ChatManager.Instance().getFriendCache(msg.response.getTargetId());
                if (friendCache != null) {
                    userNameNick = friendCache.getFriendNickName();
                }
                tvPacketLabel.setText(MainApp.getContext().getString(R.string.transfer_0006, userNameNick));

            }
        } else {
            packetImageView.setImageResource(R.mipmap.ic_group_red_packet);
            MessageResponse response = msg.response;
            // The default label is the app name plus chat_0006. It is replaced only when all four
            // response checks hold: group target, fromType 378 and msgType 7.
            String redTips = MainApp.getContext().getString(R.string.app_name) + " " + MainApp.getContext().getString(R.string.chat_0006);//红包提示语
            if (response != null && response.getTargetType() == Conversation.ConversationType.Group.getValue() && response.getFromType() == 378 && response.getMsgType() == 7) {//群悬赏红包
                redTips = MainApp.getContext().getString(R.string.app_name) + " " + MainApp.getContext().getString(R.string.red_com_0021);

            }
            tvPacketLabel.setText(redTips);
        }

        // The status view is shown here first. The Clicked branch and the default branch hide it
        // again, so only Recevied, End and Expired leave status text visible.
        setPacketStatusViewShow();//显示状态文字

        // Recevied, End and Expired each set a status string and bubble type 5. Clicked hides the
        // text but still uses type 5, and any other status hides it and uses type 4.
        if (msg.status == MessageStatus.Recevied) {//已领完
            tvPacketStatus.setText(R.string.red_com_0038);
            setBubbleLineLayoutVipType(packetContentLayout, 5);//设置显示点击过之后的气泡
        } else if (msg.status == MessageStatus.End) {
            tvPacketStatus.setText(R.string.red_com_0037);
            setBubbleLineLayoutVipType(packetContentLayout, 5);//设置显示点击过之后的气泡
        } else if (msg.status == MessageStatus.Expired) {//已过期
            tvPacketStatus.setText(R.string.Universal_0149);
            setBubbleLineLayoutVipType(packetContentLayout, 5);//设置显示点击过之后的气泡
        } else if (msg.status == MessageStatus.Clicked) {//已点击
            tvPacketStatus.setText("");
            AnyHelper.INSTANCE.hideViews(tvPacketStatus);
            setBubbleLineLayoutVipType(packetContentLayout, 5);//设置显示点击过之后的气泡
        } else {//未领取
            tvPacketStatus.setText("");
            AnyHelper.INSTANCE.hideViews(tvPacketStatus);
            setBubbleLineLayoutVipType(packetContentLayout, 4);//设置显示没点击过的气泡
        }
        // The bubble's chat style follows the fragment's conversation rather than the message's,
        // and this step is skipped when either the fragment or its conversation is null.
        if (fragment != null && fragment.getConversation() != null) {
            setConversationType(packetContentLayout, fragment.getConversation().type.getValue());//设置群或单聊气泡
        }
        // The cast relies on the MessageContentType annotation, which routes only
        // RedPacketMessageContent messages to this holder.
        redPacketMessageContent = (RedPacketMessageContent) message.message.content;//当前的消息内容
        if (redPacketMessageContent != null) {
            String remark = redPacketMessageContent.getRemark();
            // A null or empty remark is replaced by the default text and written back into the
            // content object, so later getRemark calls, such as the one for OpenRedPacketFragment,
            // see it too.
            if (TextUtils.isEmpty(remark)) {//备注为空 则展示标准文案
                remark = fragment.getString(R.string.red_com_0013);
                redPacketMessageContent.setRemark(remark);
            }
            // In single chat, a message body with a currency shows "currency amount"; for example,
            // currency X and amount 10 give "X 10". Without a currency or a body, the remark is
            // shown instead.
            if (isSingle) {//单聊转账显示金额
                // msg.response is dereferenced here without a null check, as it also is for
                // getTargetId above.
                MessageResponse.MsgBodyBean bean = msg.response.getMsgBody();
                if (bean != null) {
                    if (!TextUtils.isEmpty(bean.getCurrency())) {
                        tvGreeting.setText(bean.getCurrency() + " " + bean.getAmount());
                    } else {
                        tvGreeting.setText(remark);
                    }
                } else {
                    tvGreeting.setText(remark);
                }
            } else {//红包显示备注
                tvGreeting.setText(remark);
            }
        }
    }

    /**
     * Reached through the binding's debouncing click listener and works on the inherited message
     * field, which holds the last bound UiMessage. Exceptions thrown while the requests are set up
     * are printed and swallowed; callbacks run later, outside this try.
     */
    @OnClick(R.id.packetContentLayout)
    public void onClickPacket(View view) {//点击红包

        try {
            boolean isSingle = message.message.conversation.type == Conversation.ConversationType.Single ? true : false;
            if (isSingle) {
                MessageResponse.MsgBodyBean bodyBean = message.message.response.getMsgBody();
                if (bodyBean != null) {
                    String waterId = "";
                    // The sending side queries with fromWaterId and the receiving side with
                    // toWaterId, so each side looks up the record with its own water id.
                    if (message.message.direction == MessageDirection.Send) {//发送的方向
                        waterId = bodyBean.getFromWaterId();//from_water_Id
                    } else {
                        waterId = bodyBean.getToWaterId();//to_water_Id
                    }
                    // The request runs on the io scheduler and delivers on the main thread,
                    // because the callback starts activities.
                    RetrofitClient.get().getRetrofit().create(ApiService.class).getRecordStatus(waterId).subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribeWith(new BaseObserver<Object>() {
                                @Override
                                public void onSuccess(Object o) {

                                }

                                @Override
                                public void onError(String msg) {

                                }

                                // All the work happens in onNext. The response is serialized back
                                // to JSON, checked for success and parsed as DataStringBean. Its
                                // data value "OLD" or "NEW" picks the detail screen, and any other
                                // value opens nothing.
                                @Override
                                public void onNext(Object o) {
                                    String json = GsonUtils.buildGson().toJson(o);
                                    if (JsonUtil.isSuccessString(json)) {
                                        DataStringBean dataStringBean = JsonUtil.fromJson(json, DataStringBean.class);
                                        if (dataStringBean.getData().equals("OLD")) {//旧转账
                                            Intent intent = new Intent(fragment.requireContext(), AssetsDealDetailActivity.class);
                                            // The direction is read from the holder's message when
                                            // the response arrives, and it picks both the water id
                                            // and the type extra.
                                            if (RedPacketMessageContentViewHolder.this.message.message.direction == MessageDirection.Send) {
                                                intent.putExtra("waterId", bodyBean.getFromWaterId());
                                                intent.putExtra("currency", bodyBean.getCurrency());
                                                intent.putExtra("type", 2);//2:发送的转账、1:收的转账、
                                            } else {
                                                intent.putExtra("waterId", bodyBean.getToWaterId());
                                                intent.putExtra("currency", bodyBean.getCurrency());
                                                intent.putExtra("type", 1);//2:发送的转账、1:收的转账、
                                            }
                                            fragment.startActivity(intent);

                                        } else if (dataStringBean.getData().equals("NEW")) {//新转账
                                            // The NEW screen gets the same waterId and currency
                                            // extras but no type extra.
                                            Intent intent = new Intent(fragment.requireContext(), AssetsDealDetailActivity1.class);
                                            if (RedPacketMessageContentViewHolder.this.message.message.direction == MessageDirection.Send) {
                                                intent.putExtra("waterId", bodyBean.getFromWaterId());
                                                intent.putExtra("currency", bodyBean.getCurrency());
                                            } else {
                                                intent.putExtra("waterId", bodyBean.getToWaterId());
                                                intent.putExtra("currency", bodyBean.getCurrency());
                                            }
                                            fragment.startActivity(intent);
                                        }

                                    }


                                }

                            });

                }

            } else {
                // The assignment refreshes the cached content from the tapped message before the
                // nested callbacks read its remark and money id.
                String moneyId = (redPacketMessageContent = (RedPacketMessageContent) message.message.content).getMoneyId();//红包id
                // This is a two-step chain: the packet status comes first, then the receive
                // record. The record observer gets this holder as its IView, which lets it drive
                // showLoading and dismissLoading.
                messageViewModel.checkRedPacketStatus(moneyId, new com.valsalio.didi.http.BaseObserver<RedPacketStatus>() {//检测红包状态
                    @Override
                    public void onSuccess(RedPacketStatus redPacketStatus) {
                        // A null status ends the tap without opening anything or restyling the
                        // bubble.
                        if (redPacketStatus == null) return;
                        messageViewModel.receiveRedPacketRecord(moneyId, new com.valsalio.didi.http.BaseObserver<RedPacketRecord>(RedPacketMessageContentViewHolder.this) {
                            @Override
                            public void onSuccess(RedPacketRecord redPacketRecord) {
                                if (isSingle) return;
                                if (redPacketRecord == null) return;
                                // For my own packet, the status string picks the action: isOK
                                // opens the open dialog, while isReceived, isEnd and isExpired
                                // open OpenedRedPacketActivity with a matching flag. An
                                // unrecognised status does nothing.
                                if (redPacketRecord.getSendUserId().equals(SpUtil.getUserId())) {//是我发的红包
                                    if (redPacketStatus.getRedPacketStatus().equals(RedPacketStatusType.isOK.name())) {//红包没有被领取
                                        // The delay stays 0 unless the group reward checks pass
                                        // and the content's msgBody JSON holds a delayTime. For
                                        // example, "30" parses to 30; non-numeric text makes
                                        // parseLong throw.
                                        long delayTime = 0;//群悬赏红包 回复设置的延迟时间
                                        MessageResponse response = RedPacketMessageContentViewHolder.this.message.message.response;
                                        if (response != null && response.getTargetType() == Conversation.ConversationType.Group.getValue() && response.getFromType() == 378 && response.getMsgType() == 7) {
                                            Gson g = new Gson();
                                            MessageResponse.MsgBodyBean bodyBean = g.fromJson(RedPacketMessageContentViewHolder.this.message.message.content.msgBody, MessageResponse.MsgBodyBean.class);
                                            if (bodyBean != null && !TextUtils.isEmpty(bodyBean.getDelayTime())) {
                                                delayTime = Long.parseLong(bodyBean.getDelayTime());
                                            }
                                        }
                                        // The local status is set to Clicked before the dialog
                                        // shows, so a later rebind draws the clicked bubble type
                                        // 5.
                                        messageViewModel.updateRedMessageStatus(RedPacketMessageContentViewHolder.this.message.message, MessageStatus.Clicked.value());//红包已点击
                                        OpenRedPacketFragment.Companion.newInstance(redPacketStatus, redPacketMessageContent.getRemark(), redPacketRecord, isSingle, RedPacketMessageContentViewHolder.this.message.message, fragment.getConversation(), delayTime).show(fragment.getChildFragmentManager(), OpenRedPacketFragment.class.getSimpleName());
                                    } else if (redPacketStatus.getRedPacketStatus().equals(RedPacketStatusType.isReceived.name())) {//已领完
                                        // Passes the money id and the single flag. The user id and
                                        // RefMsgBody extras are added only when the response and
                                        // its refMsgBody both exist.
                                        Intent intent = new Intent(fragment.requireContext(), OpenedRedPacketActivity.class);
                                        intent.putExtra("extra_money_id", moneyId);
                                        intent.putExtra("extra_receive_single_packet", isSingle);
                                        if (RedPacketMessageContentViewHolder.this.message.message.response != null && RedPacketMessageContentViewHolder.this.message.message.response.getRefMsgBody() != null) {
                                            intent.putExtra("extra_user_id", RedPacketMessageContentViewHolder.this.message.message.response.getRefMsgBody().getInviteCode());
                                            intent.putExtra("RefMsgBody", RedPacketMessageContentViewHolder.this.message.message.response.getRefMsgBody());
                                        }
                                        fragment.startActivity(intent);
                                        // The local status is updated after the activity starts,
                                        // so the next bind shows the received text.
                                        messageViewModel.updateRedMessageStatus(RedPacketMessageContentViewHolder.this.message.message, MessageStatus.Recevied.value());//红包已全被领完
                                    } else if (redPacketStatus.getRedPacketStatus().equals(RedPacketStatusType.isEnd.name())) {
                                        // Same screen as above, flagged with
                                        // extra_receive_mine_end, and the local status becomes
                                        // End.
                                        Intent intent = new Intent(fragment.requireContext(), OpenedRedPacketActivity.class);
                                        intent.putExtra("extra_money_id", redPacketMessageContent.getMoneyId());
                                        intent.putExtra("extra_receive_mine_end", true);
                                        if (RedPacketMessageContentViewHolder.this.message.message.response != null && RedPacketMessageContentViewHolder.this.message.message.response.getRefMsgBody() != null) {
                                            intent.putExtra("extra_user_id", RedPacketMessageContentViewHolder.this.message.message.response.getRefMsgBody().getInviteCode());
                                            intent.putExtra("RefMsgBody", RedPacketMessageContentViewHolder.this.message.message.response.getRefMsgBody());
                                        }
                                        fragment.startActivity(intent);
                                        messageViewModel.updateRedMessageStatus(RedPacketMessageContentViewHolder.this.message.message, MessageStatus.End.value());
                                    } else if (redPacketStatus.getRedPacketStatus().equals(RedPacketStatusType.isExpired.name())) {//已过期
                                        // Same screen again, flagged with
                                        // extra_receive_mine_expired, and the local status becomes
                                        // Expired.
                                        Intent intent = new Intent(fragment.requireContext(), OpenedRedPacketActivity.class);
                                        intent.putExtra("extra_money_id", redPacketMessageContent.getMoneyId());
                                        intent.putExtra("extra_receive_mine_expired", true);
                                        if (RedPacketMessageContentViewHolder.this.message.message.response != null && RedPacketMessageContentViewHolder.this.message.message.response.getRefMsgBody() != null) {
                                            intent.putExtra("extra_user_id", RedPacketMessageContentViewHolder.this.message.message.response.getRefMsgBody().getInviteCode());
                                            intent.putExtra("RefMsgBody", RedPacketMessageContentViewHolder.this.message.message.response.getRefMsgBody());
                                        }
                                        fragment.startActivity(intent);
                                        messageViewModel.updateRedMessageStatus(RedPacketMessageContentViewHolder.this.message.message, MessageStatus.Expired.value());//红包已过期
                                    }
                                } else {//不是我发的红包
                                    // A packet sent by someone else always opens the dialog,
                                    // whatever its status, which is passed along. The delay is
                                    // derived the same way as in the branch above.
                                    long delayTime = 0;//群悬赏红包 回复设置的延迟时间
                                    MessageResponse response = RedPacketMessageContentViewHolder.this.message.message.response;
                                    if (response != null && response.getTargetType() == Conversation.ConversationType.Group.getValue() && response.getFromType() == 378 && response.getMsgType() == 7) {
                                        Gson g = new Gson();
                                        MessageResponse.MsgBodyBean bodyBean = g.fromJson(RedPacketMessageContentViewHolder.this.message.message.content.msgBody, MessageResponse.MsgBodyBean.class);
                                        if (bodyBean != null && !TextUtils.isEmpty(bodyBean.getDelayTime())) {
                                            delayTime = Long.parseLong(bodyBean.getDelayTime());
                                        }
                                    }
                                    messageViewModel.updateRedMessageStatus(RedPacketMessageContentViewHolder.this.message.message, MessageStatus.Clicked.value());//红包已点击
                                    OpenRedPacketFragment.Companion.newInstance(redPacketStatus, redPacketMessageContent.getRemark(), redPacketRecord, isSingle, RedPacketMessageContentViewHolder.this.message.message, fragment.getConversation(), delayTime).show(fragment.getChildFragmentManager(), OpenRedPacketFragment.class.getSimpleName());
                                }
                            }
                        });
                        // This runs right after the record request is issued, not after it
                        // returns, so the bubble switches to the clicked style even if the record
                        // request fails or nothing opens.
                        setBubbleLineLayoutVipType(packetContentLayout, 5);//设置显示点击过之后的气泡
                    }
                });
            }
        } catch (Exception s) {
            s.printStackTrace();
        }
    }

    /**
     * A failed send returns true for every tag except delete. Otherwise delete returns false;
     * forward, quote, recall and multiCheck return true; and any other tag falls back to the
     * parent's rule.
     */
    @Override
    public boolean contextMenuItemFilter(UiMessage message, String tag) {
        if (message.message.status == MessageStatus.Send_Failure
                && !"delete".equals(tag)) {
            return true;
        } else if ("delete".equals(tag)) {
            return false;
        } else if ("forward".equals(tag)) {
            return true;
        } else if ("quote".equals(tag)) {
            return true;
        } else if ("recall".equals(tag)) {
            return true;
        } else if ("multiCheck".equals(tag)) {
            return true;
        }
        return super.contextMenuItemFilter(message, tag);
    }


    /**
     * Part of IView and called by the record request's observer. Each call builds a fresh dialog
     * and overwrites the previous reference.
     */
    @Override
    public void showLoading() {
        tipLoading = QMUIDialogUtil.getTipLoading(fragment.requireContext(), null);
        tipLoading.show();
    }

    @Override
    public void dismissLoading() {
        // The null check covers a dismiss that arrives before any show.
        if (tipLoading != null) {
            tipLoading.dismiss();
        }
    }

    private void setPacketStatusViewShow() {
        AnyHelper.INSTANCE.showViews(tvPacketStatus);
    }
}

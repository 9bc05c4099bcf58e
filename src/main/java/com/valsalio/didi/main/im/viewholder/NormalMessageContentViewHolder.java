/*
 * Binds the parts shared by every ordinary chat row: the avatar, the sender name and badges, the
 * send-status indicator and the row padding. It then hands the message body to the subclass's
 * onBind(UiMessage). It also supplies the long-press menu actions and a filter that decides which
 * of them a message offers. The sender's VIP level is saved in the vipType field while the name is
 * bound, so that later subclass calls can style bubbles and text from it. Sender details looked up
 * locally or over the network are written back onto the Message and broadcast on the EventBus so
 * other screens can refresh.
 */
package com.valsalio.didi.main.im.viewholder;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.valsalio.didi.R;
import com.valsalio.didi.api.ApiService;
import com.valsalio.didi.app.MainApp;
import com.valsalio.didi.db.GroupMemberDB;
import com.valsalio.didi.db.MessageDBDao;
import com.valsalio.didi.http.BaseObserver;
import com.valsalio.didi.http.RetrofitClient;
import com.valsalio.didi.log.LoggerW;
import com.valsalio.didi.main.contact.RelayRecentlyChatActivity;
import com.valsalio.didi.main.im.annotation.MessageContextMenuItem;
import com.valsalio.didi.main.im.fragments.ConversationFragment;
import com.valsalio.didi.main.im.message.ChatManager;
import com.valsalio.didi.main.im.message.MessageContentType;
import com.valsalio.didi.main.im.message.MessageDirection;
import com.valsalio.didi.main.im.message.MessageStatus;
import com.valsalio.didi.model.Conversation;
import com.valsalio.didi.model.EventBusBean;
import com.valsalio.didi.model.FriendInfoBean;
import com.valsalio.didi.model.FriendsLsitBean;
import com.valsalio.didi.model.Message;
import com.valsalio.didi.model.UiMessage;
import com.valsalio.didi.model.UserBean;
import com.valsalio.didi.utils.AnyHelper;
import com.valsalio.didi.utils.DeviceUtil;
import com.valsalio.didi.utils.GlideUtils;
import com.valsalio.didi.utils.Global;
import com.valsalio.didi.utils.SpUtil;
import com.valsalio.didi.utils.SpannableUtil;
import com.valsalio.didi.utils.StringUtil;
import com.valsalio.didi.utils.UserInfoSetUtil;
import com.valsalio.didi.utils.user.UserConfig;
import com.valsalio.didi.view.BubbleImageView;
import com.valsalio.didi.view.BubbleLinearLayout;
import com.valsalio.didi.view.BubbleTextView;
import com.valsalio.didi.view.LightningView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.EventBus;

/**
 * Subclasses must implement onBind(UiMessage) for their own content views; the common header,
 * status and padding are already set by the time it runs.
 */
public abstract class NormalMessageContentViewHolder extends MessageContentViewHolder {

    @BindView(R.id.nameTextView)
    TextView nameTextView;
    @BindView(R.id.portraitImageView)
    ImageView portraitImageView; // 头像
    @BindView(R.id.ivSendStatus)
    ImageView ivSendStatus;

    @BindView(R.id.errorLinearLayout)
    LinearLayout errorLinearLayout;

    @BindView(R.id.progressBar)
    ProgressBar progressBar;


    @BindView(R.id.checkbox)
    CheckBox checkBox;

    @BindView(R.id.iv_robot_logo)
    ImageView ivRobotLogo;  //机器人标识

    @BindView(R.id.ll_view_space_between)
    LinearLayout llViewSpaceBetween;

    @BindView(R.id.send_message_lieanr)
    LinearLayout send_message_lieanr;

    @BindView(R.id.portraitImageViewType)
    ImageView portraitImageViewType; // 头像类型


    @BindView(R.id.tv_personal_pass_l)
    RelativeLayout tv_personal_pass_l;

    /**
     * Bound from the message module's R class rather than the app's, so that id must exist in the
     * inflated layout or binding fails.
     */
    @BindView(com.didi.message.R.id.touxikuang)
    ImageView touxikuang; // 头像框

    @BindView(com.didi.message.R.id.tv_lv)
    TextView tv_lv; // 头像等级

    @BindView(com.didi.message.R.id.vip_logo)
    ImageView vip_logo; // vip图标

    @BindView(R.id.tv_personal_pass)
    TextView tv_personal_pass;

    @BindView(com.didi.message.R.id.lightingview)
    LightningView lightingview;


    @BindView(R.id.include_fl_avater_type)
    View flAvaterView; //头像以及类型view

    /**
     * Holds the last avatar URL chosen by setSenderAvatar; for the service accounts it is set but
     * not passed to loadHead, since a local drawable is shown instead.
     */
    String url;

    private MessageDBDao messageDBDao = new MessageDBDao();

    /**
     * Written only by setSenderName, so it keeps the value from an earlier bind of this recycled
     * holder when that method does not run for the current message.
     */
    private int vipType = 0;
    /**
     * Read once when the holder is created, so a theme switched later does not affect receive text
     * colour until new holders are made; setSendStatus and setSenderName instead read
     * SpUtil.getTheme() on every bind.
     */
    private boolean isWhite = SpUtil.getTheme();

    /**
     * Copied from the bound message so setVipTypeTextColor can choose colours without the message
     * being passed in.
     */
    public MessageDirection direction;
    /**
     * 进度条
     */
    ProgressBar downloadProgressBar;

    private Activity mContext;


    public NormalMessageContentViewHolder(ConversationFragment fragment, RecyclerView.Adapter adapter, View itemView) {
        super(fragment, adapter, itemView);
        // The hosting activity supplies resources and is passed to resendMessage and the
        // UserInfoSetUtil helpers.
        mContext = fragment.getLifecycleActivity();
        downloadProgressBar = itemView.findViewById(R.id.dowloadProgressBar);
    }

    @Override
    public void onBind(UiMessage message, int position) {
        super.onBind(message, position);
        // The message must be stored before setHeadVisibility, because that path reads
        // this.message rather than its argument when it loads the avatar and name.
        this.message = message;
        this.position = position;
        direction = message.message.direction;
        // Header, status and padding are set before the subclass binds its content, so subclass
        // code can rely on vipType and the header views already being updated.
        setHeadVisibility(message.message);
        setSendStatus(message.message);
        setViewSpaceBetween(message.message);

        // A failure in subclass binding is only printed, so the row still shows its header and can
        // still be highlighted.
        try {
            onBind(message);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // 定位到的消息高亮
        if (message.isFocus) {
            highlightItem(itemView, message);
        }
    }

    /**
     * 背景高亮动画
     */
    protected void highlightItem(View itemView, UiMessage message) {
        // The alpha runs from 0.4 to 0.2 over the whole item view. With a repeat count of 2 it
        // plays three times at 500 ms each, about 1.5 s in total.
        Animation animation = new AlphaAnimation(0.4f, 0.2f);
        itemView.setBackgroundColor(itemView.getResources().getColor(R.color.blue_3f9df9));
        animation.setRepeatCount(2);
        animation.setDuration(500);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Clearing the background on end is what removes the blue tint; if the animation
                // never finishes, the tint stays on the recycled view.
                itemView.setBackground(null);
                message.isFocus = false;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        itemView.startAnimation(animation);
    }

    abstract protected void onBind(UiMessage message);

    //重发
    @OnClick(R.id.errorLinearLayout)
    public void onRetryClick(View view) {
        // The static flag on the fragment is raised before resending so the fragment treats its
        // next list update as a first load.
        ConversationFragment.isFirstLoad = true;
        messageViewModel.resendMessage(message.message, mContext);
    }

    @MessageContextMenuItem(tag = "forward", priority = 10, title = "", titleImgResId = R.mipmap.ic_msg_forward, titleResId = R.string.forward)
    public void forwardMessage(View itemView, UiMessage message) {
        Intent intent = new Intent(fragment.getContext(), RelayRecentlyChatActivity.class);
        // Merged multi-message items are handed over through the Global singleton and flagged with
        // noTransmitType 1 instead of being put in the intent. All other content goes in the
        // "message" extra. Both paths use request code 30, so the fragment's result handler must
        // recognise that code.
        if (message.message.content.getType() == MessageContentType.CONTENT_TYPE_MERGE_SEND_MESSAGE) {
            Global.getInstance().setMessageListBy(message.message);
            intent.putExtra("noTransmitType", 1);
            fragment.startActivityForResult(intent, 30);
        } else {
            intent.putExtra("message", message.message);
            fragment.startActivityForResult(intent, 30);
        }
    }

    @MessageContextMenuItem(tag = "quote", priority = 11, title = "", titleImgResId = R.mipmap.ic_msg_quote, titleResId = R.string.reference)
    public void quoteMessage(View itemView, UiMessage message) {
        // Publishing the message on the view model's quote LiveData is how the input area learns
        // what to quote; nothing is sent here.
        messageViewModel.getQuoteMessage().setValue(message.message);
    }

    @MessageContextMenuItem(tag = "recall", priority = 14, title = "", titleImgResId = R.mipmap.ic_msg_withdraw, titleResId = R.string.recall)
    public void recall(View itemView, UiMessage message) {
        // The view model performs the recall; whether the option appears at all is decided in
        // contextMenuItemFilter under the "recall" tag.
        messageViewModel.recallMessage(message.message);
    }

    @MessageContextMenuItem(tag = "delete", confirm = true, confirmPromptResId = R.string.confirm_delete_message, priority = 17, title = "", titleImgResId = R.mipmap.ic_msg_delete, titleResId = R.string.delete)
    public void removeMessage(View itemView, UiMessage message) {
        // The menu annotation sets confirm = true, so the confirmation prompt comes before this
        // method is reached.
        messageViewModel.deleteMessage(message.message);
    }

    @MessageContextMenuItem(tag = "multiCheck", priority = 16, title = "", titleImgResId = R.mipmap.ic_msg_select, titleResId = R.string.multiple_select)
    public void checkMessage(View itemView, UiMessage message) {
        // Switches the fragment into multi-select with this message as the starting point;
        // checkable decides which rows may take part.
        fragment.toggleMultiMessageMode(message);
    }

    @MessageContextMenuItem(tag = "againSend", priority = 15, title = "", titleImgResId = R.mipmap.ic_msg_again_send, titleResId = R.string.again_send)
    public void againSendMessage(View itemView, UiMessage message) {
        // Same call as the error-icon retry, but without raising ConversationFragment.isFirstLoad
        // first.
        messageViewModel.resendMessage(message.message, mContext);
    }

    @Override
    public boolean contextMenuItemFilter(UiMessage message, String tag) {
        Message msg = message.message;
        if (msg.status == MessageStatus.Send_Failure) {
            // Failed messages only offer delete and resend.
            return !"delete".equals(tag) && !"againSend".equals(tag);
        }

        // Forward is filtered out for messages this user sent and kept for received ones.
        if ("forward".equals(tag)) {
            if (message.message.direction == MessageDirection.Send) {
                return false;
            }
        }

        // Recall stays available in any group where the local member row has authStatus 1 or 2.
        // Otherwise it is filtered out when the message was received, when its senderId differs
        // from the stored user id, or when messageId is still 0. Example: a sent message with
        // messageId 0 in a single chat is filtered.
        if ("recall".equals(tag)) {
            //判断当前用户是否是群主或管理员
            String myId = SpUtil.getUserId();
            if (msg.conversation.type == Conversation.ConversationType.Group) {
                MessageDBDao messageDBDao = new MessageDBDao();
                GroupMemberDB groupMemberDB = messageDBDao.loadGroupMemberById(String.valueOf(msg.conversation.targetId), myId);
                if (groupMemberDB != null) {
                    if ((groupMemberDB.getAuthStatus() == 1 || groupMemberDB.getAuthStatus() == 2)) {//是群主或管理员
                        return false;
                    }
                }
            }
            System.currentTimeMillis();
            if (msg.direction != MessageDirection.Send || !TextUtils.equals(String.valueOf(msg.senderId), SpUtil.getUserId()) || message.message.messageId == 0)
            {
                return true;
            }

            if ("againSend".equals(tag)) {
                return true;
            }
            return false;
        }

        // Translation is never filtered, so it appears whenever the menu defines that tag.
        if ("translation".equals(tag)) {
            return false;
        }

        // Reached only for messages that have not failed, so "againSend" is always filtered here.
        // Every other tag, such as quote, delete or multiCheck, falls through to false and is
        // shown.
        if (msg.status != MessageStatus.Send_Failure && "againSend".equals(tag)) {
            return true;
        }

        return false;
    }


    private void setSenderAvatar(Message message) {
        //设置头像：单聊收到的消息优先用发送者头像，否则用会话头像；其余用发送者头像
        if (Conversation.ConversationType.Single == message.conversation.type && message.direction == MessageDirection.Receive) {
            if (ChatManager.Instance().getBusinessAssistant() == message.conversation.targetId) {
                if (portraitImageView != null) {
                    GlideUtils.loadLocalImage(portraitImageView, R.mipmap.ic_business_icon);
                }
                return;
            } else if (ChatManager.Instance().getSuperAdmin() == message.conversation.targetId) {
                url = message.conversation.targetIcon;
                if (portraitImageView != null) {
                    GlideUtils.loadLocalImage(portraitImageView, R.mipmap.ic_admin_icon);

                }
                return;
            } else if (ChatManager.Instance().getPayAssistant() == message.conversation.targetId) {

                url = message.conversation.targetIcon;
                if (portraitImageView != null) {

                    GlideUtils.loadLocalImage(portraitImageView, R.mipmap.ic_payassistant_icon);
                }
                return;
            } else if (ChatManager.Instance().getActivityAssistant() == message.conversation.targetId) {

                url = message.conversation.targetIcon;
                if (portraitImageView != null) {
                    GlideUtils.loadLocalImage(portraitImageView, R.mipmap.ic_noticeassistant_icon);

                }
                return;
            } else {
                if (StringUtil.isNotEmptyOrNull(message.senderIcon)) {
                    //用户有自己的头像，就用自己的头像
                    url = message.senderIcon;
                } else {
                    //用户没有头像，就用会话列表里面的头像
                    url = message.conversation.targetIcon;
                }

            }
        } else {
            // Outside that case, the user's own messages take the head image from the locally
            // stored user bean, and other senders use message.senderIcon as sent.
            if (SpUtil.getUserId().equals(String.valueOf(message.senderId))) {
                url = SpUtil.readUserBean().getHeadImg();
            } else {
                url = message.senderIcon;
            }
        }
        loadHead(url);
    }

    /**
     * 1.按照userID查询本地的群名片 ，2如果没有，再请求网络，返回后，赋值给消息 sender=群名片名称   senderIcon=群名片头像
     *
     * @param message
     * @param userId
     * @param groupId
     */
    public void getUserInfo(Message message, String userId, String groupId) {
        // A local group-member row wins; the network is used only when no row exists for this
        // group and user.
        MessageDBDao messageDBDao = new MessageDBDao();
        GroupMemberDB groupMemberDB = messageDBDao.loadGroupMemberById(groupId, userId);
        if (groupMemberDB == null) {
            // The request runs on the io scheduler and the callback on the main thread, so the
            // Message fields and the EventBus post below are changed on the UI thread. Errors are
            // ignored, so the message keeps its existing sender fields.
            RetrofitClient.get().getRetrofit().create(ApiService.class).getFriendInfo2(userId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribeWith(new BaseObserver<FriendInfoBean>() {
                @Override
                public void onSuccess(FriendInfoBean friendInfoBean) {
                    if (friendInfoBean != null) {
                        GroupMemberDB groupMemberDB = new GroupMemberDB();
                        groupMemberDB.setIds(friendInfoBean.getId());
                        // userId is the current user's id, as in every other member row; the
                        // saveOrUpdate key below uses the same id.
                        groupMemberDB.setUserId(SpUtil.getUserId());
                        groupMemberDB.setGroupId(groupId);
                        // New rows built from friend info are written with authStatus 3 and t = 4,
                        // which the recall check above does not count as owner or admin.
                        groupMemberDB.setAuthStatus(3);
                        groupMemberDB.setNickName(friendInfoBean.getUserNickName());
                        groupMemberDB.setUserHeadImg(friendInfoBean.getUserHeadImg());
                        groupMemberDB.setVipType(friendInfoBean.getVipType() + "");
                        groupMemberDB.setVipExpireTime(friendInfoBean.getVipExpireTime());
                        groupMemberDB.setInviteCode(friendInfoBean.getInviteCode());
                        groupMemberDB.setInviteCodeType(friendInfoBean.getInviteCodeType() + "");
                        groupMemberDB.setUserRank(friendInfoBean.getUserRank() + "");
                        groupMemberDB.setT(4);
                        // The row is saved only when at least one of user id, access token or auth
                        // token is stored. The fields are copied onto the message and broadcast
                        // even when the save is skipped.
                        if (!StringUtil.isEmptyOrNull(SpUtil.getUserId()) || !StringUtil.isEmptyOrNull(SpUtil.getAccessToken()) || !StringUtil.isEmptyOrNull(SpUtil.getAuthToken())) {
                            groupMemberDB.saveOrUpdate("userId=? and groupId=? and ids=?", SpUtil.getUserId(), groupId, userId);
                        }

                        message.sender = groupMemberDB.getNickName();
                        message.senderIcon = groupMemberDB.getUserHeadImg();
                        message.senderInviteCode = groupMemberDB.getInviteCode();
                        // The numeric fields were built by appending "" to ints, so parseInt reads
                        // them back unchanged.
                        message.senderInviteCodeType = Integer.parseInt(groupMemberDB.getInviteCodeType());
                        message.senderUserRank = groupMemberDB.getUserRank();
                        message.senderVipType = Integer.parseInt(groupMemberDB.getVipType());
                        EventBus.getDefault().post(new EventBusBean(EventBusBean.CONVERSATIONUPDATEMESSAGE, message));
                    }
                }

                @Override
                public void onError(Throwable e) {

                }
            });
        } else {

            // The cached path parses inviteCodeType and vipType with Integer.parseInt, so these
            // stored strings must hold integers or a NumberFormatException is thrown.
            message.sender = groupMemberDB.getNickName();
            message.senderIcon = groupMemberDB.getUserHeadImg();
            message.senderInviteCode = groupMemberDB.getInviteCode();
            message.senderInviteCodeType = Integer.parseInt(groupMemberDB.getInviteCodeType());
            message.senderUserRank = groupMemberDB.getUserRank();
            message.senderVipType = Integer.parseInt(groupMemberDB.getVipType());
            // CONVERSATIONUPDATEMESSAGE carries the updated Message so listeners can redraw it
            // with the new name and avatar.
            EventBus.getDefault().post(new EventBusBean(EventBusBean.CONVERSATIONUPDATEMESSAGE, message));
        }

    }

    //设置名字
    private void setSenderName(Message message) {
        // Reset first so a recycled row does not keep a robot badge that belonged to an earlier
        // message.
        ivRobotLogo.setVisibility(View.GONE);
        if (message.conversation.type == Conversation.ConversationType.Single) {
            // The four service accounts get fixed display names; other single chats append a space
            // to the sender name.
            if (ChatManager.Instance().getSuperAdmin() == message.conversation.targetId) {
                nameTextView.setText("DiDimessage Service");
            } else if (ChatManager.Instance().getBusinessAssistant() == message.conversation.targetId) {
                nameTextView.setText("DiDimessage Business");
            } else if (ChatManager.Instance().getPayAssistant() == message.conversation.targetId) {
                nameTextView.setText("DiDimessage Payment");
            } else if (ChatManager.Instance().getActivityAssistant() == message.conversation.targetId) {
                nameTextView.setText("DiDimessage Activity");
            } else {
                nameTextView.setText(message.sender + " ");
            }

            // For received single messages, badges come from the in-memory friend cache. Without a
            // cache entry the level, ID badge and frame are hidden, but vip_logo and vipType are
            // left untouched.
            if (message.direction == MessageDirection.Receive) {
                nameTextView.setVisibility(View.VISIBLE);
                send_message_lieanr.setVisibility(View.VISIBLE);
                portraitImageViewType.setImageResource(R.mipmap.icon_group_nomoal);
                FriendsLsitBean.RowsBean friendCache = ChatManager.Instance().getFriendCache(message.senderId);
                if (friendCache != null) {
                    tv_personal_pass_l.setVisibility(View.VISIBLE);
                    // stringToIntStrict is used for the rank here, while the group path uses
                    // stringToInt; both feed the same frame and level helpers.
                    UserInfoSetUtil.INSTANCE.setPhotoBorder(mContext, touxikuang, StringUtil.stringToIntStrict(friendCache.getUserRank()));
                    UserInfoSetUtil.INSTANCE.setLevel(mContext, tv_lv, StringUtil.stringToIntStrict(friendCache.getUserRank()));
                    if (StringUtil.isNotEmptyOrNull(friendCache.getVipType())) {
                        UserInfoSetUtil.INSTANCE.setLayoutParams(mContext, vip_logo, 12, 24);
                        UserInfoSetUtil.INSTANCE.setVip(mContext, vip_logo, StringUtil.stringToInt(friendCache.getVipType()));
                        vipType = StringUtil.stringToInt(friendCache.getVipType());
                    } else {
                        vip_logo.setVisibility(View.GONE);
                    }
                    // The ID badge is shown only when inviteCodeType parses to 1; any other value,
                    // including an unparsable one, hides it.
                    if (StringUtil.stringToInt(friendCache.getInviteCodeType()) == 1) {
                        tv_personal_pass_l.setVisibility(View.VISIBLE);
                        UserInfoSetUtil.INSTANCE.setId(mContext, tv_personal_pass, lightingview, friendCache.getInviteCode(), StringUtil.stringToInt(friendCache.getInviteCodeType()));
                    } else {
                        tv_personal_pass_l.setVisibility(View.GONE);
                    }
                } else {
                    tv_lv.setVisibility(View.GONE);
                    tv_personal_pass_l.setVisibility(View.GONE);
                    touxikuang.setVisibility(View.GONE);
                }
            } else {
                tv_personal_pass_l.setVisibility(View.VISIBLE);
                nameTextView.setVisibility(View.VISIBLE);
                send_message_lieanr.setVisibility(View.VISIBLE);
                portraitImageViewType.setImageResource(R.mipmap.icon_group_nomoal);
                // Sent single messages take every badge and the name from the stored user bean,
                // which replaces the text set above the direction check.
                UserBean userBean = SpUtil.readUserBean();
                if (userBean != null) {

                    touxikuang.setVisibility(View.VISIBLE);
                    tv_personal_pass_l.setVisibility(View.VISIBLE);
                    UserInfoSetUtil.INSTANCE.setPhotoBorder(mContext, touxikuang, userBean.getUserRank());
                    UserInfoSetUtil.INSTANCE.setLevel(mContext, tv_lv, userBean.getUserRank());
                    UserInfoSetUtil.INSTANCE.setLayoutParams(mContext, vip_logo, 12, 24);
                    UserInfoSetUtil.INSTANCE.setVip(mContext, vip_logo, userBean.getVipType());
                    vipType = userBean.getVipType();
                    nameTextView.setText(userBean.getNickName() + " ");
                    if (userBean.getInviteCodeType() == 1) {
                        tv_personal_pass_l.setVisibility(View.VISIBLE);
                        UserInfoSetUtil.INSTANCE.setId(mContext, tv_personal_pass, lightingview, userBean.getInviteCode(), userBean.getInviteCodeType());
                    } else {
                        tv_personal_pass_l.setVisibility(View.GONE);
                    }
                } else {
                    tv_lv.setVisibility(View.GONE);
                    touxikuang.setVisibility(View.GONE);
                }
            }
        } else if (message.conversation.type == Conversation.ConversationType.Group) {
            // Without a stored user id nothing else is updated, so views keep whatever the
            // previous bind set.
            if (TextUtils.isEmpty(SpUtil.getUserId())) {
                return;
            }
            nameTextView.setVisibility(View.VISIBLE);
            // When the message carries no rank, the sender's details are filled in on the Message
            // itself: from the user bean if the sender is this user, otherwise from the friend
            // list. If neither source matches, the fields stay as they were.
            if (TextUtils.isEmpty(message.senderUserRank)) {
                UserBean userBean = SpUtil.readUserBean();
                if (userBean != null) {
                    if (message.senderId == (userBean.getLongUserId())) {

                        message.senderUserRank = userBean.getUserRank() + "";
                        message.senderVipType = userBean.getVipType();
                        message.senderInviteCodeType = userBean.getInviteCodeType();
                        message.senderInviteCode = userBean.getInviteCode();
                    } else {
                        FriendsLsitBean.RowsBean friendInfo = ChatManager.Instance().getFriendInfo(String.valueOf(message.senderId));
                        if (friendInfo != null) {
                            message.senderUserRank = friendInfo.getUserRank() + "";
                            if (!TextUtils.isEmpty(friendInfo.getFriendVipType())) {
                                message.senderVipType = Integer.parseInt(friendInfo.getFriendVipType());
                            }
                            if (!TextUtils.isEmpty(friendInfo.getInviteCodeType())) {
                                message.senderInviteCodeType = Integer.parseInt(friendInfo.getInviteCodeType());
                            }
                            message.senderInviteCode = friendInfo.getInviteCode();
                        }
                    }
                }

            }
            String senderName = message.sender;
            LoggerW.d("是否是机器人回复消息", "item.senderUserType1-->" + message.senderUserType);
            //是否是机器人
            if (Conversation.ConversationType.Group == message.conversation.type && message.direction == MessageDirection.Receive && !TextUtils.isEmpty(message.senderUserType) && UserConfig.INSTANCE.isRobot(message.senderUserType)) {
                ivRobotLogo.setVisibility(View.VISIBLE);
                LoggerW.d("是否是机器人回复消息", "item.senderUserType2-->" + message.senderUserType);

                if (!SpUtil.getTheme()) {
                    ivRobotLogo.setImageResource(R.mipmap.icon_conversation_type_bot_normal);
                } else {
                    ivRobotLogo.setImageResource(R.mipmap.icon_conversation_type_bot_white);
                }
            } else {
                ivRobotLogo.setVisibility(View.GONE);
            }

            // When a received group message has no sender icon and its sender equals this user's
            // nickname, the name text is left untouched. Otherwise sent messages show the user's
            // own nickname and received ones show the sender name if it is non-empty.
            if (Conversation.ConversationType.Group == message.conversation.type && message.direction == MessageDirection.Receive && TextUtils.isEmpty(message.senderIcon) && SpUtil.readUserBean().getNickName().equals(message.sender)) {//说明本地没有群头像
            } else {
                if (message.direction == MessageDirection.Send) {
                    UserBean userBean = SpUtil.readUserBean();
                    nameTextView.setText(userBean.getNickName());
                } else {
                    if (!TextUtils.isEmpty(senderName)) {
                        nameTextView.setText(senderName);
                        if (senderName.equals("Alex")) {
                        }
                    }
                }
            }
            // All three authStatus branches set the same icon resource, so owner, admin and member
            // look alike here.
            portraitImageViewType.setVisibility(View.VISIBLE);
            //群主
            if (message.senderAuthStatus == 1) {
                portraitImageViewType.setImageResource(R.mipmap.icon_group_nomoal);

            } else if (message.senderAuthStatus == 2) {
                //管理员
                LoggerW.d("senderAuthStatus", "senderAuthStatus->" + message.senderUserRank);
                portraitImageViewType.setImageResource(R.mipmap.icon_group_nomoal);
            } else {
                portraitImageViewType.setImageResource(R.mipmap.icon_group_nomoal);
            }
            tv_personal_pass_l.setVisibility(View.VISIBLE);

            // An empty or unparsable rank goes to setPhotoBorder as whatever stringToInt returns
            // for it. The level text is cleared and redrawn only when a rank string exists, and
            // hidden otherwise.
            UserInfoSetUtil.INSTANCE.setPhotoBorder(mContext, touxikuang, StringUtil.stringToInt(message.senderUserRank));
            if (StringUtil.isNotEmptyOrNull(message.senderUserRank)) {

                tv_lv.setText("");
                UserInfoSetUtil.INSTANCE.setLevel(mContext, tv_lv, StringUtil.stringToInt(message.senderUserRank));
            } else {
                tv_lv.setVisibility(View.GONE);
            }
            // senderVipType is an int, so the concatenated string is never empty and this branch
            // runs for every value, 0 included; vipType is updated to match.
            if (StringUtil.isNotEmptyOrNull("" + message.senderVipType)) {
                UserInfoSetUtil.INSTANCE.setLayoutParams(mContext, vip_logo, 12, 24);

                UserInfoSetUtil.INSTANCE.setVip(mContext, vip_logo, StringUtil.stringToInt("" + message.senderVipType));
                vipType = StringUtil.stringToInt(message.senderVipType + "");
            } else {
                vip_logo.setVisibility(View.GONE);
            }

            // Same rule as the single-chat path: the ID badge shows only for invite code type 1.
            if (StringUtil.stringToInt(message.senderInviteCodeType + "") == 1) {
                tv_personal_pass_l.setVisibility(View.VISIBLE);
                UserInfoSetUtil.INSTANCE.setId(mContext, tv_personal_pass, lightingview, "" + message.senderInviteCode, StringUtil.stringToInt(message.senderInviteCodeType + ""));
            } else {
                tv_personal_pass_l.setVisibility(View.GONE);
            }
        }


    }

    private void loadHead(String url) {
        if (portraitImageView != null) {
            // Any null, empty or unreadable URL is passed straight to GlideUtils.loadCircle, which
            // decides what to draw.
            GlideUtils.loadCircle(portraitImageView, url);
        }
    }

    private void showGroupMemberAlias(Conversation conversation, String name) {
    }

    /**
     * These bubble helpers pass the vipType captured during name binding. Subclasses must call
     * them after the header is bound, which onBind guarantees when they are used from
     * onBind(UiMessage).
     */
    public void setBubbleTextViewVipType(BubbleTextView bubbleTextView) {
        bubbleTextView.setVipType(vipType);
    }

    public void setBubbleLineLayoutVipType(BubbleLinearLayout bubbleLinearLayout) {
        bubbleLinearLayout.setVipType(vipType);
    }

    /**
     * Overload for callers that want a specific VIP level instead of the one stored on this
     * holder.
     */
    public void setBubbleLineLayoutVipType(BubbleLinearLayout bubbleLinearLayout, int vipType) {
        bubbleLinearLayout.setVipType(vipType);
    }


    /**
     * Both branches hide the view, so the outcome does not depend on vipType.
     */
    public void setVipTypeImage(ImageView vip_logo) {
        if (vipType == 1) {
            vip_logo.setVisibility(View.GONE);
        } else {
            vip_logo.setVisibility(View.GONE);
        }
    }

    public void setVipTypeTextColor(TextView nickName_tv) {
        // Received text follows the theme captured in isWhite (dark grey on the white theme, white
        // otherwise); sent text is always white.
        if (direction == MessageDirection.Receive) {
            setVipTypeTextColorReceive(nickName_tv);
        } else {
            setVipTypeTextColorSend(nickName_tv);
        }
    }

    private void setVipTypeTextColorReceive(TextView nickName_tv) {
        if (isWhite) {
            nickName_tv.setTextColor(mContext.getResources().getColor(R.color.color_333333));
        } else {
            nickName_tv.setTextColor(mContext.getResources().getColor(R.color.white));
        }
    }

    private void setVipTypeTextColorSend(TextView nickName_tv) {
        nickName_tv.setTextColor(mContext.getResources().getColor(R.color.white));
    }

    public int getVipType() {
        return vipType;
    }


    protected void setSendStatus(Message message) {
        // Quote messages only hide the tick icon and return, leaving the progress bar and error
        // layout as the previous bind left them.
        if (message.content.getType() == MessageContentType.ContentType_Quote) {
            ivSendStatus.setVisibility(View.GONE);
            return;
        }
        MessageStatus status = message.status;
        // Sending shows the spinner, and failure shows the tappable error layout that onRetryClick
        // handles; both hide the tick.
        if (status == MessageStatus.Sending) {
            progressBar.setVisibility(View.VISIBLE);
            errorLinearLayout.setVisibility(View.GONE);
            ivSendStatus.setVisibility(View.GONE);
        } else if (status == MessageStatus.Send_Failure) {
            progressBar.setVisibility(View.GONE);
            errorLinearLayout.setVisibility(View.VISIBLE);
            ivSendStatus.setVisibility(View.GONE);
        } else if (status == MessageStatus.Sent) { //已发送
            progressBar.setVisibility(View.GONE);
            errorLinearLayout.setVisibility(View.GONE);
            // The sent and read icons appear only on this user's messages in a single chat, and
            // only while the fragment's getInitBotValue() is 0. The sent icon has a theme variant,
            // but the read icon does not.
            if (message.direction == MessageDirection.Send && Conversation.ConversationType.Single == message.conversation.type &&
                    fragment.getInitBotValue() == 0) {
                ivSendStatus.setVisibility(View.VISIBLE);
                if (SpUtil.getTheme()) {
                    ivSendStatus.setImageResource(R.mipmap.ic_msg_sent_white_01);
                } else {
                    ivSendStatus.setImageResource(R.mipmap.ic_msg_sent_01);
                }
            } else {
                ivSendStatus.setVisibility(View.GONE);
            }
        } else if (status == MessageStatus.READ_RECEIPT) {  //已读
            progressBar.setVisibility(View.GONE);
            errorLinearLayout.setVisibility(View.GONE);
            if (message.direction == MessageDirection.Send && Conversation.ConversationType.Single == message.conversation.type &&
                    fragment.getInitBotValue() == 0) {
                ivSendStatus.setVisibility(View.VISIBLE);
                ivSendStatus.setImageResource(R.mipmap.ic_msg_read_01);
            } else {
                ivSendStatus.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 默认 收消息时显示 头像以及名字
     *
     * @param message
     */
    private void setHeadVisibility(Message message) {
        // Hiding first makes hidden the default, so only a non-single received message ends with
        // the header shown.
        AnyHelper.INSTANCE.hideViews(flAvaterView);
        if (Conversation.ConversationType.Single == message.conversation.type) {//单聊时隐藏 view，
            AnyHelper.INSTANCE.hideViews(flAvaterView);
        } else {//群聊时 ，自己的消息不显示头像
            if (message.direction == MessageDirection.Send) { //自己发出的
                AnyHelper.INSTANCE.hideViews(flAvaterView);
            } else { //自己收到的
                AnyHelper.INSTANCE.showViews(flAvaterView);
                // Avatar and name are loaded only on this path, so single chats and sent messages
                // never change the avatar, name or vipType.
                setSenderAvatar(this.message.message);
                setSenderName(this.message.message);
            }
        }
    }

    /**
     * 设置群聊里显示
     *
     * @param message
     */
    protected void setSendMessageUserName(Message message, TextView send_message_username_tv) {
        // The label starts hidden and stays hidden for a null message, a single chat, a sent
        // message, or when no user id is stored.
        AnyHelper.INSTANCE.hideViews(send_message_username_tv);
        if (message == null) return;
        //群聊且是收到的消息
        if (Conversation.ConversationType.Group == message.conversation.type && message.direction == MessageDirection.Receive) {

            if (TextUtils.isEmpty(SpUtil.getUserId())){
                return;
            }
            // Fills missing sender rank, VIP and invite details onto the Message in the same way
            // setSenderName does, so whichever method runs first stores them for the other.
            if (TextUtils.isEmpty(message.senderUserRank)) {
                UserBean userBean = SpUtil.readUserBean();
                if (userBean != null) {
                    if (message.senderId == (userBean.getLongUserId())) {

                        message.senderUserRank = userBean.getUserRank() + "";
                        message.senderVipType = userBean.getVipType();
                        message.senderInviteCodeType = userBean.getInviteCodeType();
                        message.senderInviteCode = userBean.getInviteCode();
                    } else {
                        FriendsLsitBean.RowsBean friendInfo = ChatManager.Instance().getFriendInfo(String.valueOf(message.senderId));
                        if (friendInfo != null) {
                            message.senderUserRank = friendInfo.getUserRank() + "";
                            if (!TextUtils.isEmpty(friendInfo.getFriendVipType())) {
                                message.senderVipType = Integer.parseInt(friendInfo.getFriendVipType());
                            }
                            if (!TextUtils.isEmpty(friendInfo.getInviteCodeType())) {
                                message.senderInviteCodeType = Integer.parseInt(friendInfo.getInviteCodeType());
                            }
                            message.senderInviteCode = friendInfo.getInviteCode();
                        }
                    }
                }

            }
            String senderName = message.sender;
            // When the sender matches this user's nickname and has no icon, the label stays
            // hidden; otherwise it is shown with the sender name if one exists.
            if (Conversation.ConversationType.Group == message.conversation.type && message.direction == MessageDirection.Receive && TextUtils.isEmpty(message.senderIcon) && SpUtil.readUserBean().getNickName().equals(message.sender)) {//说明本地没有群头像
            } else {
                AnyHelper.INSTANCE.showViews(send_message_username_tv);
                if (message.direction == MessageDirection.Send) {
                    send_message_username_tv.setText(SpUtil.readUserBean().getNickName());
                } else {
                    if (!TextUtils.isEmpty(senderName)) {
                        send_message_username_tv.setText(senderName);
                        if (senderName.equals("Alex")) {

                        }
                    }
                }
            }
        }
    }


    private void setViewSpaceBetween(Message message) {
        if (llViewSpaceBetween == null) {
            return;
        }
        if (message ==null){
            return;
        }
            // Only received messages get padding here. A group row gets 5 dp on the left from
            // dip2px and a single chat gets the dp_15 resource; the other three sides come from
            // dimension resources. Sent rows keep whatever padding the view already has.
            if (Conversation.ConversationType.Group == message.conversation.type) {
                if (message.direction == MessageDirection.Receive) {
                    llViewSpaceBetween.setPadding(DeviceUtil.dip2px(MainApp.getContext(), 5), (int) SpannableUtil.Companion.getLocalDimen(R.dimen.dp_p30_8), (int) SpannableUtil.Companion.getLocalDimen(R.dimen.dp_5), (int) SpannableUtil.Companion.getLocalDimen(R.dimen.dp_p30_8));
                }
            } else {
                if (message.direction == MessageDirection.Receive) {
                    llViewSpaceBetween.setPadding((int) SpannableUtil.Companion.getLocalDimen(R.dimen.dp_15), (int) SpannableUtil.Companion.getLocalDimen(R.dimen.dp_p30_8), (int) SpannableUtil.Companion.getLocalDimen(R.dimen.dp_5), (int) SpannableUtil.Companion.getLocalDimen(R.dimen.dp_p30_8));
                }
            }
    }

    protected void setBubbleBackGround(Message message, BubbleLinearLayout nomalBubble) {
        if (message == null)return;
        if (nomalBubble == null)return;

        // Group received bubbles keep their background; every other message has its background
        // colour cancelled to transparent.
        if (Conversation.ConversationType.Group == message.conversation.type && message.direction == MessageDirection.Receive) {

        } else {
            nomalBubble.cancelBackGroundColor(SpannableUtil.Companion.getLocalColor(R.color.transparent));
        }
    }

    protected void setBubbleImageViewRound(Message message, BubbleImageView bubble_outer_ImageView) {
        if (message == null)return;
        if (bubble_outer_ImageView == null)return;

        // Only group received images are changed, passing false to setLeftRightTopNoRound; other
        // rows keep their previous setting.
        if (Conversation.ConversationType.Group == message.conversation.type && message.direction == MessageDirection.Receive) {
            bubble_outer_ImageView.setLeftRightTopNoRound(false);
        }
    }

    protected void setConversationType(BubbleLinearLayout bubbleLinearLayout, int conversationType) {
        // Passes the type value straight to the bubble, which uses it for its own drawing.
        bubbleLinearLayout.setConversationType(conversationType);
    }

    public boolean checkable(final UiMessage message) {
        // Every message can be selected in multi-select mode.
        return true;
    }

    public int getImageResId(int level) {
        // Levels 0 to 8 map to their own icons, and any other value falls to lv_9: level 12 gives
        // lv_9, and so does -1.
        switch (level) {
            case 0:
                return R.mipmap.lv_0;
            case 1:
                return R.mipmap.lv_1;
            case 2:
                return R.mipmap.lv_2;
            case 3:
                return R.mipmap.lv_3;
            case 4:
                return R.mipmap.lv_4;
            case 5:
                return R.mipmap.lv_5;
            case 6:
                return R.mipmap.lv_6;
            case 7:
                return R.mipmap.lv_7;
            case 8:
                return R.mipmap.lv_8;
            default:
                return R.mipmap.lv_9;
        }
    }


}

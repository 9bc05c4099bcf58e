/*
 * Shared base for holders that show one message inside a merged-record list. onBind(message,
 * position) stores the message and position and fills the sender header: avatar, name, VIP badge,
 * id and level. It then calls the subclass's abstract onBind(message) for the content area.
 * contextMenuItemFilter decides per menu tag from the message's direction, sender, group role and
 * body text. The annotated menu methods declare each action's tag and priority, and those tags
 * match the strings the filter tests.
 */
package com.valsalio.didi.main.im.mergesend.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.didi.message.R;
import com.valsalio.didi.db.GroupMemberDB;
import com.valsalio.didi.db.MessageDBDao;
import com.valsalio.didi.main.im.annotation.MessageContextMenuItem;
import com.valsalio.didi.main.im.mergesend.MergeRecordListActivity;
import com.valsalio.didi.main.im.mergesend.model.MergeMessageModel;
import com.valsalio.didi.main.im.message.MessageDirection;
import com.valsalio.didi.model.Conversation;
import com.valsalio.didi.model.Message;
import com.valsalio.didi.model.UiMessage;
import com.valsalio.didi.utils.GlideUtils;
import com.valsalio.didi.utils.SpUtil;
import com.valsalio.didi.utils.SpannableUtil;
import com.valsalio.didi.utils.StringUtil;
import com.valsalio.didi.utils.UserInfoSetUtil;
import com.valsalio.didi.view.BubbleLinearLayout;
import com.valsalio.didi.view.CircleImageView;
import com.valsalio.didi.view.LightningView;

public abstract class MMNormalViewHolder extends MergeMessageContentViewHolder{
    @BindView(R.id.ci_user_header)
    CircleImageView portraitImageView;
    @BindView(R.id.touxikuang)
    ImageView touxikuang;
    @BindView(R.id.vip_logo)
    ImageView vip_logo;
    @BindView(R.id.ll_lv)
    LinearLayout ll_lv;
    @BindView(R.id.tv_lv_left)
    ImageView tv_lv_left;
    @BindView(R.id.tv_lv_right)
    ImageView tv_lv_right;
    @BindView(R.id.tv_lv)
    TextView tv_lv;
    @BindView(com.valsalio.didi.R.id.send_message_lieanr)
    LinearLayout send_message_lieanr;
    @BindView(R.id.lightingview)
    LightningView lightingview;
    @BindView(com.valsalio.didi.R.id.tv_personal_pass_l)
    RelativeLayout tv_personal_pass_l;
    /**
     * 发送者名称
     */
    @BindView(com.valsalio.didi.R.id.nameTextView)
    TextView nameTextView;
    @BindView(R.id.tv_user_id)
    TextView idTextView;
    @BindView(R.id.tv_level)
    TextView tvLevel ;
    @BindView(R.id.iv_vip_logo)
    ImageView iv_vip_logo;
    /**
     * Kept as an Activity because the UserInfoSetUtil calls in onBind take a context.
     */
    private Activity mContext;

    /**
     * Holds the last avatar URL set by setSenderAvatar.
     */
    String url;
    protected abstract void onBind(MergeMessageModel message);

    public MMNormalViewHolder(MergeRecordListActivity context, RecyclerView.Adapter adapter, View itemView) {
        super(context, adapter, itemView);
        this.mContext = context;
    }


    /**
     * The header is filled before the subclass hook runs, so a subclass sees a header that is
     * already set up.
     */
    @Override
    public void onBind(MergeMessageModel message, int position) {
        super.onBind(message, position);
        this.message = message;
        this.position = position;
        // fromId is compared as text against two fixed sender ids, and each of those gets a fixed
        // name and a local icon instead of user data.
        String senderType = message.getFromId();
        nameTextView.setVisibility(View.VISIBLE);
        // For example, fromId "-100" hides the id, level and frame views and shows the admin icon.
        if (senderType.equals(String.valueOf(-100))) {
            idTextView.setVisibility(View.GONE);
            lightingview.setVisibility(View.GONE);
            UserInfoSetUtil.INSTANCE.setName( nameTextView,"DiDimessage Service");
            touxikuang.setVisibility(View.GONE);
            GlideUtils.loadLocalImage(portraitImageView, com.valsalio.didi.R.mipmap.ic_admin_icon);
            tvLevel.setVisibility(View.GONE);
        } else if(senderType.equals(String.valueOf(1032384035881537536L))) {
            idTextView.setVisibility(View.GONE);
            lightingview.setVisibility(View.GONE);
            UserInfoSetUtil.INSTANCE.setName( nameTextView,"DiDimessage Business");
            touxikuang.setVisibility(View.GONE);
            GlideUtils.loadLocalImage(portraitImageView, com.valsalio.didi.R.mipmap.ic_business_icon);
            tvLevel.setVisibility(View.GONE);
        }else{

            UserInfoSetUtil.INSTANCE.setUserPhoto(mContext,  portraitImageView,  touxikuang, message.getFromIcon(), StringUtil.toInt(message.getUserRank()));

            UserInfoSetUtil.INSTANCE.setLayoutParams(mContext,  iv_vip_logo,  12,  24);
            UserInfoSetUtil.INSTANCE.setVip(mContext, iv_vip_logo, StringUtil.toInt(message.getVipType()));

            // An empty or null sender name falls back to a fixed placeholder name.
            if (!TextUtils.isEmpty(message.getFromName())) {
                UserInfoSetUtil.INSTANCE.setName( nameTextView, message.getFromName());
            } else {
                UserInfoSetUtil.INSTANCE.setName( nameTextView, "Douglas");
            }
            UserInfoSetUtil.INSTANCE.setId( mContext, idTextView, lightingview, message.getInviteCode(), StringUtil.toInt(message.getInviteCodeType()));
            // Both branches hide the id views, so they end up hidden whatever the invite-code
            // type.
            if(StringUtil.toInt(message.getInviteCodeType())==0){
                idTextView.setVisibility(View.GONE);
                lightingview.setVisibility(View.GONE);
            }else {
                idTextView.setVisibility(View.GONE);
                lightingview.setVisibility(View.GONE);
            }

            UserInfoSetUtil.INSTANCE.setLevel( mContext, tvLevel, StringUtil.toInt(message.getUserRank()));


        }
        // Runs after every branch, so the lightning view stays hidden for each sender type.
        lightingview.setVisibility(View.GONE);

        // An exception from the subclass's bind is printed rather than thrown, so the header stays
        // filled and the list keeps binding.
        try {
            onBind(message);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Results by tag: "forward" always returns false, because a sent message returns early and any
     * other falls through to the translation test. "recall" returns false for a group admin-level
     * member (authStatus 1 or 2), and otherwise returns true unless the message was sent by the
     * current user and has a nonzero id. "translation" returns true only when the body contains
     * "http". Every other tag returns false.
     */
    @Override
    public boolean contextMenuItemFilter(final UiMessage uiMessage, String tag) {
        Message message = uiMessage.message;

        if ("forward".equals(tag)
                && uiMessage.message.direction == MessageDirection.Send
        ) {
            return false;
        }
        else if ("recall".equals(tag)) {
            String userId = SpUtil.getUserId();
            if (message.conversation.type == Conversation.ConversationType.Group) {
                // The member row is looked up by group target id and current user id, and a
                // missing row skips the role check.
                GroupMemberDB loadGroupMemberById = new MessageDBDao().loadGroupMemberById(String.valueOf(message.conversation.targetId), userId);
                if (null != loadGroupMemberById) {
                    int authStatus = loadGroupMemberById.getAuthStatus();
                    if (authStatus == 1 || authStatus == 2) {
                        return false;
                    }
                }
            }
            long messageTime = System.currentTimeMillis();
            // For example, a message sent by the current user with messageId 5 gives false, but
            // the same message with messageId 0 gives true.
            return uiMessage.message.direction != MessageDirection.Send
                    || !TextUtils.equals(String.valueOf(uiMessage.message.senderId), SpUtil.getUserId())
                    || uiMessage.message.messageId == 0L;
        }
        // Checking for "http" already matches any "https" link.
        return "translation".equals(tag)
                && (message.content.msgBody.contains("http") || message.content.msgBody.contains("https"));
    }

    /**
     * Stores the URL in the url field before loading, so the field reflects the last avatar
     * request.
     */
    private void setSenderAvatar(MergeMessageModel message) {
        url = message.getFromIcon();
        loadHead(url);
    }

    private void loadHead(String url) {
        // Guards against the view being null, which the binding's unbind leaves it as.
        if (portraitImageView != null) {
            GlideUtils.loadCircle(portraitImageView, url);
        }
    }

    private void setSenderName(String fromName) {
        nameTextView.setVisibility(View.VISIBLE);
        nameTextView.setText(fromName);
    }

    /**
     * Replaces the bubble's background color with transparent, and does nothing when no bubble is
     * passed.
     */
    protected void setBubbleBackGround(final BubbleLinearLayout bubbleBackView) {
        if (bubbleBackView != null) {
            bubbleBackView.cancelBackGroundColor(SpannableUtil.Companion.getLocalColor(com.valsalio.didi.R.color.transparent));
        }
    }

    /**
     * 用户等级对应的图标
     */
    public int getImageResId(int lv) {

        // Levels 0 to 8 map to their own icons.
        switch (lv) {
            case 0:
                return com.valsalio.didi.R.mipmap.lv_0;
            case 1:
                return com.valsalio.didi.R.mipmap.lv_1;
            case 2:
                return com.valsalio.didi.R.mipmap.lv_2;
            case 3:
                return com.valsalio.didi.R.mipmap.lv_3;
            case 4:
                return com.valsalio.didi.R.mipmap.lv_4;
            case 5:
                return com.valsalio.didi.R.mipmap.lv_5;
            case 6:
                return com.valsalio.didi.R.mipmap.lv_6;
            case 7:
                return com.valsalio.didi.R.mipmap.lv_7;
            case 8:
                return com.valsalio.didi.R.mipmap.lv_8;

            // Any other level, negative or above 8, uses the lv_9 icon; for example, level 12
            // gives lv_9.
            default:
                return com.valsalio.didi.R.mipmap.lv_9;
        }
    }

    /**
     * 删除消息
     *
     * @param view
     * @param message
     */
    @MessageContextMenuItem(tag = "delete"
            , confirm = true
            , confirmPromptResId = 2131821371
            , priority = 15
            , title = ""
            , titleResId = 2131821328
            , titleImgResId = 2131624184)
    public void removeMessage(View view, UiMessage message) {
    }

    /**
     * 撤回消息
     *
     * @param view
     * @param message
     */
    @MessageContextMenuItem(tag = "recall"
            , priority = 14
            , title = ""
            , titleResId = 2131821327
            , titleImgResId = 2131624188)
    public void recall(View view, UiMessage message) {
    }

    /**
     * 引用消息
     *
     * @param view
     * @param fragment
     */
    @MessageContextMenuItem(tag = "quote"
            , priority = 11
            , title = ""
            , titleResId = 2131821324
            , titleImgResId = 2131624187)
    public void quoteMessage(View view, UiMessage fragment) {
    }

    /**
     * Every message in this holder counts as checkable.
     */
    public boolean checkable(UiMessage message) {
        return true;
    }

    /**
     * 转发消息
     *
     * @param view
     * @param fragment
     */
    @MessageContextMenuItem(tag = "forward"
            , priority = 10
            , title = ""
            , titleResId = 2131821323
            , titleImgResId = 2131624185)
    public void forwardMessage(View view, UiMessage fragment) {
    }

    /**
     * 消息多选操作
     */
    @MessageContextMenuItem(tag = "multiCheck"
            , priority = 16
            , title = ""
            , titleResId = 2131820616
            , titleImgResId = 2131624186)
    public void checkMessage(View view, UiMessage message) {
    }
}

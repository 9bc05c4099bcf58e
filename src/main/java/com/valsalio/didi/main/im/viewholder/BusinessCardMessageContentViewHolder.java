/*
 * Shows a business-card message in a conversation. onBind reads the BusinessCardMessageContent and
 * fills the name, an "ID:" code, a label and an avatar by card type. Type "2" gets group styling,
 * "3" a bot label, and anything else a person label. Tapping the card bubble runs onViewClicked,
 * which uses the content stored by the latest onBind to open a group detail, bot detail or
 * personal home page screen. A QMUI tip dialog backs the IView showLoading and dismissLoading
 * pair.
 */
package com.valsalio.didi.main.im.viewholder;

import android.content.Intent;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.valsalio.didi.R;
import com.valsalio.didi.app.MainApp;
import com.valsalio.didi.base.mvp.IView;
import com.valsalio.didi.main.im.annotation.EnableContextMenu;
import com.valsalio.didi.main.im.annotation.MessageContentType;
import com.valsalio.didi.main.im.annotation.ReceiveLayoutRes;
import com.valsalio.didi.main.im.annotation.SendLayoutRes;
import com.valsalio.didi.main.im.fragments.ConversationFragment;
import com.valsalio.didi.main.im.groupchat.GroupChatDetailActivity;
import com.valsalio.didi.main.im.message.BusinessCardMessageContent;
import com.valsalio.didi.main.opinion.BlogRobotDetailActivity;
import com.valsalio.didi.main.opinion.PersonalHomePageActivity;
import com.valsalio.didi.model.UiMessage;
import com.valsalio.didi.utils.GlideUtils;
import com.valsalio.didi.utils.Limit;
import com.valsalio.didi.utils.QMUIDialogUtil;
import com.valsalio.didi.utils.SpannableUtil;
import com.valsalio.didi.view.BubbleLinearLayout;
import com.valsalio.didi.view.CircleImageView;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;

@EnableContextMenu
@ReceiveLayoutRes(resId = R.layout.conversation_item_card_receive_new)
@SendLayoutRes(resId = R.layout.conversation_item_card_send_new)
@MessageContentType(BusinessCardMessageContent.class)
public class BusinessCardMessageContentViewHolder extends NormalMessageContentViewHolder implements IView {

    /**
     * These fields are filled by the matching ViewBinding class through the ids given here.
     */
    @BindView(R.id.ci_user_header1)
    CircleImageView cardImageView1;

    @BindView(R.id.tv_user_name1)
    TextView tvCardName;

    @BindView(R.id.tv_user_id1)
    TextView tvCardCode;
    @BindView(R.id.tv_card_label)
    TextView tvCardLabel;

    @BindView(R.id.cardContentLayout)
    BubbleLinearLayout cardContentLayout;

    //处理用户名和消息时间的显示位置
    @BindView(R.id.tvSendMessageUserName)
    TextView tvSendMessageUserName;
    @BindView(R.id.tvMessageTime)
    TextView tvMessageTime;


    /**
     * Set on every onBind and read by onViewClicked, so a click on a recycled holder acts on the
     * card bound to it most recently.
     */
    private BusinessCardMessageContent businessCardMessageContent;

    public BusinessCardMessageContentViewHolder(ConversationFragment fragment, RecyclerView.Adapter adapter, View itemView) {
        super(fragment, adapter, itemView);
    }

    private void setVipType() {
    }

    @Override
    public void onBind(UiMessage message) {
        //处理用户名和消息时间的显示
        setSendMessageUserName(message.message, tvSendMessageUserName);
        setEachMessageTime(message.message, tvMessageTime);


        // The cast relies on the content being a BusinessCardMessageContent, as the
        // @MessageContentType annotation declares. Null content skips every view update, so views
        // keep what the previous bind showed.
        businessCardMessageContent = (BusinessCardMessageContent)message.message.content;
        message.message.response.getMsgBody();
        if (businessCardMessageContent != null) {
            tvCardName.setText(businessCardMessageContent.getName());
            tvCardLabel.setTextColor(SpannableUtil.Companion.getLocalColor(R.color.toolbar_color));
            tvCardCode.setText("ID:" + businessCardMessageContent.getCode());
            // Comparing with "2".equals lets a null card type fall through to the else branch
            // without throwing.
            if ("2".equals(businessCardMessageContent.getCardType())) {

                // Group cards get a 12sp code, the group label, a default group avatar while
                // loading or on failure, and a transparent background behind the code.
                tvCardCode.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                tvCardLabel.setText(SpannableUtil.Companion.getLocalString(R.string.chat_0023));
                GlideUtils.loadCircle(cardImageView1, businessCardMessageContent.getHeadUrl(), R.mipmap.icon_def_group_avatar);
                tvCardCode.setBackground(MainApp.getContext().getResources().getDrawable(R.color.transparent));
            } else {
                // Any exception while choosing the label falls back to the person label set in the
                // catch.
                try {
                    if ("3".equals(businessCardMessageContent.getCardType())) {
                        //是机器人
                        tvCardLabel.setText(SpannableUtil.Companion.getLocalString(R.string.bot_0001));
                    } else {
                        tvCardLabel.setText(SpannableUtil.Companion.getLocalString(R.string.chat_0021));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    tvCardLabel.setText(SpannableUtil.Companion.getLocalString(R.string.chat_0021));
                }
                // This call passes no placeholder, unlike the group branch.
                GlideUtils.loadCircle(cardImageView1, businessCardMessageContent.getHeadUrl());
            }
            tvCardLabel.setTextColor(SpannableUtil.Companion.getLocalColor(R.color.color_2E53E9));
        }
        setVipType();
    }

    @Override
    public boolean contextMenuItemFilter(UiMessage uiMessage, String tag) {
        return super.contextMenuItemFilter(uiMessage, tag);
    }

    /**
     * Each showLoading creates a new dialog and overwrites this reference, so dismissLoading
     * closes only the latest one.
     */
    private QMUITipDialog tipLoading;

    @Override
    public void showLoading() {
        // requireContext throws if the fragment is not attached at this moment.
        tipLoading = QMUIDialogUtil.getTipLoading(fragment.requireContext(), null);
        tipLoading.show();
    }

    @Override
    public void dismissLoading() {
        // The null check makes dismissLoading do nothing when showLoading was never called.
        if (tipLoading != null) {
            tipLoading.dismiss();
        }
    }

    @OnClick(R.id.cardContentLayout)
    public void onViewClicked() {
        // When Limit.limitGroup returns true for the conversation's target id, given as a string,
        // the click does nothing.
        if (Limit.limitGroup(fragment.getContext(), String.valueOf(fragment.getConversation().targetId))) return;
        // Personal home page is the default target. With null content it starts with no extras.
        Intent intent = new Intent(fragment.getContext(), PersonalHomePageActivity.class);
        if (businessCardMessageContent != null && "2".equals(businessCardMessageContent.getCardType())) {
            intent = new Intent(fragment.getContext(), GroupChatDetailActivity.class);
            // A group card passes the card id as groupId and the card code as groupCode.
            intent.putExtra("groupId", businessCardMessageContent.getCardId());
            intent.putExtra("groupCode", businessCardMessageContent.getCode());
        } else if (businessCardMessageContent != null) {
            // A bot card sets friendId, userId and extra_user_id all to the card id. It returns
            // early and skips the person extras below.
            if (businessCardMessageContent != null && "3".equals(businessCardMessageContent.getCardType())) {
                intent = new Intent(fragment.getContext(), BlogRobotDetailActivity.class);
                intent.putExtra("friendId", businessCardMessageContent.getCardId());
                intent.putExtra("userId", businessCardMessageContent.getCardId());
                intent.putExtra("extra_user_id", businessCardMessageContent.getCardId());
                fragment.startActivity(intent);
                return;
            }
            // A person card carries the card id in friendId and extra_user_id, and empty strings
            // in userId, id and groupId.
            intent.putExtra("friendId", businessCardMessageContent.getCardId());
            intent.putExtra("userId", "");
            intent.putExtra("extra_user_id", businessCardMessageContent.getCardId());
            intent.putExtra("id", "");
            intent.putExtra("groupId", "");

        }
        fragment.startActivity(intent);
    }
}

/*
 * Shows a business-card message in the merged-record list and opens the page the card points to.
 * The body is turned into a CardMessageModel, and its type string picks the case: "2" is a group,
 * "3" is a bot, and anything else, null included, is treated as a person. onBind sets the name,
 * the "ID:" code, the label and the avatar for that case. onViewClicked rebuilds the model and
 * starts group detail, bot detail or the personal home page. As an IView, the holder also shows
 * and dismisses a loading dialog.
 */
package com.valsalio.didi.main.im.mergesend.adapter;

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
import com.valsalio.didi.main.im.groupchat.GroupChatDetailActivity;
import com.valsalio.didi.main.im.mergesend.MergeRecordListActivity;
import com.valsalio.didi.main.im.mergesend.model.CardMessageModel;
import com.valsalio.didi.main.im.mergesend.model.MergeMessageModel;
import com.valsalio.didi.main.im.message.BusinessCardMessageContent;
import com.valsalio.didi.main.opinion.BlogRobotDetailActivity;
import com.valsalio.didi.main.opinion.PersonalHomePageActivity;
import com.valsalio.didi.model.MessageResponse;
import com.valsalio.didi.model.UiMessage;
import com.valsalio.didi.utils.GlideUtils;
import com.valsalio.didi.utils.QMUIDialogUtil;
import com.valsalio.didi.view.BubbleLinearLayout;
import com.valsalio.didi.view.CircleImageView;
import com.google.gson.Gson;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;

@MessageContentType(BusinessCardMessageContent.class)
@EnableContextMenu
@ReceiveLayoutRes(resId = R.layout.conversation_item_card_receive_new)
@SendLayoutRes(resId = R.layout.conversation_item_card_send_new)
public class MMCardViewViewHolder extends MMNormalViewHolder implements IView {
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
    private BusinessCardMessageContent businessCardMessageContent;
    /**
     * Holds the dialog made by showLoading so that dismissLoading can close it later.
     */
    private QMUITipDialog tipLoading;

    public MMCardViewViewHolder(MergeRecordListActivity activity, RecyclerView.Adapter adapter, View itemView) {
        super(activity, adapter, itemView);
    }

    @Override
    public void onBind(MergeMessageModel msg) {
        Gson gson = new Gson();
        // The body is serialized to JSON and parsed back as a CardMessageModel, so the same fields
        // can be read under the card model's getters. A null body turns into JSON "null", which
        // Gson parses back to null, so nothing below is set.
        CardMessageModel cardMessageModel = gson.fromJson(gson.toJson(msg.getMsgBody()), CardMessageModel.class);
        MessageResponse.MsgBodyBean msgBody = msg.getMsgBody();
        if (cardMessageModel != null) {
            tvCardName.setText(cardMessageModel.getName());
            tvCardCode.setText("ID:" + cardMessageModel.getCode());
            int whiteColor = activity.getResources().getColor(R.color.toolbar_color);
            tvCardLabel.setTextColor(whiteColor);
            // Putting the constant first keeps a null type from throwing; a null type falls
            // through to the person branch.
            if ("2".equals(cardMessageModel.getType())) {
                tvCardCode.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                tvCardLabel.setText(MainApp.getContext().getString(R.string.chat_0023));
                ///加载群头像
                GlideUtils.loadCircle(cardImageView1, cardMessageModel.getMsgUrl(), R.mipmap.icon_def_group_avatar);
                // Only the group card gets the smaller code text and a transparent code
                // background.
                tvCardCode.setBackground(MainApp.getContext().getResources().getDrawable(R.color.transparent));
            } else {
                // If resolving the bot or person label throws, the generic person label is used
                // instead.
                try {
                    if ("3".equals(cardMessageModel.getType())) {
                        tvCardLabel.setText(MainApp.getContext().getString(R.string.bot_0001));
                    } else {
                        tvCardLabel.setText(MainApp.getContext().getString(R.string.chat_0021));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    tvCardLabel.setText(MainApp.getContext().getString(R.string.chat_0021));
                }
                // Person and bot avatars are loaded without the group placeholder used above.
                GlideUtils.loadCircle(cardImageView1, cardMessageModel.getMsgUrl());
            }
            //标签统一为蓝色
            tvCardLabel.setTextColor(MainApp.getContext().getResources().getColor(R.color.color_2E53E9));
        }
        setVipType();
    }

    private void setVipType() {
    }

    @Override
    public boolean contextMenuItemFilter(UiMessage itemMessage, String tag) {
        return super.contextMenuItemFilter(itemMessage, tag);
    }


    @Override
    public void showLoading() {
        // Each call creates a new dialog and replaces the reference, so dismissLoading closes the
        // one shown last.
        tipLoading = QMUIDialogUtil.getTipLoading(activity, null);
        tipLoading.show();
    }

    @Override
    public void dismissLoading() {
        // The null check lets dismissLoading run safely before showLoading has ever been called.
        if (tipLoading != null) {
            tipLoading.dismiss();
        }
    }

    @OnClick(R.id.cardContentLayout)
    public void onViewClicked() {
        Gson gson = new Gson();
        // The card model is rebuilt from the holder's current message when the tap happens, not
        // from onBind, so it reflects whatever message is bound at that moment.
        CardMessageModel cardMessageModel = gson.fromJson(gson.toJson(message.getMsgBody()), CardMessageModel.class);
        // This is the default target; if the model is null it is started with no extras.
        Intent intent = new Intent(activity, PersonalHomePageActivity.class);

        // Example: type "2" opens group detail with the group id and code, and type "3" opens bot
        // detail. Any other type fills the personal-page extras, putting the card id in friendId
        // and extra_user_id and empty strings in userId, id and groupId.
        if (cardMessageModel != null && "2".equals(cardMessageModel.getType())) {
            intent = new Intent(activity, GroupChatDetailActivity.class);
            intent.putExtra("groupId", cardMessageModel.getId());
            intent.putExtra("groupCode", cardMessageModel.getCode());
        } else if (cardMessageModel != null) {
            if ("3".equals(cardMessageModel.getType())) {
                Intent intentRobot = new Intent(activity, BlogRobotDetailActivity.class);
                intentRobot.putExtra("friendId", cardMessageModel.getId());
                intentRobot.putExtra("userId", cardMessageModel.getId());
                intentRobot.putExtra("extra_user_id", cardMessageModel.getId());
                activity.startActivity(intentRobot);
                // The early return stops the default personal-page intent from also being started.
                return;
            }
            intent.putExtra("friendId", cardMessageModel.getId());
            intent.putExtra("userId", "");
            intent.putExtra("extra_user_id", cardMessageModel.getId());
            intent.putExtra("id", "");
            intent.putExtra("groupId", "");
        }
        activity.startActivity(intent);
    }
}

/*
 * Binds one row of the conversation list for a one-to-one chat, filling the name, avatar and
 * profile badges. onBindConversationInfo first checks the conversation's ids against ChatManager's
 * service, business, payment and activity ids, and the first match gets a fixed name and bundled
 * icon through singleConversationHeadAndName. Any other chat looks the target up in ChatManager's
 * friend cache and either decorates the row from that profile or falls back to the name and icon
 * stored on the conversation. The views it writes, such as nameTextView, tv_lv and vip_logo, come
 * from ConversationViewHolder, and a recycled row keeps whatever state a branch does not reset.
 */
package com.valsalio.didi.main.im.viewholder;

import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.valsalio.didi.R;
import com.valsalio.didi.app.MainApp;
import com.valsalio.didi.jpush.Logger;
import com.valsalio.didi.main.im.annotation.ConversationInfoType;
import com.valsalio.didi.main.im.annotation.EnableContextMenu;
import com.valsalio.didi.main.im.message.ChatManager;
import com.valsalio.didi.model.Conversation;
import com.valsalio.didi.model.ConversationInfo;
import com.valsalio.didi.model.FriendsLsitBean;
import com.valsalio.didi.utils.GlideUtils;
import com.valsalio.didi.utils.StringUtil;
import com.valsalio.didi.utils.UserInfoSetUtil;
import com.qmuiteam.qmui.span.QMUIMarginImageSpan;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;

@ConversationInfoType(line = 0, type = Conversation.ConversationType.Single)
@EnableContextMenu
public class SingleConversationViewHolder extends ConversationViewHolder {
    public SingleConversationViewHolder(Fragment fragment, RecyclerView.Adapter adapter, View itemView) {
        super(fragment, adapter, itemView);

    }

    @Override
    protected void onBindConversationInfo(ConversationInfo conversationInfo) {

        // A null info or a null conversation leaves the row exactly as its previous binding left
        // it.
        if (conversationInfo == null) {
            return;
        }
        Conversation conversation = conversationInfo.conversation;
        if (conversation == null)
            return;


        // Used only as the last-resort display name when neither a cached friend nor
        // conversation.target is available.
        String fromUser = String.valueOf(conversation.targetId);
        // Clears any background left on the avatar view by an earlier binding of this recycled
        // row.
        portraitImageView.setBackground(null);
        // Skipped when the fragment has no context, so the avatar container is not resized in that
        // case.
        if (fragment.getContext() != null) {
            UserInfoSetUtil.INSTANCE.setLayoutParams(fragment.getContext(), rl_user, 66, 66);
        }
        // The checks run in order and the first match wins. The payment check matches on either
        // fromId or targetId, but the activity check matches only on fromId.
        if (ChatManager.Instance().getSuperAdmin() == conversation.targetId) {
            singleConversationHeadAndName("DiDimessage Service", R.mipmap.ic_admin_icon);
        } else if (ChatManager.Instance().getBusinessAssistant() == conversation.targetId) {
            singleConversationHeadAndName("DiDimessage Business", R.mipmap.ic_business_icon);
        } else if (
                (StringUtil.isNotEmptyOrNull(String.valueOf(conversation.fromId)) && ChatManager.Instance().getPayAssistant() == conversation.fromId
                        || StringUtil.isNotEmptyOrNull(String.valueOf(conversation.targetId)) && ChatManager.Instance().getPayAssistant() == conversation.targetId)
        ) {
            singleConversationHeadAndName("DiDimessage Payment", R.mipmap.ic_payassistant_icon);
        } else if (
                ((StringUtil.isNotEmptyOrNull(String.valueOf(conversation.fromId)) && ChatManager.Instance().getActivityAssistant() == conversation.fromId))
        ) {
            singleConversationHeadAndName("DiDimessage Activity", R.mipmap.ic_noticeassistant_icon);
        } else {
            // A cache hit gets the full profile treatment below. A miss falls through to the plain
            // fallback in the else branch.
            FriendsLsitBean.RowsBean userInfo = ChatManager.Instance().getFriendCache(conversation.targetId);
            if (userInfo != null) {
                // Every path sets maxEms to 100. Only invite code type 1 with a non-empty rank
                // also forces one line with an ellipsis at the end.
                if (StringUtil.isNotEmptyOrNull(userInfo.getInviteCodeType())) {
                    if (StringUtil.stringToInt(userInfo.getInviteCodeType()) == 1 && StringUtil.isNotEmptyOrNull(userInfo.getUserRank())) {
                        nameTextView.setMaxEms(100);
                        nameTextView.setEllipsize(TextUtils.TruncateAt.END);
                        nameTextView.setSingleLine(true);
                    } else {
                        nameTextView.setMaxEms(100);
                    }

                } else {
                    nameTextView.setMaxEms(100);
                }
                nameTextView.setText(ChatManager.Instance().getUserDisplayName(userInfo));

                // Each view gets its own size: portrait 50 by 50, frame 66 by 66 and VIP logo 17
                // by 34, in whatever units UserInfoSetUtil applies.
                UserInfoSetUtil.INSTANCE.setLayoutParams(fragment.getContext(), portraitImageView, 50, 50);
                UserInfoSetUtil.INSTANCE.setLayoutParams(fragment.getContext(), touxikuang, 66, 66);
                UserInfoSetUtil.INSTANCE.setLayoutParams(fragment.getContext(), vip_logo, 17, 34);
                UserInfoSetUtil.INSTANCE.setUserPhoto(fragment.getContext(), portraitImageView, touxikuang, userInfo.getFriendHeadImg(), StringUtil.stringToInt(userInfo.getUserRank()));
                // Every branch of the invite code check below sets this label back to GONE, so it
                // always ends hidden.
                tv_personal_pass_l.setVisibility(View.VISIBLE);
                // An empty rank hides the level view; otherwise setLevel draws the parsed rank.
                if (StringUtil.isNotEmptyOrNull(userInfo.getUserRank())) {
                    UserInfoSetUtil.INSTANCE.setLevel(fragment.getContext(), tv_lv, StringUtil.stringToInt(userInfo.getUserRank()));
                } else {
                    tv_lv.setVisibility(View.GONE);
                }


                if (StringUtil.isNotEmptyOrNull(userInfo.getVipType())) {
                    UserInfoSetUtil.INSTANCE.setVip(fragment.getContext(), vip_logo, StringUtil.stringToInt(userInfo.getVipType()));
                } else {
                    vip_logo.setVisibility(View.GONE);
                }
                // Only invite code type 1 passes the invite code to setId. With no type at all,
                // the lighting view and both pass labels are hidden.
                if (StringUtil.isNotEmptyOrNull(userInfo.getInviteCodeType())) {
                    if (StringUtil.stringToInt(userInfo.getInviteCodeType()) == 1) {
                        tv_personal_pass_l.setVisibility(View.GONE);
                        UserInfoSetUtil.INSTANCE.setId(MainApp.getContext(), tv_personal_pass, lightingview, userInfo.getInviteCode(), StringUtil.stringToInt(userInfo.getInviteCodeType()));
                    } else {
                        tv_personal_pass_l.setVisibility(View.GONE);
                    }


                } else {
                    lightingview.setVisibility(View.GONE);
                    tv_personal_pass.setVisibility(View.GONE);
                    tv_personal_pass_l.setVisibility(View.GONE);

                }
            } else {
                // With no cached profile, all badges and the avatar frame are hidden. The name
                // falls back from conversation.target to the id string, and the avatar loads from
                // conversation.targetIcon.
                Logger.d("SingleConversationViewHolder", "---->" + conversationInfo.isRobot);
                nameTextView.setMaxEms(100);
                tv_personal_pass_l.setVisibility(View.GONE);
                touxikuang.setVisibility(View.GONE);
                tv_lv.setVisibility(View.GONE);
                vip_logo.setVisibility(View.GONE);
                if (!TextUtils.isEmpty(conversation.target)) {
                    nameTextView.setText(conversation.target);
                } else {
                    nameTextView.setText(fromUser);
                }
                GlideUtils.loadCircle(portraitImageView, conversation.targetIcon);
            }
        }

    }


    /**
     * Used for the four fixed service accounts. It hides every profile badge and the frame, then
     * shows the given name and bundled avatar resource.
     */
    private void singleConversationHeadAndName(String name, int res) {
        nameTextView.setMaxEms(100);
        tv_personal_pass_l.setVisibility(View.GONE);
        touxikuang.setVisibility(View.GONE);
        tv_lv.setVisibility(View.GONE);
        vip_logo.setVisibility(View.GONE);

        // "[icon]" is six characters, so the span covers exactly that suffix. For "DiDimessage
        // Service", which is 19 characters, the span runs from 19 to 25.
        SpannableString spannableString = new SpannableString(name + "[icon]");
        Drawable d = MainApp.getContext().getResources().getDrawable(R.mipmap.icon_official);
        d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        // dp2px turns 10 dp into pixels for the current screen density before the span gets it.
        QMUIMarginImageSpan innerImageSpan = new QMUIMarginImageSpan(d, -100, QMUIDisplayHelper.dp2px(MainApp.getContext(), 10), 0);
        spannableString.setSpan(innerImageSpan, name.length(), name.length() + 6, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        nameTextView.setText(name);
        // The avatar comes from the bundled resource res rather than from a URL.
        GlideUtils.loadCircle(portraitImageView, "", res);
    }

    /**
     * Levels 0 through 8 map to their own drawable. Every other value, for example -1 or 12, falls
     * to the default and returns lv_9.
     */
    public int getImageResId(int level) {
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

/*
 * Binds a group conversation row in the conversation list. It hides the tv_personal_pass_l,
 * touxikuang, tv_lv and vip_logo views, raises the name's width limit and sets rl_user to 66 by
 * 66, then fills in the name and avatar from the Conversation. The name is the group target, with
 * the member count in parentheses when one is available, or the targetId when there is no target.
 * When groupType is 0 the avatar is a text view built from the group name. Otherwise it is a
 * circular image loaded from targetIcon, with a default group picture.
 */
package com.valsalio.didi.main.im.viewholder;

import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.valsalio.didi.R;
import com.valsalio.didi.main.im.annotation.ConversationInfoType;
import com.valsalio.didi.main.im.annotation.EnableContextMenu;
import com.valsalio.didi.model.Conversation;
import com.valsalio.didi.model.ConversationInfo;
import com.valsalio.didi.utils.DataUtil;
import com.valsalio.didi.utils.GlideUtils;
import com.valsalio.didi.utils.UserInfoSetUtil;

@ConversationInfoType(line = 0, type = Conversation.ConversationType.Group)
@EnableContextMenu
public class GroupConversationViewHolder extends ConversationViewHolder{

    public GroupConversationViewHolder(Fragment fragment, RecyclerView.Adapter adapter, View itemView) {
        super(fragment, adapter, itemView);
    }

    @Override
    protected void onBindConversationInfo(ConversationInfo conversationInfo) {

        // These views are hidden on every bind, before any null check, so a group row never shows
        // them, even when conversationInfo is null.
        tv_personal_pass_l.setVisibility(View.GONE);
        touxikuang.setVisibility(View.GONE);
        tv_lv.setVisibility(View.GONE);
        vip_logo.setVisibility(View.GONE);
        // This allows up to 100 ems for the name, which leaves room for the member count appended
        // below.
        nameTextView.setMaxEms(100);

        UserInfoSetUtil.INSTANCE.setLayoutParams(fragment.getContext(), rl_user, 66, 66);

        if (conversationInfo != null) {
            Conversation conversation = conversationInfo.conversation;
            if (conversation != null) {
                // targetId is converted with String.valueOf and is shown only when the group has
                // no target name.
                String showName = String.valueOf(conversation.targetId);
                // With an empty target the nested check on the same field is false, so this path
                // always reaches the else branch below: the name shown is the targetId, and the
                // text avatar is built from the empty target.
                if (TextUtils.isEmpty(conversation.target)) {

                    if (!TextUtils.isEmpty(conversationInfo.conversation.target)) {
                        String nameWithCount = conversationInfo.conversation.target + "(" + conversationInfo.conversation.people + ")";
                        nameTextView.setText(nameWithCount);
                        // When groupType is 0, a text avatar made by DataUtil.getDisGroupName from
                        // the target replaces the image. Any other value hides the text avatar and
                        // loads targetIcon as a circle, with icon_def_group_avatar as the default.
                        if (conversationInfo.conversation.groupType == 0) {
                            iv_avater_distv.setVisibility(View.VISIBLE);
                            iv_avater_distv.setText(DataUtil.getDisGroupName(conversationInfo.conversation.target));
                            portraitImageView.setVisibility(View.GONE);
                        } else {
                            iv_avater_distv.setVisibility(View.GONE);
                            portraitImageView.setVisibility(View.VISIBLE);
                            GlideUtils.loadCircle(portraitImageView, conversationInfo.conversation.targetIcon, R.mipmap.icon_def_group_avatar);
                        }
                    } else {
                        nameTextView.setText(showName);
                        if (conversationInfo.conversation.groupType == 0) {
                            iv_avater_distv.setVisibility(View.VISIBLE);
                            iv_avater_distv.setText(DataUtil.getDisGroupName(conversationInfo.conversation.target));
                            portraitImageView.setVisibility(View.GONE);
                        } else {
                            iv_avater_distv.setVisibility(View.GONE);
                            portraitImageView.setVisibility(View.VISIBLE);
                            GlideUtils.loadCircle(portraitImageView, conversation.targetIcon, R.mipmap.icon_def_group_avatar);
                        }
                    }

                } else {

                    // Example: target Hikers with people 12 shows Hikers(12). When people is
                    // empty, only Hikers is shown.
                    if (!TextUtils.isEmpty(conversationInfo.conversation.people)) {
                        String nameWithCount = conversation.target + "(" + conversationInfo.conversation.people + ")";
                        nameTextView.setText(nameWithCount);
                    } else {
                        nameTextView.setText(conversation.target);
                    }

                    //判断groupType
                    if (conversationInfo.conversation.groupType == 0) {
                        // The avatar rule is the same as in the branches above: a text avatar for
                        // groupType 0, and a circular targetIcon image otherwise.
                        iv_avater_distv.setVisibility(View.VISIBLE);
                        iv_avater_distv.setText(DataUtil.getDisGroupName(conversationInfo.conversation.target));
                        portraitImageView.setVisibility(View.GONE);
                    } else {
                        iv_avater_distv.setVisibility(View.GONE);
                        portraitImageView.setVisibility(View.VISIBLE);
                        GlideUtils.loadCircle(portraitImageView, conversation.targetIcon, R.mipmap.icon_def_group_avatar);
                    }

                }
            }

        }
    }
}

/*
 * Lists recent conversations as rows for picking a relay target. Each row is drawn from a
 * ConversationInfo in mList plus the profile, group or official-account data that ChatManager
 * looks up by the conversation's targetId. getView picks one of four layouts for single chats
 * (super admin, business assistant, cached friend, unknown user) and one of two for group chats.
 * It then draws a checkbox whose state comes from selectMode, the item's isExistRobot flag and
 * targetIdList. setData, setSelectMode and setTargetIdList replace this state and call
 * notifyDataSetChanged so the list redraws, and row views are recycled through a ViewHolder kept
 * in each view's tag.
 */
package com.valsalio.didi.main.contact;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valsalio.didi.R;
import com.valsalio.didi.app.MainApp;
import com.valsalio.didi.main.im.message.ChatManager;
import com.valsalio.didi.model.Conversation;
import com.valsalio.didi.model.ConversationInfo;
import com.valsalio.didi.model.FriendsLsitBean;
import com.valsalio.didi.model.GroupChatListBean;
import com.valsalio.didi.utils.DataUtil;
import com.valsalio.didi.utils.GlideUtils;
import com.valsalio.didi.utils.StringUtil;
import com.valsalio.didi.utils.UserInfoSetUtil;
import com.valsalio.didi.utils.user.UserConfig;
import com.valsalio.didi.view.CircleImageView;
import com.valsalio.didi.view.LightningView;
import com.qmuiteam.qmui.span.QMUIMarginImageSpan;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Row order and count follow mList exactly, with no sorting or filtering here.
 */
public class RelayRecentlyChatAdapter extends BaseAdapter {

    private Context context;
    /**
     * Held by reference: the constructor and setData store the caller's list itself, so edits the
     * caller makes show up on the next redraw.
     */
    private ArrayList<ConversationInfo> mList = new ArrayList<>();
    private int selectMode = 1; // 1单选，否则多选
    /**
     * String forms of the chosen targetIds. In multi-select mode a row is drawn checked when "" +
     * its targetId is in this list, so targetId 1024 matches "1024".
     */
    private List<String> targetIdList = new ArrayList<>();

    /**
     * The list is stored with no null check, so a null here makes getCount throw; setData is the
     * path that maps null to an empty list.
     */
    public RelayRecentlyChatAdapter(Context context, ArrayList<ConversationInfo> list) {
        this.context = context;
        mList = list;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public ConversationInfo getItem(int position) {
        return mList.get(position);
    }

    /**
     * The row position doubles as the id, so ids follow positions and change when setData reorders
     * the list.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Any value other than 1 turns the checkboxes on, and the redraw applies the change to rows
     * already on screen.
     */
    public void setSelectMode(int selectMode) {
        this.selectMode = selectMode;
        notifyDataSetChanged();
    }

    /**
     * Keeps the caller's list by reference, so later edits to it take effect only on the next
     * redraw.
     */
    public void setTargetIdList(ArrayList<String> targetIdList) {
        this.targetIdList = targetIdList;
        notifyDataSetChanged();
    }

    /**
     * Null is replaced by an empty list, so getCount returns 0 instead of throwing.
     */
    public void setData(ArrayList<ConversationInfo> list) {
        if (list == null) {
            mList = new ArrayList<>();
        } else {
            mList = list;
        }
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView may still show another conversation's state, so the branches below set
        // visibilities explicitly rather than relying on the layout defaults.
        View view = convertView;
        if (view == null) {
            view = View.inflate(context, R.layout.item_group_chat_add_friends, null);
        }
        ViewHolder holder = ViewHolder.getHolder(view);
        ConversationInfo conversationInfo = mList.get(position);
        // Any conversation type other than Single is drawn as a group.
        if (conversationInfo.conversation.type == Conversation.ConversationType.Single) {
            holder.iv_avater.setVisibility(View.VISIBLE);
            holder.iv_avater_distv.setVisibility(View.GONE);
            String targetId=String.valueOf(conversationInfo.conversation.targetId);
            // Official accounts are matched by comparing targetId with the ids ChatManager
            // reports. These rows get a fixed name and a bundled avatar instead of friend data.
            if(ChatManager.Instance().getSuperAdmin() == conversationInfo.conversation.targetId){
                String sql = MainApp.getContext().getString(R.string.app_name)+" Service";
                SpannableString ss = new SpannableString(sql+ "[icon]");
                Drawable d = MainApp.getContext().getResources().getDrawable(R.mipmap.icon_official);
                d.setBounds(0,0,d.getIntrinsicWidth(),d.getIntrinsicHeight());
                ImageSpan imageSpan = new QMUIMarginImageSpan(d, -100, QMUIDisplayHelper.dp2px(MainApp.getContext(),10),0);
                // The span covers exactly the six characters of the appended "[icon]": for a
                // 12-character name it runs from index 12 to 18.
                ss.setSpan(imageSpan, sql.length(), sql.length() + 6, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                holder.tv_name.setText(sql);
                holder.touxikuang.setVisibility(View.GONE);
                holder.tv_personal_pass.setVisibility(View.GONE);
                holder.tv_lv.setVisibility(View.GONE);
                holder.tv_personal_pass.setVisibility(View.GONE);

                // An empty URL with a resource fallback shows the bundled admin avatar.
                GlideUtils.loadCircle(holder.iv_avater, "", R.mipmap.ic_admin_icon);
                holder.vip_logo.setVisibility(View.GONE);
                UserInfoSetUtil.INSTANCE.setLayoutParams(context, holder.iv_avater, 42, 42);

                holder.fl_avater_type.setVisibility(View.VISIBLE);
            }else if(ChatManager.Instance().getBusinessAssistant() == conversationInfo.conversation.targetId){
                String sql = MainApp.getContext().getString(R.string.business_nick);
                SpannableString ss = new SpannableString(sql+ "[icon]");
                Drawable d = MainApp.getContext().getResources().getDrawable(R.mipmap.icon_official);
                d.setBounds(0,0,d.getIntrinsicWidth(),d.getIntrinsicHeight());
                ImageSpan imageSpan = new QMUIMarginImageSpan(d, -100, QMUIDisplayHelper.dp2px(MainApp.getContext(),10),0);
                ss.setSpan(imageSpan, sql.length(), sql.length() + 6, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                holder.tv_name.setText(sql);
                holder.touxikuang.setVisibility(View.GONE);
                GlideUtils.loadCircle(holder.iv_avater, "", R.mipmap.ic_business_icon);
                holder.vip_logo.setVisibility(View.GONE);
                holder.tv_personal_pass.setVisibility(View.GONE);
                holder.tv_lv.setVisibility(View.GONE);
                holder.tv_personal_pass.setVisibility(View.GONE);
                UserInfoSetUtil.INSTANCE.setLayoutParams(context, holder.iv_avater, 42, 42);
                holder.fl_avater_type.setVisibility(View.VISIBLE);
            }else {
                // The friend profile comes from ChatManager's cache. A miss falls through to the
                // bare targetId and the conversation's own icon.
                FriendsLsitBean.RowsBean f = ChatManager.Instance().getFriendCache(conversationInfo.conversation.targetId);
                if (f != null) {
                    String friendNotes = ChatManager.Instance().getUserDisplayName(f);
                    holder.tv_name.setText(friendNotes);

                    holder.fl_avater_type.setVisibility(View.VISIBLE);
                    holder.touxikuang.setBackground(null);
                    // setInfoWithoutName receives the avatar, frame, VIP, level, ID and lightning
                    // views together with the friend's VIP type, head image, rank and invite-code
                    // values, with the string fields converted by StringUtil.stringToInt.
                    UserInfoSetUtil.INSTANCE.setInfoWithoutName(context, holder.iv_avater, holder.touxikuang, holder.vip_logo, holder.tv_lv, holder.tv_personal_pass, holder.lightingview, StringUtil.stringToInt(f.getVipType()), f.getFriendHeadImg(), StringUtil.stringToInt(f.getUserRank()), f.getInviteCode(), StringUtil.stringToInt(f.getInviteCodeType()), 2);

                    UserConfig.INSTANCE.isRobot("" + f.getUserType());
                    // The sizes are applied after setInfoWithoutName, so the 42 by 42 avatar and
                    // 47 by 47 frame hold whatever that call set.
                    UserInfoSetUtil.INSTANCE.setLayoutParams(context, holder.iv_avater, 42, 42);
                    UserInfoSetUtil.INSTANCE.setLayoutParams(context, holder.touxikuang, 47, 47);
                    // setInfoWithoutName may change touxikuang, but this row always ends with it hidden.
                    holder.touxikuang.setVisibility(View.GONE);
                } else {
                    // Without a cached profile, the row falls back to the numeric id as its name.
                    holder.tv_name.setText(targetId);
                    holder.tv_personal_pass.setVisibility(View.GONE);
                    holder.lightingview.setVisibility(View.GONE);
                    holder.tv_lv.setVisibility(View.GONE);
                    holder.tv_personal_pass.setVisibility(View.GONE);
                    GlideUtils.loadCircle(holder.iv_avater, conversationInfo.conversation.targetIcon);
                    holder.vip_logo.setVisibility(View.GONE);
                    UserInfoSetUtil.INSTANCE.setLayoutParams(context, holder.iv_avater, 42, 42);
                    holder.fl_avater_type.setVisibility(View.VISIBLE);
                }
            }
        } else {
            // Group info is looked up by the string form of targetId and may be null; a null
            // result takes the image-avatar layout below.
            GroupChatListBean.ChatListBean groupInfo = ChatManager.Instance().getGroupInfo(String.valueOf(conversationInfo.conversation.targetId));

            holder.touxikuang.setVisibility(View.GONE);
            holder.lightingview.setVisibility(View.GONE);
            holder.tv_personal_pass.setVisibility(View.GONE);
            holder.tv_lv.setVisibility(View.GONE);
            holder.tv_personal_pass.setVisibility(View.GONE);
            holder.vip_logo.setVisibility(View.GONE);
            // Groups of type 0 show a text avatar built by DataUtil.getDisGroupName from the
            // conversation title, or from the id when the title is null or empty. Every other
            // type, and a missing groupInfo, shows the group image with the default group avatar
            // as fallback.
            if (groupInfo != null && groupInfo.getGroupType() == 0) {
                holder.fl_avater_type.setVisibility(View.GONE);
                holder.iv_avater_distv.setVisibility(View.VISIBLE);
                if (conversationInfo.conversation.target != null && !conversationInfo.conversation.target.isEmpty()) {
                    holder.iv_avater_distv.setText(DataUtil.getDisGroupName(conversationInfo.conversation.target));
                } else {
                    holder.iv_avater_distv.setText(DataUtil.getDisGroupName("" + conversationInfo.conversation.targetId));
                }
            } else {
                holder.fl_avater_type.setVisibility(View.VISIBLE);
                holder.iv_avater_distv.setVisibility(View.GONE);
                GlideUtils.loadsrc(holder.iv_avater, conversationInfo.conversation.targetIcon, R.mipmap.icon_def_group_avatar);
                UserInfoSetUtil.INSTANCE.setLayoutParams(context, holder.iv_avater, 42, 42);
            }

            // The title falls back to the id string when it is null or empty: targetId 5001 with
            // an empty target shows "5001".
            if (conversationInfo.conversation.target != null && !conversationInfo.conversation.target.isEmpty()) {
                holder.tv_name.setText(conversationInfo.conversation.target);
            } else {
                holder.tv_name.setText("" + conversationInfo.conversation.targetId);
            }

        }

        // This list never shows section headers.
        holder.tv_index.setVisibility(View.GONE);

        // The checkbox has three states. isExistRobot wins over selection and shows the
        // has-checked icon, then membership in targetIdList shows checked, otherwise normal.
        if (selectMode == 1) {
            holder.iv_select.setVisibility(View.GONE);
        } else {
            holder.iv_select.setVisibility(View.VISIBLE);
            if (mList.get(position).isExistRobot) {
                holder.iv_select.setImageResource(R.mipmap.ic_group_check_has_checked);
            } else if (targetIdList.contains("" + conversationInfo.conversation.targetId)) {
                holder.iv_select.setImageResource(R.mipmap.ic_group_check_checked);
            } else {
                holder.iv_select.setImageResource(R.mipmap.ic_group_check_normal);
            }
        }

        return view;
    }

    /**
     * Caches the row's child views so findViewById runs once per inflated row. The ids come from
     * both the app's R class and the com.didi.message R class.
     */
    static class ViewHolder {

        TextView tv_index;
        CircleImageView iv_avater;
        TextView tv_name;
        ImageView iv_select;
        TextView iv_avater_distv;

        ImageView vip_logo;
        ImageView touxikuang;
        TextView tv_lv;
        TextView tv_personal_pass;
        RelativeLayout fl_avater_type;
        LightningView lightingview;


        public ViewHolder(View view) {
            iv_select = view.findViewById(R.id.iv_select);
            tv_index = view.findViewById(R.id.tv_index);
            tv_name = view.findViewById(com.didi.message.R.id.tv_user_name);
            iv_avater_distv = view.findViewById(R.id.iv_avater_distv1);

            iv_avater = view.findViewById(com.didi.message.R.id.ci_user_header);
            touxikuang = view.findViewById(com.didi.message.R.id.touxikuang);
            vip_logo = view.findViewById(com.didi.message.R.id.iv_vip_logo);
            tv_lv = view.findViewById(com.didi.message.R.id.tv_level);
            tv_personal_pass = view.findViewById(com.didi.message.R.id.tv_user_id);
            fl_avater_type = view.findViewById(com.didi.message.R.id.fl_avater_type);
            lightingview = view.findViewById(com.didi.message.R.id.lightingview);
        }

        /**
         * The first call on a fresh view builds the holder and stores it as the tag; later calls
         * on the recycled view return that same holder. A view carrying any other kind of tag
         * would fail the cast.
         */
        public static ViewHolder getHolder(View view) {
            ViewHolder holder = (ViewHolder) view.getTag();
            if (holder == null) {
                holder = new ViewHolder(view);
                view.setTag(holder);
            }
            return holder;
        }
    }
}

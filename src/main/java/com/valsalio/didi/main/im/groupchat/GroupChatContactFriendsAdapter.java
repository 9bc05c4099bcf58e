/*
 * Binds group member records into member-list rows. The text shown as a member's name depends on
 * the viewer's own group permission, authStatus, which the field comment marks 1 and 2 as owner
 * and admin. Each row's section header and role badge depend on the member's own authStatus and on
 * the index boundary. The ViewHolder records the header text that the layout was inflated with, so
 * ordinary-member rows can put it back after a recycled row showed a role title. Loading the
 * avatar and the extra user info is handed to GlideUtils and UserInfoSetUtil.
 */
package com.valsalio.didi.main.im.groupchat;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valsalio.didi.R;
import com.valsalio.didi.model.GroupMembersBean;
import com.valsalio.didi.utils.GlideUtils;
import com.valsalio.didi.utils.SpUtil;
import com.valsalio.didi.utils.UserInfoSetUtil;
import com.valsalio.didi.view.CircleImageView;
import com.valsalio.didi.view.LightningView;

import java.util.ArrayList;

public class GroupChatContactFriendsAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<GroupMembersBean> contactsArrayList = new ArrayList<>();
    /**
     * The last position at which the ordinary-member header still shows. With the default of 0,
     * only position 0 qualifies.
     */
    private int index = 0;
    private int authStatus = 3;//当前用户在群内的权限
    /**
     * A value of 0 selects the single-title strings for the header and the owner badge, and any
     * other value selects the two-title forms.
     */
    private int groupType = 1;

    public GroupChatContactFriendsAdapter(Context context, ArrayList<GroupMembersBean> contactsArrayList,int authStatus) {
        this.context = context;
        this.contactsArrayList = contactsArrayList;
        this.authStatus = authStatus;
    }

    public GroupChatContactFriendsAdapter(Context context, ArrayList<GroupMembersBean> contactsArrayList, int index,int authStatus,int groupType) {
        this.context = context;
        this.contactsArrayList = contactsArrayList;
        this.index = index;
        this.authStatus = authStatus;
        this.groupType = groupType;
    }

    @Override
    public int getCount() {
        return contactsArrayList.size();
    }

    @Override
    public Object getItem(int position) {

        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * A null argument becomes an empty list, so getCount returns 0, and the list redraws either
     * way.
     */
    public void setData(ArrayList<GroupMembersBean> myData) {
        if (myData == null) {
            contactsArrayList = new ArrayList<>();
        } else {
            contactsArrayList = myData;
        }
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_group_chat_contact_friends, null);
        }
        ViewHolder holder = ViewHolder.getHolder(convertView);
        GroupMembersBean bean = contactsArrayList.get(position);

        // Only these viewers can see member notes, and only when the notes are non-empty and not
        // "0". For example, notes "Boss" with friend notes "Tom" show "[Boss] Tom", and with no
        // friend notes they show "[Boss] " followed by the nickname.
        if (authStatus == 1 || authStatus == 2) {//群主、管理员
            if (!TextUtils.isEmpty(bean.getMemberNotes()) && !bean.getMemberNotes().equals("0")) {
                if (!TextUtils.isEmpty(bean.getMemberNotes()) && !TextUtils.isEmpty(bean.getFriendNotes())) {
                    holder.tv_name.setText("["+bean.getMemberNotes()+"] "+bean.getFriendNotes());
                } else if (!TextUtils.isEmpty(bean.getMemberNotes()) && TextUtils.isEmpty(bean.getFriendNotes())){
                    holder.tv_name.setText("["+bean.getMemberNotes()+"] "+bean.getNickName());
                } else if (TextUtils.isEmpty(bean.getMemberNotes()) && !TextUtils.isEmpty(bean.getFriendNotes())) {
                    holder.tv_name.setText(bean.getFriendNotes());
                } else {
                    holder.tv_name.setText(bean.getNickName());
                }
            } else {
                // Here the member notes are empty or "0", and every branch comes down to friend
                // notes when set, otherwise the nickname. This is the same rule that other viewers
                // get.
                if (!TextUtils.isEmpty(bean.getMemberNotes()) && !TextUtils.isEmpty(bean.getFriendNotes())) {
                    holder.tv_name.setText(bean.getFriendNotes());
                } else if (!TextUtils.isEmpty(bean.getMemberNotes()) && TextUtils.isEmpty(bean.getFriendNotes())){
                    holder.tv_name.setText(bean.getNickName());
                } else if (TextUtils.isEmpty(bean.getMemberNotes()) && !TextUtils.isEmpty(bean.getFriendNotes())) {
                    holder.tv_name.setText(bean.getFriendNotes());
                } else {
                    holder.tv_name.setText(bean.getNickName());
                }
            }
        } else {
            if (!TextUtils.isEmpty(bean.getFriendNotes())) {
                holder.tv_name.setText(bean.getFriendNotes());
            } else {
                holder.tv_name.setText(bean.getNickName());
            }
        }
        GlideUtils.load(holder.iv_avater, bean.getUserHeadImg());

        // Members with status 1 or 2 only get a header when they sit at position 0, where it
        // carries the role title chosen by groupType. Any later owner or admin row hides it.
        if (bean.getAuthStatus() == 1 || bean.getAuthStatus() == 2) {
            if (position == 0) {
                holder.tv_index.setVisibility(View.VISIBLE);
                if (groupType == 0) {
                    holder.tv_index.setText(context.getResources().getString(R.string.chat_comm_member_0005));
                } else {
                    holder.tv_index.setText(context.getResources().getString(R.string.chat_comm_member_0004)+"、"+context.getResources().getString(R.string.chat_comm_member_0005));
                }
            } else {
                holder.tv_index.setVisibility(View.GONE);
            }
        } else {
            // the header stays visible only up to position "index"
            if (position - index > 0) {
                holder.tv_index.setVisibility(View.GONE);
            } else {
                holder.tv_index.setVisibility(View.VISIBLE);
                holder.tv_index.setText(holder.index_text);
            }
        }

        // The badge text and color and the avatar marker are set for each bind, including their
        // visibility, so a recycled row does not keep another member's badge.
        if (bean.getAuthStatus() == 1) {
            holder.tv_type.setVisibility(View.VISIBLE);
            holder.tv_type.setTextColor(context.getResources().getColor(R.color.color_fedd69));
            if (groupType == 0) {
                holder.tv_type.setText(context.getResources().getString(R.string.chat_comm_member_0005));
            } else {
                holder.tv_type.setText(context.getResources().getString(R.string.chat_comm_member_0004));
            }
            holder.iv_avater_type.setVisibility(View.VISIBLE);
            holder.iv_avater_type.setImageResource(R.mipmap.icon_group_nomoal);
        } else if (bean.getAuthStatus() == 2) {
            holder.tv_type.setVisibility(View.VISIBLE);
            holder.iv_avater_type.setVisibility(View.VISIBLE);
            holder.tv_type.setTextColor(context.getResources().getColor(R.color.color_8bc4c7));
            holder.tv_type.setText(context.getResources().getString(R.string.chat_comm_member_0005));
            holder.iv_avater_type.setImageResource(R.mipmap.icon_group_nomoal);
        } else {
            // For an ordinary member, the viewer's own row is found by comparing its user id with
            // the stored id of the current user. That row gets the Universal_0037 label with its
            // compound drawables removed, and every other row hides both the badge and the marker.
            if (bean.getUserId().equals(SpUtil.getUserId())) {
                holder.tv_type.setVisibility(View.VISIBLE);
                holder.tv_type.setText(context.getResources().getString(R.string.Universal_0037));
                holder.tv_type.setCompoundDrawables(null,null,null,null);
                holder.iv_avater_type.setImageResource(R.mipmap.icon_group_nomoal);
            } else {
                holder.iv_avater_type.setVisibility(View.GONE);
                holder.tv_type.setVisibility(View.GONE);
                holder.iv_avater_type.setImageResource(R.mipmap.icon_group_nomoal);
            }
        }
        UserInfoSetUtil.INSTANCE.setInfoWithoutName(context,holder.iv_avater, holder.touxikuang, holder.vip_logo, holder.tv_lv, holder.tv_personal_pass, holder.lightingview,
                bean.getVipType(), bean.getUserHeadImg(), bean.getUserRank(), bean.getInviteCode(),bean.getInviteCodeType(), 2);
        return convertView;
    }



    static class ViewHolder {
        ImageView iv_avater_type;
        TextView tv_type;
        CircleImageView iv_avater;
        TextView tv_index;
        /**
         * Read once, right after inflation and before any setText call, so it holds the layout's
         * own header text for the life of the row.
         */
        CharSequence index_text;//布局中的普通成员标题
        TextView tv_name;
        TextView tv_lv;//等级
        ImageView touxikuang;
        ImageView vip_logo;
        TextView tv_personal_pass;//个性密码
        LightningView lightingview;//闪电


        public ViewHolder(View v) {
            iv_avater_type = (ImageView) v.findViewById(R.id.iv_avater_type);
            tv_type = (TextView) v.findViewById(R.id.tv_type);
            iv_avater = (CircleImageView) v.findViewById(R.id.ci_user_header);
            tv_index = (TextView) v.findViewById(R.id.tv_index);
            index_text = tv_index.getText();
            tv_name = (TextView) v.findViewById(R.id.tv_user_name);
            tv_lv =(TextView) v.findViewById(R.id.tv_level);
            touxikuang = (ImageView) v.findViewById(R.id.touxikuang);
            vip_logo = (ImageView) v.findViewById(R.id.iv_vip_logo);
            tv_personal_pass =(TextView) v.findViewById(R.id.tv_user_id);
            lightingview = (LightningView)v.findViewById(R.id.lightingview);


        }

        public static ViewHolder getHolder(View v) {
            ViewHolder holder = (ViewHolder) v.getTag();
            if (null == holder) {
                holder = new ViewHolder(v);
                v.setTag(holder);
            }
            return holder;
        }

    }
}

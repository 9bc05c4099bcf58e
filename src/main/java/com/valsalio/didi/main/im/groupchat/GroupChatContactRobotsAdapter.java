/*
 * Binds group member database records into the same row layout used for group contacts. Each row
 * shows the nickname and avatar, with a header only on the first row. A role badge comes from the
 * record's authStatus, and the current user's own row gets a separate label. The extra user info
 * is filled with zeros for VIP type, rank and invite code type, so only the avatar and the invite
 * code vary between rows.
 */
package com.valsalio.didi.main.im.groupchat;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valsalio.didi.R;
import com.valsalio.didi.db.GroupMemberDB;
import com.valsalio.didi.utils.GlideUtils;
import com.valsalio.didi.utils.SpUtil;
import com.valsalio.didi.utils.UserInfoSetUtil;
import com.valsalio.didi.view.CircleImageView;
import com.valsalio.didi.view.LightningView;

import java.util.ArrayList;

public class GroupChatContactRobotsAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<GroupMemberDB> contactsArrayList = new ArrayList<>();
    private int authStatus = 3;
    private int groupType = 1;
    private int index = 0;

    public GroupChatContactRobotsAdapter(Context context, ArrayList<GroupMemberDB> contactsArrayList,int authStatus) {
        this.context = context;
        this.contactsArrayList = contactsArrayList;
        this.authStatus = authStatus;

    }

    public GroupChatContactRobotsAdapter(Context context, ArrayList<GroupMemberDB> contactsArrayList, int authStatus, int index, int groupType) {
        this.context = context;
        this.contactsArrayList = contactsArrayList;
        this.authStatus = authStatus;
        this.groupType = groupType;
        this.index = index;
    }



    public int getCount() {
        return contactsArrayList.size();
    }

    public Object getItem(int position) {

        return null;
    }

    public long getItemId(int position) {
        return 0;
    }

    /**
     * A null argument becomes an empty list, and the list redraws in both cases.
     */
    public void setData(ArrayList<GroupMemberDB> myData) {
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
        GroupMemberDB bean = contactsArrayList.get(position);

        // Only the nickname is shown here, with no fallback to notes or id.
        holder.tv_name.setText(bean.getNickName());
        GlideUtils.load(holder.iv_avater, bean.getUserHeadImg());
        // The header keeps the text it was inflated with, since this adapter never sets it, and
        // only its visibility changes.
        if (position == 0) {
            holder.tv_index.setVisibility(View.VISIBLE);
        } else {
            holder.tv_index.setVisibility(View.GONE);
        }

        // Status 1 and status 2 both use the same badge color. Only the text differs, and for
        // status 1 it also depends on groupType.
        if (bean.getAuthStatus() == 1) {
            holder.tv_type.setVisibility(View.VISIBLE);
            holder.tv_type.setTextColor(context.getResources().getColor(R.color.color_EE9725));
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
            holder.tv_type.setTextColor(context.getResources().getColor(R.color.color_EE9725));
            holder.tv_type.setText(context.getResources().getString(R.string.chat_comm_member_0005));
            holder.iv_avater_type.setImageResource(R.mipmap.icon_group_nomoal);
        } else {
            // The current user's row is matched on the record's ids value rather than on a user id
            // field.
            if (bean.getIds().equals(SpUtil.getUserId())) {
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
        // The fixed zeros for VIP type, rank and invite code type make every row draw the same
        // default state for those fields.
        UserInfoSetUtil.INSTANCE.setInfoWithoutName(context,holder.iv_avater, holder.touxikuang, holder.vip_logo, holder.tv_lv, holder.tv_personal_pass, holder.lightingview,
                0, bean.getUserHeadImg(), 0,bean.getInviteCode(), 0, 2);

        return convertView;
    }



    static class ViewHolder {
        ImageView iv_avater_type;
        TextView tv_type;
        CircleImageView iv_avater;
        TextView tv_index;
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

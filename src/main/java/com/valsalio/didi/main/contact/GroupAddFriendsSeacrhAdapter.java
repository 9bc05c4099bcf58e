/*
 * Binds friend records to rows of a picker for adding friends to a group chat. Each row shows
 * name, avatar and rank details, plus a checkbox image that reflects the record's select and
 * in-group flags. isEnabled disables rows for friends already in the group, so list clicks cannot
 * pick them, and isOtc mode hides the checkbox entirely. setData swaps the backing list and
 * redraws. Recycled rows get their views reset on each bind through ViewHolder.
 */
package com.valsalio.didi.main.contact;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valsalio.didi.R;
import com.valsalio.didi.db.ContactFriendsDB;
import com.valsalio.didi.utils.GlideUtils;
import com.valsalio.didi.utils.StringUtil;
import com.valsalio.didi.utils.UserInfoSetUtil;
import com.valsalio.didi.view.CircleImageView;
import com.valsalio.didi.view.LightningView;

import java.util.ArrayList;

//搜索adapter
public class GroupAddFriendsSeacrhAdapter extends BaseAdapter {
    private ArrayList<ContactFriendsDB> contactsArrayList = new ArrayList<>();
    private Context context;
    /**
     * Set only through the three-argument constructor; false otherwise.
     */
    private boolean isOtc = false;


    public GroupAddFriendsSeacrhAdapter(Context context, ArrayList<ContactFriendsDB> contactsArrayList) {
        this.context = context;
        this.contactsArrayList = contactsArrayList;
    }
    public GroupAddFriendsSeacrhAdapter(Context context, ArrayList<ContactFriendsDB> contactsArrayList, boolean isOtc) {
        this.context = context;
        this.contactsArrayList = contactsArrayList;
        this.isOtc = isOtc;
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
     * A null argument becomes a new empty list, so getCount still works; a non-null list is kept
     * by reference, not copied.
     */
    public void setData(ArrayList<ContactFriendsDB> data){
        if (data == null){
            contactsArrayList = new ArrayList<>();
        }else {
            contactsArrayList = data;
        }
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_group_chat_add_friends_search, null);
        }
        ViewHolder holder = ViewHolder.getHolder(convertView);
        ContactFriendsDB contacts = contactsArrayList.get(position);
        String friendNotes = contacts.getFriendNotes();
        String friendNickName = contacts.getFriendNickName();

        // Notes take precedence, then nickname, with the friend ID as the fallback when both are
        // empty.
        if (!TextUtils.isEmpty(friendNotes)) {
            holder.tv_name.setText(friendNotes);
        } else if (!TextUtils.isEmpty(friendNickName)) {
            holder.tv_name.setText(friendNickName);
        } else {
            holder.tv_name.setText(contacts.getFriendId());
        }
        GlideUtils.load( holder.iv_avater, contacts.getFriendHeadImg());

        if (isOtc){
            holder.iv_select.setVisibility(View.GONE);
        }else {
            // A selected friend shows the checked image even when already in the group.
            if (contacts.isSelect()) {
                holder.iv_select.setImageResource(R.mipmap.ic_group_check_checked);
            } else {
                holder.iv_select.setImageResource(R.mipmap.ic_group_check_normal);
                // An unselected friend first gets the normal image, then the has-checked image if
                // already in the group, giving three checkbox states in all.
                if (contacts.isInGroup())
                    holder.iv_select.setImageResource(R.mipmap.ic_group_check_has_checked);
            }
        }
        // These three resets run on every bind so a recycled row does not carry state from a
        // different friend.
        holder.fl_avater_type.setVisibility(View.VISIBLE);
        holder.touxikuang.setBackground(null);
        holder.iv_avater_distv.setVisibility(View.GONE);
        // tv_name is not passed here, so the name chosen above stays; the rank goes through
        // stringToInt rather than the strict variant.
        UserInfoSetUtil.INSTANCE.setInfoWithoutName(context, holder.iv_avater, holder.touxikuang, holder.vip_logo, holder.tv_lv,
                holder.tv_personal_pass,holder.lightingview,
                StringUtil.stringToInt(contacts.getVipType()), contacts.getFriendHeadImg(), StringUtil.stringToInt(contacts.getUserRank()),
                contacts.getInviteCode(), StringUtil.stringToInt(contacts.getInviteCodeType()), 2);
        return convertView;
    }

    @Override
    public boolean isEnabled(int position) {
        // Reads the record live at this position, so flipping its in-group flag changes
        // clickability the next time the list asks.
        ContactFriendsDB contacts = contactsArrayList.get(position);
        return !contacts.isInGroup(); //已在群的列表中禁用，不让再选择
    }

    static class ViewHolder {
        TextView tv_name;
        TextView tv_index;
        TextView iv_avater_distv;
        CircleImageView iv_avater;
        TextView tv_lv;
        TextView tv_personal_pass;
        ImageView touxikuang;
        ImageView vip_logo;
        RelativeLayout fl_avater_type;
        ImageView iv_select;
        LightningView lightingview;

        public ViewHolder(View view) {
            iv_select = (ImageView) view.findViewById(R.id.iv_select);
            tv_index = (TextView) view.findViewById(R.id.tv_index);
            tv_name = (TextView) view.findViewById(com.didi.message.R.id.tv_user_name);
            iv_avater_distv = (TextView) view.findViewById(com.didi.message.R.id.iv_avater_distv);
            iv_avater = (CircleImageView) view.findViewById(com.didi.message.R.id.ci_user_header);
            touxikuang = (ImageView) view.findViewById(com.didi.message.R.id.touxikuang);
            vip_logo = (ImageView) view.findViewById(com.didi.message.R.id.iv_vip_logo);
            tv_lv = (TextView) view.findViewById(com.didi.message.R.id.tv_level);
            tv_personal_pass = (TextView) view.findViewById(com.didi.message.R.id.tv_user_id);
            fl_avater_type = (RelativeLayout) view.findViewById(com.didi.message.R.id.fl_avater_type);
            lightingview = (LightningView) view.findViewById(com.didi.message.R.id.lightingview);
        }

        /**
         * The holder is cached in the row's tag, so child-view lookups happen once per inflated
         * row.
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

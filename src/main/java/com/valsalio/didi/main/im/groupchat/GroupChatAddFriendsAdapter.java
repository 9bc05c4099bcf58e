/*
 * Binds contact friend records into the rows of a list for picking friends to add to a group chat.
 * getView reuses each row through a ViewHolder kept in the view's tag. It picks a display name and
 * shows a first-letter header only where the letter changes from the row above. It also picks a
 * check icon from each record's select and in-group flags. setData and updataSelected replace or
 * change the shared list and then call notifyDataSetChanged, so the list redraws. isEnabled keeps
 * rows already in the group from being clicked, and the isOtc flag hides the check icon.
 */
package com.valsalio.didi.main.im.groupchat;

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

public class GroupChatAddFriendsAdapter extends BaseAdapter {

    private Context context;
    /**
     * The constructors keep the caller's list by reference, so updataSelected changes the caller's
     * records in place, while setData swaps in a new list.
     */
    private ArrayList<ContactFriendsDB> contactsArrayList = new ArrayList<>();
    /**
     * When true, getView hides the check icon instead of choosing one.
     */
    private boolean mIsOtc = false;

    public GroupChatAddFriendsAdapter(Context context, ArrayList<ContactFriendsDB> contactsArrayList) {
        this.context = context;
        this.contactsArrayList = contactsArrayList;
    }

    public GroupChatAddFriendsAdapter(Context context, ArrayList<ContactFriendsDB> contactsArrayList,boolean isOtc) {
        this.context = context;
        this.contactsArrayList = contactsArrayList;
        this.mIsOtc = isOtc;
    }

    @Override
    public int getCount() {
        return contactsArrayList.size();
    }

    @Override
    public ContactFriendsDB getItem(int position) {

        return contactsArrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * A null argument becomes an empty list, so getCount returns 0 instead of failing on a null
     * list.
     */
    public void setData(ArrayList<ContactFriendsDB> myData) {
        if (myData == null) {
            contactsArrayList = new ArrayList<>();
        } else {
            contactsArrayList = myData;
        }
        notifyDataSetChanged();
    }

    /**
     * 更新选择
     */
    public void updataSelected(String userId) {
        // An empty id or an empty list returns without redrawing. Otherwise every record whose
        // friend id matches is flagged as in the group, so duplicate records are all flagged, and
        // the list redraws once after the loop.
        if (!TextUtils.isEmpty(userId) && contactsArrayList.size() > 0) {
            for (ContactFriendsDB contactsFriendBean : contactsArrayList) {
                if (contactsFriendBean.getFriendId().equals(userId)) {
                    contactsFriendBean.setInGroup(true);
                }
            }
            notifyDataSetChanged();
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated only when the list has no recycled row to hand over.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_group_chat_add_friends, null);
        }
        ViewHolder holder = ViewHolder.getHolder(convertView);
        ContactFriendsDB bean = contactsArrayList.get(position);
        String friendNotes = bean.getFriendNotes();
        String name = bean.getFriendNickName();
        // The name falls back from notes to nickname to friend id. For example, empty notes and
        // nickname "Ann" show "Ann", and when both are empty the friend id is shown.
        if (!TextUtils.isEmpty(friendNotes)) {
            holder.tv_name.setText(friendNotes);
        } else {
            if (!TextUtils.isEmpty(name))
                holder.tv_name.setText(name);
            else
                holder.tv_name.setText(bean.getFriendId());
        }
        GlideUtils.load(holder.iv_avater, bean.getFriendHeadImg());

        // Reset before setInfoWithoutName so a recycled row does not keep the previous row's frame
        // background.
        holder.fl_avater_type.setVisibility(View.VISIBLE);
        holder.touxikuang.setBackground(null);
        UserInfoSetUtil.INSTANCE.setInfoWithoutName(context,holder.iv_avater, holder.touxikuang, holder.vip_logo, holder.tv_lv, holder.tv_personal_pass, holder.lightingview,
                StringUtil.stringToInt(bean.getVipType()), bean.getFriendHeadImg(), StringUtil.stringToInt(bean.getUserRank()), bean.getInviteCode(),StringUtil.stringToInt(bean.getInviteCodeType()), 2);

        // A header shows on the first row and wherever the letter differs from the previous row's
        // letter. For example, letters A, A, B show headers on rows 0 and 2 and hide the one on
        // row 1.
        String index = bean.getFirstLetter();
        if (position > 0) {
            String previewIndex = contactsArrayList.get(position - 1).getFirstLetter();
            if (!TextUtils.isEmpty(previewIndex)) {
                if (previewIndex.equals(index)) {
                    holder.tv_index.setVisibility(View.GONE);
                } else {
                    holder.tv_index.setVisibility(View.VISIBLE);
                    holder.tv_index.setText(bean.getFirstLetter().toUpperCase());

                }
            }
        } else {
            holder.tv_index.setVisibility(View.VISIBLE);
            holder.tv_index.setText(bean.getFirstLetter().toUpperCase());

        }
        // The in-group flag takes priority: an in-group record shows the has-checked icon whether
        // or not it is selected. For other records, the select flag chooses between the checked
        // and normal icons.
        if (!mIsOtc) {
            if (bean.isSelect()) {
                if (bean.isInGroup()) {
                    holder.iv_select.setImageResource(R.mipmap.ic_group_check_has_checked);
                } else {
                    holder.iv_select.setImageResource(R.mipmap.ic_group_check_checked);
                }
            } else {
                if (bean.isInGroup()) {
                    holder.iv_select.setImageResource(R.mipmap.ic_group_check_has_checked);
                } else {
                    holder.iv_select.setImageResource(R.mipmap.ic_group_check_normal);
                }
            }
        } else {
            holder.iv_select.setVisibility(View.GONE);
        }
        return convertView;
    }


    /**
     * A row for a record already in the group is disabled, and a position past the end of the list
     * also returns false instead of throwing.
     */
    @Override
    public boolean isEnabled(int position) {
        if (contactsArrayList.size() > position)
            return !contactsArrayList.get(position).isInGroup();
        else
            return false;
    }

    /**
     * Caches the row's child views so that getView skips a findViewById for each field on every
     * bind.
     */
    static class ViewHolder {
        ImageView iv_select;
        CircleImageView iv_avater;
        TextView iv_avater_distv;
        TextView tv_name;
        TextView tv_index;
        ImageView touxikuang;
        ImageView vip_logo;
        RelativeLayout fl_avater_type;
        TextView tv_lv;//等级
        TextView tv_personal_pass;//个性密码
        LightningView lightingview;//闪电

        public ViewHolder(View v) {
            iv_select = (ImageView) v.findViewById(R.id.iv_select);
            tv_index = (TextView) v.findViewById(R.id.tv_index);
            tv_name = (TextView) v.findViewById(R.id.tv_user_name);
            iv_avater_distv = (TextView) v.findViewById(R.id.iv_avater_distv1);
            iv_avater = (CircleImageView) v.findViewById(R.id.ci_user_header);
            touxikuang = (ImageView) v.findViewById(R.id.touxikuang);
            vip_logo = (ImageView) v.findViewById(R.id.iv_vip_logo);
            tv_lv =(TextView) v.findViewById(R.id.tv_level);
            tv_personal_pass =(TextView) v.findViewById(R.id.tv_user_id);
            fl_avater_type = (RelativeLayout) v.findViewById( R.id.fl_avater_type);
            lightingview = (LightningView)v.findViewById(R.id.lightingview);//闪电

        }

        /**
         * The first call for a view builds the holder and stores it as the view's tag, and later
         * calls on the same recycled view return that cached holder.
         */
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

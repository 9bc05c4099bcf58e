/*
 * Fills a list of friend rows for picking, with one inflated row per friend showing a display
 * name, avatar decorations, a letter header and a check icon. getView reads the current list by
 * position. The letter header compares each row's first letter with the row before it, so the list
 * is expected to be sorted by first letter. setData swaps the whole list and asks the list view to
 * redraw. Row views are reused, so all visual state is set again on each bind.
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
import com.valsalio.didi.model.FriendsLsitBean;
import com.valsalio.didi.utils.StringUtil;
import com.valsalio.didi.utils.UserInfoSetUtil;
import com.valsalio.didi.view.CircleImageView;
import com.valsalio.didi.view.LightningView;

import java.util.ArrayList;

public class RelayFriendsAdapter extends BaseAdapter {

    private Context context;
    /**
     * The constructors keep the caller's list itself, so edits the caller makes to it show up
     * after notifyDataSetChanged.
     */
    private ArrayList<FriendsLsitBean.RowsBean> contactsArrayList = new ArrayList<>();
    /**
     * Defaults to true; only the three-argument constructor can hide the check icons.
     */
    private boolean showCheckBox = true;

    public RelayFriendsAdapter(Context context, ArrayList<FriendsLsitBean.RowsBean> contactsArrayList) {
        this.context = context;
        this.contactsArrayList = contactsArrayList;
    }

    public RelayFriendsAdapter(Context context, ArrayList<FriendsLsitBean.RowsBean> contactsArrayList, boolean showCheckBox) {
        this.context = context;
        this.contactsArrayList = contactsArrayList;
        this.showCheckBox = showCheckBox;
    }

    @Override
    public int getCount() {
        return contactsArrayList.size();
    }

    @Override
    public FriendsLsitBean.RowsBean getItem(int position) {
        return contactsArrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it changes when rows move.
        return position;
    }

    /**
     * A null list becomes an empty one, so getCount returns 0 instead of failing.
     */
    public void setData(ArrayList<FriendsLsitBean.RowsBean> data) {
        if (data == null) {
            contactsArrayList = new ArrayList<>();
        } else {
            contactsArrayList = data;
        }
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated without a parent; later calls get this view back as convertView and skip
            // inflation.
            convertView = View.inflate(context, R.layout.item_group_chat_add_friends, null);
        }

        ViewHolder holder = ViewHolder.getHolder(convertView);
        FriendsLsitBean.RowsBean bean = contactsArrayList.get(position);
        String remark = bean.getFriendNotes();
        String nickname = bean.getFriendNickName();
        // TextUtils.isEmpty treats null and "" alike. With notes "" and nickname "Ann" the row
        // shows "Ann", and with both empty it falls back to the friend id.
        if (!TextUtils.isEmpty(remark)) {
            holder.tv_name.setText(remark);
        } else if (!TextUtils.isEmpty(nickname)) {
            holder.tv_name.setText(nickname);
        } else {
            holder.tv_name.setText(bean.getFriendId());
        }
        holder.fl_avater_type.setVisibility(View.VISIBLE);

        // Vip type, rank and invite code type arrive as strings and are turned into ints by
        // StringUtil.stringToInt before the call.
        UserInfoSetUtil.INSTANCE.setInfoWithoutName(context, holder.iv_avater,  holder.touxikuang, holder.vip_logo, holder.tv_lv,
                holder.tv_personal_pass, holder.lightingview, StringUtil.stringToInt(bean.getFriendVipType()), bean.getFriendHeadImg(), StringUtil.stringToInt(bean.getFriendUserRank()),
                bean.getInviteCode(), StringUtil.stringToInt(bean.getFriendInviteCodeType()),2);

        // The avatar gets 42 by 42 and its frame 47 by 47, both set through setLayoutParams with
        // the context.
        UserInfoSetUtil.INSTANCE.setLayoutParams(context,holder.iv_avater,42,42);
        UserInfoSetUtil.INSTANCE.setLayoutParams(context,holder.touxikuang,47,47);
        // The frame view is hidden after setInfoWithoutName, so this call has the last word on it.
        holder.touxikuang.setVisibility(View.GONE);
        String firstLetter = bean.getFirstLetter();

        // Show the letter header only for the first item of each letter group
        if (position > 0) {
            // Example: letters a, a, b give a header at positions 0 and 2 and none at 1. The
            // header shows the letter upper-cased, while the match with the previous row uses the
            // raw letter.
            String last = contactsArrayList.get(position - 1).getFirstLetter();
            if (last.equals(firstLetter)) {
                holder.tv_index.setVisibility(View.GONE);
            } else {
                holder.tv_index.setVisibility(View.VISIBLE);
                holder.tv_index.setText(bean.getFirstLetter().toUpperCase());
            }
        } else {
            holder.tv_index.setVisibility(View.VISIBLE);
            holder.tv_index.setText(bean.getFirstLetter().toUpperCase());
        }

        // Set on every bind so a reused row does not keep the previous friend's check state.
        if (contactsArrayList.get(position).isSelect()) {
            holder.iv_select.setImageResource(R.mipmap.ic_group_check_checked);
        } else {
            holder.iv_select.setImageResource(R.mipmap.ic_group_check_normal);
        }

        // Set both ways on each bind because a reused row may carry the other state.
        if (showCheckBox) {
            holder.iv_select.setVisibility(View.VISIBLE);
        } else {
            holder.iv_select.setVisibility(View.GONE);
        }

        return convertView;
    }


    /**
     * Caches the row's child views so findViewById runs once per inflated row. Its ids come from
     * both the app's R class and com.didi.message.R.
     */
    static class ViewHolder {
        ImageView iv_select;
        TextView tv_index;
        TextView tv_name;

        CircleImageView iv_avater;
        TextView tv_lv;
        TextView iv_avater_distv;
        ImageView touxikuang;
        ImageView vip_logo;
        TextView tv_personal_pass;
        RelativeLayout fl_avater_type;
LightningView lightingview;

        public ViewHolder(View view) {
            iv_select = (ImageView) view.findViewById(R.id.iv_select);
            tv_index = (TextView) view.findViewById(R.id.tv_index);
            tv_name = (TextView) view.findViewById(com.didi.message.R.id.tv_user_name);
            iv_avater_distv = (TextView) view.findViewById(R.id.iv_avater_distv1);

            iv_avater = (CircleImageView) view.findViewById(com.didi.message.R.id.ci_user_header);
            touxikuang = (ImageView) view.findViewById(com.didi.message.R.id.touxikuang);
            vip_logo = (ImageView) view.findViewById(com.didi.message.R.id.iv_vip_logo);
            tv_lv = (TextView) view.findViewById(com.didi.message.R.id.tv_level);

            tv_personal_pass = (TextView) view.findViewById(com.didi.message.R.id.tv_user_id);
            fl_avater_type = (RelativeLayout) view.findViewById(com.didi.message.R.id.fl_avater_type);
lightingview = (LightningView) view.findViewById(com.didi.message.R.id.lightingview);
        }

        /**
         * The first call on a fresh row builds the holder and stores it as the view's tag, and
         * later calls on a reused row return that cached holder. The tag must hold only a
         * ViewHolder, since it is cast directly.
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

/*
 * Shows one tile per entry in the group member list passed to the constructor. It inflates a row
 * only when no recycled view is supplied, and it caches the row's child views in a holder stored
 * on the view's tag. An entry with an empty id becomes an "add" tile: a blank name and a themed
 * add icon. Any other entry shows the member's nickname and avatar. The list is kept by reference,
 * so getCount follows the caller's list at the time of each call.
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
import com.valsalio.didi.view.CircleImageView;

import java.util.ArrayList;

public class GroupMemberAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<GroupMembersBean> mList = new ArrayList<>();

    public GroupMemberAdapter(Context context, ArrayList<GroupMembersBean> mList) {
        this.context = context;
        this.mList = mList;
    }


    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns no item object and no distinct id, so callers must read members from their own
        // list; getView indexes mList directly by position.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows are reused as they are; only a missing row triggers inflation.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_group_member_icon, null);
        }

        // The holder lives on the view's tag, so findViewById runs once per inflated row; the tag
        // must hold nothing else, or the cast fails.
        ViewHolder holder = ViewHolder.getHolder(convertView);

        GroupMembersBean bean = mList.get(position);

        // TextUtils.isEmpty is true for both null and "", so either kind of id produces the add
        // tile.
        if (TextUtils.isEmpty(bean.getId())) {
            holder.tv_name.setText("");
            // Reads the ic_cheat_add_white_2 attribute from the current theme; if the theme leaves
            // it unset, getResourceId falls back to R.mipmap.ic_cheat_add.
            GlideUtils.load(holder.iv_avater, "", convertView.getContext().getTheme().obtainStyledAttributes(new int[] { R.attr.ic_cheat_add_white_2 }).getResourceId(0, R.mipmap.ic_cheat_add));
            holder.iv_avater_type.setImageResource(R.mipmap.icon_group_nomoal);
            holder.touxikuang.setVisibility(View.GONE);
        }else {
            // The frame view is hidden in both branches, so a recycled row never keeps it visible.
            holder.touxikuang.setVisibility(View.GONE);
            holder.tv_name.setText(bean.getNickName());
            GlideUtils.load(holder.iv_avater,bean.getUserHeadImg());

            if (bean.getAuthStatus() == 1){
                holder.iv_avater_type.setImageResource(R.mipmap.icon_group_nomoal);
            }else if (bean.getAuthStatus() == 2){
                holder.iv_avater_type.setImageResource(R.mipmap.icon_group_nomoal);
            }else {
                holder.iv_avater_type.setImageResource(R.mipmap.icon_group_nomoal);
            }

        }
        return convertView;
    }

    static class ViewHolder {
        CircleImageView iv_avater;
        TextView tv_name;
        ImageView vipLogo;
        ImageView touxikuang;
        ImageView iv_avater_type;

        public ViewHolder(View view) {
            iv_avater_type = view.findViewById(R.id.iv_avater_type);
            iv_avater = view.findViewById(com.didi.message.R.id.iv_avater);
            tv_name = view.findViewById(com.didi.message.R.id.tv_name);
            touxikuang = view.findViewById(com.didi.message.R.id.touxikuang);
            vipLogo = view.findViewById(com.didi.message.R.id.vip_logo);
        }

        /**
         * The first call for a view builds and attaches the holder; later calls for the same view
         * return that same instance.
         */
        public static ViewHolder getHolder(View view) {
            ViewHolder viewHolder = (ViewHolder) view.getTag();
            if (viewHolder == null) {
                viewHolder = new ViewHolder(view);
                view.setTag(viewHolder);
            }

            return viewHolder;
        }
    }


}

/*
 * Fills a list of group chat search results with the group name and member count, the avatar image
 * and a check icon. It uses the same row layout as the other pickers. Section headers are hidden
 * for all rows, and each row's state comes straight from the bean at that position. setData
 * replaces the list and triggers a redraw.
 */
package com.valsalio.didi.main.contact;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valsalio.didi.R;
import com.valsalio.didi.model.GroupChatListBean;
import com.valsalio.didi.utils.GlideUtils;

import java.util.ArrayList;

public class RelayGroupChatSearchAdapter extends BaseAdapter {

    private Context context;
    /**
     * Taken by reference from the constructor or setData; a null passed to setData becomes an
     * empty list.
     */
    private ArrayList<GroupChatListBean.ChatListBean> mList = new ArrayList<>();

    public RelayGroupChatSearchAdapter(Context context, ArrayList<GroupChatListBean.ChatListBean> data) {
        this.context = context;
        this.mList = data;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null for every position, so code calling getItem gets no bean back.
        return null;
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    public void setData(ArrayList<GroupChatListBean.ChatListBean> data) {
        if (data == null) {
            mList = new ArrayList<>();
        } else {
            mList = data;
        }
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_group_chat_add_friends, null);
        }
        ViewHolder holder = ViewHolder.getHolder(convertView);
        GroupChatListBean.ChatListBean bean = mList.get(position);
        // Name and member count, as in "Team(12)".
        holder.tv_name.setText(bean.getGroupName() + "(" + bean.getPeople() + ")");
        // The avatar image is reloaded on each bind with the default group icon resource passed
        // along.
        GlideUtils.loadsrc(holder.iv_avater, bean.getGroupAvatar(), R.mipmap.icon_def_group_avatar);

        // 设置分割标签
            holder.tv_index.setVisibility(View.GONE);

        // Refreshed on each bind so reused rows follow the bean's isSelect flag. Unlike the group
        // picker, there is no robot state here.
        if (bean.isSelect()) {
            holder.iv_select.setImageResource(R.mipmap.ic_group_check_checked);
        } else {
            holder.iv_select.setImageResource(R.mipmap.ic_group_check_normal);
        }

        return convertView;
    }


    /**
     * Looks up the row's views once per inflated view and is cached in the view's tag by
     * getHolder. Some of its ids differ from those of the other two holders.
     */
    static class ViewHolder {
        ImageView iv_select;
        ImageView iv_avater;
        TextView tv_index;
        TextView tv_name;

        ImageView touxikuang;
        ImageView portraitImageViewType;
        ImageView vip_logo;
        LinearLayout ll_lv;
        ImageView tv_lv_left;
        ImageView tv_lv_right;
        TextView tv_lv;

        RelativeLayout fl_avater_type;
        TextView tv_personal_pass;

        public ViewHolder(View view) {
            iv_select = (ImageView) view.findViewById(R.id.iv_select);
            iv_avater = (ImageView) view.findViewById(com.didi.message.R.id.iv_avater);
            tv_index = (TextView) view.findViewById(R.id.tv_index);
            tv_name = (TextView) view.findViewById(com.didi.message.R.id.tv_name);

            touxikuang = (ImageView) view.findViewById(com.didi.message.R.id.touxikuang);
            portraitImageViewType = (ImageView) view.findViewById(R.id.portraitImageViewType);
            vip_logo = (ImageView) view.findViewById(com.didi.message.R.id.vip_logo);
            ll_lv = (LinearLayout) view.findViewById(com.didi.message.R.id.ll_lv);
            tv_lv_left = (ImageView) view.findViewById(com.didi.message.R.id.tv_lv_left);
            tv_lv_right = (ImageView) view.findViewById(com.didi.message.R.id.tv_lv_right);
            tv_lv = (TextView) view.findViewById(com.didi.message.R.id.tv_lv);
            tv_personal_pass = (TextView) view.findViewById(R.id.tv_personal_pass);
            fl_avater_type = (RelativeLayout) view.findViewById(com.didi.message.R.id.fl_avater_type);
        }

        /**
         * Reuses the holder from the view's tag when present, otherwise creates and stores it. The
         * tag is cast directly, so it must hold only a ViewHolder.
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

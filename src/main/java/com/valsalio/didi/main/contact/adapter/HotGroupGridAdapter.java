/*
 * Feeds a grid of group cards from a list of GroupDataBean: getView binds each entry's avatar,
 * member count, capacity and name, and tapping a card opens GroupChatDetailActivity for that
 * group. The list can be swapped through setData, which redraws the grid, and getCount, getItem
 * and the click handler all read whichever list is current.
 */
package com.valsalio.didi.main.contact.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valsalio.didi.R;
import com.valsalio.didi.main.im.groupchat.GroupChatDetailActivity;
import com.valsalio.didi.model.GroupDataBean;
import com.valsalio.didi.utils.GlideUtils;
import com.valsalio.didi.view.RoundCornerImageViewTop;

import java.util.List;

public class HotGroupGridAdapter extends BaseAdapter {

    /**
     * Used only to start the detail screen from a click; inflation uses the parent view's context
     * instead.
     */
    private Context context;
    private List<GroupDataBean> data;

    public HotGroupGridAdapter(Context context, List<GroupDataBean> data) {
        this.context = context;
        this.data = data;
    }

    /**
     * Keeps the passed list itself rather than a copy and asks the grid to rebind, so the cells
     * reflect the new entries on the next layout pass.
     */
    public void setData(List<GroupDataBean> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        ViewHolder vh = null;

        // A recycled cell already carries its ViewHolder in its tag, so the findViewById lookups
        // run only once per inflated cell.
        if (convertView == null) {
            convertView = View.inflate(viewGroup.getContext(), R.layout.item_hot_group_grid, null);
            vh = new ViewHolder(convertView);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }

        GlideUtils.load(vh.iv_group_avater, data.get(position).getGroupAvatar(), R.mipmap.icon_def_group_avatar_1);
        vh.tv_group_num.setText(data.get(position).getGroupNum());
        // The capacity goes in its own label prefixed with a slash, so a group whose maxPeople is
        // 500 shows "/500" beside its member count.
        vh.tv_group_num_top.setText("/" + data.get(position).getMaxPeople());
        vh.tv_group_name.setText(data.get(position).getGroupName());
        // Set again on every bind so a recycled card opens the group now shown at this position;
        // data is read at tap time, so after setData the same index is looked up in the new list.
        vh.rl_hot_group.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent it = new Intent(context, GroupChatDetailActivity.class);
                it.putExtra("groupId", data.get(position).getId());
                it.putExtra("groupCode", data.get(position).getGroupCode());
                context.startActivity(it);
            }
        });
        return convertView;
    }

    class ViewHolder {
        RoundCornerImageViewTop iv_group_avater;
        TextView tv_group_num,tv_group_num_top,tv_group_name;
        RelativeLayout rl_hot_group;

        public ViewHolder(View rootView) {
            iv_group_avater = (RoundCornerImageViewTop) rootView.findViewById(com.didi.message.R.id.iv_group_avater);
            tv_group_num_top = (TextView) rootView.findViewById(R.id.tv_group_num_top);
            tv_group_num = (TextView) rootView.findViewById(com.didi.message.R.id.tv_group_num);
            tv_group_name = (TextView) rootView.findViewById(com.didi.message.R.id.tv_group_name);
            rl_hot_group=rootView.findViewById(R.id.rl_hot_group);
        }
    }
}

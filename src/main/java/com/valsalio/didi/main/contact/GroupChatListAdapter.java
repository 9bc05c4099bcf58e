/*
 * Shows friends in a list grouped by the first character of each friend's pinyin, with a letter
 * header on the first row of each group. A header appears when a row's first pinyin character
 * differs from the previous row's, so the list must already be sorted by pinyin. Every pinyin must
 * be non-empty, because charAt(0) is read on it.
 */
package com.valsalio.didi.main.contact;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valsalio.didi.R;
import com.valsalio.didi.model.FriendsLsitBean;
import com.valsalio.didi.utils.GlideUtils;

import java.util.ArrayList;

//按拼音首字母分组显示的好友列表adapter
public class GroupChatListAdapter extends BaseAdapter {
    private ArrayList<FriendsLsitBean.RowsBean> contactsArrayList = new ArrayList<>();
    private Context context;

    public GroupChatListAdapter(Context context, ArrayList<FriendsLsitBean.RowsBean> contactsArrayList) {
        this.context = context;
        this.contactsArrayList = contactsArrayList;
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

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.layout_listview_item, null);
        }
        ViewHolder holder = ViewHolder.getHolder(convertView);
        FriendsLsitBean.RowsBean contacts = contactsArrayList.get(position);
        holder.tv_name.setText(contacts.getFriendNickName());
        GlideUtils.load(holder.iv_avater, contacts.getFriendHeadImg());

        // The comparison uses the raw character, so "a" and "A" start separate groups even though
        // both headers show "A".
        String currLetter = contacts.getPinYin().charAt(0) + "";
        // For pinyin "li", "lu", "ma", headers appear on rows 0 and 2 only, showing "L" and "M".
        if (position > 0) {
            String preLetter = contactsArrayList.get(position - 1).getPinYin().charAt(0) + "";
            if (preLetter.equals(currLetter)) {
                holder.tv_index.setVisibility(View.GONE);
            } else {
                holder.tv_index.setVisibility(View.VISIBLE);
                holder.tv_index.setText(currLetter.toUpperCase());
            }
        } else {
            // The first row always opens a group.
            holder.tv_index.setVisibility(View.VISIBLE);
            holder.tv_index.setText(currLetter.toUpperCase());
        }
        return convertView;
    }


    static class ViewHolder {
        ImageView iv_avater;
        TextView tv_name;
        TextView tv_index;

        public ViewHolder(View view) {
            iv_avater = (ImageView) view.findViewById(com.didi.message.R.id.iv_avater);
            tv_index = (TextView) view.findViewById(R.id.tv_index);
            tv_name = (TextView) view.findViewById(com.didi.message.R.id.tv_name);
        }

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

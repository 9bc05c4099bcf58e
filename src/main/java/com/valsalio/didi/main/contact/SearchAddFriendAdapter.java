/*
 * Binds each SearchFriendBean to the shared contact row, deciding user or group by whether a
 * nickname is present. Avatars are fixed default images, not loaded from the bean. The letter
 * header stays hidden. The list is held by reference, not copied.
 */
package com.valsalio.didi.main.contact;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.valsalio.didi.R;
import com.valsalio.didi.model.SearchFriendBean;

import java.util.List;

/**
 * The results of a search by ID or code: a user (shown by nickname) or a group (shown by its
 * group code).
 */
public class SearchAddFriendAdapter extends BaseAdapter {

    private final Context context;
    private final List<SearchFriendBean> list;

    public SearchAddFriendAdapter(Context context, List<SearchFriendBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public SearchFriendBean getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        convertView = ContactRowHolder.inflate(context, convertView);
        ContactRowHolder holder = ContactRowHolder.of(convertView);
        SearchFriendBean bean = list.get(position);
        // A null or empty nickname makes the row a group row, whatever else the bean holds.
        boolean isUser = !TextUtils.isEmpty(bean.getUserNickName());
        holder.tvName.setText(isUser ? bean.getUserNickName() : bean.getGroupCode());
        // A group row shows its code twice, as the name and on the ID line, with no "ID:" prefix.
        // User rows hide the ID line.
        holder.setId(isUser ? null : bean.getGroupCode());
        holder.ivAvatar.setImageResource(isUser ? R.mipmap.default_avatar : R.mipmap.icon_def_group_avatar);
        holder.setIndex(null, null);
        return convertView;
    }
}

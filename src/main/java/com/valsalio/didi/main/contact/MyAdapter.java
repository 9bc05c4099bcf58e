/*
 * Binds ContactFriendsDB entries to the shared contact row. The name falls back from friend notes
 * to nickname to friend id. An "ID:" line appears only when an invite code exists. Outside type 1,
 * a letter header marks each place where firstLetter changes from the row above. The list is typed
 * List<?>, but getView casts every element to ContactFriendsDB, so only friend lists may be
 * passed.
 */
package com.valsalio.didi.main.contact;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.valsalio.didi.R;
import com.valsalio.didi.db.ContactFriendsDB;
import com.valsalio.didi.utils.GlideUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The friend list, sorted by first letter, with a letter header at the start of each group.
 * Type 1 (picking a friend to pay) shows no letter headers.
 */
public class MyAdapter extends BaseAdapter {

    private final Context context;
    private final int type;
    /**
     * Held by reference, not copied. A null from either constructor or setData becomes an empty
     * list, so getCount returns 0.
     */
    private List<?> list;

    public MyAdapter(Context context, List<?> list) {
        // Type 0 shows letter headers.
        this(context, list, 0);
    }

    public MyAdapter(Context context, List<?> list, int type) {
        this.context = context;
        this.list = list == null ? new ArrayList<>() : list;
        this.type = type;
    }

    public List<?> getList() {
        return list;
    }

    public void setData(List<?> list) {
        this.list = list == null ? new ArrayList<>() : list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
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
        ContactFriendsDB friend = (ContactFriendsDB) list.get(position);
        // Example: notes "" and nickname "Ann" show "Ann". If both are empty, the raw friend id is
        // shown.
        String name = !TextUtils.isEmpty(friend.getFriendNotes()) ? friend.getFriendNotes()
                : !TextUtils.isEmpty(friend.getFriendNickName()) ? friend.getFriendNickName() : friend.getFriendId();
        holder.tvName.setText(name);
        holder.setId(TextUtils.isEmpty(friend.getInviteCode()) ? null : "ID:" + friend.getInviteCode());
        GlideUtils.loadsrc(holder.ivAvatar, friend.getFriendHeadImg(), R.mipmap.default_avatar);
        if (type == 1) {
            // A null letter hides the header on every row.
            holder.setIndex(null, null);
        } else {
            // Headers depend only on the row above, so the list must already be sorted by
            // firstLetter. Letters a, a, b give headers "A" on row 0 and "B" on row 2. Row 0
            // compares against null, so it gets a header whenever its letter is non-null.
            String previous = position > 0 ? ((ContactFriendsDB) list.get(position - 1)).getFirstLetter() : null;
            holder.setIndex(friend.getFirstLetter(), previous);
        }
        return convertView;
    }
}

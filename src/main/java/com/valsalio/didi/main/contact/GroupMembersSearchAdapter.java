package com.valsalio.didi.main.contact;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.valsalio.didi.R;
import com.valsalio.didi.model.GroupMembersBean;
import com.valsalio.didi.utils.GlideUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Group members matching a search. The name shown follows the viewer's rights: owners and
 * admins (authStatus other than 3) see the group remark first, then the friend remark, then the
 * nickname; plain members see the friend remark, then the nickname.
 */
public class GroupMembersSearchAdapter extends BaseAdapter {

    private final Context context;
    private final int authStatus;
    private final int groupType;
    private List<GroupMembersBean> data;

    public GroupMembersSearchAdapter(Context context, List<GroupMembersBean> data, int authStatus, int groupType) {
        this.context = context;
        this.data = data == null ? new ArrayList<>() : data;
        this.authStatus = authStatus;
        this.groupType = groupType;
    }

    public List<GroupMembersBean> getData() {
        return data;
    }

    public void setData(List<GroupMembersBean> data) {
        this.data = data == null ? new ArrayList<>() : data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public GroupMembersBean getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        convertView = ContactRowHolder.inflate(context, convertView);
        ContactRowHolder holder = ContactRowHolder.of(convertView);
        GroupMembersBean member = data.get(position);
        String name = member.getNickName();
        if (!TextUtils.isEmpty(member.getFriendNotes())) name = member.getFriendNotes();
        // Group remarks exist only in groups (not discussion groups) and are hidden from plain members.
        if (authStatus != 3 && groupType != 0 && !TextUtils.isEmpty(member.getMemberNotes())) name = member.getMemberNotes();
        holder.tvName.setText(name);
        holder.setId(null);
        GlideUtils.loadsrc(holder.ivAvatar, member.getUserHeadImg(), R.mipmap.default_avatar);
        holder.setIndex(null, null);
        return convertView;
    }
}

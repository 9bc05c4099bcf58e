/*
 * Binds each SortGroupInfo to the shared contact row: group name, an "ID:" line with the group
 * code, group avatar with a default image, and no letter header. The name and ID text pass through
 * the keyword highlighter with mSearchText. The list is held by reference, so changes the caller
 * makes appear after notifyDataSetChanged.
 */
package com.valsalio.didi.main.contact;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.valsalio.didi.R;
import com.valsalio.didi.db.GroupChatDB;
import com.valsalio.didi.model.SortGroupInfo;
import com.valsalio.didi.utils.GlideUtils;
import com.valsalio.didi.utils.KeyWordUtil;

import java.util.List;

/**
 * My groups (or discussion groups, groupType 0) whose name matches the search; the matched
 * text is highlighted.
 */
public class GroupChatSearchAdapter extends BaseAdapter {

    private final Context context;
    private final List<SortGroupInfo> list;
    private final int groupType;
    /**
     * Read on every getView. A new query shows its highlights only after the list redraws.
     */
    public String mSearchText = "";

    public GroupChatSearchAdapter(Context context, List<SortGroupInfo> list, int groupType) {
        this.context = context;
        this.list = list;
        this.groupType = groupType;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public SortGroupInfo getItem(int position) {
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
        GroupChatDB group = list.get(position).getGroup();
        // A missing group or name falls back to "", so the highlighter always gets text and the
        // row shows blank.
        String name = group == null ? "" : group.getGroupName();
        holder.tvName.setText(KeyWordUtil.matcherSearchKeyWord(name == null ? "" : name, mSearchText));
        // Discussion groups have no public code.
        holder.setId(group == null || groupType == 0 ? null : KeyWordUtil.matcherSearchKeyWord("ID:" + group.getGroupCode(), mSearchText));
        GlideUtils.loadsrc(holder.ivAvatar, group == null ? null : group.getGroupAvatar(), R.mipmap.icon_def_group_avatar);
        // A null letter hides the header, so a recycled row never keeps a header from an earlier
        // use.
        holder.setIndex(null, null);
        return convertView;
    }
}

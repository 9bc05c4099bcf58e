package com.valsalio.didi.main.im.groupchat;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valsalio.didi.model.GroupChatReportBean;

import java.util.List;

/**
 * Lists the reasons a group can be reported for, one text row each, in the order the server gave.
 */
public class GroupChatReportAdapter extends BaseAdapter {

    private final Context context;
    private final List<GroupChatReportBean.RowsBean> mList;

    public GroupChatReportAdapter(Context context, List<GroupChatReportBean.RowsBean> mList) {
        this.context = context;
        this.mList = mList;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, android.R.layout.simple_list_item_1, null);
        }
        TextView textView = convertView.findViewById(android.R.id.text1);
        textView.setText(mList.get(position).getContent());
        return convertView;
    }
}

package com.valsalio.didi.main.im.groupchat;

import android.content.Context;
import android.widget.TextView;

import com.valsalio.didi.base.CommonListAdapter;
import com.valsalio.didi.base.ViewHolder;
import com.valsalio.didi.model.GroupChatReportBean;

import java.util.List;

/**
 * Lists the reasons a group can be reported for, one text row each, in the order the server gave.
 */
public class GroupChatReportAdapter extends CommonListAdapter<GroupChatReportBean.RowsBean> {

    public GroupChatReportAdapter(Context context, List<GroupChatReportBean.RowsBean> mList) {
        super(context, mList, android.R.layout.simple_list_item_1);
    }

    @Override
    public void convert(ViewHolder holder, GroupChatReportBean.RowsBean item, int position) {
        ((TextView) holder.getView(android.R.id.text1)).setText(item.getContent());
    }
}

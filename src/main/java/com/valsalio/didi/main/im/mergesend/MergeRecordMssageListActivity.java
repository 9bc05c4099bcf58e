/*
 * Activity that gives BaseActivity the layout for the merged-message list through getLayoutResId,
 * and holds a list of message bodies for that screen.
 */
package com.valsalio.didi.main.im.mergesend;

import com.valsalio.didi.R;
import com.valsalio.didi.base.BaseActivity;
import com.valsalio.didi.model.MessageResponse;

import java.util.List;

public class MergeRecordMssageListActivity extends BaseActivity {
    private List<MessageResponse.MsgBodyBean> msgs;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_merge_message_list;
    }

    @Override
    public void initView() {
    }

}

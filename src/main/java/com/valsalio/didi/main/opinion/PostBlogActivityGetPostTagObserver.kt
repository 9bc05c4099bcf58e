/*
 * Handles the fetched tag list. It marks each tag whose token appears in the saved "blog" draft's
 * invitationLabelIds as selected. It then creates the activity's HotTagAdapter, attaches it to the
 * tag_list RecyclerView with 10 dp spacing, and installs the child-click listener. That listener
 * reads hotTagAdapter from the activity, so the adapter must be assigned before the listener is
 * installed.
 */
package com.valsalio.didi.main.opinion

import android.text.TextUtils
import androidx.recyclerview.widget.RecyclerView
import com.valsalio.didi.R
import com.valsalio.didi.http.BaseObserver
import com.valsalio.didi.main.opinion.adapter.HotTagAdapter
import com.valsalio.didi.model.AddOrUpdateInvitation
import com.valsalio.didi.model.HotTag
import com.valsalio.didi.utils.ListDataSave
import com.valsalio.didi.view.SpaceItemDecoration
import com.qmuiteam.qmui.util.QMUIDisplayHelper

class PostBlogActivityGetPostTagObserver(val activity: PostBlogActivity): BaseObserver<List<HotTag>>() {
    override fun onSuccess(data: List<HotTag>?) {
        // A null or empty list returns early, so no adapter or listener is attached here.
        if (data == null || data.isEmpty()) return
        var blog = ListDataSave.getObject(activity.mContext,"blog") as AddOrUpdateInvitation?
        if (blog!=null&&!TextUtils.isEmpty(blog.invitationLabelIds)) {
            // For example, ids "a,b" split into [a, b], and tags with token a or b become
            // selected. A single id with no comma is compared as a whole.
            if (blog?.invitationLabelIds!!.contains(",")) {
                val split = blog?.invitationLabelIds!!.split(",")
                for (position in data.indices) {
                    for (s in split) {
                        if (data[position].token == s) {
                            data[position].isSelected = true
                        }
                    }
                }
            } else {
                for (position in data.indices) {
                    if (data[position].token == blog?.invitationLabelIds) {
                        data[position].isSelected = true
                    }
                }
            }
        }
        activity.hotTagAdapter = HotTagAdapter(data)
        activity.findViewById<RecyclerView>(R.id.tag_list).addItemDecoration(SpaceItemDecoration(QMUIDisplayHelper.dp2px(activity.mContext, 10)))
        activity.findViewById<RecyclerView>(R.id.tag_list).adapter = activity.hotTagAdapter
        activity.hotTagAdapter.setOnItemChildClickListener(PostBlogActivityGetPostTagItemClickListener(this))
    }
}

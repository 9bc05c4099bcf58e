/*
 * Toggles a hot tag when a child view in the tag list is clicked. It keeps the tapped view's
 * selected state, the HotTag's isSelected flag and the activity's selectTags list in step, then
 * refreshes the whole adapter.
 */
package com.valsalio.didi.main.opinion

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.valsalio.didi.R
import com.valsalio.didi.model.HotTag
import com.valsalio.didi.utils.ToastUtil

internal class PostBlogActivityGetPostTagItemClickListener(private val observer: PostBlogActivityGetPostTagObserver) : BaseQuickAdapter.OnItemChildClickListener{

    override fun onItemChildClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View?, position: Int) {
        // The item is read from the activity's hotTagAdapter rather than the adapter passed in,
        // and the cast fails if the item is not a HotTag.
        val selected = observer.activity.hotTagAdapter.getItem(position) as HotTag

        if (view != null && view.isSelected) {
            view.isSelected = false
            selected.isSelected = false
            var del: HotTag? = null
            // Matching is by token, not identity, so a same-token copy in selectTags is found.
            // Every match is cleared, but only the last match is removed.
            for (item in observer.activity.selectTags) {
                if (item.token.equals(selected.token)) {
                    item.isSelected = false
                    del = item
                }
            }
            if (del != null) observer.activity.selectTags.remove(del)
            observer.activity.hotTagAdapter.notifyDataSetChanged()

        } else {
            // at most 3 tags can be selected
            if (observer.activity.selectTags.size >= 3) {
                ToastUtil.showToast(observer.activity.getString(R.string.opinions_0023))
                return
            }
            view?.isSelected = true
            selected.isSelected = true
            observer.activity.selectTags.add(selected)
            observer.activity.hotTagAdapter.notifyDataSetChanged()
        }
    }
}

package com.valsalio.didi.main.badges

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.valsalio.didi.R
import com.valsalio.didi.model.ListBadgesTypeBean

/**
 * Binds each badge group to a row that has a title, an optional subtitle and a horizontal nested
 * list. Every bind creates a new MyBadgesItemAdapter and LinearLayoutManager, attaches them to the
 * row's RecyclerView, and then fills them with the group's listBadgesBeans.
 */
class MyBadgesAdapter : BaseQuickAdapter<ListBadgesTypeBean, BaseViewHolder>(R.layout.item_fragment_my_badges) {
    override fun setNewData(data: MutableList<ListBadgesTypeBean>?) {
        super.setNewData(data)
    }

    override fun convert(helper: BaseViewHolder?, item: ListBadgesTypeBean?) {
        if (helper != null && item != null) {
            var recyclerView: RecyclerView = helper.getView(R.id.recyclerView)
            // A new adapter is built on every bind, which replaces whatever a recycled row held
            // before.
            var adapter = MyBadgesItemAdapter()
            var layoutManager = LinearLayoutManager(mContext)
            layoutManager.orientation = LinearLayoutManager.HORIZONTAL
            recyclerView.layoutManager = layoutManager
            adapter.bindToRecyclerView(recyclerView)
            helper.setText(R.id.tv_badge_type_name, item.nameStringId)
            // A nameTypeStringId of 0 means the group has no subtitle, so that view is hidden.
            if (item.nameTypeStringId != 0){
                helper.setText(R.id.tv_badge_type_name_type, item.nameTypeStringId)
                helper.setGone(R.id.tv_badge_type_name_type, true)
            }else {
                helper.setGone(R.id.tv_badge_type_name_type, false)
            }
            // The data is set after binding, so the nested list draws these badges.
            adapter.setNewData(item.listBadgesBeans)
        }
    }
}

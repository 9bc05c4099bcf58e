/*
 * A BaseQuickAdapter that renders one row per HotGroupGridListBean. Each row gets a heading from
 * the numeric typeName and a nested grid fed by that bean's typeDate list through
 * HotGroupGridAdapter.
 */
package com.valsalio.didi.main.contact.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.valsalio.didi.R
import com.valsalio.didi.model.HotGroupGridListBean
import com.valsalio.didi.view.CustomGridView

/**
 * 热门群分类
 */
class HotGroupTypeAdapter : BaseQuickAdapter<HotGroupGridListBean, BaseViewHolder>(R.layout.item_hot_group_type) {


    /**
     * This override only forwards to BaseQuickAdapter.
     */
    override fun setNewData(data: MutableList<HotGroupGridListBean>?) {
        super.setNewData(data)
    }

    override fun convert(helper: BaseViewHolder?, item: HotGroupGridListBean?) {

        helper?.let {
            // A null item returns before any view is bound, leaving the recycled row's old
            // content.
            item ?: return
            helper.setText(R.id.tv_hot_group_type_name, parseTypeName(item.typeName))
            // A fresh grid adapter is built on every bind and replaces the previous one, so a
            // recycled row never keeps another category's items.
            val hotGroupGridAdapter = HotGroupGridAdapter(mContext, item.typeDate)
            // The grid id comes from com.didi.message.R rather than this module's R class.
            val gridView = helper.getView<CustomGridView>(com.didi.message.R.id.gridview)
            gridView.adapter = hotGroupGridAdapter
        }

    }

    /**
     * Codes 1 to 10 map to consecutive string resources; any other value, such as 0 or 11, falls
     * back to the string used for code 1.
     */
    private fun parseTypeName(type: Int): String {
        when (type) {
            1 -> return mContext.resources.getString(R.string.chat_createcommunity_0012)
            2 -> return mContext.resources.getString(R.string.chat_createcommunity_0013)
            3 -> return mContext.resources.getString(R.string.chat_createcommunity_0014)
            4 -> return mContext.resources.getString(R.string.chat_createcommunity_0015)
            5 -> return mContext.resources.getString(R.string.chat_createcommunity_0016)
            6 -> return mContext.resources.getString(R.string.chat_createcommunity_0017)
            7 -> return mContext.resources.getString(R.string.chat_createcommunity_0018)
            8 -> return mContext.resources.getString(R.string.chat_createcommunity_0019)
            9 -> return mContext.resources.getString(R.string.chat_createcommunity_0020)
            10 -> return mContext.resources.getString(R.string.chat_createcommunity_0021)
            else -> return mContext.resources.getString(R.string.chat_createcommunity_0012)
        }
    }

}

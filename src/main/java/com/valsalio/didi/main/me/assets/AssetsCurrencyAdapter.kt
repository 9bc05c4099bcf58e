/*
 * Binds CurrencyListBean items into rows of layout_assets_currency_list, showing the currency
 * code, its name and a check icon chosen by the item's flag. Clicks on the icon are reported
 * through the adapter's child-click callback, not handled here.
 */
package com.valsalio.didi.main.me.assets

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.valsalio.didi.R
import com.valsalio.didi.model.CurrencyListBean

class AssetsCurrencyAdapter: BaseQuickAdapter<CurrencyListBean,BaseViewHolder>(R.layout.layout_assets_currency_list) {
    /**
     * Only passes the list on to the base adapter.
     */
    override fun setNewData(data: MutableList<CurrencyListBean>?) {
        super.setNewData(data)
    }
    override fun convert(helper: BaseViewHolder?, item: CurrencyListBean?) {
        // A null holder or item leaves the row's views as they were.
        if (helper != null && item != null){
            helper.setText(R.id.tv_asstes_type,item.currency)
            helper.setText(R.id.tv_asstes_address,item.currencyName)
            // A true flag shows the checked icon; false shows the has-checked variant.
            if (item.isCurrencyFlag) {
                helper.setImageResource(R.id.iv_assets_statue, R.mipmap.ic_group_check_checked)
            } else {
                helper.setImageResource(R.id.iv_assets_statue, R.mipmap.ic_group_check_has_checked)
            }
            // Registering the child id lets the owner's item-child-click listener receive taps on
            // this icon.
            helper.addOnClickListener(R.id.iv_assets_statue)
        }

    }
}

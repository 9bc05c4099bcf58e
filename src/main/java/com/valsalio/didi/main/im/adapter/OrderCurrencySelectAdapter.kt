/*
 * Currency picker rows, each showing the currency icon, its code, an optional label, the total
 * amount and a checked or unchecked background on the image view.
 */
package com.valsalio.didi.main.im.adapter

import android.app.Activity
import android.text.TextUtils
import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.valsalio.didi.R
import com.valsalio.didi.model.CurrencyInfoBean
import com.valsalio.didi.utils.ViewUtil

class OrderCurrencySelectAdapter(layoutResId: Int) :
    BaseQuickAdapter<CurrencyInfoBean, BaseViewHolder>(layoutResId) {
    override fun convert(helper: BaseViewHolder?, item: CurrencyInfoBean?) {
        // Only the item at index 0 of the data list has its divider hidden; indexOf matches by
        // equals, so an item equal to the first one also loses its divider.
        if (data.indexOf(item) == 0 && null != helper)
            helper.setGone(R.id.divider, false)
        val imageView = helper?.getView<ImageView>(R.id.ivCurrencyicon) as ImageView
        ViewUtil.loadCurrencyIcon(mContext as Activity, imageView, item?.currency as String)
        helper?.setText(R.id.currency, item?.currency)
        // A null or empty lableStr hides the label view; otherwise the label is shown with that
        // text.
        if (!TextUtils.isEmpty(item?.lableStr)) {
            helper.setGone(R.id.label, true)
            helper.setText(R.id.label, item?.lableStr)
        } else {
            helper.setGone(R.id.label, false)
        }
        helper?.setText(com.didi.message.R.id.money, item?.totalAmount)
        //设置选中状态
        if (item!!.isChecked) {
            helper?.setBackgroundRes(R.id.image, R.drawable.bg_ok)
        } else {
            helper?.setBackgroundRes(R.id.image, R.drawable.bg_no_ok)
        }

    }


}

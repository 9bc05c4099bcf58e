/*
 * Lists who received a red packet: name, amount at the currency's scale with its symbol, receive
 * time, a round avatar and a luck marker.
 */
package com.valsalio.didi.main.im.adapter

import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.valsalio.didi.R
import com.valsalio.didi.model.RedPacketRecord
import com.valsalio.didi.utils.BigDecimalUtl
import com.valsalio.didi.utils.GlideUtils
import com.valsalio.didi.utils.MyAppUtil

class RedPacketReceiveRecordAdapter(list: List<RedPacketRecord.ReceivceBOsBean>) :
    BaseQuickAdapter<RedPacketRecord.ReceivceBOsBean, BaseViewHolder>(
        R.layout.item_packet_record,
        list
    ) {

    override fun convert(helper: BaseViewHolder?, item: RedPacketRecord.ReceivceBOsBean?) {
        if (helper != null && item != null) {
            helper.setText(R.id.textView19, item.receiveUserName)
            // The symbol is appended with no space, so amount text 0.5 and symbol BTC give 0.5BTC.
            helper.setText(R.id.textView20, BigDecimalUtl.roundScaleDown(item.receiveAmount,MyAppUtil.getScale(item.scale)) + item.currencySymbol)
            helper.setText(R.id.tv_record_time, item.receiveTime)
            // tv_luck shows only when isLuck equals 1; any other value hides it.
            helper.setVisible(R.id.tv_luck, item.isLuck == 1)
            GlideUtils.loadCircle(helper.getView<ImageView>(R.id.imageView8), item.receiveUserImg)
        }
    }

}

/*
 * Lists the user's red packet transactions: sender name, signed amount with its symbol, time, and
 * a marker for lucky packets.
 */
package com.valsalio.didi.main.im.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.valsalio.didi.R
import com.valsalio.didi.main.im.message.RedPacketType
import com.valsalio.didi.model.MyRedPacketRecord

class MyRedPacketReceiveRecordAdapter(list: List<MyRedPacketRecord.RowsBean>) :
    BaseQuickAdapter<MyRedPacketRecord.RowsBean, BaseViewHolder>(
        R.layout.item_my_packet_record,
        list
    ) {

    override fun convert(helper: BaseViewHolder?, item: MyRedPacketRecord.RowsBean?) {
        if (helper != null && item != null) {
            helper.setText(R.id.textView19, item.sendUserName)
            // Status 2 gets a minus sign and any other status a plus, so status 2 with amount 5
            // and symbol USDT shows -5USDT.
            helper.setText(R.id.textView20, "${if (item.transactionStatus == 2) "-" else "+"}${item.amount}${item.symbol}")
            helper.setText(R.id.tv_record_time, item.transactionTime)
            // tv_pin shows only when the type string equals the name of RedPacketType.LUCKY.
            helper.setVisible(com.didi.message.R.id.tv_pin, item.redPacketType == RedPacketType.LUCKY.name)
        }
    }

}

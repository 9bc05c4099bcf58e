/*
 * Binds each VIP goods item to a card showing its price, the first character of its currency
 * symbol, and the struck-through original price followed by the full symbol. The name and
 * description come in Chinese or English depending on the constructor flag. The item's isClick
 * flag picks the card's border background and text colors.
 */
package com.valsalio.didi.main.me.vip

import android.graphics.Paint
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.valsalio.didi.R
import com.valsalio.didi.app.MainApp
import com.valsalio.didi.model.VipGoodsBean

class BuyVipAdapter(isChinese: Boolean = true) : BaseQuickAdapter<VipGoodsBean, BaseViewHolder>(R.layout.item_horzontal_bug_vip) {
    private val MAX_LINE_COUNT = 4
    private var isChinese = isChinese
    override fun setNewData(data: MutableList<VipGoodsBean>?) {
        super.setNewData(data)
    }

    override fun convert(helper: BaseViewHolder?, item: VipGoodsBean?) {
        if (helper != null && item != null) {
            helper.setText(R.id.tv_bug_vip_money,"${item.getPrice()} ")
            // Only the first character of the symbol is shown here, so the symbol must be
            // non-empty.
            helper.setText(R.id.tv_bug_vip_type,"${item.getSymbol().toCharArray()[0]} ")
            helper.setText(R.id.tv_bug_vip_before_money,"${item.getOriginalPrice()}${item.getSymbol()}")
            // Strikes through the original price so it reads as the pre-discount amount.
            helper.getView<TextView>(R.id.tv_bug_vip_before_money).paintFlags = Paint.STRIKE_THRU_TEXT_FLAG
            // isChinese is fixed at construction, so switching language needs a new adapter.
            helper.setText(R.id.tv_bug_vip_time, if (isChinese) item.getName() else item.getNameEn())
            helper.setText(R.id.tv_bug_vip_introduce,if (isChinese) item.getDescribe() else item.getDescribeEn())
            // A clicked item gets the yellow border with gold title and white description, and any
            // other item gets the gray border with gray text.
            helper.setBackgroundRes(R.id.ll_vip_bg, if (item.isClick) R.drawable.bg_translate_border_yellow_20 else R.drawable.bg_translate_border_gray_20)
            helper.setTextColor(R.id.tv_bug_vip_time,if (item.isClick)  MainApp.context.resources.getColor(R.color.color_dab17a) else MainApp.context.resources.getColor(R.color.color_999999))
            helper.setTextColor(R.id.tv_bug_vip_introduce,if (item.isClick)   MainApp.context.resources.getColor(R.color.white) else MainApp.context.resources.getColor(R.color.color_999999))
        }
    }
}

/*
 * Centered popup whose text is built from a minimum amount and a coin. Its container is sized to
 * fixed fractions of the screen.
 */
package com.valsalio.didi.main.im.popup

import android.content.Context
import android.widget.FrameLayout

import com.valsalio.didi.R
import com.valsalio.didi.utils.DeviceUtil
import com.valsalio.didi.utils.SpannableUtil
import com.lxj.xpopup.core.CenterPopupView
import kotlinx.android.synthetic.main.dialog_full_red_packet_desc.view.*

class FullRedPacketDescDialog(context: Context, val minAmount: String,val coin: String) : CenterPopupView(context) {

    private var frWhatPacket: FrameLayout? = null

    override fun getImplLayoutId(): Int = R.layout.dialog_full_red_packet_desc

    override fun onCreate() {
        super.onCreate()

        frWhatPacket = findViewById(R.id.fr_what_is_packet)
        // Width is 80% and height 65% of the screen, truncated to int. For example, a 1080 by 2340
        // screen gives 864 by 1521 pixels.
        val layoutParams = FrameLayout.LayoutParams((DeviceUtil.getScreenWidth() * 0.8).toInt(), (DeviceUtil.getScreenHeight() * 0.65).toInt())
        frWhatPacket?.layoutParams = layoutParams

        iv_close.setOnClickListener { dismiss() }
        // The coin is passed twice, so the format string takes minAmount, coin and coin in that
        // order.
        tv_desc.text = String.format(SpannableUtil.getLocalString(context,R.string.red_all_0008),minAmount,coin,coin)
    }
}

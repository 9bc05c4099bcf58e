/*
 * Full-screen popup that only shows its layout and takes no data. The close icon is its only wired
 * control, and it dismisses the popup.
 */
package com.valsalio.didi.main.im.popup

import android.content.Context

import com.valsalio.didi.R
import com.lxj.xpopup.impl.FullScreenPopupView
import kotlinx.android.synthetic.main.activity_full_red_packet_boardcast.view.*

class FullRedPacketBoardcastDialog(context: Context) : FullScreenPopupView(context) {

    override fun getImplLayoutId(): Int {
        return R.layout.activity_full_red_packet_boardcast
    }

    override fun onCreate() {
        super.onCreate()
        iv_close.setOnClickListener{
            dismiss()
        }
    }
}

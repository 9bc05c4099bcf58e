/*
 * Transparent, full-screen host that opens a red packet by placing an OpenRedPacketFragment into
 * fr_container. The fragment is built from three intent extras: the message, its
 * "extra_red_status" status and its "receive_red_record" record. All of them must be present when
 * `initView` runs.
 */
package com.valsalio.didi.main.im

import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.KeyEvent
import com.valsalio.didi.R
import com.valsalio.didi.base.BaseActivity
import com.valsalio.didi.main.MainActivity
import com.valsalio.didi.main.im.fragments.OpenRedPacketFragment
import com.valsalio.didi.model.Conversation
import com.valsalio.didi.model.Message
import com.valsalio.didi.model.RedPacketRecord
import com.valsalio.didi.model.RedPacketStatus

class RedPacketOpenActivity : BaseActivity() {
    var redPacketRecord: RedPacketRecord? = null
    var message: Message? = null
    var redPacketStatus: RedPacketStatus? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.setBackgroundDrawable( ColorDrawable(resources.getColor(R.color.transparent)))
    }


    override fun initView() {
        setShowFloat(false)
        message = intent.getParcelableExtra(MainActivity.KEY_MESSAGE)
        redPacketStatus = intent.getParcelableExtra("extra_red_status")
        redPacketRecord = intent.getParcelableExtra("receive_red_record")
        // A System-type Conversation is made on the spot from the message's id, so the fragment
        // gets a conversation even though this screen is not opened from a chat.
        val fragment = OpenRedPacketFragment.newInstance(
                redPacketStatus!!,
            message?.response?.msgBody!!.remark, redPacketRecord!!, true,message!!,
            Conversation(Conversation.ConversationType.System, "", message?.messageId!!, ""),0
        )
        // `replace` leaves exactly one fragment in the container, even if `initView` runs again.
        supportFragmentManager.beginTransaction()
            .replace(R.id.fr_container, fragment).commit()
    }


    override fun getLayoutResId(): Int {
        return R.layout.activity_full_red_packet_open
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Back is consumed, so the screen can only be closed through the fragment.
        return keyCode == KeyEvent.KEYCODE_BACK
    }
}

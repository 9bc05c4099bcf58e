/*
 * Hosts the screen for sending a red packet, putting one packet-composing fragment into a single
 * container and switching between fragment types on request. initView creates the shared
 * RedPacketViewModel, picks the first fragment from the conversation type, sets the title from the
 * conversation and its stored group info, then requests the balance list. changeNormalPacket and
 * changePinPacket later swap the fragment in the same container.
 */
package com.valsalio.didi.main.im

import android.text.TextUtils
import android.view.MenuItem
import androidx.lifecycle.ViewModelProvider
import com.valsalio.didi.R
import com.valsalio.didi.base.BaseActivity
import com.valsalio.didi.db.MessageDBDao
import com.valsalio.didi.main.im.fragments.NormalPacketFragment
import com.valsalio.didi.main.im.fragments.PinPacketFragment
import com.valsalio.didi.main.im.message.RedPacketViewModel
import com.valsalio.didi.model.Conversation

class SendRedPacketActivity : BaseActivity() {
    /**
     * Assigned in initView and stays null until then; the private setter lets other classes read
     * it but not replace it.
     */
    var redPacketViewModel: RedPacketViewModel? = null
        private set

    private val messageDBDao by lazy {
        MessageDBDao()
    }

    /**
     * Handles the menu inflated from menu(): the conversation-info item opens the packet record
     * screen and consumes the event, and any other item goes to the superclass.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.menu_conversation_info) {
            showMyPacketRecord()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    private fun showMyPacketRecord() {
        startActivity(MyRedPacketRecordActivity::class.java)
    }


    override fun initView() {
        redPacketViewModel = ViewModelProvider(this).get(RedPacketViewModel::class.java)
        // Without the extra the conversation is null, which falls to the else branch below and
        // shows PinPacketFragment.
        val conversation = if (intent.hasExtra("conversation")) {
            intent.getParcelableExtra<Conversation>("conversation")
        } else
            null
        val trans = supportFragmentManager.beginTransaction()
        // Only a Single conversation gets NormalPacketFragment; every other type gets
        // PinPacketFragment.
        if (conversation?.type == Conversation.ConversationType.Single) {
            trans.replace(
                R.id.fl_redpacket_container,
                NormalPacketFragment()
            )
        } else {
            trans.replace(R.id.fl_redpacket_container, PinPacketFragment())
        }

        // The commit is skipped once the activity is finishing, and allowing state loss lets it
        // run even after the state has been saved.
        if (!isFinishing) {
            trans.commitAllowingStateLoss()
        }
        val groupData = messageDBDao.loadGroupInfo4DB(conversation?.targetId.toString())

        // With a group code the title is the target followed by the code in parentheses, e.g.
        // target Team and code 42 gives Team(42); otherwise it is the target alone.
        title = if (!TextUtils.isEmpty(groupData.groupCode)) {
            "${if (conversation != null) conversation.target else null}(${groupData.groupCode})"
        } else
            conversation?.target
        redPacketViewModel?.getMyBalanceList("")
    }

    fun changeNormalPacket(isGroup: Boolean) {
        val trans = supportFragmentManager.beginTransaction()
        // Passes isGroup into the new NormalPacketFragment, unlike the no-argument one chosen in
        // initView.
        trans.replace(R.id.fl_redpacket_container, NormalPacketFragment(isGroup))
        if (!isFinishing) {
            trans.commitAllowingStateLoss()
        }
    }

    fun changePinPacket() {
        val trans = supportFragmentManager.beginTransaction()
        trans.replace(R.id.fl_redpacket_container, PinPacketFragment())
        if (!isFinishing) {
            trans.commitAllowingStateLoss()
        }
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_send_red_packets
    }

    override fun menu(): Int {
        return R.menu.conversation
    }
}

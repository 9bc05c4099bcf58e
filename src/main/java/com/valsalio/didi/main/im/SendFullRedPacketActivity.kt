/*
 * Hosts FullPacketFragment for sending a full red packet and creates an activity-scoped
 * RedPacketViewModel that the fragment can share. The view model's balance list is requested right
 * after the fragment is added.
 */
package com.valsalio.didi.main.im

import android.view.Menu
import android.view.MenuItem
import androidx.lifecycle.ViewModelProvider
import com.valsalio.didi.R
import com.valsalio.didi.base.BaseActivity
import com.valsalio.didi.main.im.fragments.FullPacketFragment
import com.valsalio.didi.main.im.message.RedPacketViewModel

class SendFullRedPacketActivity : BaseActivity() {

    override fun afterMenus(menu: Menu?) {
        super.afterMenus(menu)
        // The conversation-info item from the shared menu is hidden here, so the record shortcut
        // below only runs if something makes the item visible again.
        menu!!.findItem(R.id.menu_conversation_info).isVisible = false
    }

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

    var redPacketViewModel: RedPacketViewModel? = null
        /**
         * Readable from outside but assigned only in `initView`, so it stays null until then.
         */
        private set

    override fun initView() {
        title = getString(R.string.red_all_0001)
        // Scoped to this activity, so the fragment can reach the same instance through its
        // activity.
        redPacketViewModel = ViewModelProvider(this).get(RedPacketViewModel::class.java)
        val fp = FullPacketFragment()
        // Committing with state loss, and only while not finishing, avoids a crash when the
        // activity is going away.
        supportFragmentManager.beginTransaction().replace(R.id.fl_redpacket_container, fp).apply {
            if (!isFinishing) {
                commitAllowingStateLoss()
            }
        }
        redPacketViewModel?.getMyBalanceList("")
    }

    override fun getLayoutResId() = R.layout.activity_send_red_packets
    override fun menu() = R.menu.conversation
}

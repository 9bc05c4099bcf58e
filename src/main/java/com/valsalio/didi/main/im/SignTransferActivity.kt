/*
 * Shows the transfer screen as an activity with a transparent window that holds a single
 * SignTransferFragment. onCreate applies the stored or system-derived theme before super.onCreate,
 * clears the title, makes the window background transparent, sets the layout and then calls
 * initView. initView creates the RedPacketViewModel, places the fragment and requests the balance
 * list, so it depends on the layout already being set.
 */
package com.valsalio.didi.main.im

import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import androidx.lifecycle.ViewModelProvider
import com.valsalio.didi.R
import com.valsalio.didi.main.im.fragments.SignTransferFragment
import com.valsalio.didi.main.im.message.RedPacketViewModel
import com.valsalio.didi.model.Conversation
import com.valsalio.didi.utils.SpUtil
import com.valsalio.didi.utils.UIUtils

class SignTransferActivity : AppCompatActivity() {
    /**
     * Assigned in initView; other classes can read it but not replace it.
     */
    var redPacketViewModel: RedPacketViewModel? = null
        private set

    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme has to be set before super.onCreate so it applies when the window and views
        // are created.
        changeTheme()
        super.onCreate(savedInstanceState)
        val window = window
        title = null
        window.setBackgroundDrawable(ColorDrawable(resources.getColor(R.color.transparent)))

        setContentView(R.layout.activity_sign_transfer)
        // Runs after setContentView so the fragment container exists when the transaction is
        // committed.
        initView()


    }

    fun initView() {
        redPacketViewModel = ViewModelProvider(this).get(RedPacketViewModel::class.java)
        val conversation = if (intent.hasExtra("conversation")) {
            intent.getParcelableExtra<Conversation>("conversation")
        } else
            null
        val trans = supportFragmentManager.beginTransaction()
        trans.replace(R.id.fl_redpacket_container, SignTransferFragment())

        if (!isFinishing) {
            trans.commitAllowingStateLoss()
        }
        redPacketViewModel?.getMyBalanceList("")
    }

    /**
     * 切换主题
     */
    private fun changeTheme() {
        // On Android 10 and above, the app's night mode is forced off and the theme is then chosen
        // here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
            // When the system-theme flag is set, the device dark mode decides: dark gives AppTheme
            // and stores setWhiteTheme(false), light gives WhiteTheme and stores true.
            if (SpUtil.getSystemTheme()) {
                if (UIUtils.getDarkModeStatus(this)) {
                    SpUtil.setWhiteTheme(false)
                    setTheme(R.style.AppTheme)
                } else {
                    SpUtil.setWhiteTheme(true)
                    setTheme(R.style.WhiteTheme)
                }
            } else {
                if (SpUtil.getTheme()) {
                    setTheme(R.style.WhiteTheme)
                } else
                    setTheme(R.style.AppTheme)
            }
        } else {
            // Below Android 10 only the stored getTheme flag decides: true gives WhiteTheme, false
            // gives AppTheme.
            if (SpUtil.getTheme()) {
                setTheme(R.style.WhiteTheme)
            } else
                setTheme(R.style.AppTheme)
        }

    }
}

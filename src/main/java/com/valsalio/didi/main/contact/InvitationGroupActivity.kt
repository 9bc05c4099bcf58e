/*
 * Shows a group's avatar, name, profile text and invite code, all taken from intent extras.
 * Tapping the copy control passes the displayed code to MyAppUtil.copyContent and shows a toast.
 * Each field keeps its initial value unless the matching extra is present.
 */
package com.valsalio.didi.main.contact

import android.view.View

import com.valsalio.didi.R
import com.valsalio.didi.base.BaseActivity
import com.valsalio.didi.utils.GlideUtils
import com.valsalio.didi.utils.MyAppUtil
import com.valsalio.didi.utils.ToastUtil
import com.gyf.immersionbar.ImmersionBar

import kotlinx.android.synthetic.main.activity_invitation_invitecode.*

/**
 *  邀请进群
 */
class InvitationGroupActivity : BaseActivity() {
    // These four fields are overwritten only when their extra exists.
    private var groupName = ""
    private var groupAvatar = ""
    private var groupProfile = ""
    private var groupCode = ""

    override fun getLayoutResId(): Int {
        return R.layout.activity_invitation_invitecode
    }

    override fun initView() {
        // The status bar view id comes from the com.didi.message module's R class, not this app's.
        ImmersionBar.with(this).statusBarView(findViewById<View>(com.didi.message.R.id.status_bar_view)).init()
        tbv_invitation_friend.setTitle(this, true, getString(R.string.chat_comm_invite_0004), null)
        if (intent.hasExtra("groupName")) {
            // hasExtra guards absence, but !! still throws if the extra holds a non-String value,
            // since getStringExtra then returns null.
            groupName = intent.getStringExtra("groupName")!!
        }
        if (intent.hasExtra("groupAvatar")) {
            groupAvatar = intent.getStringExtra("groupAvatar")!!
        }
        if (intent.hasExtra("groupProfile")) {
            groupProfile = intent.getStringExtra("groupProfile")!!
        }
        if (intent.hasExtra("groupCode")) {
            groupCode = intent.getStringExtra("groupCode")!!
        }
        GlideUtils.loadsrc(civ_photo, groupAvatar, R.mipmap.icon_def_group_avatar)
        tv_group_name.setText(groupName)
        tv_group_sign.setText(groupProfile)
        tv_invitation_code.setText(groupCode)
        tv_copy.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Reads the code back from the view, so what is copied is exactly what is
                // displayed.
                val code = tv_invitation_code.text.toString()
                MyAppUtil.copyContent(code)
                ToastUtil.showToast(getResourcesString(R.string.Universal_0314))
            }
        })
    }
}

/*
 * Edits two group settings: how joining is checked (addCheck 0, 1 or 2) and who may invite
 * (inviteAuth 0 or 1). initView reads both values and the group id from the intent and puts a
 * check mark beside the current choice of each. Each option click moves the marks at once, stores
 * the new value and sends it to the server through setGroupaddCheck or setGroupinviteAuth. Those
 * methods dismiss the loading dialog that onClick opened. The right title button hands the current
 * values back to the caller with result code 403 and closes the screen.
 */
package com.valsalio.didi.main.im.groupchat

import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.core.content.ContextCompat

import com.valsalio.didi.R
import com.valsalio.didi.api.ApiService
import com.valsalio.didi.base.BaseActivity
import com.valsalio.didi.http.BaseObserver
import com.valsalio.didi.http.RetrofitClient

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_add_cheack_group.*

class GroupCheckActivity : BaseActivity(), View.OnClickListener {
    // Values 0 and 1 keep the invite section visible; any other value, including 2, hides it.
    private var addCheck = 0
    // Values other than 0 and 1 leave both invite marks as the layout defines them.
    private var inviteAuth = 0
    var groupId = ""
    var id = ""
    var currency = ""
    override fun getLayoutResId(): Int {
        return R.layout.activity_add_cheack_group
    }

    override fun initView() {
        initToolbar(false, R.string.chat_comm_manage_0002,
            theme.obtainStyledAttributes(intArrayOf(R.attr.ic_back_white))?.getResourceId(
                0,
                R.drawable.ic_back
            ) ?: 0
        )
        // The right title button confirms the settings and returns them; see the tv_title_right
        // branch of onClick.
        tv_title_right.visibility = View.VISIBLE
        tv_title_right.setTextColor(ContextCompat.getColor(this,R.color.btn_login_blue))
        tv_title_right.text = getResourcesString(R.string.Universal_0060)
        // The group id extra is required; the !! throws if the caller omits it.
        groupId = intent.getStringExtra("groupId")!!
        addCheck = intent.getIntExtra("addCheck",0)
        inviteAuth = intent.getIntExtra("inviteAuth",0)

        tv_title_right.setOnClickListener(this)
        ll_select_1.setOnClickListener(this)
        ll_select_2.setOnClickListener(this)
        ll_select_3.setOnClickListener(this)
        ll_select_4.setOnClickListener(this)
        ll_select_5.setOnClickListener(this)

        // Produces the same marks and invite-section visibility as the ll_select_1 to ll_select_3
        // clicks, so the screen opens in the state the stored value implies.
        when (addCheck) {
            0 -> {
                iv_select_1.visibility = View.VISIBLE
                iv_select_2.visibility = View.GONE
                iv_select_3.visibility = View.GONE
                ll_invite.visibility = View.VISIBLE
            }
            1 -> {
                iv_select_1.visibility = View.GONE
                iv_select_2.visibility = View.VISIBLE
                iv_select_3.visibility = View.GONE
                ll_invite.visibility = View.VISIBLE
            }
            else -> {
                iv_select_1.visibility = View.GONE
                iv_select_2.visibility = View.GONE
                iv_select_3.visibility = View.VISIBLE
                ll_invite.visibility = View.GONE
            }
        }

        // No else branch here, so an out-of-range inviteAuth shows whatever the layout sets by
        // default.
        when (inviteAuth) {
            0 -> {
                iv_select_4.visibility = View.VISIBLE
                iv_select_5.visibility = View.GONE
            }
            1 -> {
                iv_select_4.visibility = View.GONE
                iv_select_5.visibility = View.VISIBLE
            }
        }

    }

    override fun onClick(v: View?) {
        // The loading dialog is shown for every click, including the right title button, which
        // finishes the activity without a request, so it is dismissed only when a request
        // completes or fails.
        showLoadingDialog()
        // Marks and fields change before the request is sent and are not reverted if it fails, so
        // the values returned by the title button reflect the last click rather than the last
        // confirmed server state.
        when (v?.id) {
            R.id.ll_select_1 -> {
                iv_select_1.visibility = View.VISIBLE
                iv_select_2.visibility = View.GONE
                iv_select_3.visibility = View.GONE
                ll_invite.visibility = View.VISIBLE
                addCheck = 0
                setGroupaddCheck(groupId, addCheck.toString())
            }
            R.id.ll_select_2 -> {
                iv_select_1.visibility = View.GONE
                iv_select_2.visibility = View.VISIBLE
                iv_select_3.visibility = View.GONE
                ll_invite.visibility = View.VISIBLE
                addCheck = 1
                setGroupaddCheck(groupId, addCheck.toString())
            }
            R.id.ll_select_3 -> {
                iv_select_1.visibility = View.GONE
                iv_select_2.visibility = View.GONE
                iv_select_3.visibility = View.VISIBLE
                ll_invite.visibility = View.GONE
                // Choosing 2 hides the invite section, but inviteAuth keeps its last value and is
                // still returned by the title button.
                addCheck = 2
                setGroupaddCheck(groupId, addCheck.toString())
            }
            R.id.ll_select_4 -> {
                iv_select_4.visibility = View.VISIBLE
                iv_select_5.visibility = View.GONE
                inviteAuth = 0
                setGroupinviteAuth(groupId, inviteAuth.toString())
            }
            R.id.ll_select_5 -> {
                iv_select_4.visibility = View.GONE
                iv_select_5.visibility = View.VISIBLE
                inviteAuth = 1
                setGroupinviteAuth(groupId, inviteAuth.toString())
            }
            R.id.tv_title_right -> {
                val intent = Intent()
                val bundle = Bundle()
                // These keys match the extras read in initView, so the caller receives the values
                // under the same names it used to open this screen.
                bundle.putInt("addCheck", addCheck)
                bundle.putInt("inviteAuth", inviteAuth)
                intent.putExtras(bundle)
                // Result code 403 marks a confirmed return; back navigation from the toolbar does
                // not go through this branch.
                setResult(403, intent)
                finish()
            }
        }
    }


    // Success or error dismisses the loading dialog here; other error handling is left to
    // BaseObserver.
    private fun setGroupinviteAuth(groupid: String, inviteAuth: String) {
        val api = RetrofitClient.get().retrofit
            .create(ApiService::class.java)
        // inviteAuth arrives as the string "0" or "1" built from the field in onClick.
        api.setGroupinviteAuth(groupid, inviteAuth)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnTerminate { dismissLoadingDialog() }
            .subscribeWith(object : BaseObserver<Any>() {
                override fun onSuccess(t: Any?) {
                    dismissLoadingDialog()
                }
            })
    }

    // Mirrors setGroupinviteAuth for the join-check value "0", "1" or "2"; the dialog is dismissed
    // both by doOnTerminate and by onSuccess, and a second dismiss call comes after the first on
    // success.
    private fun setGroupaddCheck(groupid: String, addcheck: String) {
        val api = RetrofitClient.get().retrofit
            .create(ApiService::class.java)
        api.setGroupaddCheck(groupid, addcheck)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnTerminate { dismissLoadingDialog() }
            .subscribeWith(object : BaseObserver<Any>() {
                override fun onSuccess(t: Any?) {
                    dismissLoadingDialog()
                }
            })
    }

}

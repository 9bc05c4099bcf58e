/*
 * Lets the user edit either a group chat's name or its description, chosen by the `type` extra:
 * "nickName" means the name and any other value means the description. initView sets up the
 * toolbar, the length counter and filter, and the input box, then pre-fills the box from the
 * `content` extra. Save sends the trimmed text through sendSetNickname or sendSetContent. On
 * success these update the local GroupChatDB row, post 103 on EventBus and return the new text
 * with result code 400 or 401. One loading dialog is shared by both requests and is dismissed on
 * success, on error and in onDestroy.
 */
package com.valsalio.didi.main.im.groupchat

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextUtils
import android.text.TextWatcher
import android.view.Gravity
import android.view.View

import androidx.core.content.ContextCompat

import com.valsalio.didi.R
import com.valsalio.didi.api.ApiService
import com.valsalio.didi.base.BaseActivity
import com.valsalio.didi.db.GroupChatDB
import com.valsalio.didi.http.BaseObserver
import com.valsalio.didi.http.RetrofitClient
import com.valsalio.didi.utils.DeviceUtil
import com.valsalio.didi.utils.QMUIDialogUtil
import com.valsalio.didi.utils.SpUtil
import com.valsalio.didi.utils.StringUtil
import com.valsalio.didi.utils.ToastUtil
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_change_group_name.*

import org.greenrobot.eventbus.EventBus
import org.litepal.LitePal

/**
 * 修改群昵称和群描述
 */
class ChangeGroupChatNameActivity : BaseActivity() {

    /**
     * Created in initView; onDestroy depends on initView having run first.
     */
    private lateinit var dialog: QMUITipDialog

    override fun getLayoutResId(): Int = R.layout.activity_change_group_name

    override fun initView() {
        dialog = QMUIDialogUtil.getTipLoading(this, getString(R.string.Universal_0400))
        val translation = intent.getStringExtra("content")
        val type = intent.getStringExtra("type")
        val groupId = intent.getStringExtra("groupId")

        // Uses the theme's ic_back_white drawable if the attribute resolves, otherwise
        // R.drawable.ic_back.
        val backImage = theme.obtainStyledAttributes(intArrayOf(R.attr.ic_back_white)).getResourceId(0, R.drawable.ic_back)

        if (TextUtils.equals(type, "nickName"))
            initToolbar(false, R.string.chat_createcommunity_0003, backImage)
        else
            initToolbar(false, R.string.chat_comm_set_0002, backImage)

        tv_title_right.visibility = View.VISIBLE
        tv_title_right.setText(R.string.Universal_0060)
        tv_title_right.setTextColor(ContextCompat.getColor(this, R.color.btn_login_blue))

        et_group_name_or_sign.addTextChangedListener(object : TextWatcher {
            // Runs on every edit and reinstalls the length filter each time: 30 characters for a
            // name, 500 for a description. With 12 characters typed, a name shows "12/30".
            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                if (TextUtils.equals(type, "nickName")) {
                    //群昵称
                    tv_text_num.text = "${p0?.length}/30"
                    et_group_name_or_sign.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(30))
                } else {
                    //群介绍
                    tv_text_num.text = "${p0?.length}/500"
                    et_group_name_or_sign.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(500))
                }
            }

            override fun afterTextChanged(p0: Editable?) {
            }

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

        })

        // setText fires onTextChanged, so the counter and filter are set up even before the user
        // types.
        if (!TextUtils.isEmpty(translation)) {
            et_group_name_or_sign.setText(translation)
        } else {
            et_group_name_or_sign.setText("")
        }
        et_group_name_or_sign.requestFocus()
        et_group_name_or_sign.isFocusableInTouchMode = true
        // Puts the cursor at the end of the pre-filled text. The `content` extra must be present
        // here.
        et_group_name_or_sign.setSelection(translation!!.length)

        // An empty or whitespace-only entry does nothing. A name for which
        // StringUtil.isContainsDiDi returns true is refused with a toast and never sent.
        tv_title_right.setOnClickListener {
            val groupNameStr = et_group_name_or_sign.text.toString().trim()
            if (!TextUtils.isEmpty(groupNameStr)) {
                if (TextUtils.equals(type, "nickName")) {
                    if (StringUtil.isContainsDiDi(groupNameStr)) {
                        ToastUtil.showToast(getResourcesString(R.string.chat_comm_set_0017))
                        return@setOnClickListener
                    }
                    sendSetNickname(groupId!!, groupNameStr)
                } else {
                    sendSetContent(groupId!!, groupNameStr)
                }
            }
        }

        // A name is a single text line. A description keeps multi-line input and gets a 154dp-tall
        // box.
        if (TextUtils.equals(type, "nickName")) {
            et_group_name_or_sign.gravity = Gravity.CENTER_VERTICAL
            et_group_name_or_sign.inputType = InputType.TYPE_CLASS_TEXT
            et_group_name_or_sign.maxLines = 1
        } else {
            val et = et_group_name_or_sign
            val lp = et.layoutParams
            lp.height = DeviceUtil.dip2px(this, 154f)
            et_group_name_or_sign.layoutParams = lp
        }

    }


    /**
     * Shows the dialog, runs the request on the io scheduler and handles the reply on the main
     * thread.
     */
    private fun sendSetNickname(id: String, nickname: String) {
        dialog.show()
        RetrofitClient.get().retrofit.create(ApiService::class.java).setGroupChangeNickname(id, nickname)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : BaseObserver<Any>() {
                    override fun onSuccess(data: Any?) {
                        QMUIDialogUtil.tipDialogDismiss(dialog)
                        // Finds the cached group by the current user and group id. The row is
                        // assumed to exist, since groupName is set without a null check.
                        val storedGroup = LitePal.where("userId=? and ids=?", SpUtil.getUserId(), id).findFirst(GroupChatDB::class.java)
                        storedGroup.groupName = nickname
                        storedGroup.saveOrUpdate("userId=? and ids=?", SpUtil.getUserId(), id)
                        EventBus.getDefault().post(103)
                        val intent = Intent()
                        val bundle = Bundle()
                        bundle.putString("nickName", nickname)
                        intent.putExtras(bundle)
                        // The caller reads result code 400 and the "nickName" extra to show the
                        // new name.
                        setResult(400, intent)
                        finish()
                    }

                    override fun onError(e: Throwable) {
                        QMUIDialogUtil.tipDialogDismiss(dialog)
                        // Dismisses first, then leaves any error reporting to BaseObserver.
                        super.onError(e)
                    }
                })
    }

    /**
     * Same flow as sendSetNickname, but it writes groupProfile and returns code 401 with a
     * "content" extra.
     */
    private fun sendSetContent(id: String, content: String) {
        dialog.show()
        RetrofitClient.get().retrofit.create(ApiService::class.java).setGroupChangeContent(id, content)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : BaseObserver<Any>() {
                    override fun onSuccess(data: Any?) {
                        QMUIDialogUtil.tipDialogDismiss(dialog)
                        val storedGroup = LitePal.where("userId=? and ids=?", SpUtil.getUserId(), id).findFirst(GroupChatDB::class.java)
                        storedGroup.groupProfile = content
                        storedGroup.saveOrUpdate("userId=? and ids=?", SpUtil.getUserId(), id)
                        EventBus.getDefault().post(103)
                        val intent = Intent()
                        val bundle = Bundle()
                        bundle.putString("content", content)
                        intent.putExtras(bundle)
                        setResult(401, intent)
                        finish()
                    }

                    override fun onError(e: Throwable) {
                        QMUIDialogUtil.tipDialogDismiss(dialog)
                        super.onError(e)
                    }
                })
    }

    override fun onDestroy() {
        // Keeps the loading dialog from outliving the activity if it closes while a request is
        // still running.
        QMUIDialogUtil.tipDialogDismiss(dialog)
        super.onDestroy()
    }

}

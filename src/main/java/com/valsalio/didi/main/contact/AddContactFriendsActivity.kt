/*
 * Sends either a friend request or group-join applications from one screen, chosen by the "type"
 * extra. initView reads the extras, sets the title, tip and prefilled message, and wires the
 * title-bar button. Type 0 checks the remark and calls addFriends. Any other type builds
 * AddFriendGroupBean entries and passes them to sendApply: one entry marked "1" from friendId, or
 * one entry marked "2" for each group in the "list" JSON. Both requests run on the IO scheduler
 * and report back on the main thread, where success shows a toast and closes the screen. Opening
 * the screen also clears the friend-request unread count.
 */
package com.valsalio.didi.main.contact

import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.valsalio.didi.R
import com.valsalio.didi.api.ApiService
import com.valsalio.didi.base.BaseActivity
import com.valsalio.didi.http.BaseObserver
import com.valsalio.didi.http.RetrofitClient
import com.valsalio.didi.main.im.message.ChatManager
import com.valsalio.didi.model.AddFriendGroupBean
import com.valsalio.didi.utils.MyAppUtil
import com.valsalio.didi.utils.MyToast
import com.valsalio.didi.utils.SpUtil
import com.valsalio.didi.utils.SpannableUtil
import com.valsalio.didi.utils.StringUtil
import com.valsalio.didi.utils.ToastUtil
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import okhttp3.MediaType
import okhttp3.RequestBody

/**
 * 添加好友
 * 加入群申请
 */
class AddContactFriendsActivity : BaseActivity() {
    /**
     * Holds the JSON array of AddFriendGroupBean taken from the "list" extra. A non-empty value
     * switches group mode to sending one application per listed group.
     */
    var groupListJson = ""

    override fun getLayoutResId(): Int {
        return R.layout.activity_add_contact_friend
    }

    override fun initView() {
        findViewById<TextView>(R.id.tv_title_right).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_title_right).setText(R.string.Universal_0046)
        findViewById<TextView>(R.id.tv_title_right).setTextColor(ContextCompat.getColor(this, R.color.btn_login_blue))
        val friendId = intent.getStringExtra("friendId")
        // A value of 0 means a friend request. Any other value means a group application, which
        // also hides the remark row.
        val type = intent.getIntExtra("type", 0)
        // groupListJson stays an empty string unless the "list" extra is present; an empty one
        // later selects the single-application path.
        if (intent.hasExtra("list")) {
            groupListJson = intent.getStringExtra("list")!!
        }

        if (type == 0) {
            initToolbar(false, R.string.chat_addfriend_0001, theme.obtainStyledAttributes(intArrayOf(R.attr.ic_back_white)).getResourceId(0, R.drawable.ic_back))
            findViewById<TextView>(R.id.tv_tips).setText(getResourcesString(R.string.chat_addfriend_0012))
        } else {
            initToolbar(false, R.string.chat_joincommunity_0009, theme.obtainStyledAttributes(intArrayOf(R.attr.ic_back_white)).getResourceId(0, R.drawable.ic_back))
            findViewById<TextView>(R.id.tv_tips).setText(getResourcesString(R.string.chat_joincommunity_0001))
            findViewById<LinearLayout>(R.id.remark_linear).visibility = View.GONE
        }

        //文本变化监听
        findViewById<EditText>(R.id.et_send_message).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // The watcher is added before the message is prefilled below, so the counter
                // already shows the length of the default greeting when the screen opens.
                findViewById<TextView>(R.id.tv_message_num).setText("${s?.length}")
            }

            override fun afterTextChanged(s: Editable?) {

            }

        })

        val bean = SpUtil.readUserBean()

        // The greeting is the localized string plus the user's nickname. A missing user or
        // nickname still leaves the greeting followed by a space. Only group mode with a "list"
        // extra starts with an empty message.
        if (type == 0) {
            findViewById<EditText>(R.id.et_send_message).setText("${SpannableUtil.getLocalString(mContext, R.string.book_friend_0022)} ${bean?.nickName ?: ""}")
        } else {
            if (TextUtils.isEmpty(groupListJson)) {
                findViewById<EditText>(R.id.et_send_message).setText("${SpannableUtil.getLocalString(mContext, R.string.book_friend_0022)} ${bean?.nickName ?: ""}")
            } else {
                findViewById<EditText>(R.id.et_send_message).setText("")
            }
        }


        findViewById<TextView>(R.id.tv_title_right).setOnClickListener {
            val sendStr = findViewById<EditText>(R.id.et_send_message).text.toString()
            val remarkStr = findViewById<EditText>(R.id.et_set_remark).text.toString()


            if (type == 0) {
                if (StringUtil.isNotNickNameLength(remarkStr.trim())) {
                    if (!StringUtil.isEmptyOrNull(remarkStr.trim())) {
                        //备注长度不符合且有输入时提示
                        MyToast.showToast(getString(R.string.Universal_0225))
                        return@setOnClickListener
                    }
                }
                // The message goes into the parameter named remark and the trimmed remark into
                // source. A blank remark is sent as an empty string, and a missing friendId extra
                // throws here.
                addFriends(friendId!!, sendStr, remarkStr.trim())
            } else {
                if (TextUtils.isEmpty(groupListJson)) {
                    val applyList = ArrayList<AddFriendGroupBean>()
                    // A single application carries the current user id, friendId in the second
                    // slot, the typed message and the marker "1".
                    val applyBean = AddFriendGroupBean(SpUtil.getUserId(), friendId, sendStr, "1")
                    applyList.add(applyBean)
                    sendApply(applyList)
                } else {
                    val applyList = ArrayList<AddFriendGroupBean>()
                    // Each parsed entry keeps its userId and groupId, but its message is replaced
                    // by sendStr and it is marked "2". For example, a list of three groups gives
                    // three beans sent in one request.
                    val groupList = Gson().fromJson(groupListJson, object : TypeToken<List<AddFriendGroupBean>>() {}.type) as List<AddFriendGroupBean>
                    for (item in groupList) {
                        val applyBean = AddFriendGroupBean(item.userId, item.groupId, sendStr, "2")
                        applyList.add(applyBean)
                    }
                    sendApply(applyList)

                }
            }
            // The keyboard is hidden right after the request starts, without waiting for the
            // response. On the path that rejects a remark, the early return skips this step.
            MyAppUtil.hideSoftInput(mContext, findViewById(R.id.et_send_message))
        }
        // This runs on every initView, whether or not a request is later sent.
        ChatManager.Instance().clearFriendRequestUnread()
    }

    /**
     * 添加好友
     */
    private fun addFriends(friendName: String, remark: String, source: String) {
        val apiService = RetrofitClient.get().retrofit.create(ApiService::class.java)
        val userId = SpUtil.getUserId()
        // The -1 is passed through as given. Only success is handled here; any other outcome is
        // left to BaseObserver.
        apiService.addFriend(userId, friendName, remark, -1, source)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : BaseObserver<Any>() {
                    override fun onSuccess(data: Any?) {
                        MyToast.showToast(mContext.resources.getString(R.string.Universal_0138))
                        finish()
                    }
                })

    }

    /**
     * 群申请
     */
    private fun sendApply(list: ArrayList<AddFriendGroupBean>) {
        // The whole list becomes one JSON array in the request body, so a batch of groups needs a
        // single call.
        val json = Gson().toJson(list)
        val requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json)
        val apiService = RetrofitClient.get().retrofit.create(ApiService::class.java)
        apiService.sendApply(requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : BaseObserver<Any>() {
                    override fun onSuccess(data: Any?) {
                        ToastUtil.showToast(getResourcesString(R.string.chat_joincommunity_0010))
                        finish()
                    }
                })
    }

}

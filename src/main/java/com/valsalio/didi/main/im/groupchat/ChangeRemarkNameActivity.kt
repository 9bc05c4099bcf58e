/*
 * Edits the remark a user gives to a friend or, when a `groupId` extra is present, to a member of
 * that group. Both use the same layout as the group-name screen, with the counter hidden and an
 * 18-character input cap. A text watcher strips any newline from the input. Save checks the length
 * for each mode and then calls setRemarkName or updateGroupPersonalNotes. On success these update
 * the local LitePal row and the other app state before closing.
 */
package com.valsalio.didi.main.im.groupchat

import android.text.Editable
import android.text.InputFilter
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View

import androidx.core.content.ContextCompat

import com.valsalio.didi.R
import com.valsalio.didi.api.ApiService
import com.valsalio.didi.base.BaseActivity
import com.valsalio.didi.db.ContactFriendsDB
import com.valsalio.didi.db.GroupMemberDB
import com.valsalio.didi.http.BaseObserver
import com.valsalio.didi.http.RetrofitClient
import com.valsalio.didi.main.im.message.ChatManager
import com.valsalio.didi.model.EventBusBean
import com.valsalio.didi.model.FriendsLsitBean
import com.valsalio.didi.utils.MyToast
import com.valsalio.didi.utils.SpUtil
import com.valsalio.didi.utils.StringUtil
import com.valsalio.didi.utils.ToastUtil
import com.luck.picture.lib.rxbus2.RxBus

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_change_group_name.*

import org.greenrobot.eventbus.EventBus
import org.litepal.LitePal

/**
 * 修改好友或群成员备注名称
 */
class ChangeRemarkNameActivity : BaseActivity() {

    override fun getLayoutResId(): Int = R.layout.activity_change_group_name

    /**
     * Kept in a field so parseSpace can detach and reattach this same instance.
     */
    private val textWatcher = object : TextWatcher {
        override fun afterTextChanged(p0: Editable?) {
            parseSpace(p0)
        }

        override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
        }

        override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
        }

    }

    /**
     * Removes newlines, for example pasted "ab\ncd" becomes "abcd" with the cursor at 4. The
     * watcher is detached around setText because setText would otherwise call afterTextChanged
     * again.
     */
    fun parseSpace(editable: Editable?) {
        val text = editable.toString()
        if (text.contains("\n")) {
            val newStr = text.replace("\n", "")
            et_group_name_or_sign.removeTextChangedListener(textWatcher)
            et_group_name_or_sign.setText(newStr)
            et_group_name_or_sign.setSelection(newStr.length)
            et_group_name_or_sign.addTextChangedListener(textWatcher)
        }
    }

    override fun initView() {
        val friendId = intent.getStringExtra("friendId")
        val remarkName = intent.getStringExtra("remarkName") ?: ""

        val backImage = theme.obtainStyledAttributes(intArrayOf(R.attr.ic_back_white)).getResourceId(0, R.drawable.ic_back)

        if (intent.hasExtra("groupId"))
            initToolbar(false, R.string.book_friend_0014, backImage)
        else
            initToolbar(false, R.string.book_friend_0005, backImage)

        tv_title_right.visibility = View.VISIBLE
        tv_title_right.setText(R.string.Universal_0060)
        tv_title_right.setTextColor(ContextCompat.getColor(this, R.color.btn_login_blue))
        if (!TextUtils.isEmpty(remarkName)) {
            et_group_name_or_sign.setText(remarkName)
        } else {
            et_group_name_or_sign.setText("")
        }

        // This cap applies to both modes, but a group remark is also limited to 6 characters when
        // saved.
        et_group_name_or_sign.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(18))
        tv_text_num.visibility = View.GONE

        et_group_name_or_sign.addTextChangedListener(textWatcher)

        tv_title_right.setOnClickListener {
            val groupname = et_group_name_or_sign.text.toString().trim()
            if (intent.hasExtra("groupId")) {
                //群成员备注
                val groupId = intent.getStringExtra("groupId")
                // The length is counted after trimming, so "  abc  " counts as 3 and passes.
                if (groupname.length > 6) {
                    ToastUtil.showToast(getResourcesString(R.string.Universal_0227))
                } else {
                    // Without both ids there is nothing to update, so the click is ignored before
                    // the loading dialog appears.
                    if (friendId == null || groupId == null) return@setOnClickListener
                    showLoadingDialog()
                    updateGroupPersonalNotes(friendId!!, groupId!!, groupname)
                }
            } else {
                //好友备注
                if (StringUtil.isNotNickNameLength(groupname) && !StringUtil.isEmptyOrNull(groupname)) {
                    MyToast.showToast(getString(R.string.Universal_0225))
                    return@setOnClickListener
                }
                // An unchanged remark closes the screen without a request.
                if (remarkName == groupname) {
                    finish()
                } else {
                    showLoadingDialog()
                    friendId?.let { setRemarkName(it, groupname) }
                }
            }
        }
    }

    /**
     * Hides the loading dialog before the local updates are made.
     */
    private fun setRemarkName(friendId: String, remarkName: String) {
        RetrofitClient.get().retrofit.create(ApiService::class.java).setFriendRemarkName(friendId, remarkName)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : BaseObserver<Any>() {
                    override fun onSuccess(data: Any?) {
                        dismissLoadingDialog()
                        // Unlike the group paths, this uses save() on the fetched row, so a
                        // missing local friend row is skipped instead of being
                        // created.
                        val storedFriend = LitePal.where("userid = ? and friendid = ?", SpUtil.getUserId(), friendId).findFirst(ContactFriendsDB::class.java)
                        storedFriend?.friendNotes = remarkName
                        storedFriend?.save()
                        // Then RxBus 120, the in-memory friend cache, the chat entry for this
                        // friend and EventBusBean(119) are each refreshed in turn. friendId must
                        // parse as a Long for onReceiveMessage.
                        RxBus.getDefault().send(120)
                        // Only a friend already in ChatManager's cache is updated, and it is put
                        // back under the same key.
                        val friendsLsitBean: FriendsLsitBean.RowsBean? = ChatManager.Instance().getFriendCache(friendId)
                        if (friendsLsitBean != null) {
                            friendsLsitBean.friendNotes = remarkName
                            ChatManager.Instance().friendListCache.put(friendId, friendsLsitBean)
                        }
                        ChatManager.Instance().onReceiveMessage(friendId.toLong())
                        EventBus.getDefault().post(EventBusBean(119))
                        finish()
                    }

                    override fun onError(e: Throwable) {
                        super.onError(e)
                        dismissLoadingDialog()
                    }
                })
    }

    /**
     * The member is found by current user, group and member id. A missing row is skipped rather
     * than created, because of the safe calls.
     */
    private fun updateGroupPersonalNotes(id: String, groupId: String, membernotes: String) {
        RetrofitClient.get().retrofit.create(ApiService::class.java).updateGroupPersonalNotes(id, groupId, membernotes)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : BaseObserver<Any>() {
                    override fun onSuccess(data: Any?) {
                        dismissLoadingDialog()
                        val storedMember = LitePal.where("userId=? and groupId=? and ids=?", SpUtil.getUserId(), groupId, id).findFirst(GroupMemberDB::class.java)
                        storedMember?.memberNotes = membernotes
                        storedMember?.saveOrUpdate("userId=? and groupId=? and ids=?", SpUtil.getUserId(), groupId, id)
                        EventBus.getDefault().post(EventBusBean(119))
                        // Returns code 1000 with no data; the caller is expected to reload.
                        setResult(1000)
                        finish()
                    }

                    override fun onError(e: Throwable) {
                        // Error reporting is handled by BaseObserver before the dialog is hidden.
                        super.onError(e)
                        dismissLoadingDialog()
                    }

                })

    }
}

/*
 * Accepts a pending friend request: the screen reads the applicant's user id, the request row id
 * and the applicant's profile from the intent, lets the user type a remark, and on the toolbar's
 * right button sends the acceptance to the server with status 1. When the server answers with
 * non-null data, the applicant is written to the local ContactFriendsDB table, the matching
 * RowsBean request row is marked applied, a single chat with the applicant is opened, and two
 * change notifications are posted before the screen closes. The loading dialog is dismissed in
 * every onSuccess call, whether or not data is null.
 */
package com.valsalio.didi.main.contact

import android.view.View

import androidx.core.content.ContextCompat

import com.valsalio.didi.R
import com.valsalio.didi.api.ApiService
import com.valsalio.didi.base.BaseActivity
import com.valsalio.didi.db.ContactFriendsDB
import com.valsalio.didi.http.BaseObserver
import com.valsalio.didi.http.RetrofitClient
import com.valsalio.didi.main.im.ConversationActivity
import com.valsalio.didi.main.im.message.ChatManager
import com.valsalio.didi.model.Conversation
import com.valsalio.didi.model.EventBusBean
import com.valsalio.didi.model.FriendInfoBean
import com.valsalio.didi.model.RowsBean
import com.valsalio.didi.utils.MyToast
import com.valsalio.didi.utils.SpUtil
import com.valsalio.didi.utils.StringUtil
import com.luck.picture.lib.rxbus2.RxBus

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_addfriends_pass.*

import org.greenrobot.eventbus.EventBus
import org.litepal.LitePal

class AddfriendsPassActivity: BaseActivity() {
    var id = ""
    private var userId = ""
    private var mData : FriendInfoBean? = null

    override fun initView() {
        // Applicant's user id; falls back to an empty string when the extra is missing.
        userId = intent.getStringExtra("extra_user_id")?:""
        if (intent.hasExtra("id")){
            // Id of the request row, used both for the server call and to find the RowsBean row in
            // LitePal.
            id = intent.getStringExtra("id")!!
        }
        // The cast is to a nullable type, so a missing extra leaves mData null and the local
        // friend save is skipped later.
        mData = (intent.getSerializableExtra("mdata") )as FriendInfoBean ?
        mData?.let {
            mData = it
        }
        val typedArray = theme.obtainStyledAttributes(intArrayOf(R.attr.ic_back_white))
        // The back icon comes from the theme attribute, with ic_back as the fallback when the
        // theme does not define it.
        val dra = typedArray.getResourceId(0, R.drawable.ic_back)
        initToolbar(false, R.string.chat_addfriend_0014,dra)
        tv_title_right.visibility = View.VISIBLE
        tv_title_right.setText(R.string.Universal_0060)
        tv_title_right.setTextColor(ContextCompat.getColor(this, R.color.btn_login_blue))
        tv_title_right.setOnClickListener(object :View.OnClickListener{
            override fun onClick(view: View) {
                // An empty remark is allowed; only a non-empty remark that fails the nickname
                // length check is rejected with a toast.
                if (StringUtil.isNotNickNameLength(et_set_remark.text.toString().trim())&&!StringUtil.isEmptyOrNull(et_set_remark.text.toString().trim())) {
                    MyToast.showToast(getString(R.string.Universal_0225))
                    return
                }
                // Status 1 takes the accept branch in applyAddFriend, and the current user's id is
                // passed as friendId.
                applyAddFriend(id,userId,SpUtil.getUserId(),1,et_set_remark.text.toString().trim())
            }
        })

    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_addfriends_pass
    }

    /**
     * The parameters shadow the fields: userId here is the applicant and friendId is the current
     * user, so the stored row swaps them, with the current user as userId and the applicant as
     * friendId.
     */
    private fun applyAddFriend(id:String,userId: String,friendId:String,status: Int,etSetRemark : String) {
        RetrofitClient.get().getRetrofit().create(ApiService::class.java)
            .applyAddFriend(id,userId, friendId, status, etSetRemark)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : BaseObserver<Any>() {
                override fun onSuccess(data: Any?) {
                    data?.let {
                        if (status == 1) {
                            ChatManager.Instance().getFriendCache(friendId)
                            mData?.let {
                                ContactFriendsDB().apply {
                                this.userId = SpUtil.getUserId()
                                // Inside apply, the unqualified userId resolves to the function
                                // parameter (the applicant), not to the row's own userId property.
                                this.friendId = userId
                                this.friendNickName = mData?.userNickName
                                this.friendHeadImg = mData?.userHeadImg
                                this.friendNotes = etSetRemark
                                this.inviteCode = mData?.inviteCode
                                this.vipType = mData?.vipType.toString()
                                this.vipExpireTime = mData?.vipExpireTime
                                this.inviteCodeType = mData?.inviteCodeType.toString()
                                this.userRank = mData?.userRank.toString()
                                this.isRobot = ChatManager.Instance().checkFriendIsRobot(userId)
                                // With no stored current user id the row is always saved;
                                // otherwise a row whose friend is the user themself is never
                                // saved. saveOrUpdate updates rows with this friendId or inserts a
                                // new one.
                                if (!StringUtil.isNotEmptyOrNull(SpUtil.getUserId())){
                                        this.saveOrUpdate("friendId = ?",this.friendId)
                                    }else{
                                    if (!(this.friendId==SpUtil.getUserId()))
                                    this.saveOrUpdate("friendId = ?",this.friendId)
                                }
                                }
                            }
                            // findFirst returns null when no row has this __id, and the status
                            // update is then skipped.
                            val db =LitePal.where("__id=?",id).findFirst(RowsBean::class.java)
                            db?.applyStatus=1
                            db?.saveOrUpdate("__id=?",id)


                            //开单聊
                            val intent =  ConversationActivity.buildConversationIntent(getMContext(), Conversation.ConversationType.Single, mData?.userNickName?:"", userId.toLong(), mData?.userHeadImg?:"")
                            // The chat intent needs a numeric userId, since toLong throws on an
                            // empty or non-numeric id; the from extra is set to newFriend for the
                            // chat screen.
                            intent.putExtra("from","newFriend")

                            startActivity(intent)
                            EventBus.getDefault().post(EventBusBean(101))
                            RxBus.getDefault().send(105)
                            // Finishing after starting the chat keeps this screen out of the back
                            // stack.
                            finish()
                        } else {
                            //拒绝不要发送
                            EventBus.getDefault().post(EventBusBean(101))
                            // A non-accept status posts the same EventBus and RxBus notifications
                            // as acceptance but skips the local save, the request row update and
                            // the chat.
                            RxBus.getDefault().send(105)
                            finish()
                        }
                    }
                    // Runs even when data is null, in which case the screen stays open with
                    // nothing saved.
                    dismissLoadingDialog()
                }

            })
    }
}

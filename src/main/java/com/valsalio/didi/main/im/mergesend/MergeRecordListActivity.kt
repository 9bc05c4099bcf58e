/*
 * Shows the messages inside a merged chat-record bundle as a list. initView picks the bundle body
 * from the Global singleton, using the "isFirst" extra to choose the source. It copies each inner
 * message into a MergeMessageModel and hands the list to MergeMessageAdapter. When isFirst is 0, a
 * title-bar button stores the original message back in Global and opens RelayRecentlyChatActivity
 * to forward it.
 */
package com.valsalio.didi.main.im.mergesend

import android.annotation.SuppressLint
import android.content.Intent
import android.text.TextUtils
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.valsalio.didi.R
import com.valsalio.didi.base.BaseActivity
import com.valsalio.didi.main.contact.RelayRecentlyChatActivity
import com.valsalio.didi.main.im.mergesend.adapter.MergeMessageAdapter
import com.valsalio.didi.main.im.mergesend.model.MergeMessageModel
import com.valsalio.didi.model.Message
import com.valsalio.didi.model.MessageResponse
import com.valsalio.didi.utils.Global
import com.google.gson.Gson
import kotlinx.android.synthetic.main.activity_merge_message_list.*

/**
 * @des  聊天记录详情
 */
class MergeRecordListActivity :BaseActivity(){
    // Read from the "isFirst" extra. 0 takes the body from Global's mergeMessage response and
    // shows the forward button. Any other value takes Global's msgBody and hides the button.
    private var isFirst = 0//1是第一次进入，0不是
    private var titleStr=""
    // Read only in onBackPressed, where both values lead to finish().
    private var isConversation = 0//1是会话列表，0是通讯录好友聊天
    private var mAdapter: MergeMessageAdapter?=null
    private var msgBody: MessageResponse.MsgBodyBean? = null
    private var  msgMessage:Message?=null
    private  var  msgResponse: MessageResponse?=null

    // Filled once in initView, with one entry per inner message, and then given to the adapter.
    private var mergeList: ArrayList<MergeMessageModel> = ArrayList()
    override fun initView() {
        isFirst = intent.getIntExtra("isFirst", 0)
        isConversation  = intent.getIntExtra("isConversation", 0)
        if (isFirst==0){
            msgMessage = Global.getInstance().mergeMessage
            if (msgMessage?.response!=null){
                msgBody = msgMessage!!.response!!.msgBody
            }
        }else{
            //第一次进入
            msgBody = Global.getInstance().msgBody
        }
       // If the title is "Team", the toolbar shows "Team " followed by the chat_0044 string. A
       // null body or an empty title falls back to chat_0043.
       if (null != msgBody && !TextUtils.isEmpty(msgBody!!.title)) {
            titleStr =msgBody!!.title +" "+resources.getString(R.string.chat_0044)
        } else {
            titleStr = resources.getString(R.string.chat_0043)
        }
        // If the body or its msgs list is null, mergeList stays empty and the adapter shows no
        // rows.
        if (msgBody!=null){
            if (msgBody!!.msgs!=null){
                msgBody!!.msgs.forEach {
                    val chatMessage = MergeMessageModel()
                    // post-increment result is assigned back, so the index keeps its value
                    chatMessage.index = chatMessage.index++
                    chatMessage.fromName = it.fromName
                    chatMessage.fromIcon = it.fromIcon
                    chatMessage.fromId = it.fromId
                    chatMessage.timestamp = it.timestamp
                    chatMessage.msgType = it.msgType
                    chatMessage.fromType = it.fromType
                    // These optional fields are copied only when non-empty, so the model keeps its
                    // own defaults otherwise.
                    if (!TextUtils.isEmpty(it.inviteCodeType)) {
                        chatMessage.inviteCodeType = it.inviteCodeType

                    }
                    if (!TextUtils.isEmpty(it.inviteCode)) {
                        chatMessage.inviteCode = it.inviteCode
                    }
                    if (!TextUtils.isEmpty(it.vipType)) {
                        chatMessage.vipType = it.vipType
                    }
                    if (!TextUtils.isEmpty(it.userRank)) {
                        chatMessage.userRank = it.userRank
                    }
                    if (!TextUtils.isEmpty(it.reqId)) {
                        it.reqId = it.reqId
                    }
                    it.msgId = it.msgId
                    //转发消息会用到
                    it.targetId = it.targetId
                    val mBody = it.mMsgBody
                    // The Gson round trip serializes the nested body to JSON and parses it as a
                    // new MsgBodyBean, so the model does not share the source object.
                    chatMessage.msgBody = Gson().fromJson(Gson().toJson(mBody), MessageResponse.MsgBodyBean::class.java)
                    if (!TextUtils.isEmpty(it.reqId)) {
                        chatMessage.reqId = it.reqId
                    }
                    if (!TextUtils.isEmpty(it.targetId)) {
                        chatMessage.targetId = it.targetId
                    }
                    mergeList.add(chatMessage)
                }
            }

        }
        // The back icon is resolved from the theme attribute ic_back_white, falling back to
        // R.drawable.ic_back when the theme does not set it.
        initToolbar(false, titleStr, theme.obtainStyledAttributes(intArrayOf(R.attr.ic_back_white)).getResourceId(0, R.drawable.ic_back))
        if (isFirst==0){
            iv_title_right.visibility=View.VISIBLE
            iv_title_right.setImageResource(theme.obtainStyledAttributes(intArrayOf(R.attr.icon_merge_title_white)).getResourceId(0, R.mipmap.merge_share_icon))
            // Global must hold msgMessage before the relay screen starts, so setMessageListBy runs
            // first. The screen is started with request code 30.
            iv_title_right.setOnClickListener { view ->
                Global.getInstance().setMessageListBy(msgMessage)
                val intent = Intent(this@MergeRecordListActivity, RelayRecentlyChatActivity::class.java)
                intent.putExtra("noTransmitType", 1)
                // msgBody is non-null here only if the message had a response; otherwise the
                // title extra is null.
                intent.putExtra("mergeSendTitle", msgBody?.title)
                startActivityForResult(intent, 30)

            }
        }else{
            iv_title_right.visibility=View.GONE
        }

        // The adapter is created and bound only after mergeList is fully built, so a single
        // notifyDataSetChanged covers all rows.
        mAdapter = MergeMessageAdapter(this)
        msgRecyclerView?.adapter = mAdapter
        msgRecyclerView.layoutManager = LinearLayoutManager(this)
        mAdapter!!.setMessages(mergeList)
        mAdapter!!.notifyDataSetChanged()
    }



    override fun onResume() {
        super.onResume()
    }
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    // The lint warning is suppressed because super.onBackPressed is not called, and finish()
    // closes the screen instead.
    @SuppressLint("MissingSuperCall")
    override fun onBackPressed() {
        //从会话列表进入聊天记录页面回去时
        if (isConversation==1){
            finish()
        }else{
            finish()
        }
    }


    // This layout provides the msgRecyclerView and iv_title_right views used through the synthetic
    // import.
    override fun getLayoutResId(): Int = R.layout.activity_merge_message_list

}

/*
 * Screen for picking friends from the locally stored contact list, then forwarding chat messages
 * or sharing outside content to them. Contacts are loaded from the database on an IO coroutine,
 * sorted, and shown in a list whose taps change presenter.mAddList, the one shared selection that
 * every dialog, upload and result reads. In select mode 1 each tap goes straight to a dialog: a
 * file share uploads first and sends in the upload callbacks, while a text share opens the forward
 * dialog and calls presenter.sendMessages. In other modes the title button or back press returns
 * the selection to the caller under the "select_data" extra.
 */
package com.valsalio.didi.main.contact

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Handler
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.AdapterView

import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider

import com.valsalio.didi.R
import com.valsalio.didi.base.mvp.BaseMVPActivity
import com.valsalio.didi.db.ContactFriendsDB
import com.valsalio.didi.db.MessageDBDao
import com.valsalio.didi.jpush.Logger
import com.valsalio.didi.main.contact.relaymvp.RelayRecentlyContract
import com.valsalio.didi.main.contact.relaymvp.RelayRecentlyPresenter
import com.valsalio.didi.main.im.message.ChatManager
import com.valsalio.didi.main.im.message.ImageMessageContent
import com.valsalio.didi.main.im.message.MessageViewModel
import com.valsalio.didi.main.im.message.TextMessageContent
import com.valsalio.didi.main.im.message.UploadFileListener
import com.valsalio.didi.main.im.message.UploadImageView
import com.valsalio.didi.model.AddFriendGroupBean
import com.valsalio.didi.model.FriendsLsitBean
import com.valsalio.didi.model.Message
import com.valsalio.didi.model.MessageContent
import com.valsalio.didi.utils.BuilderMessageHelper
import com.valsalio.didi.utils.MyToast
import com.valsalio.didi.utils.ToForwardDialogUtils
import com.valsalio.didi.utils.ToShareDialogUtils
import com.valsalio.didi.utils.ToastUtil
import com.valsalio.didi.view.MyQuickIndexBar

import java.util.Locale

import kotlinx.android.synthetic.main.activity_group_chat_choose_friends.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 转发消息选择好友
 */
class RelayContactFriendsForwardActivity : BaseMVPActivity<RelayRecentlyContract.View, RelayRecentlyPresenter>(),
    UploadImageView, UploadFileListener {
    /**
     * Created on first use, which happens inside the IO block of getFriendsList.
     */
    private val messageDBDao: MessageDBDao by lazy { MessageDBDao() }
    private var mAdapter: RelayFriendsAdapter? = null
    /**
     * Records whether the index-letter overlay is showing, so showCurrentWord only switches it to
     * VISIBLE once per burst of touches.
     */
    private var isScale = false
    /**
     * Reuses the conversation's MessageViewModel when one exists, otherwise an activity-scoped
     * one; the same instance goes to the presenter and to BuilderMessageHelper.
     */
    private var messageViewModel : MessageViewModel? = null
    /**
     * Dialog handed back by the share callback and kept so the upload result callbacks can close
     * it.
     */
    private var shareDialog: Dialog? = null
    /**
     * Full sorted contact list; searchLists holds the filtered subset, and the adapter is switched
     * between the two as the search text changes.
     */
    private val mFriendsList = ArrayList<FriendsLsitBean.RowsBean>()
    private val searchLists = ArrayList<FriendsLsitBean.RowsBean>()

    override fun getLayoutResId(): Int {
        return R.layout.activity_group_chat_choose_friends
    }

    override fun createPresenter(): RelayRecentlyPresenter {
        return RelayRecentlyPresenter(this)
    }

    override fun initView() {
        initToolbar(
            false, R.string.chat_select_chat_0002,
            theme.obtainStyledAttributes(intArrayOf(R.attr.ic_back_white))
                .getResourceId(0, R.drawable.ic_back)
        )
        // Also installs the item click listener right away, before the contacts finish loading.
        getFriendsList()
        messageViewModel = MessageViewModel.getConversationMessageViewModel() ?:
                ViewModelProvider(this).get(MessageViewModel::class.java)
    }

    override fun initData() {
        super.initData()
        presenter.getIntentPassValue(intent)
        presenter.assignmentMessageViewModel(messageViewModel)
        // Mode 1 opens a dialog on every tap, so the confirm button is hidden; a null or any other
        // mode shows it.
        if (presenter.selectMode != null && presenter.selectMode!! == 1) {
            tv_title_right.visibility = View.GONE
        } else {
            tv_title_right.visibility = View.VISIBLE
        }
        tv_title_right.setText(R.string.Universal_0060)
        tv_title_right.setTextColor(ContextCompat.getColor(this, R.color.btn_login_blue))
        tv_title_right.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Confirming needs at least one selected friend; onBackPressed then puts the
                // selection into the result.
                if (presenter.mAddList == null || presenter.mAddList.isEmpty()) {
                    ToastUtil.showToast(mContext.resources.getString(R.string.chat_0063))
                } else {
                    onBackPressed()
                }
            }
        })


        et_search.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            // Case-insensitive substring match on nickname, notes or invite code, where a null
            // field never matches; for example "ab" matches nickname "Abby". A blank query
            // restores the full list.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                val strSearch = s.toString().trim()
                if (!strSearch.isEmpty()) {
                    searchLists.clear()
                    val filterRegex = strSearch.toLowerCase(Locale.getDefault())
                    for (bean in mFriendsList) {
                        val name = bean.friendNickName
                        val friendNotes = bean.friendNotes
                        val inviteCode = bean.inviteCode
                        val filterCycled = (name?.toLowerCase(Locale.getDefault())?.contains(filterRegex) == true)
                                || (friendNotes?.toLowerCase(Locale.getDefault())?.contains(filterRegex) == true)
                                || (inviteCode?.toLowerCase(Locale.getDefault())?.contains(filterRegex) == true)
                        if (filterCycled) {
                            searchLists.add(bean)
                        }
                    }
                    if (searchLists.size == 0) {
                        tv_no_search_data.visibility = View.VISIBLE
                    } else {
                        tv_no_search_data.visibility = View.GONE
                    }
                    // pinYin is refreshed before sort(), which orders by RowsBean's own Comparable
                    // implementation.
                    setPinYin(searchLists)
                    searchLists.sort()
                    if (mAdapter != null)
                        mAdapter!!.setData(searchLists)
                } else {
                    searchLists.clear()
                    if (mAdapter != null)
                        mAdapter!!.setData(mFriendsList)
                    tv_no_search_data.visibility = View.GONE
                }

            }

            override fun afterTextChanged(s: Editable?) {
            }

        })
        // Scans the full list, not the search results, for the first entry whose firstLetter
        // equals the touched letter ignoring case, and scrolls so it is at the top.
        my_quick_index_bar.setOnTouchIndexListener(object : MyQuickIndexBar.onTouchIndexListener {
            override fun onTouchIndex(str: String) {
                val count = mFriendsList.size
                // 跟随索引的变化，让对应的好友在第一条显示
                for (i in 0 until count) {
                    val cityInfoBean = mFriendsList[i]
                    if (str.equals(cityInfoBean.firstLetter, ignoreCase = true)) {
                        listview!!.setSelection(i)
                        break
                    }
                }
                showCurrentWord(str)
            }
        }
        )
        // Letter overlay starts hidden and is shown only while the index bar is touched.
        tv_text.visibility = View.GONE
    }

    private fun getFriendsList() {
        showLoadingDialog()
        // Database work runs on Dispatchers.IO, and the adapter is created back on the UI thread
        // through runOnUiThread.
        GlobalScope.launch {
            withContext(Dispatchers.IO) {
                val localContact4DB: List<ContactFriendsDB>? = messageDBDao.localContact4DB
                // With a null result, mFriendsList keeps its old contents, but it is still sorted
                // and given to a new adapter.
                if (localContact4DB != null) {
                    mFriendsList.clear()
                    for (db in localContact4DB) {
                        val bean = FriendsLsitBean.RowsBean()
                        bean.userId = db.userId
                        bean.friendId = db.friendId
                        bean.friendNickName = db.friendNickName
                        bean.friendHeadImg = db.friendHeadImg
                        bean.friendNotes = db.friendNotes
                        bean.userType = db.userType
                        bean.friendType = db.friendType
                        bean.inviteCode = db.inviteCode
                        bean.friendUserRank = db.userRank
                        bean.friendVipType = db.vipType
                        bean.friendInviteCodeType = db.inviteCodeType
                        // Marks a contact as selected when presenter.mAddList, read at this
                        // moment, already holds an entry whose userId equals its friendId.
                        for (addFriendGroupBean in presenter.mAddList) {
                            val friendId = addFriendGroupBean.userId
                            val groupId = addFriendGroupBean.groupId
                            if (!TextUtils.isEmpty(friendId) && friendId == bean.friendId) {
                                bean.isSelect = true
                            }
                        }
                        val friendId = bean.friendId
                        val instance = ChatManager.Instance()
                        // The super admin account is compared as a string and left out of the
                        // list.
                        if (friendId != instance.superAdmin.toString()) {
                            mFriendsList.add(bean)
                        }
                    }
                }
                setPinYin(mFriendsList)
                mFriendsList.sort()
                runOnUiThread {
                    dismissLoadingDialog()
                    mAdapter = RelayFriendsAdapter(
                        mContext,
                        mFriendsList,
                        if (presenter.selectMode != null && presenter.selectMode!! == 2) {
                            true
                        } else {
                            false
                        }
                    )
                    listview?.adapter = mAdapter
                }
            }
        }
        listview?.onItemClickListener = object : AdapterView.OnItemClickListener {
            override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                val item = if (mAdapter != null) {
                    // Subtracts the header views so the list position maps to an adapter index.
                    mAdapter!!.getItem(position - listview!!.headerViewsCount)
                } else {
                    null
                }
                if (item != null) {
                    // A second tap on a selected friend unselects it and removes matching entries
                    // from presenter.mAddList; the i < size check keeps the index valid while
                    // entries are removed.
                    if (item.isSelect) {
                        item.isSelect = false
                        val size: Int = presenter.mAddList.size
                        for (i in 0 until size) {
                            if (i < presenter.mAddList.size) {
                                val addFriendGroupBean: AddFriendGroupBean =
                                    presenter.mAddList[i]
                                if (addFriendGroupBean.userId == item.friendId) {
                                    presenter.mAddList.removeAt(i)
                                }
                            }
                        }
                    } else {
                        // The selection is capped at nine: the ninth add succeeds and a tenth tap
                        // only shows a toast.
                        if (presenter.mAddList.size == 9) {
                            MyToast.showToast(getResourcesString(R.string.Universal_0232))
                        } else {
                            // Remembered so that cancelling a dialog in mode 1 can unselect this
                            // item again.
                            clickIndex = position
                            item.isSelect = true
                            presenter.mAddList.add(
                                AddFriendGroupBean(item.friendId, "", item.friendHeadImg, item.friendNickName, "", "")
                            )
                        }
                    }
                }
                mAdapter?.notifyDataSetChanged()
                if (presenter.selectMode != null && presenter.selectMode!! == 1) {//单聊分享
                    // A non-null uri means a file, image or video is being shared, not text.
                    val uri = presenter.externalShareFile()
                    if (uri != null) {//文件分享 图片/视频/文件
                        ToShareDialogUtils.showShareDialog(
                            mContext,
                            presenter.toAppExtra,
                            presenter.toAppType,
                            uri,
                            presenter.mAddList,
                            object : ToShareDialogUtils.toShareOnClickListener {
                                override fun onClick(sendNoteText: String, isSend: Boolean, dialog: Dialog) {
                                    // Sending keeps the dialog, stores a non-empty note in
                                    // stringList and starts the upload; the result arrives in
                                    // uploadFileSuccess, uploadFileFailure or loadSuccess.
                                    if (isSend) {
                                        shareDialog = dialog
                                        if (!TextUtils.isEmpty(sendNoteText)) {
                                            presenter.stringList.add(sendNoteText)
                                        }
                                        showLoadingDialog()
                                        presenter.uploadShareTypeFile(uri, sendNoteText)
                                    } else {
                                        // Cancelling unselects the tapped item and clears the
                                        // whole selection, so the next tap starts a fresh share.
                                        if (presenter.selectMode != null && presenter.selectMode!! == 1) {
                                            clickIndex?.let { mAdapter?.getItem(it)?.isSelect = false }
                                            presenter.mAddList.clear()
                                        }
                                    }
                                }
                            })
                    } else {//文本分享
                        // Text shares build their messages from the incoming intent into
                        // createMessageList before the forward dialog opens.
                        if (presenter.isBuildByValueMessage()) {
                            presenter.createMessageList.addAll(presenter.createShareMessage(this@RelayContactFriendsForwardActivity, intent))
                        }
                        showDialog()
                    }
                }

            }
        };

    }

    internal var clickIndex: Int? = 0
    /**
     * Picks the messages to preview: createMessageList if it is not empty, replaced by
     * presenter.messageList if that is not empty. Otherwise presenter._message is added both to
     * the chosen list and to presenter.messageList; when the chosen list is createMessageList, the
     * add goes into that presenter list itself.
     */
    fun showDialog() {
        var messageList = ArrayList<Message>()
        if (presenter.createMessageList.size > 0) {
            messageList = presenter.createMessageList
        }
        if (presenter.messageList.size > 0) {
            messageList = presenter.messageList
        } else {
            val message1: Message? = presenter._message
            if (message1 != null) {
                messageList.add(message1)
            }
            val message: Message? = presenter._message
            if (message != null)
                presenter.messageList.add(message)
        }
        ToForwardDialogUtils.showForwardDialog(
            presenter.transmitType,
            presenter.mergeSendTitle,
            mContext,
            presenter.mAddList,
            messageList,
            object :
                ToForwardDialogUtils.toForwardOnClickListener {
                override fun onClick(sendNoteText: String, isForward: Boolean) {
                    // On forward, a non-empty note goes to stringList when createMessageList has
                    // content, otherwise it is added as a separate text Message to
                    // presenter.messageList before sendMessages.
                    if (isForward) {
                        if (!TextUtils.isEmpty(sendNoteText)) {
                            if (presenter.createMessageList.size > 0) {
                                presenter.stringList.add(sendNoteText)
                            } else {
                                val message = Message()
                                message.content = TextMessageContent(sendNoteText)
                                presenter.messageList.add(message)
                            }
                        }
                        presenter.sendMessages(this@RelayContactFriendsForwardActivity, intent)
                    } else {
                        //确定取消
                        if (presenter.selectMode != null && presenter.selectMode!! == 1) {//单聊分享
                            // Cancelling in mode 1 unselects the remembered item and clears the
                            // selection.
                            mAdapter!!.getItem(clickIndex!!).isSelect = false
                            presenter.mAddList.clear()
                        }
                    }
                }

            })
    }

    /**
     * Shows the touched letter and hides it 500 ms after the last touch; clearing the pending
     * callbacks first means rapid touches keep pushing that hide back.
     */
    private fun showCurrentWord(text: String) {
        tv_text.text = text
        if (!isScale) {
            isScale = true
            tv_text.visibility = View.VISIBLE
        }
        handler.removeCallbacksAndMessages(null)
        handler.postDelayed(object : Runnable {
            override fun run() {
                tv_text.visibility = View.GONE
                isScale = false
            }
        }, 500)
    }

    /**
     * Created on the UI thread with the activity, so the posted hide runs on the main looper.
     */
    private var handler: Handler = Handler()

    /**
     * Sort key priority is notes, then nickname, then friendId; for example, empty notes and
     * nickname "Tom" give pinYin "Tom".
     */
    private fun setPinYin(selectFriendsList: ArrayList<FriendsLsitBean.RowsBean>) {
        for (friend in selectFriendsList) {
            if (!TextUtils.isEmpty(friend.friendNotes)) {
                friend.pinYin = friend.friendNotes
            } else if (!TextUtils.isEmpty(friend.friendNickName)) {
                friend.pinYin = friend.friendNickName
            } else {
                friend.pinYin = friend.friendId
            }
        }
    }

    /**
     * Image upload finished: the image content is sent through the presenter and the share dialog
     * is closed.
     */
    override fun loadSuccess(imageMessageContent: ImageMessageContent) {
        presenter.sendMessages(this, intent, imageMessageContent)
        dismissShareDialog()
    }

    override fun showLoading() {
        showLoadingDialog()
    }

    override fun dismissLoading() {
        dismissLoadingDialog()
    }

    /**
     * Only results for presenter.requestSelectCode with RESULT_OK and data are used; anything else
     * leaves the selection unchanged.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == presenter.requestSelectCode && resultCode == Activity.RESULT_OK && data != null) {
            // A result from request presenter.requestSelectCode replaces the whole selection; a
            // missing extra turns it into an empty list.
            presenter.mAddList = data.getParcelableArrayListExtra("select_data") ?: ArrayList()
        }
    }

    override fun onBackPressed() {
        // Reuses the launching intent as the result, with the current selection under
        // "select_data" and RESULT_OK.
        intent.putParcelableArrayListExtra("select_data", presenter.mAddList)
        setResult(Activity.RESULT_OK, intent)
        super.onBackPressed()
    }

    /**
     * Closes both dialogs and passes the uploaded content, the note, the view model and
     * presenter.mAddList to BuilderMessageHelper.builderSendMessage.
     */
    override fun uploadFileSuccess(messageContent: MessageContent, noteText: String) {
        Logger.d("UpLoadFileHelper", "上传文件成功!")
        dismissLoadingDialog()
        dismissShareDialog()
        BuilderMessageHelper.builderSendMessage(
            presenter.mAddList,
            messageContent, noteText, this.messageViewModel, this
        )
    }

    /**
     * Closes both dialogs and shows the error text in a toast.
     */
    override fun uploadFileFailure(error: String?) {
        dismissLoadingDialog()
        dismissShareDialog()
        ToastUtil.showToast(error)
        Logger.d("UpLoadFileHelper", "上传文件失败!")
    }

    /**
     * Does nothing when no share dialog has been recorded.
     */
    fun dismissShareDialog() {
        if (shareDialog != null)
            shareDialog!!.dismiss()
    }
}

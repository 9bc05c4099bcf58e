/*
 * Lets the user filter a list of groups passed in by intent, pick some of them, and forward one
 * passed-in message's content to each picked target. initView reads both extras and seeds the
 * selection from beans already flagged isSelect. It then wires three listeners. The search watcher
 * refills searchLists, which the adapter shows, and item clicks flip isSelect on those shared bean
 * objects while adding or dropping entries in mAddList. The title-bar button turns mAddList into
 * Message objects, hands them to MessageViewModel.forward and closes the screen.
 */
package com.valsalio.didi.main.contact

import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.AdapterView
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider

import com.valsalio.didi.R
import com.valsalio.didi.base.BaseActivity
import com.valsalio.didi.main.im.message.MessageViewModel
import com.valsalio.didi.model.AddFriendGroupBean
import com.valsalio.didi.model.Conversation
import com.valsalio.didi.model.GroupChatListBean
import com.valsalio.didi.model.Message
import com.valsalio.didi.utils.MyToast
import com.valsalio.didi.utils.ToastUtil

@Deprecated("不是最新的代码，暂时不使用")
class RelayGroupChatSearchActivity : BaseActivity() {
    private var mAdapter: RelayGroupChatSearchAdapter? = null
    /**
     * Targets that the send button turns into messages; it starts with an entry for each bean
     * already marked selected in the incoming extra.
     */
    private var mAddList = arrayListOf<AddFriendGroupBean>()
    private var lists = arrayListOf<GroupChatListBean.ChatListBean>()
    /**
     * The adapter is given this same list object, so row positions always index into it.
     */
    private var searchLists = arrayListOf<GroupChatListBean.ChatListBean>()
    private var messageViewModel: MessageViewModel? = null
    /**
     * Its content is copied into every forwarded message; it stays null without a "message" extra,
     * and each forwarded message then gets null content.
     */
    private var _message: Message? = null

    override fun getLayoutResId(): Int {
        return R.layout.activity_loacl_search_list
    }

    override fun initView() {
        initToolbar(
            false,
            R.string.chat_comm_manage_0042,
            theme.obtainStyledAttributes(intArrayOf(R.attr.ic_back_white)).getResourceId(0, R.drawable.ic_back)
        )
        findViewById<TextView>(R.id.tv_title_right).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_title_right).setText(R.string.Universal_0060)
        findViewById<TextView>(R.id.tv_title_right).setTextColor(
            ContextCompat.getColor(
                this,
                R.color.btn_login_blue
            )
        )
        // The adapter starts on the empty searchLists, so no rows appear until a query is typed.
        mAdapter = RelayGroupChatSearchAdapter(getMContext(), searchLists)
        findViewById<ListView>(R.id.listview).adapter = mAdapter

        if (intent.hasExtra("message")) {
            _message = intent.getParcelableExtra("message")
        }
        if (intent.hasExtra("extra_group_data")) {
            val chatLists: ArrayList<GroupChatListBean.ChatListBean> =
                intent.getParcelableArrayListExtra<GroupChatListBean.ChatListBean>("extra_group_data")!!
            // lists now holds the intent's bean objects, and searchLists later holds references to
            // the same objects.
            lists = chatLists
            for (bean in lists) {
                if (bean.isSelect) {
                    mAddList.add(
                        AddFriendGroupBean(
                            "",
                            bean.id
                        )
                    )
                }
            }
        }
        messageViewModel = ViewModelProvider(this).get(MessageViewModel::class.java)
        findViewById<TextView>(R.id.tv_title_right).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // With nothing selected, the screen shows a hint and stays open.
                if (mAddList.size == 0) {
                    ToastUtil.showToast(
                        getMContext().resources.getString(R.string.chat_0064)
                    )
                } else {
                    val list = arrayListOf<Message>()
                    mAddList.forEachIndexed { index, itemBean ->
                        val message = Message()
                        // userId is checked before groupId, and if both are empty the message
                        // keeps whatever conversation Message() gives it. toLong throws
                        // NumberFormatException for an id that is not a plain number.
                        if (!TextUtils.isEmpty(itemBean.userId)) {
                            message.conversation = Conversation(
                                Conversation.ConversationType.Single, "",
                                itemBean.userId.toLong(), null
                            )
                        } else if (!TextUtils.isEmpty(itemBean.groupId)) {
                            message.conversation = Conversation(
                                Conversation.ConversationType.Group, "",
                                itemBean.groupId.toLong(), null
                            )
                        }
                        message.content = _message?.content
                        list.add(message)
                    }
                    // The toast and finish run right after forward returns, without waiting on any
                    // result it produces.
                    messageViewModel?.forward(list)
                    MyToast.showToast(getMContext().resources.getString(R.string.Universal_0117))
                    finish()
                }
            }
        })
        findViewById<EditText>(R.id.et_search).addTextChangedListener(object : TextWatcher{
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // The text is trimmed, so input made only of spaces takes the empty branch.
                val content = s.toString().trim()
                if (content.isNotEmpty()) {
                    searchLists.clear()
                    for (bean in lists) {
                        // This is a case-sensitive substring match, e.g. "Work" matches "Work
                        // Team" but not "work team".
                        if (bean.groupName.contains(content)) {
                            searchLists.add(bean)
                        }
                    }
                    mAdapter?.setData(searchLists)
                    if (searchLists.size == 0) {
                        findViewById<TextView>(R.id.tv_no_search_data).visibility =
                            View.VISIBLE
                    } else {
                        findViewById<TextView>(R.id.tv_no_search_data).visibility =
                            View.GONE
                    }
                } else {
                    // An empty query shows no rows, and the no-data label keeps whatever
                    // visibility it last had.
                    searchLists.clear()
                    mAdapter?.setData(searchLists)
                }
            }
            override fun afterTextChanged(s: Editable?) {}
        })
        findViewById<ListView>(R.id.listview).onItemClickListener = object :
            AdapterView.OnItemClickListener {
            override fun onItemClick(
                parent: AdapterView<*>?,
                view: View?,
                position: Int,
                id: Long
            ) {
                // position indexes searchLists because that is the list the adapter shows. The
                // bean is the same object held in lists, so the flag change is seen through both
                // lists.
                val bean = searchLists[position]
                if (bean.isSelect) {
                    bean.isSelect = false
                    // This matches by equals against a newly built bean, so it removes an entry
                    // only if AddFriendGroupBean equality compares field values.
                    mAddList.remove(
                        AddFriendGroupBean(
                            "",
                            bean.id
                        )
                    )
                    // Drop any remaining entries that still point at this group
                    for (i in 0 until mAddList.size) {
                        // The size check keeps i inside the list, since removeAt shrinks it while
                        // the range stays fixed.
                        if (i < mAddList.size && mAddList[i].groupId == searchLists[position].id) {
                            mAddList.removeAt(i)
                        }
                    }
                } else {
                    bean.isSelect = true
                    // Selecting adds an entry of the same shape that the seeding from the intent
                    // extra builds.
                    mAddList.add(
                        AddFriendGroupBean("", bean.id)
                    )
                }
                // This only redraws rows so the changed isSelect flag shows; searchLists itself is
                // unchanged.
                mAdapter?.notifyDataSetChanged()
            }
        }
    }

}

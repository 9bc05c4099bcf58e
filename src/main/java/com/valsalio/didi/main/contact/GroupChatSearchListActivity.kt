/*
 * Searches the current user's locally stored group chats as the user types, then opens the chosen
 * group or returns it to the caller. initView sets the title from the groupType extra and attaches
 * a text watcher. On each text change the watcher queries LitePal, rebuilds the sorted mlist,
 * installs a new adapter and shows or hides the no-result label. A row click reads the group from
 * mlist and either returns it as JSON with result code 103, when the isOTC extra is true, or opens
 * a group conversation. parseSearch runs last, so a prefilled key is handled by the watcher that
 * is already attached.
 */
package com.valsalio.didi.main.contact

import android.content.Intent
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.AdapterView
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import com.valsalio.didi.R
import com.valsalio.didi.base.BaseActivity
import com.valsalio.didi.config.Constants
import com.valsalio.didi.db.GroupChatDB
import com.valsalio.didi.main.im.ConversationActivity
import com.valsalio.didi.model.Conversation
import com.valsalio.didi.model.SortGroupInfo
import com.valsalio.didi.utils.MyAppUtil
import com.valsalio.didi.utils.SpUtil
import com.google.gson.Gson
import org.litepal.LitePal
import java.util.ArrayList

class GroupChatSearchListActivity : BaseActivity() {
    /**
     * When true, a row click returns the selected group to the calling activity instead of opening
     * a conversation.
     */
    private var isOtc = false
    private var mAdapter: GroupChatSearchAdapter? = null
    /**
     * The watcher and the click listener share this list, and list positions index straight into
     * it, so it must match what the adapter shows.
     */
    private val mlist = ArrayList<SortGroupInfo>()
    private val userId = SpUtil.getUserId()
    /**
     * Defaults to 1 when the extra is absent; 0 changes the title and limits matching to the group
     * name.
     */
    private var groupType = 1

    override fun getLayoutResId(): Int {
        return R.layout.activity_loacl_search_list
    }


    override fun initView() {
        initToolbar(false, R.string.chat_comm_member_0001,
            theme.obtainStyledAttributes(intArrayOf(R.attr.ic_back_white)).getResourceId(0, R.drawable.ic_back))

        if (intent.hasExtra("isOTC")) {
            isOtc = intent.getBooleanExtra("isOTC", false)
        }

        groupType = intent.getIntExtra("groupType", 1)

        // groupType 为 0 时使用另一个标题
        if (groupType == 0) {
            setTextStr(R.string.book_group_0003)
        } else {
            setTextStr(R.string.chat_comm_member_0001)
        }

        findViewById<EditText>(R.id.et_search).addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(sequence: CharSequence, start: Int, before: Int, count: Int) {

                val searchKey: String = sequence.toString()

                val key = searchKey.trim()

                if (key.isNotEmpty()) {

                    val conditions: String
                    conditions = if (groupType == 0) {
                        "userId=? and groupType=? and groupName like ?"
                    } else {
                        "userId=? and groupType=? and (groupName like ? or groupCode like ?)"
                    }


                    var dbs: List<GroupChatDB>
                    if (groupType == 0) {

                        // Example: the key "ab" with groupType 0 binds userId, "0" and "%ab%", one
                        // argument for each placeholder.
                        dbs = LitePal.where(conditions, userId, "$groupType", "%$key%")
                            .find(GroupChatDB::class.java)

                    } else {
                        dbs = LitePal.where(conditions, userId, "$groupType", "%$key%", "%$key%")
                            .find(GroupChatDB::class.java)
                    }

                    mlist.clear()
                    for (db in dbs) {
                        val info = SortGroupInfo()
                        info.setGroup(db)
                        // Falls back to ids when the name is empty, so every entry still has a
                        // sort key.
                        info.pinYin = if (!TextUtils.isEmpty(db.groupName)) db.groupName else db.ids
                        mlist.add(info)
                    }
                    // Sorting happens before the adapter is built, so a clicked position refers to
                    // the sorted order.
                    mlist.sort()
                    // A new adapter is created on every non-empty change and given the trimmed key
                    // as its search text.
                    mAdapter = GroupChatSearchAdapter(mContext, mlist, groupType)
                    mAdapter?.mSearchText = key

                    findViewById<ListView>(R.id.listview).adapter = mAdapter
                    if (mlist.size == 0) {
                        findViewById<TextView>(R.id.tv_no_search_data).visibility = View.VISIBLE
                    } else {
                        findViewById<TextView>(R.id.tv_no_search_data).visibility = View.GONE
                    }
                } else {
                    // An empty or whitespace-only key clears the rows through the current adapter,
                    // and the no-result label keeps its last visibility.
                    mlist.clear()
                    mAdapter?.notifyDataSetChanged()
                }
            }

            override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {

            }

            override fun afterTextChanged(editable: Editable) {

            }

        })
        MyAppUtil.showSoftInputFromWindow(this, findViewById<EditText>(R.id.et_search))

        findViewById<ListView>(R.id.listview).onItemClickListener = object : AdapterView.OnItemClickListener {
            override fun onItemClick(parent: AdapterView<*>, view: View, position: Int, id: Long) {
                val groupChat = mlist[position].group

                if (isOtc) {
                    val resultIntent = Intent()
                    // The caller reads the group as JSON under Constants.TRADER with result code
                    // 103, and finish skips opening a conversation.
                    resultIntent.putExtra(Constants.TRADER, Gson().toJson(groupChat))
                    setResult(103, resultIntent)
                    finish()
                    return
                }

                // The group's ids string is converted to Long to serve as the conversation id.
                val intent = ConversationActivity.buildConversationIntent(this@GroupChatSearchListActivity, Conversation.ConversationType.Group,
                    groupChat.groupName, groupChat.ids.toLong(),
                    groupChat.groupAvatar, groupChat.groupType)
                startActivity(intent)
            }
        }

        // Called after the watcher is attached, so setting the text here runs the search at once.
        parseSearch()
    }

    /**
     * 用传入的 search_key 预填搜索框
     */
    private fun parseSearch(): Unit {
        val searchKey = intent.getStringExtra("search_key")
        if (!TextUtils.isEmpty(searchKey)) {
            findViewById<EditText>(R.id.et_search).setText(searchKey)
            // Moves the cursor to the end of the prefilled key.
            findViewById<EditText>(R.id.et_search).setSelection(searchKey!!.length)
        }
    }

}

/*
 * Lets the user pick a contact as the receiver of an asset transfer. Contacts are read from the
 * local database, each gets a pinYin key and is sorted, and the list is shown through MyAdapter.
 * Typing in the search box builds a separate filtered list from mContactList and hands it to the
 * adapter, and clearing the box hands back the full list. Tapping a row posts an
 * EventBusFriendBean with that contact's details and closes AssetsFriendOrAddressActivity.
 * initView must run before initData, because initData attaches the adapter to the ListView that
 * initView looks up.
 */
package com.valsalio.didi.main.me.assets

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.AdapterView
import android.widget.EditText
import android.widget.ListView

import com.didi.message.R
import com.valsalio.didi.base.BaseFragment
import com.valsalio.didi.db.ContactFriendsDB
import com.valsalio.didi.db.MessageDBDao
import com.valsalio.didi.main.contact.MyAdapter
import com.valsalio.didi.model.EventBusFriendBean
import com.valsalio.didi.utils.ActivityUtil
import com.scwang.smartrefresh.layout.SmartRefreshLayout

import java.util.Locale

import org.greenrobot.eventbus.EventBus

/**
 * 资产选择转账好友
 */
class AssetsSelectFriendsFragment : BaseFragment() {

    val REQUEST_BLOG_DETAIL = 100
    val REQUEST_POST_BLOG = 101

    private var et_search: EditText? = null
    private var listView: ListView? = null
    private var mAdapter: MyAdapter? = null
    private lateinit var refreshlayout: SmartRefreshLayout

    /**
     * Full contact list from the database; searching never changes it and only copies matching
     * entries into searchLists.
     */
    private val mContactList = ArrayList<ContactFriendsDB>()//联系人列表
    /**
     * Reused by every query: it is cleared and refilled on each text change, so the adapter may be
     * showing this very list while it changes.
     */
    private val searchLists = ArrayList<ContactFriendsDB>()//搜索列表
    private val messageDBDao by lazy { MessageDBDao() }

    override fun getLayoutResId(): Int {
        return com.valsalio.didi.R.layout.fragment_assets_select_friends
    }

    override fun initView(rootView: View?, savedInstanceState: Bundle?) {
        et_search = rootView?.findViewById<View>(R.id.et_search) as EditText
        listView = rootView?.findViewById<View>(R.id.listview) as ListView
        refreshlayout = rootView!!.findViewById<View>(R.id.refreshlayout) as SmartRefreshLayout
        refreshlayout.setEnableLoadMore(false)
        refreshlayout.setEnableRefresh(false)
        et_search?.setHint(mContext.resources.getString(com.valsalio.didi.R.string.chat_search_0012))
        et_search?.addTextChangedListener(
                object : TextWatcher {
                    override fun onTextChanged(
                            chars: CharSequence?,
                            start: Int,
                            before: Int,
                            count: Int
                    ) {
                        // Trimmed, so a query of only spaces counts as empty and brings back the
                        // whole contact list.
                        val searchKey = chars.toString().trim()
                        if (searchKey.isNotEmpty()) {
                            searchLists.clear()
                            for (ContactFriendsDB in mContactList) {
                                // Case-insensitive substring match on nickname or notes in the
                                // default locale, and a null field never matches; e.g. the query
                                // "ann" matches the nickname "Annie".
                                if (ContactFriendsDB.friendNickName?.lowercase(Locale.getDefault())
                                                ?.contains(searchKey.lowercase(Locale.getDefault())) == true ||
                                        ContactFriendsDB.friendNotes?.lowercase(
                                                        Locale.getDefault()
                                                )
                                                ?.contains(searchKey.lowercase(Locale.getDefault())) == true
                                ) {
                                    searchLists.add(ContactFriendsDB)
                                }
                            }
                            // The matches are the same objects as in mContactList, so this
                            // recomputes keys already set by loadLocalData before the matches are
                            // sorted.
                            setPinYin(searchLists)
                            searchLists.sort()
                            mAdapter?.setData(searchLists)
                        } else {
                            searchLists.clear()
                            mAdapter?.setData(mContactList)
                        }
                    }

                    override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}

                    override fun afterTextChanged(p0: Editable?) {}
                }
        )
    }

    override fun initData() {
        // The adapter starts on the still-empty mContactList; loadLocalData below fills that list
        // and pushes it again with setData.
        mAdapter = MyAdapter(mContext, mContactList as MutableList<Any>, 1)
        listView?.adapter = mAdapter
        listView?.onItemClickListener =
                AdapterView.OnItemClickListener { parent, view, position, id ->
                    val friendInfoBean = mAdapter!!.list[position] as ContactFriendsDB
                    // A non-empty note wins over the nickname, which is the same first choice
                    // setPinYin makes.
                    val friendName =
                            if (!TextUtils.isEmpty(
                                            friendInfoBean!!.friendNotes
                                    )
                            ) friendInfoBean!!.friendNotes
                            else friendInfoBean!!.friendNickName
                    EventBus.getDefault()
                            .post(
                                    EventBusFriendBean(
                                            friendInfoBean?.let { it.friendHeadImg },
                                            friendName,
                                            friendInfoBean?.inviteCode,
                                            "",
                                            ""
                                    )
                            )
                    // The host activity closes right after posting, so the chosen contact leaves
                    // this screen only through the event.
                    ActivityUtil.getInstance()
                            .finishActivity(AssetsFriendOrAddressActivity::class.java)
                }
        loadLocalData()
    }

    /**
     * 加载本地数据库
     */
    private fun loadLocalData() {
        var localContact4DB = messageDBDao.getLocalContact4DB()
        mContactList!!.clear()
        // A null result from the database leaves the list empty, and the adapter is still given
        // that empty list.
        if (localContact4DB != null) {
            mContactList!!.addAll(localContact4DB!!)
        }
        setPinYin(mContactList!!)
        mContactList!!.sort()
        mAdapter?.setData(mContactList)
    }

    /**
     * Key fallback is notes, then nickname, then friendId; e.g. empty notes and the nickname "Bob"
     * give pinYin "Bob". Throws if passed null.
     */
    private fun setPinYin(chatListData: List<ContactFriendsDB>?) {
        for (i in chatListData!!.indices) {
            val bean = chatListData[i]
            bean.pinYin =
                    if (!TextUtils.isEmpty(bean.friendNotes)) bean.friendNotes
                    else if (!TextUtils.isEmpty(bean.friendNickName)) bean.friendNickName
                    else bean.friendId
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_BLOG_DETAIL) {

            }
        }
    }
}

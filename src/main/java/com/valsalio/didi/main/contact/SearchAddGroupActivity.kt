/*
 * Drives a screen for finding and joining group chats: a search box, a grid of hot groups, a QR
 * scanner and an invite entry. Loading starts in initData through parseSearch, which fetches the
 * hot groups and, when the launching Intent carries search_key, runs a group search at once. Group
 * searches append the server results to mlist, and the ListView shows them through mAdapter. The
 * text watcher, the search callbacks and the item click all change mlist, and each change is
 * followed by notifyDataSetChanged. Camera scans come back through onActivityResult and are passed
 * to GetQRtypeUtils.
 */
package com.valsalio.didi.main.contact

import android.content.Intent
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.AdapterView
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.valsalio.didi.R
import com.valsalio.didi.api.ApiService
import com.valsalio.didi.base.BaseActivity
import com.valsalio.didi.http.BaseObserver
import com.valsalio.didi.http.RetrofitClient
import com.valsalio.didi.main.contact.adapter.HotGroupTypeAdapter
import com.valsalio.didi.main.im.FriendsInfoActivity
import com.valsalio.didi.main.im.NewFriendsInfoActivity
import com.valsalio.didi.main.im.groupchat.EnterGroupChatActivity
import com.valsalio.didi.main.im.groupchat.GroupChatDetailActivity
import com.valsalio.didi.model.HotGroupBean
import com.valsalio.didi.model.HotGroupGridListBean
import com.valsalio.didi.model.SearchFriendBean
import com.valsalio.didi.permission.Permission
import com.valsalio.didi.permission.UsesPermission
import com.valsalio.didi.utils.AppGoSettingUtil
import com.valsalio.didi.utils.GetQRtypeUtils
import com.valsalio.didi.utils.MyAppUtil
import com.valsalio.didi.utils.ToastUtil
import com.google.zxingli.client.android.CaptureActivity2

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class SearchAddGroupActivity : BaseActivity(), View.OnClickListener {
    /**
     * Backs the search result ListView. Results are appended to it, so each caller clears it
     * before starting a new search.
     */
    private val mlist: ArrayList<SearchFriendBean> = ArrayList()
    private var mAdapter: SearchAddFriendAdapter? = null
    /**
     * Holds one entry per non-empty hot-group category, built by getGroupHotByTab. Entries are
     * only ever appended.
     */
    private val hotGroupGridListBean = ArrayList<HotGroupGridListBean>()

    override fun getLayoutResId(): Int {
        return  R.layout.activity_search_add_group
    }

    override fun initView() {
        // The back icon comes from the theme attribute ic_back_white. If the theme does not define
        // it, R.drawable.ic_back is used instead.
        initToolbar(
            false,
            R.string.chat_joincommunity_0001,
            obtainStyledAttributes(intArrayOf(R.attr.ic_back_white)).getResourceId(
                0,
                R.drawable.ic_back
            )
        )
        MyAppUtil.hideSoftInput(mContext, findViewById(R.id.et_msg_search));
        // Switches the screen between its two modes. With an empty box it shows the hot-group
        // panels; with any text it shows the results and the commit button.
        findViewById<EditText>(R.id.et_msg_search).addTextChangedListener(object : TextWatcher {

            override fun afterTextChanged(s: Editable?) {

                // A null Editable makes the comparison false, so it is handled like non-empty
                // text. The empty case also clears any earlier results.
                if (s?.length == 0) {
                    mlist.clear();
                    val listView = findViewById<ListView>(R.id.listview);
                    listView.adapter = mAdapter
                    mAdapter?.notifyDataSetChanged();
                    findViewById<LinearLayout>(R.id.ll_search).visibility = View.VISIBLE
                    findViewById<RecyclerView>(R.id.recyclerView).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tv_empty).visibility = View.GONE
                    findViewById<TextView>(R.id.tv_msg_commit).visibility = View.GONE
                }else{
                    // Typing alone starts no request; a search runs only when tv_msg_commit is
                    // tapped or from parseSearch.
                    findViewById<LinearLayout>(R.id.ll_search).visibility = View.GONE
                    findViewById<RecyclerView>(R.id.recyclerView).visibility = View.GONE
                    findViewById<TextView>(R.id.tv_msg_commit).visibility = View.VISIBLE
                }
            }

            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
        findViewById<TextView>(R.id.tv_msg_commit).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.ll_search_group_invite).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.ll_search_group_scan).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.ll_search_group_find).setOnClickListener(this)
        // The adapter is built over mlist here, and the search callbacks attach it to the ListView
        // when results arrive.
        mAdapter = SearchAddFriendAdapter(mContext, mlist)
        findViewById<ListView>(R.id.listview)?.apply {
            onItemClickListener = object : AdapterView.OnItemClickListener {
                override fun onItemClick(
                    parent: AdapterView<*>?,
                    view: View?,
                    i: Int,
                    l: Long
                ) {
                    // The position indexes straight into mlist, because the ListView is given
                    // mAdapter and no header views.
                    val searchFriendBean = mlist[i]
                    // An empty userNickName marks the row as a group, which opens
                    // GroupChatDetailActivity with its id and groupCode. Any other row is a user.
                    if (TextUtils.isEmpty(searchFriendBean.userNickName)){
                        val intent =
                            Intent(mContext, GroupChatDetailActivity::class.java)
                        intent.putExtra("groupId", searchFriendBean.id);
                        intent.putExtra("groupCode", searchFriendBean.groupCode)
                        startActivity(intent)
                    }else{
                        // Both user branches pass the same id under the keys id, friendId and
                        // userId. isFriend only decides which activity opens.
                        if (searchFriendBean.isFriend) {
                            val newFriendsInfoActivity = Intent(mContext, NewFriendsInfoActivity::class.java)
                            newFriendsInfoActivity.putExtra("id", searchFriendBean.id);
                            newFriendsInfoActivity.putExtra("friendId", searchFriendBean.id);
                            newFriendsInfoActivity.putExtra("userId", searchFriendBean.id);
                            startActivity(newFriendsInfoActivity);
                        } else {
                            val friendInfoActivity = Intent(mContext, FriendsInfoActivity::class.java)
                            friendInfoActivity.putExtra("friendId", searchFriendBean.id);
                            friendInfoActivity.putExtra("id", searchFriendBean.id);
                            friendInfoActivity.putExtra("userId", searchFriendBean.id);
                            startActivity(friendInfoActivity);
                        }
                    }
                    // Clearing the text fires afterTextChanged with length 0. That already empties
                    // mlist and brings back the hot-group panels, so the two lines after it repeat
                    // the clear.
                    this@SearchAddGroupActivity.findViewById<EditText>(R.id.et_msg_search).setText("")
                    mlist.clear()
                    mAdapter?.notifyDataSetChanged()
                }

            }
        }
    }

    /**
     * Every request this screen makes at start-up goes through parseSearch.
     */
    override fun initData() {
        parseSearch()
    }

    private fun queryFriends(userName: String) {
        var api = RetrofitClient.get().getRetrofit().create(ApiService::class.java)
        api.queryByCode(userName)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : BaseObserver<ArrayList<SearchFriendBean>>() {
                override fun onSuccess(data: ArrayList<SearchFriendBean>?) {

                    data?.let {
                        if (it.size != 0) {
                            mlist.addAll(it)
                            val listView = findViewById<ListView>(R.id.listview)
                            listView.adapter = mAdapter
                            mAdapter?.notifyDataSetChanged()
                        }
                    }
                    dismissLoadingDialog()
                }
            })

    }

    /**
     * Wraps each non-empty category list with its number, 1 to 10, in that order. For example, if
     * only getType2 and getType5 hold items, the grid gets two sections tagged 2 and 5, in that
     * order.
     */
    private fun getGroupHotByTab() {
        RetrofitClient.get().getRetrofit().create(ApiService::class.java)
            .getGroupHotByTab()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : BaseObserver<HotGroupBean>() {
                override fun onSuccess(data: HotGroupBean?) {
                    data?.let {
                        if (data.getType1().size > 0) {
                            hotGroupGridListBean.add(HotGroupGridListBean(1, data.getType1()))
                        }
                        if (data.getType2().size > 0) {
                            hotGroupGridListBean.add(HotGroupGridListBean(2, data.getType2()))
                        }
                        if (data.getType3().size > 0) {
                            hotGroupGridListBean.add(HotGroupGridListBean(3, data.getType3()))
                        }
                        if (data.getType4().size > 0) {
                            hotGroupGridListBean.add(HotGroupGridListBean(4, data.getType4()))
                        }
                        if (data.getType5().size > 0) {
                            hotGroupGridListBean.add(HotGroupGridListBean(5, data.getType5()))
                        }
                        if (data.getType6().size > 0) {
                            hotGroupGridListBean.add(HotGroupGridListBean(6, data.getType6()))
                        }
                        if (data.getType7().size > 0) {
                            hotGroupGridListBean.add(HotGroupGridListBean(7, data.getType7()))
                        }
                        if (data.getType8().size > 0) {
                            hotGroupGridListBean.add(HotGroupGridListBean(8, data.getType8()))
                        }
                        if (data.getType9().size > 0) {
                            hotGroupGridListBean.add(HotGroupGridListBean(9, data.getType9()))
                        }
                        if (data.getType10().size > 0) {
                            hotGroupGridListBean.add(HotGroupGridListBean(10, data.getType10()))
                        }
                        // A new HotGroupTypeAdapter is bound to the RecyclerView and handed the
                        // whole accumulated list.
                        if (hotGroupGridListBean.size > 0) {
                            //初始化你的adapter
                            HotGroupTypeAdapter().apply {
                                var recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
                                bindToRecyclerView(recyclerView)
                                setNewData(hotGroupGridListBean)//放入数据
                            }
                        }else{
                            // With no category at all, the discovery header, its divider, the find
                            // row and the grid are all hidden.
                            findViewById<View>(R.id.v_search_group_find).visibility = View.GONE
                            findViewById<LinearLayout>(R.id.v_search_group_find_1).visibility = View.GONE
                            findViewById<LinearLayout>(R.id.ll_search_group_find).visibility = View.GONE
                            findViewById<RecyclerView>(R.id.recyclerView).visibility = View.GONE
                        }
                    }
                    // The loading dialog is dismissed here only when data arrives, whether or not
                    // it is null.
                    dismissLoadingDialog()
                }
            })
    }


    /**
     * Callers show the loading dialog and clear mlist first, so on success the list holds only
     * this query's groups.
     */
    private fun queryGroupByPara(userName: String) {
        var api = RetrofitClient.get().getRetrofit().create(ApiService::class.java)
        api.queryGroupByPara(userName)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : BaseObserver<ArrayList<SearchFriendBean>>() {
                override fun onSuccess(data: ArrayList<SearchFriendBean>?) {

                    data?.let {
                        // A non-empty reply hides the empty hint and appends the results. An empty
                        // reply shows tv_empty. A null reply leaves the views as they were.
                        if (it.size != 0) {
                            findViewById<TextView>(R.id.tv_empty).visibility = View.GONE
                            mlist.addAll(it)
                            val listView = findViewById<ListView>(R.id.listview)
                            listView.adapter = mAdapter
                            mAdapter?.notifyDataSetChanged()
                        }else{
                            findViewById<TextView>(R.id.tv_empty).visibility = View.VISIBLE
                        }
                    }
                    dismissLoadingDialog()
                }
            })

    }

    override fun onClick(v: View?) {
        when (v?.id) {
            com.didi.message.R.id.tv_msg_commit -> {
                // A second tap inside the double-click window is ignored, so overlapping requests
                // do not append duplicate rows to mlist.
                if (MyAppUtil.isDoubleClick()) {
                    return
                }
                // The query is trimmed, so "  abc " is sent as "abc". Text made only of spaces
                // becomes empty and shows the toast without any request.
                var s = findViewById<EditText>(R.id.et_msg_search).text.toString().trim()
                if (TextUtils.isEmpty(s)) {
                    ToastUtil.show(mContext, getResourcesString(R.string.Universal_0239))
                    return
                }
                // The dialog is opened before the request and closed in queryGroupByPara's success
                // callback.
                showLoadingDialog()
                mlist.clear()
                queryGroupByPara(s)
            }
            //邀请朋友
            com.didi.message.R.id.ll_search_group_invite -> {
                startActivity(Intent(mContext, EnterGroupChatActivity::class.java))
            }
            //扫一扫
            com.didi.message.R.id.ll_search_group_scan -> {
                checkPermisson()
            }
            //发现群聊
            com.didi.message.R.id.ll_search_group_find -> {
            }
        }
    }



    private fun checkPermisson() {
        object : UsesPermission(
            this,
            Permission.CAMERA
        ) {
            /**
             * Opens the scanner with request code 30, which onActivityResult matches to read the
             * scan.
             */
            override fun onTrue(lowerPermissions: ArrayList<String>) {
                val intent = Intent(mContext, CaptureActivity2::class.java)
                intent.putExtra("use_defualt_isbn_activity", true)
                startActivityForResult(
                    intent,
                    30
                )
            }

            /**
             * Any rejected or invalid permission sends the user to this app's system settings
             * page.
             */
            override fun onFalse(
                rejectFinalPermissions: ArrayList<String>,
                rejectPermissions: ArrayList<String>,
                invalidPermissions: ArrayList<String>
            ) {
                AppGoSettingUtil.toSelfSetting(this@SearchAddGroupActivity)
            }

            override fun onComplete(
                resolvePermissions: ArrayList<String>,
                lowerPermissions: ArrayList<String>,
                rejectFinalPermissions: ArrayList<String>,
                rejectPermissions: ArrayList<String>,
                invalidPermissions: ArrayList<String>
            ) {

            }

        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Result code 700 is checked first and recreates the activity, whatever the request code.
        // Only when it does not match is the scan result handled.
        if (resultCode == 700) {
            recreate()
        } else if (requestCode == 30 && data != null) {
            // The scanned text arrives under CaptureIsbn. A null or empty value is dropped, and
            // anything else goes to GetQRtypeUtils with the context.
            val stringExtra = data.getStringExtra("CaptureIsbn")
            if (!TextUtils.isEmpty(stringExtra)) {
                GetQRtypeUtils.getQRtype(stringExtra, mContext)
            }
        }
    }

    /**加载热门群组，并按 Intent 中的 search_key 直接搜索*/
    private  fun parseSearch(){
        // The hot-group request starts first and does not depend on search_key, so the grid loads
        // on every launch.
        getGroupHotByTab()
        val searchKey = intent.getStringExtra("search_key");
        // TextUtils.isEmpty is false only for non-null, non-empty text, which is why the later !!
        // cannot throw.
        if (!TextUtils.isEmpty(searchKey)){
            val etMsgSearch = findViewById<EditText>(R.id.et_msg_search)
            // Setting the text runs afterTextChanged, which hides the hot-group panels and shows
            // the commit button, as if the user had typed the key.
            etMsgSearch.setText(searchKey)
            // Puts the cursor after the last character of the pre-filled key.
            etMsgSearch.setSelection(searchKey!!.length)
            showLoadingDialog()
            mlist.clear()
            queryGroupByPara(searchKey)
        }
    }
}

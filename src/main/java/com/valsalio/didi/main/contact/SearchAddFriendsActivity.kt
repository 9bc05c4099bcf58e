/*
 * Lets the user find people or groups by a typed code, or reach them by scanning a QR code, and
 * then opens the matching page. Typed text, or a "search_key" extra passed in when the screen
 * opens, goes to queryFriends. That call fetches matches on an IO thread and appends them to mlist
 * on the main thread, and mAdapter shows mlist in the ListView. Tapping a row opens a personal
 * page or a group detail page and resets the search. Scanning first requests permissions, then
 * launches the scanner with request code 30, and onActivityResult passes the decoded text to
 * GetQRtypeUtils.
 */
package com.valsalio.didi.main.contact

import android.app.Activity
import android.content.Intent
import android.os.Handler
import android.os.Message
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.AdapterView
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView

import com.valsalio.didi.R
import com.valsalio.didi.api.ApiService
import com.valsalio.didi.base.BaseActivity
import com.valsalio.didi.http.BaseObserver
import com.valsalio.didi.http.RetrofitClient
import com.valsalio.didi.main.im.groupchat.GroupChatDetailActivity
import com.valsalio.didi.main.me.info.MyQrDetailActivity
import com.valsalio.didi.main.opinion.PersonalHomePageActivity
import com.valsalio.didi.model.MyContactBean
import com.valsalio.didi.model.SearchFriendBean
import com.valsalio.didi.permission.Permission
import com.valsalio.didi.permission.UsesPermission
import com.valsalio.didi.utils.AddFriendBottomDialog
import com.valsalio.didi.utils.AppGoSettingUtil
import com.valsalio.didi.utils.GetQRtypeUtils
import com.valsalio.didi.utils.MyAppUtil
import com.valsalio.didi.utils.SpUtil
import com.valsalio.didi.utils.ToastUtil
import com.valsalio.didi.view.itemOnClickListener
import com.huawei.hms.hmsscankit.ScanUtil
import com.huawei.hms.ml.scan.HmsScan
import com.huawei.hms.ml.scan.HmsScanAnalyzerOptions

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class SearchAddFriendsActivity : BaseActivity(), View.OnClickListener {
    /**
     * Backing list shared with mAdapter. Query callbacks only append to it, so each caller clears
     * it before starting a query.
     */
    private val mlist = ArrayList<SearchFriendBean>()
    private var mAdapter: SearchAddFriendAdapter? = null
    /**
     * Compared against msg.what in handler to pick the phone-contacts dialog. MESSAGE_EMAIL picks
     * the email-contacts dialog.
     */
    val MESSAGE_IPHONE = 1000
    val MESSAGE_EMAIL = 10001
    override fun getLayoutResId(): Int {
        return R.layout.activity_search_add_friend
    }

    override fun initView() {
        // The back icon is read from the theme attribute ic_back_white. If the theme does not
        // define it, getResourceId falls back to R.drawable.ic_back.
        initToolbar(
            false,
            R.string.chat_addfriend_0001,
            theme.obtainStyledAttributes(intArrayOf(R.attr.ic_back_white)).getResourceId(
                0,
                R.drawable.ic_back
            )
        )
        val tvCode = findViewById<TextView>(R.id.tv_invite_code)
        // The label is the prefix string followed directly by the stored invite code.
        tvCode.text = getResourcesString(R.string.chat_addfriend_0003) + SpUtil.getInviteCode()

        MyAppUtil.hideSoftInput(mContext,findViewById<EditText>(R.id.et_msg_search))
        findViewById<EditText>(R.id.et_msg_search)
            .addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

                override fun afterTextChanged(s: Editable?) {
                    // Any text in the box (or a null s) hides the shortcut panel ll_search. An
                    // emptied box brings the panel back, hides the empty notice and drops old
                    // rows. Example: deleting the last character of "abc" shows the panel and
                    // empties the list.
                    if (s == null || s.isNotEmpty()) {
                        findViewById<LinearLayout>(R.id.ll_search).visibility = View.GONE
                    } else {
                        findViewById<LinearLayout>(R.id.ll_search).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.tv_empty).visibility = View.GONE
                        mlist.clear()
                        // The adapter is attached again and then notified, so the ListView redraws
                        // from the now-empty mlist.
                        findViewById<ListView>(R.id.listview).adapter = mAdapter
                        mAdapter?.notifyDataSetChanged()
                    }
                }

            })

        findViewById<TextView>(R.id.tv_msg_commit).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_qrcode).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.ll_search_scan).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.ll_search_link).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.ll_search_message).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.ll_search_email).setOnClickListener(this)
        // The adapter is built on the same mlist reference, so later changes to mlist appear after
        // notifyDataSetChanged. Before this line mAdapter is null, and the ?. calls in the watcher
        // do nothing.
        mAdapter = SearchAddFriendAdapter(mContext, mlist)
        findViewById<ListView>(R.id.listview)?.setOnItemClickListener(object :AdapterView.OnItemClickListener{
            override fun onItemClick(
                adapterView: AdapterView<*>?,
                view: View?,
                position: Int,
                l: Long
            ) {
                // position indexes mlist directly, because the ListView's rows come from mAdapter,
                // which wraps mlist.
                val bean=mlist[position]
                // A row with a nickname is treated as a user and opened on
                // PersonalHomePageActivity. A row without one is treated as a group and opened by
                // groupId and groupCode.
                if (!TextUtils.isEmpty(bean.getUserNickName())){
                    if (bean.getIsFriend()) {
                        val intent =
                            Intent(mContext, PersonalHomePageActivity::class.java)
                        intent.putExtra("id", bean.getId())
                        intent.putExtra("friendId", bean.getId())
                        intent.putExtra("userId", bean.getId())
                        intent.putExtra("extra_user_id", bean.getId())
                        startActivity(intent)
                    } else {
                        // Non-friends get the same four id extras as friends, plus addtype = 1.
                        // Friends get no addtype.
                        val intent =
                            Intent(mContext, PersonalHomePageActivity::class.java)
                        intent.putExtra("friendId", bean.getId())
                        intent.putExtra("id", bean.getId())
                        intent.putExtra("userId", bean.getId())
                        intent.putExtra("extra_user_id", bean.getId())
                        intent.putExtra("addtype", 1)
                        startActivity(intent)
                    }
                }else{
                    val intent = Intent(mContext, GroupChatDetailActivity::class.java)
                    intent.putExtra("groupId", bean.getId())
                    intent.putExtra("groupCode", bean.getGroupCode())
                    startActivity(intent)
                }
                // Clearing the text fires afterTextChanged on an empty box, which restores the
                // panel. The list is then cleared and notified here as well.
                findViewById<EditText>(R.id.et_msg_search).setText("")
                mlist.clear()
                mAdapter?.notifyDataSetChanged()
            }
        })
    }

    override fun initData() {
        parseSearch()
    }


    private fun queryFriends(friendName: String) {
        // The request runs on the IO scheduler and its result is delivered on the main thread, so
        // onSuccess can touch views.
        RetrofitClient.get().retrofit.create(ApiService::class.java).queryByCode(friendName)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : BaseObserver<ArrayList<SearchFriendBean>>() {
                override fun onSuccess(dataList: ArrayList<SearchFriendBean>?) {
                    // A null list leaves the screen as it was. An empty list shows tv_empty. A
                    // non-empty list is appended and shown. In every case onSuccess dismisses the
                    // loading dialog.
                    if (dataList != null) {
                        if (dataList.size == 0) {
                            findViewById<TextView>(R.id.tv_empty).visibility = View.VISIBLE
                        } else {
                            findViewById<TextView>(R.id.tv_empty).visibility = View.GONE
                            mlist.addAll(dataList)
                            findViewById<ListView>(R.id.listview).adapter = mAdapter
                            mAdapter?.notifyDataSetChanged()
                        }
                    }
                    dismissLoadingDialog()
                }
            })
    }

    /**
     * Same pipeline as queryFriends, but it has no empty notice. A null or empty result only
     * dismisses the loading dialog.
     */
    private fun queryGroupByPara(roupCode: String) {
        RetrofitClient.get().retrofit.create(ApiService::class.java).queryGroupByPara(roupCode)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : BaseObserver<ArrayList<SearchFriendBean>>() {
                override fun onSuccess(dataList: ArrayList<SearchFriendBean>?) {
                    if (dataList != null && dataList.size != 0) {
                        mlist.addAll(dataList)
                        findViewById<ListView>(R.id.listview).adapter = mAdapter
                        mAdapter?.notifyDataSetChanged()
                    }
                    dismissLoadingDialog()
                }
            })
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            com.didi.message.R.id.tv_msg_commit -> {
                // The isDoubleClick guard drops rapid repeat taps, so one press does not start two
                // queries.
                if (!MyAppUtil.isDoubleClick()) {
                    // The input is trimmed, so "  ab12 " is sent as "ab12". Blank input shows a
                    // toast and sends no request.
                    val trim = findViewById<EditText>(R.id.et_msg_search).text.trim().toString()
                    if (TextUtils.isEmpty(trim)) {
                        ToastUtil.show(mContext, getResourcesString(R.string.Universal_0239))
                        return
                    }
                    showLoadingDialog()
                    // mlist is cleared before the query because onSuccess appends rather than
                    // replaces.
                    mlist.clear()
                    mAdapter?.notifyDataSetChanged()
                    queryFriends(trim)
                }
            }
            com.didi.message.R.id.iv_qrcode -> {
                startActivity(Intent(mContext, MyQrDetailActivity::class.java))
            }
            com.didi.message.R.id.ll_search_scan -> {
                // Scanning starts only through the permission check below.
                checkPermisson()
            }
            com.didi.message.R.id.ll_search_link -> {
                startActivity(Intent(mContext, MyQrDetailActivity::class.java))
            }

            com.didi.message.R.id.ll_search_message -> {
            }
        }

    }

    private fun checkPermisson() {
        // Requests camera, storage-read and phone-state permissions. onTrue starts the scanner,
        // onFalse sends the user to this app's system settings, and onComplete does nothing.
        object : UsesPermission(
            this,
            Permission.CAMERA,

            Permission.READ_EXTERNAL_STORAGE,
            Permission.READ_PHONE_STATE
        ) {
            override fun onComplete(
                resolvePermissions: ArrayList<String>,
                lowerPermissions: ArrayList<String>,
                rejectFinalPermissions: ArrayList<String>,
                rejectPermissions: ArrayList<String>,
                invalidPermissions: ArrayList<String>
            ) {
            }

            override fun onTrue(lowerPermissions: ArrayList<String>) {
                //开始扫描
                ScanUtil.startScan(
                    this@SearchAddFriendsActivity,
                    30,
                    HmsScanAnalyzerOptions.Creator().create()
                )
            }

            override fun onFalse(
                rejectFinalPermissions: ArrayList<String>,
                rejectPermissions: ArrayList<String>,
                invalidPermissions: ArrayList<String>
            ) {
                AppGoSettingUtil.toSelfSetting(this@SearchAddFriendsActivity)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Result code 700 recreates the activity whatever the request code was, and this check
        // runs before any scan handling.
        if (resultCode == 700) {
            recreate()
            return
        }
        if (resultCode == Activity.RESULT_OK && requestCode == 30) {
            if (data != null) {
                // The scanner returns an HmsScan under "SCAN_RESULT". Its originalValue is the raw
                // decoded text, and only non-empty text is passed on to GetQRtypeUtils.
                val obj: HmsScan? = data.getParcelableExtra("SCAN_RESULT")
                if (obj != null) {
                    val originalValue = obj.originalValue
                    if (!TextUtils.isEmpty(originalValue)) {
                        GetQRtypeUtils.getQRtype(originalValue, mContext)
                    }
                }
                return
            }
        }
    }


    /**
     * Contacts list used by both handler dialogs. The email dialog shows only the entries that
     * have emails.
     */
    var contactsPhone: ArrayList<MyContactBean> = ArrayList()
    /**
     * A Handler created with no arguments binds to the looper of the thread that builds it. Here
     * that is the thread constructing the activity.
     */
    private val handler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            // MESSAGE_IPHONE shows the dialog in mode 0 over all of contactsPhone. Each tap flips
            // that entry's isSelect and pushes the list back to the dialog.
            if (msg.what == MESSAGE_IPHONE) {
                dismissLoadingDialog()
                AddFriendBottomDialog.AddFriendBottomDialog(
                    mContext,
                    0,
                    1,
                    "",
                    "",
                    contactsPhone,
                    object : itemOnClickListener {
                        override fun onClick(position: Int) {
                            contactsPhone?.get(position)?.isSelect = (!contactsPhone?.get(position)?.isSelect!!)
                            AddFriendBottomDialog.setNotifyData(contactsPhone)
                        }

                    })
            } else if (msg.what == MESSAGE_EMAIL) {
                dismissLoadingDialog()
                // A new filtered list is built on each message. It holds the same bean objects as
                // contactsPhone, so toggling isSelect here also changes those entries in
                // contactsPhone. Example: of 3 contacts where only one has an email, the dialog
                // lists 1.
                var contactsEmail: ArrayList<MyContactBean> = ArrayList()
                for (bean in contactsPhone) {
                    if (!TextUtils.isEmpty(bean.emails)) {
                        contactsEmail.add(bean)
                    }
                }


                // Mode 1 shows the email dialog, with the same toggle-and-refresh behaviour as the
                // phone dialog.
                AddFriendBottomDialog.AddFriendBottomDialog(
                    mContext,
                    1,
                    1,
                    "",
                    "",
                    contactsEmail,
                    object : itemOnClickListener {
                        override fun onClick(position: Int) {
                            contactsEmail?.get(position)?.isSelect = (!contactsEmail?.get(position)?.isSelect!!)
                            AddFriendBottomDialog.setNotifyData(contactsEmail)
                        }

                    })
            }
        }
    }

    /**
     * Called from initData. When the opening intent carries a non-empty "search_key", that key is
     * searched at once.
     */
    private fun parseSearch() {
        val intent = intent
        val string = intent.getStringExtra("search_key")
        if (!TextUtils.isEmpty(string)) {
            // setText fires afterTextChanged with text present, which hides the shortcut panel.
            // The cursor is then moved to the end, so for "abc" the selection is 3.
            findViewById<EditText>(R.id.et_msg_search).setText(string)
            findViewById<EditText>(R.id.et_msg_search).setSelection(string!!.length)
            showLoadingDialog()
            // The list is cleared before querying because queryFriends appends to mlist.
            mlist.clear()
            queryFriends(string)
        }
    }


}

/*
 * Shows the signed-in user's group chats in three sections (owner, manager, member) and either
 * opens a chosen group's conversation or, in OTC mode, hands the chosen group back to the calling
 * screen. On start it shows a loading dialog and reloads from the local LitePal table on a worker
 * thread. It also has a server fetch that tags the lists, saves them to that table and then
 * displays them. In every loader, mlist is rebuilt in owner, manager, member order so row
 * positions line up with the three counts given to GroupChatAdapter, and the row click handler
 * reads mlist by position. The title "+" button toggles a popup whose tabs lead to adding friends,
 * creating a group after a free-limit check, joining a group, scanning a QR code after a camera
 * permission check, or sending a red packet. EventBus codes 100, 103 and 104 trigger a delayed
 * reload from the database.
 */
package com.valsalio.didi.main.contact

import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.AdapterView
import android.widget.LinearLayout
import android.widget.PopupWindow
import com.valsalio.didi.R
import com.valsalio.didi.api.ApiService
import com.valsalio.didi.base.BaseActivity
import com.valsalio.didi.config.Constants
import com.valsalio.didi.db.GroupChatDB
import com.valsalio.didi.db.MessageDBDao
import com.valsalio.didi.http.BaseObserver
import com.valsalio.didi.http.RetrofitClient
import com.valsalio.didi.main.im.ConversationActivity
import com.valsalio.didi.main.im.SendFullRedPacketActivity
import com.valsalio.didi.main.im.adapter.MenuAdapter
import com.valsalio.didi.main.im.groupchat.CreateGroupChatActivity
import com.valsalio.didi.model.Conversation
import com.valsalio.didi.model.EventBusBean
import com.valsalio.didi.model.FreeGroupLimitBean
import com.valsalio.didi.model.GroupChatListBean
import com.valsalio.didi.model.GroupListNumBean
import com.valsalio.didi.model.ItemBean
import com.valsalio.didi.permission.Permission
import com.valsalio.didi.permission.UsesPermission
import com.valsalio.didi.utils.AppGoSettingUtil
import com.valsalio.didi.utils.DataUtil
import com.valsalio.didi.utils.DialogUtil
import com.valsalio.didi.utils.EventBusUtil
import com.valsalio.didi.utils.GetQRtypeUtils
import com.valsalio.didi.utils.Limit
import com.valsalio.didi.utils.ListDataSave
import com.valsalio.didi.utils.SpUtil
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.zxingli.client.android.CaptureActivity2
import com.qmuiteam.qmui.util.QMUIDisplayHelper
import com.qmuiteam.qmui.widget.popup.QMUIPopup
import com.qmuiteam.qmui.widget.popup.QMUIPopups
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_group_chat_list.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.litepal.LitePal

class GroupChatListActivity : BaseActivity() {

    override fun getLayoutResId(): Int {
        return R.layout.activity_group_chat_list
    }

    override fun initView() {
        // OTC mode is on only when the caller passed Constants.IS_OTC as true. In that mode the
        // "+" button stays hidden and a row click returns the group to the caller instead of
        // opening a chat.
        isOtc = intent.hasExtra(Constants.IS_OTC) && intent.getBooleanExtra(Constants.IS_OTC, false)
        // The back icon comes from the theme attribute ic_back_white and falls back to
        // R.drawable.ic_back when the theme does not define it.
        initToolbar(false, R.string.chat_comm_manage_0042, theme.obtainStyledAttributes(intArrayOf(R.attr.ic_back_white)).getResourceId(0, R.drawable.ic_back))
        if (!isOtc) {
            iv_title_right.visibility = View.VISIBLE
        }
        iv_title_right.setImageResource(R.drawable.ic_add_white_24dp)
        // Registration is paired with the unregister in onDestroy and is what lets onUpdateList
        // receive reload events.
        EventBusUtil.register(this)
        tv_msg_search.setOnClickListener {
            if (isOtc) {
                val intent = Intent(mContext, GroupChatSearchListActivity::class.java)
                intent.putExtra("isOTC", isOtc)
                // Request code 103 lets the search screen return a picked group; onActivityResult
                // passes result code 103 with its TRADER extra on to this screen's own caller.
                startActivityForResult(intent, 103)
            } else {
                startActivity(Intent(mContext, GroupChatSearchListActivity::class.java))
            }
        }
        iv_title_right.setOnClickListener {

            // mPopWindow is created by showPopupWindow at the end of initView, before any tap can
            // arrive, so each tap just toggles it between shown and dismissed.
            if (mPopWindow?.isShowing!!) {

                mPopWindow?.dismiss()
            } else {
                mPopWindow?.showAsDropDown(iv_title_right)
            }
        }

        listview.onItemClickListener = AdapterView.OnItemClickListener { parent, view, position, id ->
            val chatListBean = mlist[position]
            if (Limit.limitGroup(this, chatListBean.id)) return@OnItemClickListener
            if (!isOtc) {
                val intent = ConversationActivity.buildConversationIntent(this, Conversation.ConversationType.Group, chatListBean.groupName, chatListBean.id.toLong(), chatListBean.groupAvatar, chatListBean.groupType)
                startActivity(intent)
            } else {
                val intent = Intent()
                // The whole bean is serialized with Gson under Constants.TRADER, result code 103
                // is set and the screen closes.
                intent.putExtra(Constants.TRADER, Gson().toJson(chatListBean))
                setResult(103, intent)
                finish()
            }
        }
        // getGroups4DB dismisses this dialog from the UI thread once its query finishes.
        showLoadingDialog()
        getGroups4DB()
        showPopupWindow()
    }

    private var isOtc = false
    /**
     * A new adapter is built on every reload rather than the old one being refreshed.
     */
    var mAdapter: GroupChatAdapter? = null
    /**
     * Shared between the row click handler and the loaders; the loaders clear and refill it only
     * on the UI thread.
     */
    private val mlist = arrayListOf<GroupChatListBean.ChatListBean>()
    /**
     * Created lazily on first use, which is normally on the worker thread inside getGroups4DB.
     */
    val messageDBDao by lazy { MessageDBDao() }
    /**
     * 获取群列表（管理／加入／创建）
     */
    private fun getAllGroupList() {
        // On success each non-empty server list is tagged with its role code, saved to the
        // database with that same code and appended in owner, manager, join order. Example: 2
        // owner, 0 manage and 5 join groups give 7 rows with section counts 2, 0, 5.
        RetrofitClient.get().retrofit.create(ApiService::class.java).getGroupList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : BaseObserver<GroupChatListBean>() {
                    override fun onSuccess(bean: GroupChatListBean?) {
                        if (bean != null) {
                            dismissLoadingDialog()
                            mlist.clear()
                            var mownerlist = arrayListOf<GroupChatListBean.ChatListBean>()
                            var mManagelist = arrayListOf<GroupChatListBean.ChatListBean>()
                            var mJoinlist = arrayListOf<GroupChatListBean.ChatListBean>()
                            var ownerSize = 0
                            var manageSize = 0
                            var joinSize = 0
                            if (bean.ownerList != null && bean.ownerList!!.size > 0) {
                                //tag 1群主 2管理員 3成員
                                ownerSize = bean.ownerList!!.size
                                mownerlist = getList(bean.ownerList!!, 1)
                                saveDbChatGroups(mownerlist, 1)
                            }
                            if (bean.manageList != null && bean.manageList!!.size > 0) {
                                manageSize = bean.manageList!!.size
                                mManagelist = getList(bean.manageList!!, 2)
                                saveDbChatGroups(mManagelist, 2)
                            }
                            if (bean.joinList != null && bean.joinList!!.size > 0) {
                                joinSize = bean.joinList!!.size
                                mJoinlist = getList(bean.joinList!!, 3)
                                saveDbChatGroups(mJoinlist, 3)
                            }
                            mlist.addAll(mownerlist)
                            mlist.addAll(mManagelist)
                            mlist.addAll(mJoinlist)
                            mAdapter = GroupChatAdapter(mContext, mlist, ownerSize, manageSize, joinSize, 1)
                            listview.adapter = mAdapter
                        }
                    }

                    // On a failed request the screen falls back to the groups already stored
                    // locally, which also rebuilds the adapter.
                    override fun onError(e: Throwable) {
                        super.onError(e)
                        dismissLoadingDialog()
                        //获取网络数据失败数据库获取群组
                        //读取本地数据库
                        getGroups4DB()
                    }
                })

    }

    /**
     * Rebuilds the list from the data ListDataSave holds under "groupList", with section counts
     * from "groupListNum". When that counts object is missing, every count passed to the adapter
     * becomes 0.
     */
    private fun loadCacheData() {
        mlist.clear()
        val dataList = ListDataSave.getDataList(mContext, "groupList", GroupChatListBean.ChatListBean::class.java)
        val listBean=ListDataSave.getObject(mContext, "groupListNum") as GroupListNumBean?
        mlist.addAll(dataList)
        mAdapter = GroupChatAdapter(mContext, mlist, listBean?.ownerSize?:0,listBean?.manageSize?:0,listBean?.joinSize?:0, 1)
        listview.adapter = mAdapter
    }

    /**
     * 存储群到数据库
     */
    private fun saveDbChatGroups(list: ArrayList<GroupChatListBean.ChatListBean>, codeType: Int) {
        val userId = SpUtil.getUserId()
        for (i in 0 until list.size) {
            val groupDb = GroupChatDB()
            groupDb.ids = list[i].id
            groupDb.groupName = list[i].groupName
            groupDb.groupStatus = list[i].groupStatus
            groupDb.groupAvatar = list[i].groupAvatar
            groupDb.groupCode = list[i].groupCode
            groupDb.people = list[i].people
            groupDb.groupOwnerType = codeType
            groupDb.userId = userId
            // The row is matched by group code, so a group already stored is updated rather than
            // added again. Because the owner, manage and join lists are saved in that order, a
            // code present in two lists keeps the later type, for example 3 over 1.
            groupDb.saveOrUpdate("groupcode=?", groupDb.groupCode)

        }

        val all = LitePal.findAll<GroupChatDB>(GroupChatDB::class.java)

    }

    /**
     * 查询群数据再渲染
     */
    private fun getGroups4DB() {
        // The LitePal query and the per-group member and role lookups run on a worker thread. Only
        // the list update, the adapter swap and the dialog dismissal are posted to the UI thread.
        Thread(Runnable {
            var ownerSize = 0
            var manageSize = 0
            var joinSize = 0
            var mownerlist = arrayListOf<GroupChatListBean.ChatListBean>()
            var mManagelist = arrayListOf<GroupChatListBean.ChatListBean>()
            var mJoinlist = arrayListOf<GroupChatListBean.ChatListBean>()
            val newList = arrayListOf<GroupChatListBean.ChatListBean>()
            // Only rows for the current user id whose groupType is "1" are listed.
            val groupChatDbLis = LitePal.where("userId =? and groupType=?", SpUtil.getUserId(), "1").find<GroupChatDB>(GroupChatDB::class.java)
            // If the query returns no rows, mlist is emptied and all three counts passed to the
            // adapter stay 0.
            if (groupChatDbLis != null && groupChatDbLis.isNotEmpty()) {
                for (i in groupChatDbLis.indices) {
                    val gourpDB = GroupChatListBean.ChatListBean()
                    gourpDB.id = groupChatDbLis[i].ids
                    gourpDB.groupName = groupChatDbLis[i].groupName
                    gourpDB.groupStatus = groupChatDbLis[i].groupStatus
                    gourpDB.groupAvatar = groupChatDbLis[i].groupAvatar
                    gourpDB.groupCode = groupChatDbLis[i].groupCode
                    groupChatDbLis[i].groupType
                    gourpDB.groupType=groupChatDbLis[i].groupType
                    gourpDB.groupTab=groupChatDbLis[i].groupTab
                    // Member count and role come from messageDBDao, not from the stored row, so
                    // the stored people value is not shown here.
                    gourpDB.people = messageDBDao.getGroupMemberCount(gourpDB.id).toString()
                    gourpDB.tag = messageDBDao.getGroupAuthStatus(gourpDB.id)
                    // Tag 1 goes to owners and 2 to managers, and any other value goes to members.
                    // Example: tags 2, 1, 3, 1 give the order owner, owner, manager, member with
                    // counts 2, 1, 1.
                    if (gourpDB.tag == 1) {
                        mownerlist.add(gourpDB)
                        ownerSize++
                    } else if (gourpDB.tag == 2) {
                        mManagelist.add(gourpDB)
                        manageSize++
                    } else {
                        mJoinlist.add(gourpDB)
                        joinSize++
                    }
                }
                // The concatenation order must match the count order passed to GroupChatAdapter
                // below.
                newList.addAll(mownerlist)
                newList.addAll(mManagelist)
                newList.addAll(mJoinlist)
            }

            runOnUiThread {
                mlist.clear()
                mlist.addAll(newList)
                mAdapter = GroupChatAdapter(mContext, mlist, ownerSize, manageSize, joinSize, 1)
                listview?.adapter = mAdapter
                dismissLoadingDialog()
            }
        }).start()
    }

    //tag 1群主 2管理員 3成員
    private fun getList(dataList: List<GroupChatListBean.ChatListBean>, tag: Int): ArrayList<GroupChatListBean.ChatListBean> {
        val mList: ArrayList<GroupChatListBean.ChatListBean> = arrayListOf<GroupChatListBean.ChatListBean>()
        for (i in dataList.indices) {
            dataList[i].tag = tag
            mList.add(dataList[i])
        }

        return mList
    }

    /**
     * Built once by showPopupWindow; MenuClickListener dismisses it after each tab click.
     */
    private var mPopWindow: PopupWindow? = null


    /**
     * Builds a QMUI list popup of four entries anchored to the title "+" icon. A tapped position
     * goes to MenuClick and then the popup closes.
     */
    private fun showPop() {
        var mNormalPopup: QMUIPopup? = null
        val menuList = arrayListOf<ItemBean>()
        menuList.add(ItemBean(R.mipmap.ic_into_group, R.string.chat_addfriend_0001))
        menuList.add(ItemBean(R.mipmap.ic_create_channel, R.string.chat_createcommunity_0001))
        menuList.add(ItemBean(R.mipmap.ic_add_into_group, R.string.chat_joincommunity_0001))
        menuList.add(ItemBean(R.mipmap.ic_scan_it, R.string.chat_addfriend_0004))
        var itemAdapter = MenuAdapter(menuList)
        // The listener reads the variable mNormalPopup, which holds the shown popup by the time
        // any item can be tapped.
        mNormalPopup = QMUIPopups.listPopup(mContext,
                QMUIDisplayHelper.dp2px(this, 130),
                QMUIDisplayHelper.dp2px(this, 240),
                itemAdapter,
                AdapterView.OnItemClickListener { _, _, position, _ ->
                    MenuClick(position)

                    mNormalPopup?.dismiss()
                })
                .shadow(true)
                .preferredDirection(0)
                .animStyle(0)
                .radius(QMUIDisplayHelper.dp2px(this, 0))
                .offsetYIfTop(QMUIDisplayHelper.dp2px(this, 6))
                .onDismiss(PopupWindow.OnDismissListener {
                })
                .show(iv_title_right)
    }

    /** 点击菜单父条目 */
    private fun MenuClick(position: Int) {
        // Positions follow the order of menuList in showPop. Unlike tab 2 of the main popup,
        // position 1 opens group creation without the free-limit check.
        when (position) {
            0 -> {
                startActivity(Intent(mContext, SearchAddFriendsActivity::class.java))
            }
            1 -> {
                val intent = Intent(mContext, CreateGroupChatActivity::class.java)
                intent.putExtra("groupType", 1)
                startActivity(intent)
            }
            2 -> {
                startActivity(Intent(mContext, SearchAddGroupActivity::class.java))
            }
            3 -> {
                checkPermisson()
            }
        }
    }

    /**
     * Dispatches on the tapped tab's view id and then dismisses mPopWindow, even when the id
     * matches no tab.
     */
    private inner class MenuClickListener : View.OnClickListener {
        override fun onClick(view: View) {
            when (view.id) {
                R.id.ll_tab_1 -> {
                    startActivity(Intent(mContext, SearchAddFriendsActivity::class.java))
                }
                R.id.ll_tab_2 -> {
                    // Group creation from this tab goes through the server free-limit check first.
                    checkFreeGroupLimit()
                }
                R.id.ll_tab_3 -> {
                    startActivity(Intent(mContext, SearchAddGroupActivity::class.java))
                }
                R.id.ll_tab_4 -> {
                    checkPermisson()
                }
                R.id.ll_tab_5 -> {
                    startActivity(Intent(mContext, SendFullRedPacketActivity::class.java))
                }
            }
            if (mPopWindow != null) {
                mPopWindow!!.dismiss()
            }
        }
    }

    /**
     * Inflates the "+" menu once and wires all five tabs. The window is focusable and
     * outside-touchable and has a fully transparent background drawable, so a touch outside it
     * closes it.
     */
    private fun showPopupWindow() {
        val contentView = LayoutInflater.from(this).inflate(R.layout.add_popup_main, null)
        mPopWindow = PopupWindow(contentView)
        mPopWindow?.width = WindowManager.LayoutParams.WRAP_CONTENT
        mPopWindow?.height = WindowManager.LayoutParams.WRAP_CONTENT
        mPopWindow?.isFocusable = true
        mPopWindow?.isOutsideTouchable = true
        val dw = ColorDrawable(0x00000000)
        mPopWindow?.setBackgroundDrawable(dw)
        val bt_tab_1 = contentView.findViewById(R.id.ll_tab_1) as LinearLayout //控件
        val bt_tab_2 = contentView.findViewById(R.id.ll_tab_2) as LinearLayout
        val bt_tab_3 = contentView.findViewById(R.id.ll_tab_3) as LinearLayout
        val bt_tab_4 = contentView.findViewById(R.id.ll_tab_4) as LinearLayout
        val bt_tab_5 = contentView.findViewById(R.id.ll_tab_5) as LinearLayout

        // Each tab gets its own MenuClickListener instance, and all of them behave the same.
        bt_tab_1.setOnClickListener(MenuClickListener())
        bt_tab_2.setOnClickListener(MenuClickListener())
        bt_tab_3.setOnClickListener(MenuClickListener())
        bt_tab_4.setOnClickListener(MenuClickListener())
        bt_tab_5.setOnClickListener(MenuClickListener())
    }

    /**
     * 检测权限
     */
    private fun checkPermisson() {
        // When the camera permission is granted, onTrue opens the scanner with request code 30.
        // When it is refused, onFalse opens this app's system settings page, and onComplete does
        // nothing.
        object : UsesPermission(this, Permission.CAMERA) {
            override fun onTrue(lowerPermissions: ArrayList<String>) {
                val intent = Intent(mContext, CaptureActivity2::class.java)
                intent.putExtra("use_defualt_isbn_activity", true)
                startActivityForResult(intent, 30)
            }

            override fun onFalse(rejectFinalPermissions: ArrayList<String>, rejectPermissions: ArrayList<String>, invalidPermissions: ArrayList<String>) {
                AppGoSettingUtil.toSelfSetting(this@GroupChatListActivity)
            }

            override fun onComplete(resolvePermissions: ArrayList<String>, lowerPermissions: ArrayList<String>, rejectFinalPermissions: ArrayList<String>, rejectPermissions: ArrayList<String>, invalidPermissions: ArrayList<String>) {

            }
        }
    }

    /**
     * Result code 700 is checked first and recreates the screen whatever the request code, so a
     * scan returning 700 is not parsed. Request 30 then handles scans, and result code 103
     * forwards a group pick.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == 700) {
            recreate()
        } else if (requestCode == 30) {
            //接收扫一扫返回结果
            if (data != null) {
                // The scanned text is read from "CaptureIsbn"; a null or empty value is ignored,
                // and any other value is handed to GetQRtypeUtils.
                val text = data.getStringExtra("CaptureIsbn")
                if (!TextUtils.isEmpty(text)) {
                    GetQRtypeUtils.getQRtype(text, mContext)
                }
            }
        } else if (103 == resultCode) {

            val intent = Intent()
            // The TRADER string is forwarded as is. With null data the extra is null, but the
            // result is still set and the screen still closes.
            intent.putExtra(Constants.TRADER, data?.getStringExtra(Constants.TRADER))
            setResult(103, intent)
            finish()
        }

    }

    /**
     * Runs on the main thread. Codes 100, 103 and 104 schedule a database reload 500 ms later on
     * listview; all other codes are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUpdateList(message: EventBusBean) {
        if (message.code == 104 || message.code == 103 || message.code == 100) {
            listview?.postDelayed({
                getGroups4DB()
            }, 500)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBusUtil.unregister(this)
    }

    /**
     * 检查免费群组限额
     */
    fun checkFreeGroupLimit() {
        showLoadingDialog()
        val params = JsonObject()

        params.addProperty("userId", SpUtil.getUserId())
        RetrofitClient.get().retrofit.create(ApiService::class.java).checkFreeGroupLimit(DataUtil.creatRequestBody(params))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : BaseObserver<FreeGroupLimitBean>() {
                    override fun onSuccess(data: FreeGroupLimitBean?) {
                        dismissLoadingDialog()
                        // Example: a limit of 3 with 3 groups now leads to the paid dialog, while
                        // 2 groups opens the create screen directly with the bean attached.
                        if (data?.groupNowNum!! >= data.groupLimit.toInt()) {
                            payToCreateGroup(data)
                        } else {
                            val intent = Intent(mContext, CreateGroupChatActivity::class.java)
                            intent.putExtra("groupType", 1)
                            intent.putExtra("FreeGroupLimitBean", data)
                            startActivity(intent)
                        }
                    }

                    // On failure only the loading dialog is closed, and no screen opens.
                    override fun onError(e: Throwable) {
                        super.onError(e)
                        dismissLoadingDialog()
                    }
                })
    }

    /**
     * 收费建群
     */
    fun payToCreateGroup(data: FreeGroupLimitBean?) {
        DialogUtil.showDialog(mContext, getResourcesString(R.string.Universal_0059), getResourcesString(R.string.chat_createcommunity_0027), true, "", getResourcesString(R.string.chat_createcommunity_0028), false, object : DialogUtil.OnBtnListener {
            //点击确定
            override fun onBtnConfirm(obj: Any?) {
                val intent = Intent(mContext, CreateGroupChatActivity::class.java)
                intent.putExtra("groupType", 1)
                intent.putExtra("FreeGroupLimitBean", data)
                intent.putExtra("pay", true)
                startActivity(intent)
            }

            //点击取消
            override fun onBtnCancel(obj: Any?) {
            }
        })
    }
}

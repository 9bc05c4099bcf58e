/*
 * Shows the current user's discussion groups (rows stored with groupType "0") from the local
 * LitePal database, ordered owners first, then managers, then members. It also offers a toolbar
 * popup menu for adding friends, creating or joining a group, scanning a QR code and sending a red
 * packet. The list is rebuilt by getGroups4DB on every onResume, and again 500 ms after any
 * EventBus event with code 100, 103 or 104. The activity registers with EventBus in initView and
 * unregisters in onDestroy. Creating a group first asks the server for the free-group limit, then
 * opens the create screen either directly or after a pay prompt.
 */
package com.valsalio.didi.main.contact

import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.PopupWindow
import android.widget.TextView

import com.valsalio.didi.R
import com.valsalio.didi.api.ApiService
import com.valsalio.didi.base.BaseActivity
import com.valsalio.didi.db.GroupChatDB
import com.valsalio.didi.db.MessageDBDao
import com.valsalio.didi.http.BaseObserver
import com.valsalio.didi.http.RetrofitClient
import com.valsalio.didi.main.im.ConversationActivity
import com.valsalio.didi.main.im.SendFullRedPacketActivity
import com.valsalio.didi.main.im.groupchat.CreateGroupChatActivity
import com.valsalio.didi.model.Conversation
import com.valsalio.didi.model.EventBusBean
import com.valsalio.didi.model.FreeGroupLimitBean
import com.valsalio.didi.model.GroupChatListBean
import com.valsalio.didi.permission.Permission
import com.valsalio.didi.permission.UsesPermission
import com.valsalio.didi.utils.AppGoSettingUtil
import com.valsalio.didi.utils.DataUtil
import com.valsalio.didi.utils.DialogUtil
import com.valsalio.didi.utils.EventBusUtil
import com.valsalio.didi.utils.GetQRtypeUtils
import com.valsalio.didi.utils.SpUtil
import com.google.gson.JsonObject
import com.google.zxingli.client.android.CaptureActivity2

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.litepal.LitePal

/**
 * 讨论组列表
 */
class DiscussiongGroupListActivity : BaseActivity() {

    override fun getLayoutResId(): Int {
        return R.layout.activity_group_chat_list
    }

    override fun initView() {
        // Reads the themed back icon from the ic_back_white attribute and falls back to
        // R.drawable.ic_back when the theme does not resolve it.
        val id = theme.obtainStyledAttributes(intArrayOf(R.attr.ic_back_white)).getResourceId(0, R.drawable.ic_back)
        initToolbar(false, R.string.book_group_0020, id)
        val ivRight = findViewById<ImageView>(R.id.iv_title_right)
        ivRight.visibility = View.VISIBLE
        findViewById<ImageView>(R.id.iv_title_right).setImageResource(R.drawable.ic_add_white_24dp)
        // Registration is paired with the unregister in onDestroy and is what lets onUpdateList
        // receive events.
        EventBusUtil.register(this)
        findViewById<TextView>(R.id.tv_msg_search).setOnClickListener {
            val intent = Intent(mContext, GroupChatSearchListActivity::class.java)
            // Passes groupType 0, the same value getGroups4DB filters the database on.
            intent.putExtra("groupType", 0)
            startActivity(intent)
        }
        findViewById<ImageView>(R.id.iv_title_right).setOnClickListener {
            // Relies on showPopupWindow having already run at the end of initView, since the !!
            // needs a non-null window before the first click.
            if (mPopWindow?.isShowing!!) {
                mPopWindow?.dismiss()
            } else {
                mPopWindow?.showAsDropDown(findViewById<ImageView>(R.id.iv_title_right))
            }

        }

        findViewById<ListView>(R.id.listview).onItemClickListener = object : AdapterView.OnItemClickListener {
            override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // The position indexes mlist directly, which is the same list given to the
                // adapter.
                val chatListBean = mlist[position]
                // Opens a group conversation; the stored int id is widened to Long for the
                // builder.
                val intent: Intent = ConversationActivity.buildConversationIntent(
                        this@DiscussiongGroupListActivity,
                        Conversation.ConversationType.Group,
                        chatListBean.groupName,
                        chatListBean.id.toLong(),
                        chatListBean.groupAvatar,
                        chatListBean.groupType
                )
                startActivity(intent)
            }
        }

        // The dialog is dismissed at the end of getGroups4DB, including when no groups are found.
        showLoadingDialog()
        showPopupWindow()

    }

    /**
     * Sorts groups by the role tag from messageDBDao.getGroupAuthStatus: 1 goes to owners, 2 to
     * managers and any other value to members. The three lists are then joined in that order, and
     * each group's count goes to the adapter. For example, tags [2, 1, 3, 1] give mlist order
     * owner, owner, manager, member, with counts 2, 1, 1.
     */
    private fun getGroups4DB() {

        val ownerList = ArrayList<GroupChatListBean.ChatListBean>()
        val managerList = ArrayList<GroupChatListBean.ChatListBean>()
        val memberList = ArrayList<GroupChatListBean.ChatListBean>()
        var ownerCount = 0
        var managerCount = 0
        var memberCount = 0
        // The selection arguments are strings, so the group type is passed as "0" and the user id
        // comes from SpUtil.
        val list = LitePal.where("userId =? and groupType=?", SpUtil.getUserId(), "0").find(GroupChatDB::class.java)
        // Clearing first stops a reload from onResume or an event from duplicating rows; if the
        // query returns nothing, mlist stays empty.
        mlist.clear()
        list?.let {
            if (it.isNotEmpty()) {
                for (bean in it) {
                    val itemBean = GroupChatListBean.ChatListBean()
                    itemBean.id = bean.ids
                    itemBean.groupName = bean.groupName
                    itemBean.groupStatus = bean.groupStatus
                    itemBean.groupAvatar = bean.groupAvatar
                    itemBean.groupCode = bean.groupCode
                    // The member count comes from the local database, not the server, and is
                    // stored as text.
                    itemBean.people = messageDBDao.getGroupMemberCount(itemBean.id).toString()
                    itemBean.tag = messageDBDao.getGroupAuthStatus(itemBean.id)
                    when (itemBean.tag) {
                        1 -> {
                            ownerList.add(itemBean)
                            ownerCount++
                        }
                        2 -> {
                            managerList.add(itemBean)
                            managerCount++
                        }
                        else -> {
                            memberList.add(itemBean)
                            memberCount++
                        }
                    }
                }
                mlist.addAll(ownerList)
                mlist.addAll(managerList)
                mlist.addAll(memberList)
            }
        }
        // A fresh adapter is built on every reload rather than notifying the old one, so the
        // counts always match the rebuilt mlist.
        mAdapter = GroupChatAdapter(mContext, mlist, ownerCount, managerCount, memberCount,0)
        findViewById<ListView>(R.id.listview)?.adapter = mAdapter
      dismissLoadingDialog()
    }

    private var mPopWindow: PopupWindow? = null
    /**
     * Builds the popup once; focusable plus outside-touchable, together with a set background
     * (here fully transparent), lets a tap outside the window dismiss it.
     */
    private fun showPopupWindow() {
        val v: View = LayoutInflater.from(this).inflate(R.layout.add_popup_main, null)
        mPopWindow = PopupWindow(v)
        mPopWindow?.width = ViewGroup.LayoutParams.WRAP_CONTENT
        mPopWindow?.height = ViewGroup.LayoutParams.WRAP_CONTENT
        mPopWindow?.isFocusable = true
        mPopWindow?.isOutsideTouchable = true
        val dw = ColorDrawable(0x00000000)
        mPopWindow?.setBackgroundDrawable(dw)
        val tabBtn1: LinearLayout = v.findViewById(R.id.ll_tab_1)
        val tabBtn2: LinearLayout = v.findViewById(R.id.ll_tab_2)
        val tabBtn3: LinearLayout = v.findViewById(R.id.ll_tab_3)
        val tabBtn4: LinearLayout = v.findViewById(R.id.ll_tab_4)
        val tabBtn5: LinearLayout = v.findViewById(R.id.ll_tab_5)
        // Each tab gets its own listener instance, but all of them dispatch on the clicked view's
        // id.
        tabBtn1.setOnClickListener(MenuClickListener())
        tabBtn2.setOnClickListener(MenuClickListener())
        tabBtn3.setOnClickListener(MenuClickListener())
        tabBtn4.setOnClickListener(MenuClickListener())
        tabBtn5.setOnClickListener(MenuClickListener())
    }

    private inner class MenuClickListener : View.OnClickListener {
        override fun onClick(v: View?) {
            when (v?.id) {
                R.id.ll_tab_1 -> startActivity(Intent(mContext, SearchAddFriendsActivity::class.java))
                R.id.ll_tab_2 -> checkFreeGroupLimit()
                R.id.ll_tab_3 -> startActivity(Intent(mContext, SearchAddGroupActivity::class.java))
                R.id.ll_tab_4 -> checkPermisson()
                R.id.ll_tab_5 -> startActivity(Intent(mContext, SendFullRedPacketActivity::class.java))
            }
            // The popup closes after any tap, once the chosen action has been started.
            mPopWindow?.dismiss()
        }
    }

    /**
     * Asks for the camera permission. When it is granted, the scanner opens with request code 30,
     * which onActivityResult checks. When it is denied, the app's system settings page opens
     * instead.
     */
    private fun checkPermisson() {
        object : UsesPermission(this, Permission.CAMERA) {
            override fun onTrue(lowerPermissions: ArrayList<String>) {
                val intent = Intent(mContext, CaptureActivity2::class.java)
                intent.putExtra("use_defualt_isbn_activity", true)
                startActivityForResult(intent, 30)
            }

            override fun onFalse(rejectFinalPermissions: ArrayList<String>, rejectPermissions: ArrayList<String>, invalidPermissions: ArrayList<String>) {
                AppGoSettingUtil.toSelfSetting(this@DiscussiongGroupListActivity)
            }

            override fun onComplete(resolvePermissions: ArrayList<String>, lowerPermissions: ArrayList<String>, rejectFinalPermissions: ArrayList<String>, rejectPermissions: ArrayList<String>, invalidPermissions: ArrayList<String>) {
            }

        }
    }

    private val mlist = ArrayList<GroupChatListBean.ChatListBean>()
    private var mAdapter: GroupChatAdapter? = null

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Result code 700 recreates the activity whatever the request code was, and it is checked
        // before any scanner handling.
        if (resultCode == 700) {
            recreate()
        } else {
            // Only request code 30 with a non-empty "CaptureIsbn" string reaches GetQRtypeUtils;
            // other results are ignored.
            if (requestCode == 30 && data != null) {
                val result = data.getStringExtra("CaptureIsbn")
                if (!TextUtils.isEmpty(result)) {
                    GetQRtypeUtils.getQRtype(result, mContext)
                }
            }
        }
    }

    /**
     * Runs on the main thread. Only codes 104, 103 and 100 trigger a reload, posted through the
     * list view with a 500 ms delay. If the list view is missing, nothing is scheduled.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUpdateList(message: EventBusBean) {
        if (message.code == 104
            || message.code == 103
            || message.code == 100
        ) {
            findViewById<ListView>(R.id.listview)?.postDelayed(Runnable {
                getGroups4DB()
            }, 500)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBusUtil.unregister(this)
    }


    /**
     * Created on first use, which is the first getGroups4DB call.
     */
    private val messageDBDao: MessageDBDao by lazy {
        MessageDBDao()
    }


    override fun onResume() {
        super.onResume()
        // Reloading on every resume picks up groups changed in other screens, such as after
        // creating or joining one.
        getGroups4DB()
    }

    /**
     * Sends the user id as a JSON request body; the call runs on the io scheduler and its result
     * is delivered on the main thread.
     */
    fun checkFreeGroupLimit() {
        showLoadingDialog()
        val jsonObject = JsonObject()
        jsonObject.addProperty("userId", SpUtil.getUserId())
        val service: ApiService = RetrofitClient.get().retrofit.create(ApiService::class.java)
        val requestBody = DataUtil.creatRequestBody(jsonObject)
        service.checkFreeGroupLimit(requestBody).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : BaseObserver<FreeGroupLimitBean>() {
                    override fun onSuccess(data: FreeGroupLimitBean?) {
                        dismissLoadingDialog()
                        // When the current count has reached the limit, the pay prompt is shown:
                        // groupNowNum 3 with groupLimit 3 goes to payToCreateGroup, while 2 with
                        // limit 3 opens the create screen directly.
                        if (data?.groupNowNum!! >= data.groupLimit) {
                            payToCreateGroup(data)
                        } else {
                            val it = Intent(mContext, CreateGroupChatActivity::class.java)
                            // The create screen receives groupType 1 along with the whole limit
                            // bean.
                            it.putExtra("groupType", 1)
                            it.putExtra("FreeGroupLimitBean", data)
                            startActivity(it)
                        }
                    }

                    override fun onError(e: Throwable) {
                        super.onError(e)
                        // On failure only the loading dialog is closed, and no screen is opened.
                        dismissLoadingDialog()
                    }
                })
    }

    /**
     * Confirming opens the create screen with the same extras as the free path plus pay set to
     * true; cancelling does nothing.
     */
    fun payToCreateGroup(data: FreeGroupLimitBean) {
        DialogUtil.showDialog(mContext, getResourcesString(R.string.Universal_0059), getResourcesString(R.string.chat_createcommunity_0027), true, "", getResourcesString(R.string.chat_createcommunity_0028), false, object : DialogUtil.OnBtnListener {
            override fun onBtnConfirm(`object`: Any?) {
                val it = Intent(mContext, CreateGroupChatActivity::class.java)
                it.putExtra("groupType", 1)
                it.putExtra("FreeGroupLimitBean", data)
                it.putExtra("pay", true)
                startActivity(it)
            }

            override fun onBtnCancel(`object`: Any?) {

            }
        })
    }
}

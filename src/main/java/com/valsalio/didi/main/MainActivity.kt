package com.valsalio.didi.main

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.google.gson.JsonObject
import com.valsalio.didi.R
import com.valsalio.didi.api.ApiService
import com.valsalio.didi.avchat.AvChatManager
import com.valsalio.didi.base.BaseActivity
import com.valsalio.didi.http.BaseObserver
import com.valsalio.didi.http.RetrofitClient
import com.valsalio.didi.main.fragments.AssetsFragmentNew
import com.valsalio.didi.main.fragments.DrawerFragment
import com.valsalio.didi.main.fragments.MessageListFragment
import com.valsalio.didi.main.fragments.NewContactFragment
import com.valsalio.didi.main.fragments.NewOpinionFragment
import com.valsalio.didi.main.im.RedPacketBoardcastActivity
import com.valsalio.didi.main.im.groupchat.CreateGroupChatActivity
import com.valsalio.didi.main.im.message.ConversationListViewModel
import com.valsalio.didi.main.im.message.MessageViewModel
import com.valsalio.didi.main.personal.NewDiAddFragment
import com.valsalio.didi.main.personal.NewScrollMsgListViewModel
import com.valsalio.didi.main.register.RegisterAccountActivity
import com.valsalio.didi.model.EventBusBean
import com.valsalio.didi.model.FreeGroupLimitBean
import com.valsalio.didi.model.Message
import com.valsalio.didi.utils.DataUtil
import com.valsalio.didi.utils.DialogUtil
import com.valsalio.didi.utils.GetQRtypeUtils
import com.valsalio.didi.utils.Helper
import com.valsalio.didi.utils.SpUtil
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The home screen: the chats, contacts, opinion, assets and Di+ tabs over one container, and the
 * drawer (DrawerFragment) on the left. EventBusBean codes 0 to 4 switch to the tab of that index; LOGOUT (108) signs out;
 * a site-wide red packet (MAINAC_ADDFULLREDPOPUPS, 708) opens its screen. The top bar's QR scan comes back here (request 30).
 */
class MainActivity : BaseActivity() {

    companion object {
        const val KEY_MESSAGE = "message"

        /** Set while the app's main process runs; cleared on log out and update. */
        @JvmField
        var isStart_this = false

        /** 0: no desktop client logged in; 1: a Windows client; 2: a Mac client. */
        @JvmField
        var pc_Login_Type = 0
    }

    var newScrollMsgListViewModel: NewScrollMsgListViewModel? = null
    private var conversationListViewModel: ConversationListViewModel? = null

    private val tabIds = intArrayOf(R.id.tab_chats, R.id.tab_contacts, R.id.tab_opinion, R.id.tab_assets, R.id.tab_di_add)
    private val tabs = arrayOfNulls<Fragment>(tabIds.size)
    var currentTab = -1
        private set

    override fun getLayoutResId(): Int = R.layout.activity_main

    override fun initView() {
        setShowFloat(true)
        newScrollMsgListViewModel = ViewModelProvider(this).get(NewScrollMsgListViewModel::class.java)
        conversationListViewModel = ViewModelProvider(this).get(ConversationListViewModel::class.java)
        tabIds.forEachIndexed { index, id -> findViewById<View>(id).setOnClickListener { showTab(index) } }
        supportFragmentManager.beginTransaction().replace(R.id.main_drawer, DrawerFragment()).commitNow()
        showTab(intent.getIntExtra("jumpFragment", 0))
        EventBus.getDefault().register(this)
        AvChatManager.instance.initTRTCCallingData(this)
        // A didi:// link from outside opens its user, group, post or activity page.
        Helper.parseSchemeJump(intent, this)
    }

    override fun initData() {
        conversationListViewModel?.reloadConversationList()
    }

    private fun newTab(index: Int): Fragment = when (index) {
        0 -> MessageListFragment()
        1 -> NewContactFragment()
        2 -> NewOpinionFragment()
        3 -> AssetsFragmentNew()
        else -> NewDiAddFragment()
    }

    fun showTab(index: Int) {
        if (index == currentTab || index !in tabIds.indices) return
        val transaction = supportFragmentManager.beginTransaction()
        tabIds.indices.forEach { i -> if (tabs[i] == null) tabs[i] = supportFragmentManager.findFragmentByTag("tab$i") }
        tabs.forEachIndexed { i, f -> if (i != index) f?.let { transaction.hide(it) } }
        val tab = tabs[index]
        if (tab == null) {
            tabs[index] = newTab(index).also { transaction.add(R.id.main_container, it, "tab$index") }
        } else {
            transaction.show(tab)
        }
        transaction.commitNow()
        tabIds.forEachIndexed { i, id -> findViewById<TextView>(id).isSelected = i == index }
        currentTab = index
    }

    fun openDrawer() {
        findViewById<DrawerLayout>(R.id.drawer_layout).openDrawer(GravityCompat.START)
    }

    fun closeDrawer() {
        findViewById<DrawerLayout>(R.id.drawer_layout).closeDrawer(GravityCompat.START)
    }

    fun getFragmentConversaListViewModel(): ConversationListViewModel? = conversationListViewModel

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMainEvent(event: EventBusBean) {
        if (event.code in EventBusBean.MAIN_POSITION_0..EventBusBean.MAIN_POSITION_4) showTab(event.code)
        // Logged out (drawer row, settings screen, changed login password): drop the stored user and go back to the start screen.
        if (event.code == EventBusBean.LOGOUT) {
            SpUtil.clearUserInfoBean()
            startActivity(Intent(this, RegisterAccountActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK))
            finish()
        }
    }

    /** Posted sticky by the chat socket's reader, so a packet that came before this screen still opens once. */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onFullRedPacket(event: EventBusBean) {
        if (event.code != EventBusBean.MAINAC_ADDFULLREDPOPUPS) return
        EventBus.getDefault().removeStickyEvent(event)
        startActivity(Intent(this, RedPacketBoardcastActivity::class.java).putExtra(KEY_MESSAGE, event.value as Message))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val text = data?.getStringExtra("CaptureIsbn")
        if (requestCode == 30 && !text.isNullOrEmpty()) GetQRtypeUtils.getQRtype(text, this)
    }

    /**
     * Creating a group: below the free group limit the create screen opens; at the limit the user is
     * told that more groups must be paid for.
     */
    fun checkFreeGroupLimit() {
        showLoadingDialog()
        val params = JsonObject()
        params.addProperty("userId", SpUtil.getUserId())
        RetrofitClient.get().retrofit.create(ApiService::class.java)
            .checkFreeGroupLimit(DataUtil.creatRequestBody(params))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : BaseObserver<FreeGroupLimitBean>() {
                override fun onSuccess(data: FreeGroupLimitBean?) {
                    dismissLoadingDialog()
                    if (data == null) return
                    if (data.groupNowNum >= data.groupLimit) {
                        DialogUtil.showDialog(mContext, getResourcesString(R.string.Universal_0059),
                            getString(R.string.chat_createcommunity_0036, data.groupLimit.toString()), true, "",
                            getResourcesString(R.string.book_group_0019), true, DialogUtil.OnBtnListener { })
                    } else {
                        startActivity(Intent(mContext, CreateGroupChatActivity::class.java).putExtra("FreeGroupLimitBean", data))
                    }
                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                    dismissLoadingDialog()
                }
            })
    }

    override fun onBackPressed() {
        val drawer = findViewById<DrawerLayout>(R.id.drawer_layout)
        if (drawer.isDrawerOpen(GravityCompat.START)) drawer.closeDrawer(GravityCompat.START) else super.onBackPressed()
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    /** The activity-scoped message view model, as the call screens reach it through this activity. */
    fun getMessageViewModel(): MessageViewModel = ViewModelProvider(this).get(MessageViewModel::class.java)
    /** The currencies known on this device, as the local store lists them. */
    fun getMCurrencyList(): List<com.valsalio.didi.db.AssetsDB> =
        com.valsalio.didi.db.MessageDBDao().loadAllCurrencyList() ?: emptyList()
}

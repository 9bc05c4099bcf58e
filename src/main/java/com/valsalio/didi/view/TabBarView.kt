package com.valsalio.didi.view

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.databinding.DataBindingUtil
import com.google.zxingli.client.android.CaptureActivity2
import com.valsalio.didi.R
import com.valsalio.didi.databinding.WidgetTabBarLayoutBinding
import com.valsalio.didi.main.MainActivity
import com.valsalio.didi.main.contact.AddNewFriendsActivity
import com.valsalio.didi.main.contact.NewSearchFriendActivity
import com.valsalio.didi.main.im.ConversationActivity
import com.valsalio.didi.main.im.message.ChatManager
import com.valsalio.didi.main.loginqr.LoginQrResultActivity
import com.valsalio.didi.main.opinion.BlogSearchActivity
import com.valsalio.didi.main.opinion.PostBlogActivity
import com.valsalio.didi.model.Conversation
import com.valsalio.didi.model.EventBusBean
import com.valsalio.didi.permission.UsesPermission
import com.valsalio.didi.utils.AppGoSettingUtil
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Top bar of the main tabs (widget_tab_bar_layout): drawer button with the app-update red dot,
 * title, and a message icon with an unread badge. The contacts tab's message icon opens the new
 * friends and its search one's own friends, groups and bots; the opinion tab's bar posts and
 * searches blogs (its message icon is the opinion tab's own). Every bar scans a QR code, opens the
 * customer support chat, and shows the desktop icon while a desktop is logged in.
 */
class TabBarView : LinearLayout {
    private lateinit var binding: WidgetTabBarLayoutBinding

    /** 0: account assets, 1: coin-to-coin assets (set by the assets tab). */
    private var assetsType: Int = 0

    constructor(context: Context) : super(context) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initView()
    }

    private fun initView() {
        orientation = VERTICAL
        binding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.widget_tab_bar_layout, this, true)
        binding.openDrawer.setOnClickListener {
            val host = context
            if (host is MainActivity) host.openDrawer()
        }
        val contacts = id == R.id.contact_list_bar
        val opinion = id == R.id.opinion_bar
        binding.message.visibility = if (contacts || opinion || id == R.id.assets_bar) VISIBLE else GONE
        binding.publish.visibility = if (opinion) VISIBLE else GONE
        binding.searchRoot.visibility = if (contacts || opinion) VISIBLE else GONE
        binding.searchHint.visibility = binding.searchRoot.visibility
        binding.pc.visibility = if (MainActivity.pc_Login_Type >= 1) VISIBLE else GONE
        if (contacts) binding.message.setOnClickListener { context.startActivity(Intent(context, AddNewFriendsActivity::class.java)) }
        binding.publish.setOnClickListener { context.startActivity(Intent(context, PostBlogActivity::class.java)) }
        val search = OnClickListener {
            context.startActivity(Intent(context, if (opinion) BlogSearchActivity::class.java else NewSearchFriendActivity::class.java))
        }
        binding.searchRoot.setOnClickListener(search)
        binding.searchHint.setOnClickListener(search)
        // The scanner's text comes back to the main screen (request 30), which hands it to GetQRtypeUtils.
        binding.qr.setOnClickListener {
            object : UsesPermission(context as Activity, Manifest.permission.CAMERA) {
                override fun onTrue(lowerPermissions: ArrayList<String>) {
                    activity.startActivityForResult(Intent(activity, CaptureActivity2::class.java).putExtra("use_defualt_isbn_activity", true), 30)
                }

                override fun onFalse(rejectFinalPermissions: ArrayList<String>, rejectPermissions: ArrayList<String>, invalidPermissions: ArrayList<String>) {
                    AppGoSettingUtil.toSelfSetting(activity)
                }
            }
        }
        binding.pc.setOnClickListener { LoginQrResultActivity.StartThisAct(context, MainActivity.pc_Login_Type) }
        binding.service.setOnClickListener {
            val intent = ConversationActivity.buildConversationIntent(context, Conversation.ConversationType.Single,
                context.getString(R.string.business_nick), ChatManager.Instance().businessAssistant, "")
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
            context.startActivity(intent)
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        EventBus.getDefault().register(this)
    }

    override fun onDetachedFromWindow() {
        EventBus.getDefault().unregister(this)
        super.onDetachedFromWindow()
    }

    /** A desktop logged in or out (131, with MainActivity.pc_Login_Type already set). */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPcStatus(event: EventBusBean) {
        if (event.code == EventBusBean.CONVERSATIONLIST_PC_STATUS) {
            binding.pc.visibility = if (MainActivity.pc_Login_Type >= 1) VISIBLE else GONE
        }
    }

    fun setAssetsType(type: Int) {
        assetsType = type
    }

    fun getAssetsType(): Int = assetsType

    /** Shows or hides the red dot that marks an available app update. */
    fun setUpdateRedVisible(visibility: Int) {
        binding.updateRed.visibility = visibility
    }

    /** Shows the unread count on the message icon; 0 hides it and more than 99 shows "99+". */
    fun setMessageUnread(unread: Int) {
        if (unread <= 0) {
            binding.messageUnread.visibility = View.GONE
        } else {
            binding.messageUnread.visibility = View.VISIBLE
            binding.messageUnread.text = if (unread > 99) "99+" else unread.toString()
        }
    }

    /** Shows or hides the unread dot on the message icon. */
    fun setMessageUnread(hasUnread: Boolean) {
        binding.ivTipsDot.visibility = if (hasUnread) View.VISIBLE else View.GONE
    }
}

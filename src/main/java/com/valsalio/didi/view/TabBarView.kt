package com.valsalio.didi.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.databinding.DataBindingUtil
import com.valsalio.didi.R
import com.valsalio.didi.databinding.WidgetTabBarLayoutBinding
import com.valsalio.didi.main.MainActivity

/**
 * Top bar of the main tabs (widget_tab_bar_layout): drawer button with the app-update red dot,
 * title, and a message icon with an unread badge.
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

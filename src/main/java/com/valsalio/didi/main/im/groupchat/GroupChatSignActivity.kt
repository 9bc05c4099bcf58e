/*
 * Shows a group's sign text read-only. The back icon is read from the theme, the text comes from
 * the "content" extra, and the view scrolls when the text overflows.
 */
package com.valsalio.didi.main.im.groupchat

import android.text.TextUtils
import android.text.method.ScrollingMovementMethod
import android.widget.TextView
import com.valsalio.didi.R
import com.valsalio.didi.base.BaseActivity

class GroupChatSignActivity : BaseActivity() {
    override fun getLayoutResId(): Int {
        return R.layout.activity_change_group_sign
    }

    override fun initView() {

        //从主题读取返回图标
        val typedArray = theme.obtainStyledAttributes(intArrayOf(R.attr.ic_back_white))
        // If the theme lacks the attribute, ic_back is used.
        val backDrawableRes = typedArray.getResourceId(0, R.drawable.ic_back)

        initToolbar(false, R.string.chat_comm_set_0002, backDrawableRes)
        val content = intent.getStringExtra("content")
        // A missing or empty extra leaves the layout's default text in place.
        if (!TextUtils.isEmpty(content)) {
            findViewById<TextView>(R.id.tv_group_sign).setText(content)
        }
        findViewById<TextView>(R.id.tv_group_sign).setMovementMethod(ScrollingMovementMethod.getInstance())
    }
}

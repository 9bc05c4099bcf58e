/*
 * Activity that only supplies its layout; initView sets nothing up, so the screen shows only what
 * the layout declares.
 */
package com.valsalio.didi.main.im.groupchat

import com.valsalio.didi.R
import com.valsalio.didi.base.BaseActivity

/**
 * 菜单更多
 */
class GroupChatMoreActivity : BaseActivity() {
    override fun initView() {


    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_group_chat_manage_more
    }
}

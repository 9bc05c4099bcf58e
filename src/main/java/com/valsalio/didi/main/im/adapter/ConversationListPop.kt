/*
 * An anchored popup menu for the conversation list. On creation it inflates
 * item_conversation_list_menu_layout and, if a view was passed in, adds that view to the root_menu
 * container. It animates in by scaling from the top.
 */
package com.valsalio.didi.main.im.adapter

import android.content.Context
import android.view.View
import android.widget.RelativeLayout

import com.valsalio.didi.R
import com.lxj.xpopup.animator.PopupAnimator
import com.lxj.xpopup.animator.ScrollScaleAnimator
import com.lxj.xpopup.core.AttachPopupView
import com.lxj.xpopup.enums.PopupAnimation

class ConversationListPop(context: Context, private val gridView: View?) :
    AttachPopupView(context) {
    override fun onCreate() {
        super.onCreate()
        val layout: RelativeLayout = findViewById(R.id.root_menu)
        // A null view leaves the menu container empty.
        if (gridView != null) {
            layout.addView(gridView)
        }
    }

    override fun getPopupAnimator(): PopupAnimator {
        return ScrollScaleAnimator(popupContentView, PopupAnimation.TranslateFromTop)
    }

    override fun getImplLayoutId(): Int {
        return R.layout.item_conversation_list_menu_layout
    }
}

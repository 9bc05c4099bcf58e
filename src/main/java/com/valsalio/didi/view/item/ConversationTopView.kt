/*
 * Builds a row of actions for the conversation screen: it inflates its layout into itself,
 * attaches one shared click listener to the add-friend, join-group and create-group views, and
 * routes each click by view id. Each action first checks Limit.limit(context, 2) and stops when it
 * returns true. Otherwise it opens a search activity, or, for joining a group, asks the hosting
 * MainActivity to run checkFreeGroupLimit.
 */
package com.valsalio.didi.view.item

import android.content.Context
import android.content.Intent
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout

import androidx.databinding.DataBindingUtil

import com.valsalio.didi.R
import com.valsalio.didi.databinding.WidgetConversationAddLayoutBinding
import com.valsalio.didi.main.MainActivity
import com.valsalio.didi.main.contact.SearchAddFriendsActivity
import com.valsalio.didi.main.contact.SearchAddGroupActivity
import com.valsalio.didi.utils.Limit

class ConversationTopView : LinearLayout {
    private var binding: WidgetConversationAddLayoutBinding? = null

    constructor(context: Context) : super(context, null)
    constructor(context: Context, attrs: AttributeSet) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet, defStyleRes: Int) : super(
        context,
        attrs,
        defStyleRes
    ) {
        // This constructor body runs after all property initializers, so onClickListener is
        // already set when initListsner attaches it.
        initView()
    }

    private fun initView() {
        // Passing this with attachToRoot true adds the inflated layout as this view's child, and
        // the binding then points into that child tree.
        binding = DataBindingUtil.inflate(
            LayoutInflater.from(context),
            R.layout.widget_conversation_add_layout,
            this,
            true
        )
        initListsner()

    }

    private fun initListsner() {
        binding?.addFriend?.setOnClickListener(onClickListener)
        binding?.intoGroup?.setOnClickListener(onClickListener)
        binding?.createGroup?.setOnClickListener(onClickListener)
    }

    private val onClickListener = object : OnClickListener {
        override fun onClick(v: View?) {
            when (v?.id) {
                R.id.add_friend -> {
                    if (Limit.limit(context, 2)) return
                    context.startActivity(Intent(context, SearchAddFriendsActivity::class.java))
                }
                R.id.create_group -> {
                    if (Limit.limit(context, 2)) return
                    context.startActivity(Intent(context, SearchAddGroupActivity::class.java))
                }
                R.id.into_group -> {
                    if (Limit.limit(context, 2)) return
                    // In any other kind of context, this branch does nothing after the limit
                    // check.
                    if (context is MainActivity) {
                        (context as MainActivity).checkFreeGroupLimit()
                    }
                }
            }
        }
    }

}

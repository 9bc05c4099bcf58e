/*
 * A LinearLayout holding three tab buttons (friends, group chat, discussion) plus an add button. A
 * click on a tab first restyles all three through setCheck and then forwards to the IButtonClick
 * callback. A click on add only forwards. While attached to a window, the view is registered on
 * the default EventBus, and an event with code 700 re-applies the language-dependent sizing of
 * groupLl. setCheck is not run at creation, so the tabs keep their layout-defined look until a
 * click or an outside call.
 */
package com.valsalio.didi.view.item

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.databinding.DataBindingUtil
import com.valsalio.didi.R
import com.valsalio.didi.databinding.WidgetContactTopLayoutBinding
import com.valsalio.didi.model.EventBusBean
import com.valsalio.didi.utils.SpUtil
import com.qmuiteam.qmui.util.QMUIDisplayHelper
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@SuppressLint("Recycle")
class ContactTopView : LinearLayout {
    private lateinit var binding: WidgetContactTopLayoutBinding
    /**
     * While this is null, clicks still change the highlight but notify no one.
     */
    private var mIButtonClick: IButtonClick? = null
    /**
     * Order matters: 0 is friends, 1 group chat and 2 discussion. This matches both the icon lists
     * in setCheck and the indices the click handler passes.
     */
    private val mButtonList = ArrayList<QMUIRoundButton>()

    private val onClicklistener: OnClickListener = object : OnClickListener {
        override fun onClick(v: View?) {
            // Tab clicks restyle before notifying, so the callback runs with the new highlight
            // already in place.
            when (v!!.id) {
                R.id.friends -> {
                    setCheck(0)
                    mIButtonClick?.onFriend()
                }
                R.id.group_chat -> {
                    setCheck(1)
                    mIButtonClick?.onGroup()
                }
                R.id.discussion_group -> {
                    setCheck(2)
                    mIButtonClick?.onDiscussion()
                }
                R.id.add -> {
                    mIButtonClick?.onAdd()
                }
            }
        }

    }


    constructor(context: Context) : super(context, null) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet, defStyleRes: Int) : super(context, attrs, defStyleRes) {
        initView()
    }

    private fun initView() {
        binding = DataBindingUtil.inflate(
            LayoutInflater.from(context),
            R.layout.widget_contact_top_layout, this, true
        )
        initListener()
        // Sizing is applied once here; later changes arrive through event code 700.
        updateGroupParams()

    }

    private fun initListener() {
        mButtonList.add(binding.friends)
        mButtonList.add(binding.groupChat)
        mButtonList.add(binding.discussionGroup)
        for (button in mButtonList) {
            button.setOnClickListener(onClicklistener)
        }
        binding.add.setOnClickListener(onClicklistener)
    }

    /**
     * With index in 0..2 that button gets the blue style and the others gray. Any other index
     * matches no button, so all three turn gray.
     */
    fun setCheck(index: Int) {
        val normalIcons = arrayListOf(
            R.drawable.icon_conversation_type_person_normal,
            R.drawable.icon_conversation_type_group_normal,
            R.drawable.icon_conversation_type_discuss_normal
        )
        val grayIcons = arrayListOf(
            R.drawable.icon_conversation_type_person_gray,
            R.drawable.icon_conversation_type_group_gray,
            R.drawable.icon_conversation_type_discuss_gray
        )
        val isDark = SpUtil.getTheme()
        val white = resources.getColor(R.color.white)
        val blue = resources.getColor(R.color.color_2f54eb)
        var fontGray = resources.getColor(R.color.color_B3B3B3)
        var itemBg = resources.getColor(R.color.color_222a3d)
        // Dark theme swaps only the unselected text and background colors; the selected button
        // stays white text on blue.
        if (isDark) {
            fontGray = resources.getColor(R.color.color_80000000)
            itemBg = resources.getColor(R.color.color_0d222a3d)
        }
        for (button in mButtonList) {
            // indexOf does a linear search; the three buttons are distinct, so it returns each
            // one's position.
            if (mButtonList.indexOf(button) == index) {
                // Compound drawables need explicit bounds before they are set, here 12dp by 12dp.
                var drawable = resources.getDrawable(normalIcons[index])
                drawable.setBounds(
                    0,
                    0,
                    QMUIDisplayHelper.dp2px(context, 12),
                    QMUIDisplayHelper.dp2px(context, 12)
                )
                mButtonList[index].setBackgroundColor(blue)
                mButtonList[index].setTextColor(white)
                // This places the icon on the left, while the unselected branch uses
                // setCompoundDrawablesRelative, which places it at the start side.
                mButtonList[index].setCompoundDrawables(
                    drawable, null,
                    null, null
                )
            } else {
                var drawable = resources.getDrawable(grayIcons[mButtonList.indexOf(button)])
                drawable.setBounds(
                    0,
                    0,
                    QMUIDisplayHelper.dp2px(context, 12),
                    QMUIDisplayHelper.dp2px(context, 12)
                )
                button.setBackgroundColor(itemBg)
                button.setTextColor(fontGray)
                button.setCompoundDrawablesRelative(
                    drawable, null, null, null
                )
            }
        }


    }

    private fun updateGroupParams() {
        val appLanguage = SpUtil.getAppLanguage()
        // Inside a LinearLayout subclass, LayoutParams resolves to LinearLayout.LayoutParams, so
        // this cast requires groupLl's parent to be a LinearLayout.
        val layoutParams = binding.groupLl.layoutParams as LayoutParams
        // Any language string containing "zh" gives weight 0 and wrap_content, so the group sizes
        // to its content. Otherwise weight 1 with width 0 makes it share the leftover width.
        if (appLanguage.contains("zh")) {
            layoutParams.weight = 0f
            layoutParams.width = LayoutParams.WRAP_CONTENT
        } else {
            layoutParams.weight = 1f
            layoutParams.width = 0
        }
        // Assigning the params back makes the view request a new layout with the changed weight.
        binding.groupLl.layoutParams = layoutParams
    }


    fun setIButtonClick(click: IButtonClick) {
        mIButtonClick = click
    }

    interface IButtonClick {
        fun onFriend()
        fun onGroup()
        fun onDiscussion()
        fun onAdd()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Registering on attach and unregistering on detach means the bus holds this view only
        // while it is in a window.
        EventBus.getDefault().register(this)

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun update(event: EventBusBean) {
        // Only code 700 is handled; every other code is ignored.
        when (event.code) {
            700 -> {
                updateGroupParams()
            }
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        EventBus.getDefault().unregister(this)
    }
    
}

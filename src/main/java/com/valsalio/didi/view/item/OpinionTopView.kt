/*
 * Provides a tab-like header with three toggle buttons and an add button, and forwards each click
 * to an optional IButtonClick callback. setCheck uses the order of the buttons in mButtonList as
 * its index. Construction inflates the layout, wires the listeners and sizes the follow container
 * by app language. The add button is gated by Limit.limit(context, 3) before its callback runs.
 */
package com.valsalio.didi.view.item

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout

import androidx.databinding.DataBindingUtil

import com.valsalio.didi.R
import com.valsalio.didi.databinding.WidgetOpinionTopLayoutBinding
import com.valsalio.didi.model.EventBusBean
import com.valsalio.didi.utils.Limit
import com.valsalio.didi.utils.SpUtil
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class OpinionTopView : LinearLayout {


    private lateinit var binding: WidgetOpinionTopLayoutBinding
    private var mIButtonClick: IButtonClick? = null

    private val mButtonList = ArrayList<QMUIRoundButton>()

    constructor(context: Context) : super(context, null) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet, defStyleRes: Int) : super(
        context,
        attrs,
        defStyleRes
    ) {
        initView()
    }

    private fun initView() {
        binding = DataBindingUtil.inflate(
            LayoutInflater.from(context),
            R.layout.widget_opinion_top_layout,
            this,
            true
        )
        initListener()
        updateGroupParams()
        // An empty listener makes the whole view clickable, so touches on its background are
        // consumed here instead of reaching views behind it.
        this.setOnClickListener { }
    }

    private fun initListener() {
        // The order of these three adds fixes the indices used by setCheck: 0 is square, 1 is
        // follow and 2 is mine. Reordering them changes which button each click highlights.
        mButtonList.add(binding.opinionSquare)
        mButtonList.add(binding.opinionFollow)
        mButtonList.add(binding.opinionMine)
        for (button in mButtonList) {
            button.setOnClickListener(onClicklistener)
        }
        binding.add.setOnClickListener(onClicklistener)
    }

    private fun updateGroupParams() {
        val appLanguage = SpUtil.getAppLanguage()
        val followLl_layoutParams = binding.followLl.layoutParams as LinearLayout.LayoutParams
        // A stored language string containing "ru" takes the else branch, where weight 1 and width
        // 0 let the follow container fill the leftover row space. Otherwise, width -2 (wrap
        // content) with weight 0 sizes it to its content.
        val isRu = appLanguage.contains("ru")
        if (!isRu) {
            followLl_layoutParams.weight = 0.0f
            followLl_layoutParams.width = -2
        } else {
            followLl_layoutParams.weight = 1.0f
            followLl_layoutParams.width = 0
        }
        binding.followLl.layoutParams = followLl_layoutParams
    }

    /**
     * index must be 0, 1 or 2, because mButtonList holds three buttons; any other value throws
     * IndexOutOfBoundsException.
     */
    fun setCheck(index: Int) {
        val theme = SpUtil.getTheme()
        val colorWhite = resources.getColor(R.color.white)
        val colorBlue = resources.getColor(R.color.color_2f54eb)
        var colorTextNormal = resources.getColor(R.color.color_B3B3B3)
        var colorBgNormal = resources.getColor(R.color.color_222a3d)

        // When SpUtil.getTheme() returns true, unselected buttons use the alternative text and
        // background colors instead of the defaults.
        if (theme) {
            colorTextNormal = resources.getColor(R.color.color_80000000)
            colorBgNormal = resources.getColor(R.color.color_0d222a3d)
        }
        // Every button is reset first, and then the chosen one is painted blue with white text, so
        // exactly one button looks selected after each call.
        mButtonList.forEach {
            it.setBackgroundColor(colorBgNormal)
            it.setTextColor(colorTextNormal)
        }
        mButtonList[index].setBackgroundColor(colorBlue)
        mButtonList[index].setTextColor(colorWhite)
    }

    private val onClicklistener = object : OnClickListener {
        override fun onClick(v: View?) {
            when (v!!.id) {
                R.id.add -> {
                    if (Limit.limit(context, 3)) return
                    mIButtonClick?.onAdd()
                }
                R.id.opinion_square -> {
                    // The tab is highlighted before the callback runs, even when no IButtonClick
                    // has been set.
                    setCheck(0)
                    mIButtonClick?.onSquare()
                }
                R.id.opinion_follow -> {
                    setCheck(1)
                    mIButtonClick?.onFollow()
                }
                R.id.opinion_mine -> {
                    setCheck(2)
                    mIButtonClick?.onMine()
                }
            }
        }
    }

    fun setIButtonClick(click: IButtonClick) {
        mIButtonClick = click
    }

    interface IButtonClick {
        fun onAdd()
        fun onSquare()
        fun onFollow()
        fun onMine()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun update(event: EventBusBean) {
        event.code
    }
}

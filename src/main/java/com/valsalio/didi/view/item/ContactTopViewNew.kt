/*
 * A LinearLayout with three clickable rows (friend, group, discuss), each holding an ImageView
 * icon, plus an add control. Clicking a row calls setCheck with its index, which restyles every
 * row's background and icon, and then forwards to the IButtonClick callback. Add only forwards.
 * While attached to a window, the view is registered on the default EventBus and routes code 700
 * to updateGroupParams. No selection is applied at creation, so rows keep their layout-defined
 * look until clicked or until setCheck is called from outside.
 */
package com.valsalio.didi.view.item

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.databinding.DataBindingUtil
import com.valsalio.didi.R
import com.valsalio.didi.databinding.WidgetContactTopLayoutNewBinding
import com.valsalio.didi.model.EventBusBean
import com.valsalio.didi.utils.SpUtil
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@SuppressLint("Recycle")
class ContactTopViewNew : LinearLayout {
    private lateinit var binding: WidgetContactTopLayoutNewBinding
    private var mIButtonClick: IButtonClick? = null
    /**
     * Rows and icons are kept in parallel lists: 0 is friend, 1 group and 2 discuss, so one index
     * selects both a row and its icon.
     */
    private val mLinearLayoutList = arrayListOf<LinearLayout>()
    private val mImageViewList = arrayListOf<ImageView>()

    private val onClicklistener: OnClickListener = object : OnClickListener {
        override fun onClick(v: View?) {
            // Row clicks restyle before invoking the callback; clicks with no callback set only
            // change the highlight.
            when (v!!.id) {
                R.id.ll_friend -> {
                    setCheck(0)
                    mIButtonClick?.onFriend()
                }
                R.id.ll_group -> {
                    setCheck(1)
                    mIButtonClick?.onGroup()
                }
                R.id.ll_discuss -> {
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
            R.layout.widget_contact_top_layout_new, this, true
        )
        initListener()
        updateGroupParams()
    }

    private fun initListener() {
        mLinearLayoutList.add(binding.llFriend)
        mLinearLayoutList.add(binding.llGroup)
        mLinearLayoutList.add(binding.llDiscuss)
        mImageViewList.add(binding.ivFriend)
        mImageViewList.add(binding.ivGroup)
        mImageViewList.add(binding.ivDiscuss)
        binding.add.setOnClickListener(onClicklistener)
        for (item in mLinearLayoutList) {
            item.setOnClickListener(onClicklistener)
        }
    }

    /**
     * Selection is purely visual. An index outside 0..2 matches no row, leaving every row with the
     * neutral background and the normal icon.
     */
    fun setCheck(index: Int) {
        val normalIcons = arrayListOf(
            R.mipmap.icon_contact_type_person_normal,
            R.mipmap.icon_contact_type_group_normal,
            R.mipmap.icon_contact_type_discuss_normal
        )
        val selectedIcons = arrayListOf(
            R.mipmap.icon_contact_type_person_selected,
            R.mipmap.icon_contact_type_group_selected,
            R.mipmap.icon_contact_type_discuss_selected
        )
        val isDark = SpUtil.getTheme()
        val white = resources.getColor(R.color.white)
        val blue = resources.getColor(R.color.color_2f54eb)
        var fontGray = resources.getColor(R.color.color_B3B3B3)
        var itemBg = resources.getColor(R.color.color_222a3d)
        if (isDark) {
            fontGray = resources.getColor(R.color.color_80000000)
            itemBg = resources.getColor(R.color.color_0d222a3d)
        }
        //LinearLayout改变背景
        for (item in mLinearLayoutList) {
            // Example: setCheck(1) gives the group row the blue rounded background and the friend
            // and discuss rows the neutral rounded one.
            item.setBackgroundResource( if (mLinearLayoutList.indexOf(item) == index) R.drawable.bg_2f54eb_16 else R.drawable.bg_0dffffff_0d000000_radius_16)
        }

        //ImageView改变图片
        for ( item in mImageViewList) {
            // Icons are looked up by each ImageView's own position, so every slot keeps its type
            // and only swaps between the normal and selected variants.
            item.setImageResource ( if (mImageViewList.indexOf(item) == index) selectedIcons[mImageViewList.indexOf(item)] else normalIcons[mImageViewList.indexOf(item)])
        }
    }

    private fun updateGroupParams() {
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
        // Registration is paired with unregistering in onDetachedFromWindow, so the bus holds this
        // view only while it is attached.
        EventBus.getDefault().register(this)

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun update(event: EventBusBean) {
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

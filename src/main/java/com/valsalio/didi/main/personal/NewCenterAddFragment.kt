/*
 * Shows a profile header and three tabbed pages below it, and routes taps on the header to other
 * screens. initView finds the views and registers this fragment as their click listener. initData
 * builds the pager, its adapter, and the tab strip. onResume refreshes the header from SpUtil each
 * time the fragment comes back. The header and tab methods read lateinit views, so they depend on
 * initView having found them first; if rootView was null, those fields stay unset and any access
 * throws UninitializedPropertyAccessException.
 */
package com.valsalio.didi.main.personal

import android.content.res.ColorStateList
import android.graphics.Typeface
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2

import com.valsalio.didi.R
import com.valsalio.didi.base.BaseFragment
import com.valsalio.didi.main.list.NewTalentActivity
import com.valsalio.didi.model.EventBusBean
import com.valsalio.didi.utils.GlideUtils
import com.valsalio.didi.utils.JumpInviteActivityUtil
import com.valsalio.didi.utils.MyAppUtil
import com.valsalio.didi.utils.SpUtil
import com.valsalio.didi.view.CircleImageView
import com.valsalio.didi.view.LightningView
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.gyf.immersionbar.ImmersionBar

import java.util.ArrayList

import org.greenrobot.eventbus.EventBus

class NewCenterAddFragment : BaseFragment(), View.OnClickListener {
    private lateinit var ciUserPhoto: CircleImageView
    private lateinit var ivUserPhotoBorder: ImageView
    private lateinit var tvUserName: TextView
    private lateinit var tvUserId: TextView
    private lateinit var tvLv: TextView
    private lateinit var tvLvLeft: ImageView
    private lateinit var tvLvRight: ImageView
    private lateinit var llLv: LinearLayout
    private lateinit var ivVip: ImageView
    private lateinit var tvNoOnTheList: TextView
    private lateinit var tabCenterAdd: TabLayout
    private lateinit var lightingview: LightningView
    private lateinit var contentViewPager: ViewPager2
    /**
     * Only initTabAdapter fills this list; its order must match the tabs titles array, because
     * both are indexed by the same position.
     */
    private var fragments: ArrayList<Fragment> = ArrayList()
    override fun getLayoutResId(): Int {
        return R.layout.new_fragment_center_add
    }

    override fun initView(rootView: View?, savedInstanceState: Bundle?) {
        // With a null rootView nothing is bound or listened to, and the later methods that touch
        // these views would fail.
        if (rootView != null) {
            ciUserPhoto = rootView.findViewById(R.id.ci_user_photo)
            ivUserPhotoBorder = rootView.findViewById(R.id.iv_user_photo_border)
            tvUserName = rootView.findViewById(R.id.tv_user_name)
            tvUserId = rootView.findViewById(R.id.tv_user_id)
            tvNoOnTheList = rootView.findViewById(R.id.tv_no_on_the_list)
            tabCenterAdd = rootView.findViewById(R.id.tab_center_add)
            contentViewPager = rootView.findViewById(R.id.contentViewPager)
            lightingview = rootView.findViewById(R.id.lightingview)
            ivVip = rootView.findViewById(R.id.iv_vip)
            tvLv = rootView.findViewById(R.id.tv_lv)
            tvLvRight = rootView.findViewById(R.id.tv_lv_right)
            tvLvLeft = rootView.findViewById(R.id.tv_lv_left)
            llLv = rootView.findViewById(R.id.ll_lv)

            ciUserPhoto.setOnClickListener(this)
            ivUserPhotoBorder.setOnClickListener(this)
            tvUserName.setOnClickListener(this)
            tvUserId.setOnClickListener(this)
            tvNoOnTheList.setOnClickListener(this)
            ivVip.setOnClickListener(this)
            tvLv.setOnClickListener(this)
            llLv.setOnClickListener(this)
            val view = rootView.findViewById<View>(R.id.status_bar_view)
            // ImmersionBar is given the status_bar_view placeholder so this fragment's status bar
            // setup uses that view.
            ImmersionBar.with(this).statusBarView(view).init()
            //邀请
            rootView.findViewById<ImageView>(R.id.iv_invite).setOnClickListener(this)
        }


    }

    override fun onResume() {
        super.onResume()
        // The header is rebuilt on every resume rather than once, so changes saved to SpUtil
        // elsewhere show up when the user returns.
        setTopUserData()
    }

    override fun initData() {
        initTabAdapter()
    }

    private fun setTopUserData() {
        val userBean = SpUtil.readUserBean()
        // With no stored user bean the header keeps whatever it showed before.
        if (userBean != null) {
            val resources = userBean.headImg
            GlideUtils.loadMyHeadImg(resources, ciUserPhoto)
            tvUserName.text = userBean.nickName
            UserImageIDSetUtil.setId(mContext, tvUserId, lightingview, userBean)
            UserImageIDSetUtil.setImage(
                mContext, ciUserPhoto, ivUserPhotoBorder, ivVip,
                tvLv,
                llLv,
                tvLvLeft,
                tvLvRight,
                userBean.vipType, userBean.headImg ?: "", userBean.userRank
            )
        }
    }

    private fun initTabAdapter() {
        fragments.add(NewPlayMakeMoneyFragment())
        fragments.add(GameFragment())
        fragments.add(CircleFragment())
        // Swiping is turned off, so pages change only through the tab strip.
        contentViewPager.isUserInputEnabled = false
        // With three pages, a limit of two keeps every page alive: from page 0, pages 1 and 2 both
        // lie within two steps.
        contentViewPager.offscreenPageLimit = 2
        contentViewPager.adapter = object : FragmentStateAdapter(this) {
            override fun getItemCount(): Int {
                return fragments.size
            }
            override fun createFragment(position: Int): Fragment {
                // The adapter hands back the instances kept in fragments instead of building new
                // ones per position.
                return fragments[position]
            }
        }

        val tabs = arrayOf(
            getString(R.string.center_add_tab_1),
            getString(R.string.game),
            getString(R.string.center_add_tab_3)
        )
        contentViewPager.registerOnPageChangeCallback(object :
            ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                // Every tab is revisited so the bold face moves off the previous tab; the non-null
                // assertions rely on each tab carrying the TextView set by the configuration
                // strategy.
                for (i in 0 until tabCenterAdd.tabCount) {
                    val tabAt = tabCenterAdd.getTabAt(i)!!
                    val view = tabAt.customView as TextView?
                    view!!.typeface =
                        if (tabAt.position == position) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
                }
            }
        })
        val attrs = intArrayOf(R.attr.app_circle_text_introduction_color)
        val normalTypedArray = mContext.theme.obtainStyledAttributes(attrs)
        val normalColor = normalTypedArray.getColor(0, resources.getColor(R.color.color_666666))
        val selectattrs = intArrayOf(R.attr.app_new_center_text_tab)
        val selectTypedArray = mContext.theme.obtainStyledAttributes(selectattrs)
        val selectColor = selectTypedArray.getColor(0, resources.getColor(R.color.btn_login_blue))
        val tabConfigurationStrategy = TabLayoutMediator.TabConfigurationStrategy { tab, i ->
            var states = arrayOf(
                intArrayOf(android.R.attr.state_selected),
                intArrayOf()
            )
            var colors = intArrayOf(selectColor, normalColor)
            var colorIndicatorStateList = ColorStateList(states, colors)
            val view = TextView(mContext)
            // Position i indexes the three-entry tabs array, so adding a page without adding a
            // title would go out of bounds here.
            view.text = tabs[i]
            view.textSize = 16f
            view.setTextColor(colorIndicatorStateList)
            view.gravity = Gravity.CENTER
            tab.customView = view
        }


        // Attaching creates one tab per adapter item and runs the strategy for each one, so the
        // custom TextViews exist before any page-selected callback reads them.
        TabLayoutMediator(tabCenterAdd, contentViewPager, tabConfigurationStrategy).attach()
        tabCenterAdd.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                tab?.let {
                    // Passing false jumps straight to the page without animating through the pages
                    // in between.
                    contentViewPager.setCurrentItem(tab.position, false)
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {

            }

            override fun onTabReselected(tab: TabLayout.Tab?) {
            }

        })
    }


    override fun onClick(v: View?) {
        v?.let {
            when (it.id) {
                R.id.ci_user_photo,
                R.id.iv_user_photo_border, R.id.tv_user_name, R.id.tv_user_id, R.id.iv_vip, R.id.tv_lv, R.id.ll_lv
                -> {
                    //跳转个人主页
                    EventBus.getDefault().post(EventBusBean(4))
                }
                R.id.tv_no_on_the_list -> {
                    // The activity starts only when MyAppUtil does not report the tap as a double
                    // click, which keeps repeated taps from opening it twice.
                    if (!MyAppUtil.isDoubleClick()) {
                        startActivity(NewTalentActivity::class.java)
                    }
                }
                R.id.iv_invite -> {
                    // The invite button is bound in initView under iv_invite, and its handling is
                    // left entirely to JumpInviteActivityUtil.
                    JumpInviteActivityUtil.jump(mContext)

                }
            }


        }

    }


}

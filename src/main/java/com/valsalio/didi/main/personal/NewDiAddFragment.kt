/*
 * Drives a profile-style screen: it wires clicks on the invite button, the talent-list link and
 * the drawer toggle, shows a two-page tabbed pager, and rebuilds a top banner and an eight-cell
 * shortcut grid. initView looks up the views and sets the status bar, and initData builds the
 * pager and tabs. initData reads open_drawer, so it needs initView to have run first, or the
 * lateinit access throws. onResume rebuilds the banner and grid on every resume, so a newly cached
 * banner list appears when the user comes back.
 */
package com.valsalio.didi.main.personal

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Typeface
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.bumptech.glide.Glide
import com.valsalio.didi.R
import com.valsalio.didi.base.BaseFragment
import com.valsalio.didi.main.MainActivity
import com.valsalio.didi.main.im.adapter.DiGridViewAdapter
import com.valsalio.didi.main.list.NewTalentActivity
import com.valsalio.didi.model.BannerBean
import com.valsalio.didi.model.EventBusBean
import com.valsalio.didi.utils.JumpInviteActivityUtil
import com.valsalio.didi.utils.ListDataSave
import com.valsalio.didi.utils.MyAppUtil
import com.valsalio.didi.view.CircleImageView
import com.valsalio.didi.view.CustomGridView
import com.valsalio.didi.view.LightningView
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.gyf.immersionbar.ImmersionBar
import com.youth.banner.Banner
import com.youth.banner.loader.ImageLoader
import org.greenrobot.eventbus.EventBus

class NewDiAddFragment : BaseFragment(), android.view.View.OnClickListener {

    private lateinit var lightingview: LightningView
    private lateinit var ciUserPhoto: CircleImageView
    private lateinit var ivUserPhotoBorder: ImageView
    private lateinit var ivVip: ImageView
    private lateinit var llLv: LinearLayout
    private lateinit var tvLvLeft: ImageView
    private lateinit var tvLv: TextView
    private lateinit var tvLvRight: ImageView
    private lateinit var tvUserId: TextView
    private lateinit var tvUserName: TextView
    private lateinit var open_drawer: ImageView

    /**
     * Holds the pager's pages, filled only in initTabAdapter; the adapter reads its size and
     * entries directly.
     */
    private var fragments = ArrayList<Fragment>()

    private lateinit var tvNoOnTheList: TextView

    private lateinit var tabCenterAdd: TabLayout
    private lateinit var contentViewPager: ViewPager2
    /**
     * Parallel to iconNameMy: index i here is the icon for label i there, and setGrideView
     * rebuilds both on every resume.
     */
    lateinit var iconMy: MutableList<Int>
    lateinit var iconNameMy: MutableList<String>

    override fun initView(rootView: View?, savedInstanceState: Bundle?) {

        // If rootView is null nothing is assigned, and the later lateinit reads in initData and
        // initTabAdapter throw UninitializedPropertyAccessException.
        rootView?.run {
            tvNoOnTheList = findViewById(R.id.tv_no_on_the_list)
            tvNoOnTheList.setOnClickListener(this@NewDiAddFragment)
            tabCenterAdd = findViewById(R.id.tab_center_add)
            contentViewPager = findViewById(R.id.contentViewPager)

            // 设置 ImmersionBar 状态栏
            val statusBarView: View? = findViewById(R.id.status_bar_view)

            // status_bar_view is passed to ImmersionBar as the status bar placeholder view; if the
            // layout lacks it, null is passed.
            ImmersionBar.with(this@NewDiAddFragment)
                .statusBarView(statusBarView)
                .init()
            findViewById<ImageView>(R.id.iv_invite).setOnClickListener(this@NewDiAddFragment)
            open_drawer = findViewById(R.id.open_drawer)

        }
    }


    override fun onResume() {
        super.onResume()
        setBanner()
        setGrideView()
    }


    override fun initData() {
        initTabAdapter()

        // This listener replaces any earlier one on open_drawer, so the open_drawer branch in
        // onClick is not reached through this view. Hosts other than MainActivity ignore the tap.
        open_drawer.setOnClickListener(object: View.OnClickListener{
            override fun onClick(view: View?) {
                if (context is MainActivity) {
                    (context as MainActivity).openDrawer()
                }
            }
        })
    }

    private fun setGrideView() {
        // Seven fixed entries; the "more" entry added below brings both lists to 8, which matches
        // the 8 passed to the adapter.
        iconNameMy = mutableListOf(
            resources.getString(R.string.member_ervices),
            resources.getString(R.string.my_Live),
            resources.getString(R.string.my_opinion),
            resources.getString(R.string.di_my_family),
            resources.getString(R.string.wallet_list_0038),
            resources.getString(R.string.personal_0004),
            resources.getString(R.string.popup_iccswap)
        )
        iconMy = mutableListOf(
            R.mipmap.icon_me_hyfw,
            R.mipmap.icon_me_wdzb,
            R.mipmap.icon_me_wdkd,
            R.mipmap.icon_me_wdjz,
            R.mipmap.icon_me_wdqb,
            R.mipmap.icon_me_yqyl,
            R.mipmap.icon_me_iccswap)

        iconNameMy.add(resources.getString(R.string.Universal_0165))
        iconMy.add(R.mipmap.icon_diaddmore)
        val gridViewAdapter =
            DiGridViewAdapter(
                context,
                iconMy,
                iconNameMy,
                8,
                false)
        // view!! holds here because onResume runs only after the fragment's view exists.
        val gridView: CustomGridView = view!!.findViewById(R.id.me_grid_common)
        gridView.adapter = gridViewAdapter
    }

    private fun setBanner() {
        // Resolves the themed default banner, falling back to bg_def_di_banner; it is null when
        // the fragment has no context.
        val defaultBannerResId = context?.theme?.obtainStyledAttributes(intArrayOf(R.attr.app_new_center_di_def_banner))?.getResourceId(0, R.drawable.bg_def_di_banner)
        // Reads the same attribute as above, so both default slides show the same image; two
        // entries give the banner two slides to cycle.
        val secondDefaultBannerResId = context?.theme?.obtainStyledAttributes(intArrayOf(R.attr.app_new_center_di_def_banner))?.getResourceId(0, R.drawable.bg_def_di_banner)
        val imagesList = ArrayList<Any?>()
        imagesList.add(defaultBannerResId)
        imagesList.add(secondDefaultBannerResId)

        // circleIndicator is the page indicator inside the Banner; its params are replaced so it
        // can take a bottom margin.
        val circleIndicatorLayout: LinearLayout = view!!.findViewById<Banner>(R.id.banner)
            .findViewById(R.id.circleIndicator)
        val layoutParams = circleIndicatorLayout.layoutParams
        // This constructor copies only width and height from the old params; the bottom margin is
        // then set to 70 pixels.
        val relativeLayoutParams = RelativeLayout.LayoutParams(layoutParams)
        relativeLayoutParams.bottomMargin = 70
        circleIndicatorLayout.layoutParams = relativeLayoutParams
        view!!.findViewById<Banner>(R.id.banner).setImageLoader(object : ImageLoader() {

            // A BannerBean is unwrapped to its imgPath; other items, such as the resource ids in
            // imagesList, go to Glide as they are. The themed default covers the loading, error
            // and null-model states.
            override fun displayImage(context: Context?, path: Any?, imageView: ImageView?) {
                if (context != null && imageView != null) {
                    imageView.scaleType = ImageView.ScaleType.FIT_XY
                    var imagePath = path
                    if (imagePath is BannerBean) {
                        imagePath = imagePath.imgPath
                    }
                    // If the context is gone, defaultBannerResId is null and the slide stays empty,
                    // because nothing is loaded.
                    defaultBannerResId?.let {
                        // skipMemoryCache(true) makes every display bypass Glide's memory cache,
                        // so each slide reloads from disk or source.
                        Glide.with(context)
                            .load(imagePath)
                            .error(it)
                            .skipMemoryCache(true)
                            .placeholder(it).fallback(it)
                            .into(imageView)
                    }
                }
            }

        })
        // Banners cached under "centerAddBanner" win when the list is non-empty; a null or empty
        // result falls back to the two default slides.
        val bannerList = ListDataSave.getDataList(mContext, "centerAddBanner", BannerBean::class.java)
        if (bannerList != null && bannerList.size > 0) {
            view!!.findViewById<Banner>(R.id.banner).setImages(bannerList)
        } else {
            view!!.findViewById<Banner>(R.id.banner).setImages(imagesList)
        }
        view!!.findViewById<Banner>(R.id.banner).start()

    }

    private fun initTabAdapter() {
        fragments.add(GameFragment())
        fragments.add(CircleFragment())

        // Swiping is off, so pages change only through the tabs. A limit of 2 keeps both pages
        // alive once created.
        contentViewPager.isUserInputEnabled = false
        contentViewPager.offscreenPageLimit = 2
        contentViewPager.adapter = object : FragmentStateAdapter(this@NewDiAddFragment) {
            override fun getItemCount() = fragments.size
            override fun createFragment(position: Int) = fragments[position]
        }

        // Index order matches fragments: 0 is GameFragment, 1 is CircleFragment.
        val tabs = arrayOf(
            getString(R.string.game),
            getString(R.string.center_add_tab_3)
        )

        // Bolds only the tab whose position equals the selected page. It relies on each tab's
        // customView being the TextView set by the configuration strategy, and the !! calls throw
        // for a tab without one.
        contentViewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {

                for (i in 0 until tabCenterAdd.tabCount) {
                    val tab = tabCenterAdd.getTabAt(i)
                    val tv = tab!!.customView as TextView?
                    tv!!.setTypeface(if (tab.position == position) Typeface.DEFAULT_BOLD else Typeface.DEFAULT)
                }
            }
        })

        // Unselected text color comes from custom_fff_000, falling back to color_666666.
        val normalColor =
            mContext.theme.obtainStyledAttributes(intArrayOf(R.attr.custom_fff_000))
                .getColor(0,resources.getColor(R.color.color_666666))
        // Selected text color comes from custom_fff_fff, falling back to white.
        val selectColor =
            mContext.theme.obtainStyledAttributes(intArrayOf(R.attr.custom_fff_fff))
                .getColor(0,resources.getColor(R.color.white))

        val configurationStrategy =
            TabLayoutMediator.TabConfigurationStrategy { tab, position ->
                val tv = TextView(mContext)
                // ColorStateList takes the first matching state set. The empty set matches
                // everything, so it must come last, or selected tabs would also get normalColor.
                val states = arrayOf(intArrayOf(android.R.attr.state_selected), intArrayOf())
                val colors = intArrayOf(selectColor, normalColor)
                val csl = ColorStateList(states, colors)
                tv.text = tabs[position]
                tv.textSize = 16f
                tv.setTextColor(csl)
                tv.gravity = Gravity.CENTER
                tab.customView = tv
            }


        // attach() needs the adapter set above, or it throws IllegalStateException. It then
        // creates one tab per page (2 here) and runs the strategy for each.
        TabLayoutMediator(tabCenterAdd, contentViewPager, configurationStrategy).attach()

        tabCenterAdd.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                tab?.let {
                    // Switches pages without animation, in keeping with the disabled swipe.
                    contentViewPager.setCurrentItem(tab.position, false)
                }
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {

            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {

            }

        })
    }

    /**
     * Only tv_no_on_the_list and iv_invite are registered with this listener in initView; the
     * other ids take effect only if they are wired to this fragment elsewhere.
     */
    override fun onClick(v: View?) {
        v?.run {
            when (id) {
                R.id.tv_no_on_the_list -> {
                    // isDoubleClick drops a rapid second tap so the activity is not started twice.
                    if (!MyAppUtil.isDoubleClick()) {
                        startActivity(NewTalentActivity::class.java)
                    }
                }
                // Opens the invite flow through JumpInviteActivityUtil with the fragment's
                // context.
                R.id.iv_invite -> JumpInviteActivityUtil.jump(mContext)

                R.id.open_drawer -> {
                        if (this@NewDiAddFragment.context is MainActivity) {
                            (this@NewDiAddFragment.context as MainActivity).openDrawer()
                        }
                    }

                // Every profile-header id posts EventBusBean(4) to the default EventBus, leaving
                // the handling to whichever subscriber receives it.
                R.id.ci_user_photo,
                R.id.iv_user_photo_border,
                R.id.iv_vip,
                R.id.ll_lv,R.id.tv_user_id,
                R.id.tv_lv,
                R.id.tv_user_name -> EventBus.getDefault().post(EventBusBean(4))
            }
        }
    }


    /**
     * Supplies the layout that holds every id looked up in this class.
     */
    override fun getLayoutResId(): Int {
        return R.layout.new_fragment_di_add
    }

}

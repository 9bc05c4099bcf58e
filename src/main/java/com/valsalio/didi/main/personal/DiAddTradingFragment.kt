/*
 * Hosts a two-page ViewPager2 (DappFragemnt and NewOtherGameModeFragment) under a TabLayout with
 * custom text tabs, plus an image banner and a pull-to-refresh layout. initView binds views,
 * installs the refresh listener and registers with EventBus. The first lazy-load resume, or a
 * sticky EventInitDiAdd, calls refresh, which rebuilds the tab adapter, shows cached or default
 * banner images, then fetches banners from the server. The page callback sets each child's
 * userVisibleHint, and pull-to-refresh reloads only the flagged child. The banners field, filled
 * only by a non-empty server reply, is what banner clicks resolve against.
 */
package com.valsalio.didi.main.personal

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Typeface
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2

import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustEvent
import com.bumptech.glide.Glide
import com.valsalio.didi.R
import com.valsalio.didi.api.ApiService
import com.valsalio.didi.base.BaseFragment
import com.valsalio.didi.base.BaseResponse
import com.valsalio.didi.http.BaseObserver
import com.valsalio.didi.http.RetrofitClient
import com.valsalio.didi.jpush.Logger
import com.valsalio.didi.main.MainActivity
import com.valsalio.didi.main.MyWebViewActivity
import com.valsalio.didi.main.diadd.DappFragemnt
import com.valsalio.didi.main.diadd.NewOtherGameModeFragment
import com.valsalio.didi.main.forgetPwd.miner.MinerActivity
import com.valsalio.didi.main.inviteEvent.NewInviteEventActivity
import com.valsalio.didi.main.list.NewTalentActivity
import com.valsalio.didi.main.me.InvitationFriendActivity
import com.valsalio.didi.model.BannerBean
import com.valsalio.didi.model.EventBusBean
import com.valsalio.didi.model.event.EventInitDiAdd
import com.valsalio.didi.utils.EventBusUtil
import com.valsalio.didi.utils.GlideUtils
import com.valsalio.didi.utils.JumpInviteActivityUtil
import com.valsalio.didi.utils.ListDataSave
import com.valsalio.didi.utils.MyAppUtil
import com.valsalio.didi.utils.NetUtil
import com.valsalio.didi.utils.SpUtil
import com.valsalio.didi.view.TabBarView
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.qmuiteam.qmui.kotlin.dip
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.youth.banner.Banner
import com.youth.banner.listener.OnBannerListener
import com.youth.banner.loader.ImageLoader

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers


import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Acts as the click listener for the ids handled in onClick, routing them to the drawer, a profile
 * event, the talent list or the invite jump.
 */
class DiAddTradingFragment : BaseFragment(), View.OnClickListener {

    private lateinit var contentViewPager: ViewPager2
    private lateinit var tabCenterAdd: TabLayout
    private lateinit var d_add_bar: TabBarView
    /**
     * Backs the pager adapter; initTabAdapter clears and refills it, so it holds exactly the two
     * child fragments.
     */
    private var fragments: ArrayList<Fragment> = ArrayList()
    /**
     * Starts empty and is replaced only by a non-empty server reply, so clicks on cached or
     * default images before that reply are ignored.
     */
    private var banners : List<BannerBean> = ArrayList()

    /**
     * Replaced again in initView; the adapter, the refresh listener and the page callback all read
     * these fields, so they must point at the same instances.
     */
    private var dappFragemnt = DappFragemnt()
    private var newOtherGameModeFragment = NewOtherGameModeFragment()

    private var openIndex = 0
    override fun initView(rootView: View?, savedInstanceState: Bundle?) {

        rootView?.let {
            // An empty click listener makes the root clickable, so taps on blank areas are
            // consumed instead of reaching views underneath.
            it.setOnClickListener { }

            tabCenterAdd = rootView.findViewById(R.id.tab_center_add)
            contentViewPager = rootView.findViewById(R.id.contentViewPager)
            d_add_bar = rootView.findViewById(R.id.d_add_bar)


            dappFragemnt = DappFragemnt()
            newOtherGameModeFragment = NewOtherGameModeFragment()


            // Offline refreshes are finished at once so the spinner stops; otherwise getBanner's
            // onNext ends the refresh.
            requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.run {
                setOnRefreshListener(object : OnRefreshListener {
                    override fun onRefresh(refreshLayout: RefreshLayout) {
                        if (!NetUtil.isConnected()) {
                            requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout).finishRefresh()
                            return
                        }
                        if (dappFragemnt.userVisibleHint){
                            dappFragemnt.refreshData()
                        }
                        if (newOtherGameModeFragment.userVisibleHint){
                            newOtherGameModeFragment.refreshData()
                        }
                        getBanner()
                    }
                })
            }

        }

        // Subscribes both onUpdateMembers overloads; a previously posted sticky EventInitDiAdd is
        // delivered on registration and triggers refresh.
        EventBusUtil.register(this)
    }

    override fun onResume() {
        super.onResume()
        // Clearing the flag before refresh makes the rebuild run only on the first resume after
        // lazy loading is armed.
        if (isLazyLoad()) {
            setLazyLoad(false)
            refresh()
        }
    }

    /**
     * Order matters: setBanner shows cached or default images immediately, and getBanner later
     * replaces them with the server list.
     */
    private fun refresh(){
        initTabAdapter()
        setBanner()
        getBanner()

    }

    override fun initData() {
        // Shows the update red dot from the stored flag, the same check the code-133 event
        // repeats.
        d_add_bar.setUpdateRedVisible(if (SpUtil.getAppUpdateOnRed()) View.VISIBLE else View.GONE)

    }


    @SuppressLint("CheckResult")
    private fun setBanner() {

        val defaultImages = ArrayList<Int?>()

        // Resolves the themed default banner drawable, falling back to bg_def_di_banner when the
        // attribute is unset; the result is null when the fragment has no context.
        val defaultBannerResId = context?.theme?.obtainStyledAttributes(intArrayOf(R.attr.app_new_center_di_def_banner))
            ?.getResourceId(0,R.drawable.bg_def_di_banner)
        val secondDefaultBannerResId = context?.theme?.obtainStyledAttributes(intArrayOf(R.attr.app_new_center_di_def_banner))
            ?.getResourceId(0,R.drawable.bg_def_di_banner)

        // Both entries come from the same attribute, so the default carousel shows one image
        // twice; entries are null if the context was missing.
        defaultImages.add(defaultBannerResId)
        defaultImages.add(secondDefaultBannerResId)

        // The indicator row inside the Banner gets RelativeLayout params copied from its current
        // ones, with a bottom margin of 13 raw pixels.
        val circleIndicator: LinearLayout = requireView().findViewById<Banner>(R.id.banner)
            .findViewById<LinearLayout>(R.id.circleIndicator)
        val layoutParams = circleIndicator.layoutParams
        val newLayoutParams = RelativeLayout.LayoutParams(layoutParams)
        newLayoutParams.bottomMargin = 13
        circleIndicator.layoutParams = newLayoutParams

        requireView().findViewById<Banner>(R.id.banner).setImageLoader(object : ImageLoader() {
            override fun displayImage(context: Context?, path: Any?, img: ImageView?) {
                if (context != null && img != null) {
                    img.scaleType = ImageView.ScaleType.CENTER_CROP
                    // Cached and server items arrive as BannerBean and are unwrapped to imgPath;
                    // default items are resource ids passed to Glide as they are.
                    val imgPath = if (path is BannerBean) path.imgPath else path
                    defaultBannerResId?.let {
                        // Nothing is loaded when no default id was resolved; skipMemoryCache
                        // forces each display to load again rather than reuse memory.
                        Glide.with(context).load(imgPath).error(it).skipMemoryCache(true).placeholder(defaultBannerResId).fallback(defaultBannerResId).into(img)
                    }
                }
            }

        })


        // Reads the list saved by the last successful getBanner; a null or empty result falls back
        // to the two defaults.
        ListDataSave.getDataList(
            mContext, "centerAddBanner", BannerBean::class.java
        )?.let {

            if (it.isNullOrEmpty()) {
                requireView().findViewById<Banner>(R.id.banner).setImages(defaultImages)

            } else {
                requireView().findViewById<Banner>(R.id.banner).setImages(it)
            }

        } ?: run {
            requireView().findViewById<Banner>(R.id.banner).setImages(defaultImages)
        }

        requireView().findViewById<Banner>(R.id.banner).start()
        requireView().findViewById<Banner>(R.id.banner).setOnBannerListener(object : OnBannerListener{
            override fun OnBannerClick(position: Int) {
                // position indexes banners, not the shown image list, so the two match only once
                // the server list has been applied by update.
                if (banners.isNotEmpty()) {
                    val bannerBean: BannerBean = banners[position]
                    when (bannerBean.linkPath) {
                        "app:invite" -> {
                            startActivity(InvitationFriendActivity::class.java)
                        }
                        "110" -> {
                            JumpInviteActivityUtil.jump(mContext)
                        }
                        "app:friend", "app:miner" -> {
                            startActivity(MinerActivity::class.java);
                        }
                        else -> {
                            // A null or empty link returns here, before the tracking event below.
                            if (bannerBean.linkPath.isNullOrEmpty()) return
                            if (bannerBean.linkPath!!.startsWith("didi://")) {
                                startActivity(NewInviteEventActivity::class.java)
                            } else {
                                val mBundle = Bundle()
                                mBundle.putString("url", bannerBean.linkPath)
                                mBundle.putInt("page_type_code", 1)
                                startActivity(MyWebViewActivity::class.java, mBundle)
                            }
                        }
                    }

                    // Sends the Adjust event after every click that reached a destination.
                    Adjust.trackEvent(AdjustEvent("8a18yw"))
                }
            }
        })

    }


    private fun initTabAdapter() {
        // Clearing first keeps repeated refresh calls from growing the list to four entries and
        // the item count with it.
        fragments.clear()
        fragments.add(dappFragemnt)
        fragments.add(newOtherGameModeFragment)
        //增大ViewPager2的滑动阈值
        try {
            // Reflection reads ViewPager2's private RecyclerView and multiplies its touch slop by
            // 4, so a swipe must travel farther before paging. Each call multiplies the current
            // value, so a second refresh gives 16 times the original. Any failure is swallowed and
            // leaves the default.
            val field = ViewPager2::class.java.getDeclaredField("mRecyclerView")
            field.isAccessible = true
            val recyclerView = field.get(contentViewPager) as RecyclerView
            val touchSlop = RecyclerView::class.java.getDeclaredField("mTouchSlop")
            touchSlop.isAccessible = true
            val mTouchSlop = touchSlop[recyclerView] as Int
            touchSlop[recyclerView] = mTouchSlop * 4
        } catch (e: Exception) {

        }
        contentViewPager.isUserInputEnabled = true
        // A limit of 2 keeps both pages created while the other one is shown.
        contentViewPager.offscreenPageLimit = 2

        // The adapter hands back the same two fragment instances held in fragments, so
        // createFragment must map position 0 to dappFragemnt and 1 to newOtherGameModeFragment to
        // match the tab titles and the userVisibleHint flags.
        contentViewPager.adapter = object : FragmentStateAdapter(this) {
            override fun getItemCount(): Int {
                return fragments.size
            }

            override fun createFragment(position: Int): Fragment {
                return fragments[position]
            }
        }

        // Title order must match fragment positions: index 0 is the dapp page and index 1 the
        // game-mode page.
        val tabs: Array<String> = arrayOf(
            getString(R.string.Di_0002),
            getString(R.string.Di_0003)

        )
        contentViewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            // The hint flags feed the pull-to-refresh listener. Bolding relies on each tab having
            // the TextView custom view set by the mediator below; a missing view throws at the !!
            // casts.
            override fun onPageSelected(position: Int) {
                //针对fragment懒加载
                dappFragemnt.userVisibleHint = position == 0
                newOtherGameModeFragment.userVisibleHint = position == 1

                //字体加粗
                var i = 0
                val iterator = tabCenterAdd.tabCount
                while (i < iterator) {
                    val tab = tabCenterAdd.getTabAt(i)!!

                    val textView = tab.customView as TextView?
                    textView!!.typeface = when (tab.position == position) {
                        true -> Typeface.DEFAULT_BOLD
                        false -> Typeface.DEFAULT
                    }

                    i++
                }
            }
        })

        //从属性中获取颜色
        val normalColor = mContext.theme.obtainStyledAttributes(intArrayOf(R.attr.custom_fff_000))
            .getColor(0, resources.getColor(R.color.color_666666))

        val selectColor = mContext.theme.obtainStyledAttributes(intArrayOf(R.attr.custom_fff_fff))
            .getColor(0, resources.getColor(R.color.white))
        // Removing old tabs before attaching a new mediator stops a rebuild from appending a
        // second set.
        tabCenterAdd.removeAllTabs()
        TabLayoutMediator(tabCenterAdd, contentViewPager, object : TabLayoutMediator.TabConfigurationStrategy {
            override fun onConfigureTab(tab: TabLayout.Tab, position: Int) {
                val tv = TextView(mContext)
                //选中与未选中的文字颜色
                val colors = intArrayOf(
                    selectColor,
                    normalColor
                )

                // The selected state must come first, because the empty state set matches
                // everything; reversed, every tab would take normalColor.
                val states = arrayOfNulls<IntArray>(2)
                states[0] = intArrayOf(android.R.attr.state_selected)
                states[1] = intArrayOf()

                val colorList = ColorStateList(states, colors)

                tv.text = tabs[position]

                tv.textSize = 14f
                // Horizontal padding is 15dp and vertical padding is 5dp, converted to pixels by
                // dip.
                tv.setPadding(dip(15), dip(5), dip(15), dip(5))
                tv.background = mContext.getDrawable(R.drawable.bg_di_icon_select)

                tv.setTextColor(colorList)
                tv.gravity = Gravity.CENTER
                tab.customView = tv

            }
        }).attach()

        // Selecting a tab scrolls the pager to it with animation, in addition to the mediator's
        // own syncing.
        tabCenterAdd.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                tab?.let { contentViewPager.setCurrentItem(it.position,true) }
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {
            }

        })



        // Opens on the game-mode page without animation; this fires onPageSelected, which sets the
        // hint flags and the bold tab.
        contentViewPager.setCurrentItem(1, false)

    }

    override fun onClick(v: View?) {
        v?.let {
            when (it.id) {
                R.id.open_drawer -> {
                    // Opens the drawer only when the host is MainActivity.
                    if (context is MainActivity) (context as MainActivity).openDrawer()
                }

                R.id.ci_user_photo, R.id.iv_user_photo_border, R.id.tv_user_name, R.id.iv_vip, R.id.ll_lv, R.id.tv_lv, R.id.tv_user_id -> {
                    // All profile-header views post the same EventBusBean code 4 for another
                    // subscriber to handle.
                    EventBus.getDefault().post(EventBusBean(4))
                }
                R.id.tv_no_on_the_list -> {
                    // The double-click guard stops two quick taps from opening NewTalentActivity
                    // twice.
                    if (!MyAppUtil.isDoubleClick()) {
                        startActivity(NewTalentActivity::class.java)
                    }
                }
                R.id.iv_invite -> {
                    JumpInviteActivityUtil.jump(mContext)
                }
            }
        }
    }


    //获取广告位
    @SuppressLint("CheckResult")
    private fun getBanner() {
        val hashMap = HashMap<String, Any>()
        // The request asks for banners of type 2.
        hashMap["type"] = 2

        // The request runs on the IO scheduler and results are delivered on the main thread, where
        // views are touched.
        RetrofitClient.get().retrofit.create(ApiService::class.java).getBanner(hashMap)
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : BaseObserver<ArrayList<BannerBean>>() {
                override fun onSuccess(data: ArrayList<BannerBean>?) {
                    data?.let {
                        // An empty reply hides the banner and leaves the cache unchanged, so the
                        // next setBanner still shows the previous cached list. The null-view guard
                        // covers replies that arrive after the view is gone.
                        if (it.isEmpty()) {
                            if (view == null) return
                            var noBanner = requireView().findViewById<Banner>(R.id.banner)
                            noBanner.visibility = View.GONE
                            requireView().findViewById<Banner>(R.id.banner).unscheduleDrawable(ContextCompat.getDrawable(mContext, GlideUtils.getBannerImageHolder()))
                            return
                        } else {

                            // A non-empty reply is cached for the next setBanner, kept for click
                            // lookup, and pushed into the carousel.
                            ListDataSave.setDataList(mContext, "centerAddBanner", it)
                            banners = it

                            view?.findViewById<Banner>(R.id.banner)?.update(banners)
                        }
                    }
                }

                // Ends the pull-to-refresh spinner after BaseObserver's handling, whether or not
                // the list had content.
                override fun onNext(response: BaseResponse<ArrayList<BannerBean>>) {
                    super.onNext(response)

                    view?.findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.finishRefresh()
                }
            })

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUpdateMembers(message: EventBusBean) {
        // Code 1001 jumps to the game-mode page without animation; code 133 re-reads the update
        // red-dot flag.
        when (message.code) {

            1001 ->{
                contentViewPager.setCurrentItem(1,false)
            }

            133 -> {
                d_add_bar.setUpdateRedVisible(if (SpUtil.getAppUpdateOnRed()) View.VISIBLE else View.GONE)
            }

        }

    }

    /**
     * Lets the host select a page directly; ViewPager2 clamps the index to the adapter's range of
     * 0 to 1.
     */
    fun viewPageChange(item: Int){
        contentViewPager.setCurrentItem(item,false)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Being sticky, the event is delivered even if it was posted before this fragment registered,
     * and it rebuilds the tabs and the banner.
     */
    @Subscribe(threadMode = ThreadMode.MAIN,sticky = true)
    fun onUpdateMembers(message: EventInitDiAdd) {
        Logger.d("onUpdateMembers","刷新")
        refresh()
    }

    override fun getLayoutResId(): Int {
        return R.layout.fragment_di_add_currency_trading
    }

    companion object {
        /**
         * openIndex is set on the instance and not in the arguments bundle, so a fragment
         * recreated by the system gets the default 0.
         */
        fun newInstance(openIndex : Int) =
            DiAddTradingFragment().apply {
                arguments = Bundle()

                this.openIndex = openIndex

            }
    }
}

/*
 * Shows a banner carousel above a two-page tab pager, and routes banner and header clicks to other
 * screens. On the first visible resume it builds the tabs and pager, fills the carousel from the
 * cached banner list or two theme default images, then asks the API for fresh banners. A
 * successful response is cached, stored in `banners` and pushed into the carousel; an empty or
 * failed response hides the carousel. Banner clicks read `banners`, and only a successful request
 * fills it. The fragment registers with the event bus in initView, and an event with code 1001
 * moves the pager to its second page.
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

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2

import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustEvent
import com.bumptech.glide.Glide
import com.valsalio.didi.R
import com.valsalio.didi.api.ApiService
import com.valsalio.didi.base.BaseFragment
import com.valsalio.didi.http.BaseObserver
import com.valsalio.didi.http.RetrofitClient
import com.valsalio.didi.main.MainActivity
import com.valsalio.didi.main.MyWebViewActivity
import com.valsalio.didi.main.diadd.DappFragemnt
import com.valsalio.didi.main.diadd.NewOtherGameFragemnt
import com.valsalio.didi.main.forgetPwd.miner.MinerActivity
import com.valsalio.didi.main.inviteEvent.NewInviteEventActivity
import com.valsalio.didi.main.list.NewTalentActivity
import com.valsalio.didi.main.me.InvitationFriendActivity
import com.valsalio.didi.model.BannerBean
import com.valsalio.didi.model.EventBusBean
import com.valsalio.didi.utils.EventBusUtil
import com.valsalio.didi.utils.GlideUtils
import com.valsalio.didi.utils.JumpInviteActivityUtil
import com.valsalio.didi.utils.ListDataSave
import com.valsalio.didi.utils.MyAppUtil
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.gyf.immersionbar.ImmersionBar
import com.qmuiteam.qmui.kotlin.dip
import com.youth.banner.Banner
import com.youth.banner.listener.OnBannerListener
import com.youth.banner.loader.ImageLoader

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.util.HashMap

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class DiAddFragment : BaseFragment(), View.OnClickListener {
    private lateinit var tabCenterAdd: TabLayout
    private lateinit var contentViewPager: ViewPager2
    /**
     * The pager adapter hands out these stored instances. initTabAdapter appends to the list, and
     * onResume clears isLazyLoad before calling it, so a later resume does not append again.
     */
    private val fragments by lazy { ArrayList<Fragment>() }
    /**
     * This stays empty until getBanner succeeds, so the click handler ignores taps on cached or
     * default slides shown before that.
     */
    private var banners: List<BannerBean> = ArrayList()
    override fun getLayoutResId(): Int {
        return R.layout.fragment_di_add
    }

    /**
     * contentViewPager is assigned here, before registration, so an early event reaching
     * onUpdateMembers finds it initialised.
     */
    override fun initView(rootView: View?, savedInstanceState: Bundle?) {
        rootView?.run {
            tabCenterAdd = findViewById<TabLayout>(R.id.tab_center_add)
            contentViewPager =
                findViewById<ViewPager2>(R.id.contentViewPager)
            val view = findViewById<View>(R.id.status_bar_view)
            ImmersionBar.with(this@DiAddFragment).statusBarView(view).init()
        }
        EventBusUtil.register(this)
    }

    override fun initData() {
    }

    override fun onResume() {
        super.onResume()
        // The order matters: the tabs and the local banner go up first, then the network request
        // may replace the slides.
        if (isVisible && isLazyLoad) {
            isLazyLoad = false
            initTabAdapter()
            setBanner()
            getBanner()
        }
    }

    private fun setBanner() {
        val images = ArrayList<Int?>()
        // Reads the theme attribute and falls back to the bundled drawable; the result is null
        // when the fragment has no context.
        val defaultBannerResId = getContext()?.theme?.obtainStyledAttributes(
            intArrayOf(R.attr.app_new_center_di_def_banner)
        )?.getResourceId(0, R.drawable.bg_def_di_banner)

        // This reads the same attribute as above, so both default slides show the same image.
        val secondDefaultBannerResId = getContext()?.theme?.obtainStyledAttributes(
            intArrayOf(R.attr.app_new_center_di_def_banner)
        )?.getResourceId(0, R.drawable.bg_def_di_banner)
        images.add(defaultBannerResId)
        images.add(secondDefaultBannerResId)
        // Lift the page indicator off the banner's bottom edge
        val llView = requireView().findViewById<Banner>(R.id.banner)
                .findViewById<LinearLayout>(R.id.circleIndicator)
        val params = llView.layoutParams
        // Copies the current params into RelativeLayout params, so the indicator's parent is taken
        // to be a RelativeLayout; the margin of 13 is raw pixels, not dp.
        val rl = RelativeLayout.LayoutParams(params)
        rl.bottomMargin = 13

        llView.layoutParams = rl

        requireView().findViewById<Banner>(R.id.banner)
                .setImageLoader(object : ImageLoader() {
                    override fun displayImage(context: Context?, path: Any?, imageView: ImageView?) {
                        if (context != null && imageView != null) {

                            imageView.scaleType = ImageView.ScaleType.CENTER_CROP
                            // The loader receives BannerBean items for cached or network data and
                            // Int resource ids for the defaults; beans are unwrapped to imgPath,
                            // and anything else goes to Glide as it is.
                            val load: Any? = if (path is BannerBean) {
                                path.imgPath
                            } else {
                                path
                            }
                            // defaultBannerResId is null when the fragment has no context; then
                            // nothing is loaded and the view stays empty.
                            defaultBannerResId?.let {
                                // The default image serves as placeholder, error and null
                                // fallback, and skipMemoryCache makes each bind load again instead
                                // of reusing the memory cache.
                                Glide.with(context)
                                        .load(load)
                                        .error(it)
                                        .skipMemoryCache(true)
                                        .placeholder(it)
                                        .fallback(it)
                                        .into(imageView)
                            }
                        }
                    }
                })
        // The cache key matches the one onSuccess writes, so a restart shows the slides from the
        // last non-empty response.
        val dataList = ListDataSave.getDataList(mContext, "centerAddBanner", BannerBean::class.java)
        if (dataList != null && dataList.isNotEmpty()) {
            requireView().findViewById<Banner>(R.id.banner)
                    .setImages(dataList)
        } else {
            requireView().findViewById<Banner>(R.id.banner)
                    .setImages(images)
        }
        requireView().findViewById<Banner>(R.id.banner)
                .start()
        requireView().findViewById<Banner>(R.id.banner)
                .setOnBannerListener(object : OnBannerListener {
                    override fun OnBannerClick(position: Int) {
                        if (banners.isNotEmpty()) {
                            // position indexes `banners`, not the image list on screen; the two
                            // line up only after onSuccess has set both from the same list.
                            val bean: BannerBean = banners[position]

                            // A bean with no link returns here, so it never reaches the branches
                            // below.
                            when (bean.linkPath ?: return) {
                                "110" -> {
                                    JumpInviteActivityUtil.jump(mContext!!)
                                }
                                "app:miner" -> {
                                    startActivity(MinerActivity::class.java)
                                }
                                "app:invite" -> {
                                    startActivity(InvitationFriendActivity::class.java)
                                }
                                "app:friend" -> {
                                    startActivity(MinerActivity::class.java)
                                }
                                else -> {

                                    // linkPath is already non-null here; an empty string returns
                                    // early, so the tracking event below is skipped for it.
                                    bean.linkPath?.let {
                                        if (it.isNotEmpty()) {
                                            // take(7) returns the whole string when it is shorter:
                                            // for example "didi" stays "didi", fails the
                                            // comparison and opens in the web view.
                                            val str = it.take(7)
                                            if (str == "didi://") {
                                                startActivity(NewInviteEventActivity::class.java)
                                            } else {
                                                val bundle = Bundle()
                                                bundle.putString("url", bean.linkPath)
                                                bundle.putInt("page_type_code", 1)
                                                startActivity(MyWebViewActivity::class.java, bundle)
                                            }
                                        }else{
                                            return
                                        }
                                    }
                                }
                            }
                            // This is reached after any of the named link values or a non-empty
                            // other link has been dispatched.
                            Adjust.trackEvent(AdjustEvent("8a18yw"))
                        }
                    }

                })
    }

    private fun initTabAdapter() {
        fragments.add(DappFragemnt())
        fragments.add(NewOtherGameFragemnt())
        contentViewPager.isUserInputEnabled = true
        // A limit of 2 keeps both pages alive while the other one is shown.
        contentViewPager.offscreenPageLimit = 2

        contentViewPager.adapter = object : FragmentStateAdapter(this) {
            override fun getItemCount(): Int {
                return fragments.size
            }

            override fun createFragment(position: Int): Fragment {
                return fragments[position]
            }
        }

        // The two titles line up with the two fragments added above; onConfigureTab indexes this
        // array by pager position, so more pages would need more titles.
        val tabs = arrayOf(getString(R.string.Di_0002), getString(R.string.Di_0003))

        // Bolds only the selected tab. The cast holds because onConfigureTab gives every tab a
        // TextView custom view.
        contentViewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                val tabCount = tabCenterAdd.tabCount

                for (i in 0 until tabCount) {
                    val tabAt = tabCenterAdd.getTabAt(i)!!
                    val tabTextView = tabAt.customView as TextView
                    tabTextView.typeface =
                        if (tabAt.position == position) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
                }
            }
        })
        // Both colours come from theme attributes, and the listed colours are the fallbacks when
        // an attribute is absent.
        val normalColor = mContext.theme.obtainStyledAttributes(
            intArrayOf(R.attr.custom_fff_000)
        ).getColor(0, resources.getColor(R.color.color_666666))
        val selectColor = mContext.theme.obtainStyledAttributes(
                intArrayOf(R.attr.custom_fff_fff)
        ).getColor(0, resources.getColor(R.color.white))
        // attach() creates one tab per adapter item and calls onConfigureTab for each, keeping tab
        // selection and pager position in step.
        TabLayoutMediator(
                tabCenterAdd, contentViewPager,
                object : TabLayoutMediator.TabConfigurationStrategy {
                    override fun onConfigureTab(tab: TabLayout.Tab, position: Int) {

                        val tvTitle = TextView(mContext)
                        // A ColorStateList takes the first matching state set, so the selected
                        // entry must come before the empty set, which matches every state.
                        val colorState = ColorStateList(
                                arrayOf(
                                        intArrayOf(android.R.attr.state_selected),
                                        intArrayOf()
                                ), intArrayOf(selectColor, normalColor)
                        )
                        tvTitle.text = tabs[position]
                        tvTitle.textSize = 14f
                        tvTitle.setPadding(
                                dip(15),
                                dip(5),
                                dip(15),
                                dip(5)
                        )
                        tvTitle.background = mContext.getDrawable(R.drawable.bg_di_icon_select)
                        tvTitle.setTextColor(colorState)
                        tvTitle.gravity = Gravity.CENTER
                        tab.customView = tvTitle
                    }
                }).attach()

        // Scrolls the pager smoothly to the tapped tab, on top of the mediator's own syncing.
        tabCenterAdd.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                tab?.let {
                    contentViewPager.setCurrentItem(it.position, true)
                }
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {

            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {

            }
        })
    }

    /**
     * The profile-area ids post EventBusBean(4) for another subscriber to handle. The drawer opens
     * only when the host context is MainActivity. The talent screen is guarded against double
     * taps.
     */
    override fun onClick(v: View?) {
        val vId = v?.id
        when (vId) {
            R.id.ci_user_photo,
            R.id.iv_vip,
            R.id.iv_user_photo_border,
            R.id.tv_user_id,
            R.id.ll_lv,
            R.id.tv_lv,
            R.id.tv_user_name -> {
                EventBus.getDefault().post(EventBusBean(4))
            }

            R.id.iv_invite -> {
                JumpInviteActivityUtil.jump(mContext!!)
            }
            R.id.open_drawer -> {
                if (getContext() is MainActivity) {
                    (getContext() as MainActivity).openDrawer()
                }
            }
            R.id.tv_no_on_the_list -> {
                if (!MyAppUtil.isDoubleClick()) {
                    startActivity(NewTalentActivity::class.java)
                }
            }

        }
    }
    /**
     * The request asks for banner type 2; it runs on the io scheduler and delivers on the main
     * thread, where the callbacks touch views.
     */
    private fun getBanner() {
        val map = HashMap<String, Any>()
        map["type"] = 2
        RetrofitClient.get()
                .retrofit
                .create(ApiService::class.java)
                .getBanner(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : BaseObserver<ArrayList<BannerBean>>() {
                    override fun onSuccess(data: ArrayList<BannerBean>?) {
                        // The fragment's view may be gone by the time the response arrives, and
                        // requireView would then throw.
                        if (view == null) return
                        // A null list is neither empty nor handled by the let below, so the
                        // current slides stay. An empty list hides the carousel but leaves the
                        // cache as it is.
                        if (data?.isEmpty() == true) {
                            requireView().findViewById<Banner>(R.id.banner).visibility =
                                    View.GONE
                            requireView().findViewById<Banner>(R.id.banner)
                                    .unscheduleDrawable(
                                            ContextCompat.getDrawable(
                                                    mContext,
                                                    GlideUtils.getBannerImageHolder()
                                            )
                                    )
                            return
                        }

                        data?.let {
                            ListDataSave.setDataList(
                                mContext,
                                "centerAddBanner",
                                it
                            )
                            // `banners` is set before update, so click positions index the same
                            // list the carousel now shows.
                            banners = it
                            requireView().findViewById<Banner>(R.id.banner).update(it)
                        }
                    }

                    override fun onError(e: Throwable) {
                        super.onError(e)
                        // A failure hides the carousel but leaves the cache and `banners` as they
                        // were.
                        if (view == null) return
                        requireView().findViewById<Banner>(R.id.banner).visibility =
                                View.GONE
                        requireView().findViewById<Banner>(R.id.banner)
                                .unscheduleDrawable(
                                        ContextCompat.getDrawable(
                                                mContext,
                                                GlideUtils.getBannerImageHolder()
                                        )
                                )
                    }
                })
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUpdateMembers(message: EventBusBean) {
        // Code 1001 switches to the second page without animation; any other code is ignored.
        if (message.code == 1001) {
            contentViewPager.setCurrentItem(1,false)
        }
    }
}

package com.valsalio.didi.main.me.vip

import android.graphics.Color
import android.os.Bundle
import android.view.View

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager

import com.valsalio.didi.R
import com.valsalio.didi.base.BaseActivity
import com.valsalio.didi.http.HttpUrl
import com.valsalio.didi.main.MyWebViewActivity
import com.valsalio.didi.main.me.assets.AssetsDetailAdapter
import com.valsalio.didi.utils.AppLanguageUtils
import com.qmuiteam.qmui.util.QMUIDisplayHelper
import com.qmuiteam.qmui.widget.tab.QMUITabSegment
import kotlinx.android.synthetic.main.activity_vip_and_number.*

open class VipAndNumberActivity : BaseActivity(){

    var vipFragment: BuyVipFragment? = null
    var numberFragment: BuyNumberFragment? = null
    private var fragments = ArrayList<Fragment>()
    private var mAdapter: AssetsDetailAdapter? = null

    override fun getLayoutResId() =R.layout.activity_vip_and_number

    override fun initView() {
    }

    override fun initData() {
        super.initData()

        initTabAdapter()
        val decorView = window.decorView
        decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE;

        var lan = AppLanguageUtils.getHttpHeardLanguage()

        if (lan.equals("zh-cn")) {//中文

        } else { //英文

        }

        re_back.setOnClickListener { finish() }

        iv_wenhao_bg.setOnClickListener {
            var bundle =Bundle()
            // The current language code goes to the help page as a query parameter, so the page
            // can match the app's language.
            bundle.putString("url","${HttpUrl.htmlVipQuestionUrl()}?language=$lan")
            bundle.putString("webViewTitle", if (lan.equals("zh-cn")) "VIP和靓号" else "VIP & LuckyId")
            startActivity(MyWebViewActivity::class.java,bundle)
        }
        if (intent.getBooleanExtra("lucky", false)){

            // Posted so the page switch runs after the pager has applied its adapter and been laid
            // out; setting it directly here could be overridden by the initial layout.
            contentViewPager.post {
                contentViewPager.currentItem = 1
            }
        }
    }

    // Fades the title bar by scroll offset in pixels. At 0 or below it is transparent and the tabs
    // are rebuilt with their original colours. Between 0 and 45dp its alpha is the offset divided
    // by 45dp. At 45dp or more it is fully opaque black. For example, at density 2, 45dp is
    // 90.5px, so an offset of 45 gives an alpha of about 0.497.
    fun setAlp(alp: Float) {
        if (alp <= 0) {
            titlebar_layout.setBackgroundColor(Color.TRANSPARENT)
            titlebar_layout.alpha = 1f
            // The tabs are rebuilt with the same builder settings as in initTabAdapter, so both
            // places must change together.
            val tabBuilder = tabSegment.tabBuilder()
            val color =
                theme?.obtainStyledAttributes(intArrayOf(R.attr.custom_white_ffffff))?.getColor(
                    0,
                    resources.getColor(R.color.white)
                )!!
            tabBuilder.setColor(
                resources.getColor(R.color.color_30000000),
                color
            )
            val tab1 = tabBuilder.setText(getString(R.string.my_vip_0001)).build(mContext)
            tab1.setSpaceWeight(1f, 0f)
            val tab2 = tabBuilder.setText("").build(mContext)
            tab2.setSpaceWeight(0f, 1f);
            tabSegment.replaceTab(0, tab1)
            tabSegment.replaceTab(1, tab2)
            tabSegment.alpha = 1f
        } else if (alp > 0 && alp < dp2px(45)) {
            val i = alp / dp2px(45)
            val f = 1.0f * i
            titlebar_layout.setBackgroundColor(resources.getColor(R.color.black))
            titlebar_layout.alpha = f
            tabSegment.alpha = 1f
        } else {
            titlebar_layout.setBackgroundColor(resources.getColor(R.color.black))
            titlebar_layout.alpha = 1f
            tabSegment.alpha = 1f
        }
    }
    // Adds 0.5 as a rounding offset but keeps the result as a float. For example, at density 3,
    // 45dp gives 135.5.
    protected fun dp2px( dp: Int): Float {
        val scale = mContext.resources.displayMetrics.density
        return dp * scale + 0.5f
    }

    private fun initTabAdapter() {
        vipFragment = BuyVipFragment()
        numberFragment = BuyNumberFragment()
        fragments.add(vipFragment!!)
        // Only the visible fragment reaches the resumed state; the others stop at started.
        contentViewPager.adapter = object : FragmentPagerAdapter(supportFragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            override fun getItem(p0: Int) = fragments[p0]

            override fun getCount() = fragments.size
        }
        val tabBuilder = tabSegment.tabBuilder()

        // Falls back to white when the theme lacks the attribute. The !! throws if the theme is
        // null.
        val color =
            theme?.obtainStyledAttributes(intArrayOf(R.attr.custom_white_ffffff))?.getColor(
                0,
                resources.getColor(R.color.white)
            )!!
        tabBuilder.setColor(
            resources.getColor(R.color.color_30000000),
            color
        )
        val tab1 = tabBuilder.setText(getString(R.string.my_vip_0001)).build(mContext)
        tab1.setSpaceWeight(1f, 0f)
        tabSegment.addTab(tab1)

        val tab2 = tabBuilder.setText("").build(mContext)
        tab2.setSpaceWeight(0f, 1f);
        tabSegment.addTab(tab2)

        val space = QMUIDisplayHelper.dp2px(mContext, 16)

        tabSegment.mode = QMUITabSegment.MODE_SCROLLABLE
        tabSegment.setItemSpaceInScrollMode(space)
        // False keeps the two tabs added above instead of rebuilding tabs from the adapter.
        tabSegment.setupWithViewPager(contentViewPager, false)
        tabSegment.setPadding(space, 0, space, 0);
        // Tapping the first tab scrolls its fragment back to the top. Every tap resets the title
        // bar to transparent, to match that scroll position.
        tabSegment.setOnTabClickListener { _, it ->
            if (it == 0 && vipFragment !=null){
                vipFragment!!.scroll.smoothScrollTo(0,0)
            }

            setAlp(0f)
            false
        }

        tabSegment.setOnScrollChangeListener { v, scrollX, scrollY, oldScrollX, oldScrollY ->

        }
        contentViewPager.addOnPageChangeListener(object :ViewPager.SimpleOnPageChangeListener(){
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            // Does the same reset as a tab tap when the page changes by swiping.
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)

                if (position==0 && vipFragment !=null){
                    vipFragment!!.scroll.smoothScrollTo(0,0)
                }
                setAlp(0f)

            }
        })

    }


}

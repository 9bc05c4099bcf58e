package com.valsalio.didi.main.fragments

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager
import com.alibaba.fastjson.JSON
import com.valsalio.didi.R
import com.valsalio.didi.api.ApiService
import com.valsalio.didi.base.BaseFragment
import com.valsalio.didi.http.BaseObserver
import com.valsalio.didi.http.RetrofitClient
import com.valsalio.didi.main.opinion.BlogMessageActivity
import com.valsalio.didi.main.opinion.adapter.ViewPagerAdapter
import com.valsalio.didi.main.opinion.fragments.InformationFragment
import com.valsalio.didi.main.opinion.fragments.MyFollowFragment
import com.valsalio.didi.main.opinion.fragments.SquareFragment
import com.valsalio.didi.model.BlogMessage
import com.valsalio.didi.model.EventBusBean
import com.valsalio.didi.model.NewCategoryBean
import com.valsalio.didi.utils.SpUtil
import com.valsalio.didi.view.TabBarView
import com.google.android.material.tabs.TabLayout
import com.gyf.immersionbar.ImmersionBar
import com.luck.picture.lib.rxbus2.RxBus
import com.luck.picture.lib.rxbus2.Subscribe
import com.luck.picture.lib.rxbus2.ThreadMode
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class NewOpinionFragment : BaseFragment() {
    var fragments: MutableList<Fragment> = mutableListOf()
    lateinit var list: List<NewCategoryBean>

    override fun initView(rootView: View?, savedInstanceState: Bundle?) {

    }

    override fun initData() {
        RxBus.getDefault().register(this)
        if (SpUtil.getTheme()) {
            ImmersionBar.with(this)
                .statusBarView(requireView().findViewById<View>(R.id.status_bar_view))
                .statusBarDarkFont(true).init()
        } else {
            ImmersionBar.with(this)
                .statusBarView(requireView().findViewById<View>(R.id.status_bar_view))
                .init()
        }
        // The lazy flag is cleared before building tabs so a second initData on a visible fragment
        // does not append another five fragments to the shared list.
        if (isVisible && isLazyLoad()) {
            setLazyLoad(false)
            initTabAdapter()
        }
        // the bar's message icon carries the blog notifications' dot (getMessageDots): it opens them
        requireView().findViewById<TabBarView>(R.id.opinion_bar).findViewById<View>(R.id.message).setOnClickListener {
            startActivity(Intent(activity, BlogMessageActivity::class.java))
        }
        if (SpUtil.getAppUpdateOnRed()) {
            requireView().findViewById<TabBarView>(R.id.opinion_bar)?.setUpdateRedVisible(View.VISIBLE)
        } else {
            requireView().findViewById<TabBarView>(R.id.opinion_bar)?.setUpdateRedVisible(View.GONE)
        }
    }

    override fun getLayoutResId(): Int {
        return R.layout.fragment_new_opinion
    }

    override fun onResume() {
        // Dots are refreshed both on resume and when the fragment is shown again, since hide/show
        // switching does not trigger onResume.
        super<BaseFragment>.onResume()
        getMessageDots()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            getMessageDots()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Unregistering with the view ensures no later event handler calls requireView on a
        // destroyed view.
        RxBus.getDefault().unregister(this)
    }

    /**
     * Pages come from three fixed news categories plus square and follow, so the title array must
     * list five titles in that order. The list field set by newsCategory is never read here.
     */
    private fun initTabAdapter() {
        //初始化资讯分类
        val list = mutableListOf<String>("数字经济", "市场数据", "财经要闻")
        list?.forEach { category ->
            val informationFragment = InformationFragment()
            val bundle = Bundle()
            bundle.putString("category", category)
            informationFragment.arguments = bundle
            fragments.add(informationFragment)
        }
        fragments.add(SquareFragment())
        fragments.add(MyFollowFragment())
        // With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, only the visible page reaches onResume;
        // off-screen pages stop at started.
        val viewPagerAdapter = ViewPagerAdapter(
            childFragmentManager,
            FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT,
            fragments,
            resources.getStringArray(R.array.opinion_title).toMutableList()
        )
        requireView().findViewById<ViewPager>(R.id.contentViewPager).adapter = viewPagerAdapter
        requireView().findViewById<TabLayout>(R.id.tabLayout)
            .setupWithViewPager(requireView().findViewById<ViewPager>(R.id.contentViewPager))
        // Five pages stay alive beside the current one, so all five sibling fragments keep their
        // views while swiping.
        requireView().findViewById<ViewPager>(R.id.contentViewPager).offscreenPageLimit = 5
    }

    /**
     * 获取资讯分类
     */
    fun newsCategory() {
        RetrofitClient.get().retrofit.create(ApiService::class.java)
            .newsCategory()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : BaseObserver<List<NewCategoryBean>>() {
                override fun onSuccess(data: List<NewCategoryBean>?) {
                    if (!data.isNullOrEmpty()) {
                        // The category list is cached as JSON so onError can rebuild tabs from the
                        // last successful response. An empty or null response leaves the cache and
                        // tabs untouched.
                        SpUtil.putString("newsCategoryStr", JSON.toJSONString(data))
                        list = data
                        initTabAdapter()
                    }
                }

                override fun onError(e: Throwable) {
                    val newsCategoryStr = SpUtil.getString("newsCategoryStr", null)
                    // With no cached copy the tabs stay unbuilt after a failed request.
                    if (!newsCategoryStr.isNullOrEmpty()) {
                        list = JSON.parseArray(newsCategoryStr, NewCategoryBean::class.java)
                        initTabAdapter()
                    }
                }
            })
    }

    /**
     * 获取消息红点状态
     */
    private fun getMessageDots() {
        RetrofitClient.get().retrofit.create(ApiService::class.java)
            .getMessageDots()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : BaseObserver<BlogMessage>() {
                override fun onSuccess(data: BlogMessage?) {
                    if (data != null) {
                        // A true msgFlag clears the unread dot and a false one shows it, so the
                        // flag is read as "all messages seen". A null body changes nothing.
                        if (data.isMsgFlag) {
                            // The response arrives on the main thread after the request; if the
                            // view is gone by then, requireView throws.
                            requireView().findViewById<TabBarView>(R.id.opinion_bar)
                                .setMessageUnread(false)
                        } else {
                            requireView().findViewById<TabBarView>(R.id.opinion_bar)
                                .setMessageUnread(true)
                        }
                    }
                }
            })
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUpdateMembers(message: EventBusBean) {
        when (message.code) {
            // Event code 133 re-reads the stored update flag, so the red mark follows the same
            // preference that initData uses.
            133 -> {
                requireView().findViewById<TabBarView>(R.id.opinion_bar)
                    ?.setUpdateRedVisible(if (SpUtil.getAppUpdateOnRed()) View.VISIBLE else View.GONE)
            }
        }
    }
}

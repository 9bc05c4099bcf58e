/*
 * Shows a talent ranking screen with five region pages in a ViewPager2, each a
 * NewTalentListFragment, and a radio group that picks the period for the visible page. initView
 * builds the toolbar, pages, tab titles and period listener, then fills the header from the stored
 * user and requests the mining account assets. That asset list is summed into sumMoney and shown
 * in money. startTime and stopTime drive the countdown in timerTextView, and stopTime also runs on
 * destroy.
 */
package com.valsalio.didi.main.list

import android.util.Log
import android.view.View

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter

import com.valsalio.didi.R
import com.valsalio.didi.api.ApiService
import com.valsalio.didi.base.BaseActivity
import com.valsalio.didi.config.Constants
import com.valsalio.didi.http.BaseObserver
import com.valsalio.didi.http.RetrofitClient
import com.valsalio.didi.main.me.assets.AssetsBean
import com.valsalio.didi.model.UserBean
import com.valsalio.didi.utils.GlideUtils
import com.valsalio.didi.utils.MapUtil
import com.valsalio.didi.utils.SpUtil
import com.google.android.material.tabs.TabLayoutMediator

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.new_activity_talent.*

import java.text.DateFormat
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class NewTalentActivity : BaseActivity() {
    /**
     * Running total added to by parseData. Nothing shown resets it, so each parse adds onto what
     * is already there.
     */
    private var sumMoney = 0.0
    override fun initView() {
        val title = getString(R.string.talents_rankings)
        // Reads the theme's back icon attribute; getResourceId falls back to R.drawable.ic_back
        // when the theme does not set it.
        val typedArray =
            this.theme.obtainStyledAttributes(intArrayOf(R.attr.ic_back_white))
        val start =
            typedArray.getResourceId(0, R.drawable.ic_back)
        initToolbar(false, title, start.toInt())
        // Tab titles, matched to pages by position, so their order must follow fragmentList.
        val items = arrayOf(
            getString(R.string.all_word),
            getString(R.string.text_asia),
            getString(R.string.text_europe),
            getString(R.string.text_africa),
            getString(R.string.text_north_america)
        )

        // Region codes handed to each page, in the same order as the titles above.
        fragmentList.add(NewTalentListFragment.newInstance("GLOBAL"))
        fragmentList.add(NewTalentListFragment.newInstance("ASIA"))
        fragmentList.add(NewTalentListFragment.newInstance("EUROPE"))
        fragmentList.add(NewTalentListFragment.newInstance("AFRICA"))
        fragmentList.add(NewTalentListFragment.newInstance("NORTH_AMERICA"))

        // Hands back the prebuilt instances from fragmentList rather than creating new fragments
        // per position.
        val adapter = object : FragmentStateAdapter(this) {
            override fun getItemCount(): Int {
                return fragmentList.size
            }

            override fun createFragment(position: Int): Fragment {
                return fragmentList[position]
            }
        }

        view_pager.adapter = adapter
        // Keeps one page on each side of the current one alive.
        view_pager?.offscreenPageLimit = 1


        // attaching tabLayout with viewPager2 and setting the title for it.
        TabLayoutMediator(tab_layout, view_pager) { tab, position ->
            tab.text = items[position]
        }.attach()

        // Swiping is off, so pages change only through the tabs.
        view_pager.isUserInputEnabled = false;

        // Finds the fragment the adapter attached for the current page by its "f" plus item id
        // tag, falling back to the list entry at that position. The chosen period is then loaded
        // into that page only.
        radioGroup.setOnCheckedChangeListener { radioGroup, i ->
            val shown = supportFragmentManager.findFragmentByTag("f" + adapter.getItemId(view_pager.currentItem))
                ?: fragmentList[view_pager.currentItem]
            if (shown is NewTalentListFragment) {
                val talentsListFragment = shown
                // DAY, WEEK and MONTH show the timer views. HISTORY stops the countdown and hides
                // them with INVISIBLE, which keeps their layout space.
                when (radioGroup.checkedRadioButtonId) {
                    R.id.day -> {
                        talentsListFragment.loadDatas("DAY")
                        time_be.visibility = View.VISIBLE
                        timerTextView.visibility = View.VISIBLE
                    }

                    R.id.week -> {
                        talentsListFragment.loadDatas("WEEK")
                        time_be.visibility = View.VISIBLE
                        timerTextView.visibility = View.VISIBLE
                    }

                    R.id.month -> {
                        talentsListFragment.loadDatas("MONTH")
                        time_be.visibility = View.VISIBLE
                        timerTextView.visibility = View.VISIBLE
                    }

                    R.id.history -> {
                        talentsListFragment.loadDatas("HISTORY")
                        stopTime()
                        time_be.visibility = View.INVISIBLE
                        timerTextView.visibility = View.INVISIBLE


                    }
                }
            }

        }

        setTopUserData()

        getMiningAccountCapitalList()
    }

    private val fragmentList = mutableListOf<Fragment>()

    /**
     * Header comes from the user saved by SpUtil; with no saved user the views are left as they
     * are.
     */
    private fun setTopUserData() {
        val userBean: UserBean? = SpUtil.readUserBean()
        if (userBean != null) {
            GlideUtils.loadMyHeadImg(userBean.headImg, header_icon)
            name.text = userBean.nickName
            tv_level.setVisibility(View.VISIBLE)
            // Ranks above 30 are drawn as two digit images, so rank 47 gives rankLeft 4 and
            // rankRight 7.
            if (userBean.userRank > 30) {
                tv_level.setVisibility(View.GONE)
                ll_lv.setVisibility(View.VISIBLE)
                val rankLeft = userBean.userRank / 10
                val rankRight = userBean.userRank - 10 * rankLeft
                tv_lv_left.setImageResource(MapUtil.getImageResId(rankLeft))
                tv_lv_right.setImageResource(MapUtil.getImageResId(rankRight))
                iv_border.background = resources.getDrawable(R.mipmap.icon_me_touxiangkuang)
            } else {
                // Ranks of 30 or less are shown as plain text instead.
                tv_level.setVisibility(View.VISIBLE)
                ll_lv.setVisibility(View.GONE)
                tv_level.text = "" + userBean.userRank
                iv_border.background = resources.getDrawable(R.mipmap.touxiangk1)
            }
            if (userBean.vipType == 1) {
                iv_vip.visibility = View.VISIBLE

            } else {
                iv_vip.visibility = View.GONE

            }
        }
    }

    /**
     * An asset is counted only when the price map is non-empty and has rates for both BTC and its
     * currency; any other asset adds nothing. The balance is converted to BTC and back by the BTC
     * rate, so the added value equals balance times currency rate. For example, balance 2, rate 3
     * and BTC rate 60000 give 0.0001 BTC, and 0.0001 times 60000 adds 6.
     */
    private fun parseData(data: ArrayList<AssetsBean>) {
        Log.d("sumMoney", "${sumMoney}--")
        for (i in 0 until data.size) {
            val assetsBean = data[i]
            if (Constants.currencyPriceMap.isNotEmpty()) {
                if (!Constants.currencyPriceMap.containsKey("BTC")
                    || !Constants.currencyPriceMap.containsKey(assetsBean.currency)
                ) {
                    continue
                }
                val rateBean = Constants.currencyPriceMap[assetsBean.currency]!!
                val numbBtc =
                    assetsBean.balance.toDouble() * rateBean.rate.toDouble() / Constants.currencyPriceMap["BTC"]?.rate!!.toDouble()
                sumMoney += numbBtc * Constants.currencyPriceMap["BTC"]?.rate!!.toDouble()
            }
        }
    }

    /**
     * The request runs on the io scheduler and its result is delivered on the main thread. A null
     * list leaves money unchanged; otherwise the total is shown with two decimals, using the
     * English locale so the separator is a dot.
     */
    fun getMiningAccountCapitalList() {
        RetrofitClient.get().retrofit.create(ApiService::class.java)
            .getMiningAccountCapitalList()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object :
                BaseObserver<ArrayList<AssetsBean>>() {
                override fun onSuccess(data: ArrayList<AssetsBean>?) {
                    if (data != null) {
                        parseData(data)
                        money.text = String.format(Locale.ENGLISH, "%.2f", sumMoney)
                    }
                }
            })
    }

    /**
     * tar is read as yyyy/MM/dd HH:mm:ss in the default time zone, and the millisecond gap to now
     * is passed to setTimes. A target ten seconds ahead gives 10000. When the timer is already
     * running, it only gets the new duration and is not restarted.
     */
    fun startTime(tar: String) {
        DateFormat.getInstance()
        val format = SimpleDateFormat("yyyy/MM/dd HH:mm:ss")
        //创建日期对象
        val date = Date()
        val targetDate = try {
            format.parse(tar)
        } catch (e: ParseException) {
            e.printStackTrace();
            null
        }
        // A string that fails to parse leaves targetDate null and this line throws; a past target gives
        // a negative duration.
        val seconds = targetDate!!.time - date.time
        timerTextView?.setTimes(seconds)
        if (!timerTextView.isRun()) {
            timerTextView.start()
        }
    }

    /**
     * The "---" placeholder is written only when a running timer is actually stopped.
     */
    fun stopTime() {
        if (timerTextView.isRun()) {
            timerTextView.stop()
            timerTextView.text="---"
        }
    }

    /**
     * Stops the countdown together with the screen.
     */
    override fun onDestroy() {
        super.onDestroy()
        stopTime()
    }

    /**
     * Layout whose synthetic view ids are used throughout this class.
     */
    override fun getLayoutResId(): Int {
        return R.layout.new_activity_talent
    }
}

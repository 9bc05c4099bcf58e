/*
 * Shows a statistics panel the user can collapse, a horizontal message strip that scrolls by
 * itself, and links to the invite and game pages. initView binds the views and click handlers, and
 * initData then loads the statistics, applies the collapsed state, fills the strip from the list
 * saved under "ScrollMsg" and starts the scroll timer. onActivityCreated watches the activity's
 * view model, and onResume reloads the saved list. The isOpen flag drives the panel's look through
 * open(), and the timer runs until onDestroy cancels it.
 */
package com.valsalio.didi.main.personal

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.valsalio.didi.R
import com.valsalio.didi.api.ApiService
import com.valsalio.didi.base.BaseFragment
import com.valsalio.didi.http.BaseObserver
import com.valsalio.didi.http.HttpUrl
import com.valsalio.didi.http.RetrofitClient
import com.valsalio.didi.main.MainActivity
import com.valsalio.didi.main.MyWebViewActivity
import com.valsalio.didi.model.NewCenterAddOpenBean
import com.valsalio.didi.model.NewScrollMsgBean
import com.valsalio.didi.utils.AppLanguageUtils
import com.valsalio.didi.utils.JumpInviteActivityUtil
import com.valsalio.didi.utils.ListDataSave
import com.valsalio.didi.utils.SpUtil
import com.valsalio.didi.utils.StringFormat

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.util.Timer
import java.util.TimerTask

class NewPlayMakeMoneyFragment : BaseFragment() {
    /**
     * Starts false, so the first open() call in initData draws the panel collapsed; each ivOpen
     * click flips it.
     */
    private var isOpen = false

    @SuppressLint("CheckResult")
    private fun setOpenData() {
        // Requests the statistics on the io scheduler and delivers them on the main thread so the
        // TextViews can be set directly; the labels must already be bound by initView when the
        // reply arrives.
        RetrofitClient.get()
            .retrofit
            .create(ApiService::class.java)
            .getStatisticsDynamic()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : BaseObserver<NewCenterAddOpenBean>() {
                public override fun onSuccess(newCenterAddOpenBean: NewCenterAddOpenBean?) {
                    // A null bean leaves every label as it was; otherwise each count is formatted
                    // by StringFormat.intFormat and gets one trailing space.
                    if (newCenterAddOpenBean != null) {
                        tvInvitePeopleNum.setText(StringFormat.intFormat(newCenterAddOpenBean.inviteSize) + " ")
                        tvInviteHadPeopleNum.setText(StringFormat.intFormat(newCenterAddOpenBean.beInvitedSize) + " ")
                        tvGamePeopleNum.setText(StringFormat.intFormat(newCenterAddOpenBean.joinGameSize) + " ")
                        tvGameSubMoney.setText(StringFormat.intFormat(newCenterAddOpenBean.joinGameAmount) + " ")
                        tvMiningPeopleNum.setText(StringFormat.intFormat(newCenterAddOpenBean.joinWelfareSize) + " ")
                        tvMiningSubMoney.setText(StringFormat.intFormat(newCenterAddOpenBean.joinWelfareAmount) + " ")
                        tvSeeSubNum.setText(StringFormat.intFormat(newCenterAddOpenBean.articleSize) + " ")
                        tvSubArticlesNum.setText(StringFormat.intFormat(newCenterAddOpenBean.longArticleSize) + " ")
                    }
                }
            })
    }

    /**
     * The strip moved 2 px at a time by the timer task started in initData.
     */
    private lateinit var rvCenterDiMsg: RecyclerView
    /**
     * Shown when isOpen is true and set to GONE when it is false.
     */
    private lateinit var hsOpenContent: HorizontalScrollView
    private lateinit var tvInvitePeopleNum //邀请好友数量
            : TextView
    private lateinit var tvInviteHadPeopleNum //已邀请玩家
            : TextView
    private lateinit var tvGamePeopleNum //参与游戏人数
            : TextView
    private lateinit var tvGameSubMoney //游戏累计充值
            : TextView
    private lateinit var tvMiningPeopleNum //参与挖矿人数
            : TextView
    private lateinit var tvMiningSubMoney //挖矿总金额
            : TextView
    private lateinit var tvSeeSubNum //关注订阅人数
            : TextView
    private lateinit var tvSubArticlesNum //订阅文章数量
            : TextView
    private lateinit var ivOpen: ImageView
    private lateinit var flOpen: FrameLayout
    private lateinit var flBgOpenBlack: FrameLayout
    private lateinit var tvLearnMore: TextView
    private lateinit var ivBanner: ImageView
    private lateinit var newScrollMsgListViewModel: NewScrollMsgListViewModel
    private lateinit var adapter: ScrollMsgAdapter

    /**
     * Refreshes the strip from the saved list each time the fragment resumes; adapter is lateinit,
     * so initData must have run first.
     */
    override fun onResume() {
        super.onResume()
        adapter.setData(
            ListDataSave.getDataList(
                mContext,
                "ScrollMsg",
                NewScrollMsgBean::class.java
            )
        )
    }

    override fun onDestroy() {
        super.onDestroy()
        closeTimer()
    }

    /**
     * A cancelled java.util.Timer cannot schedule again, so any later schedule call on this same
     * timer throws IllegalStateException.
     */
    fun closeTimer() {
        timer.cancel()
    }

    /**
     * With a null rootView nothing is bound, and the first later use of any lateinit view throws
     * UninitializedPropertyAccessException.
     */
    override fun initView(rootView: View?, savedInstanceState: Bundle?) {
        if (rootView != null) {
            rvCenterDiMsg = rootView.findViewById(R.id.rv_center_di_msg)
            hsOpenContent = rootView.findViewById(R.id.hs_open_content)
            tvInvitePeopleNum = rootView.findViewById(R.id.tv_invite_people_num)
            tvInviteHadPeopleNum = rootView.findViewById(R.id.tv_invite_had_people_num)
            tvGamePeopleNum = rootView.findViewById(R.id.tv_game_people_num)
            tvGameSubMoney = rootView.findViewById(R.id.tv_game_sub_money)
            tvMiningPeopleNum = rootView.findViewById(R.id.tv_mining_people_num)
            tvMiningSubMoney = rootView.findViewById(R.id.tv_mining_sub_money)
            tvSeeSubNum = rootView.findViewById(R.id.tv_see_sub_num)
            tvSubArticlesNum = rootView.findViewById(R.id.tv_sub_articles_num)
            ivOpen = rootView.findViewById(R.id.iv_open)
            flOpen = rootView.findViewById(R.id.fl_open)
            flBgOpenBlack = rootView.findViewById(R.id.fl_bg_open_black)
            tvLearnMore = rootView.findViewById(R.id.tv_learn_more)
            ivBanner = rootView.findViewById(R.id.iv_banner)
            // The power-income row is always hidden in this screen.
            rootView.findViewById<LinearLayout>(R.id.ll_power_income).visibility = View.GONE
            rootView.findViewById<RelativeLayout>(R.id.rl_invite)
                .setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        JumpInviteActivityUtil.jump(mContext)
                    }
                })
            rootView.findViewById<RelativeLayout>(com.didi.message.R.id.rl_game)
                .setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View?) {
                        // The game page opens in MyWebViewActivity, which receives its address
                        // under the "url" key.
                        val htmlGameUrl = HttpUrl.htmlGameUrl()
                        val bundle = Bundle()
                        bundle.putString("url", htmlGameUrl)
                        startActivity(MyWebViewActivity::class.java, bundle)
                    }
                })
            rootView.findViewById<RelativeLayout>(R.id.rl_see)
                .setOnClickListener { }
        }
    }

    private fun setBannerBg() {
        if (JumpInviteActivityUtil.isActivityTime()) {
            ivBanner.setBackgroundResource(R.drawable.bg_new_play_make_banner_dark)
        } else {
            if (!SpUtil.getTheme()) {
                val drawable =
                    ContextCompat.getDrawable(mContext, R.drawable.ic_paly_make_banner_more_white)
                if (drawable != null) {
                    drawable.setBounds(
                        0,
                        0,
                        drawable.minimumWidth,
                        drawable.minimumHeight
                    )
                }
                tvLearnMore.setTextColor(ContextCompat.getColor(mContext, R.color.white))
                tvLearnMore.setCompoundDrawables(null, null, drawable, null)
            }
            ivBanner.setBackgroundResource(R.drawable.bg_daily_play_make_banner)
        }
    }

    /**
     * Views from initView must be bound before this runs; setOpenData only starts an async
     * request, so open() and the strip setup run before the statistics arrive.
     */
    override fun initData() {
        setOpenData()
        open()
        val linearLayoutManager: LinearLayoutManager =
            LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        rvCenterDiMsg.layoutManager = linearLayoutManager
        // The message strip scrolls on its own; user touches are swallowed
        rvCenterDiMsg.addOnItemTouchListener(object : RecyclerView.OnItemTouchListener {
            // Returning true for every event, ACTION_DOWN included, also keeps taps from reaching
            // the item views.
            override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
                return true
            }

            override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {
            }

            override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {
            }
        })
        // The non-null assertion throws NullPointerException if no activity is attached at this
        // point.
        adapter = lifecycleActivity?.let { ScrollMsgAdapter(it) }!!
        rvCenterDiMsg.adapter = adapter
        adapter.setData(
            ListDataSave.getDataList(
                mContext,
                "ScrollMsg",
                NewScrollMsgBean::class.java
            )
        )

        // Timer runs its tasks on its own thread, so each tick posts the scroll to the view's UI
        // thread. After a 1000 ms delay it adds 2 px every 6 ms, about 333 px per second.
        timer.schedule(object : TimerTask() {
            override fun run() {
                rvCenterDiMsg.post { rvCenterDiMsg.scrollBy(2, 0) }
            }
        }, 1000, 6)
        // Click handlers are set last, after open() has drawn the initial state.
        initEvent()
    }

    /**
     * Uses adapter, so initData must already have run on this fragment, or the adapter access
     * throws.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Requires the host to be MainActivity with a non-null view model; any other host fails
        // the cast and a null model fails the assertion.
        newScrollMsgListViewModel =
            (requireActivity() as MainActivity).newScrollMsgListViewModel!!
        // Captured once here and never updated. After the first language change, every later
        // connection-status emission also differs from it and calls reStart again. A null language
        // throws at the comparison.
        val language = AppLanguageUtils.getHttpHeardLanguage()
        newScrollMsgListViewModel.connectionStatusLiveData().observe(viewLifecycleOwner) {
            val newLanguage = AppLanguageUtils.getHttpHeardLanguage()
            if (!language!!.contentEquals(newLanguage)) {
                newScrollMsgListViewModel.reStart()
            }
        }
        adapter.setData(
            ListDataSave.getDataList(
                mContext,
                "ScrollMsg",
                NewScrollMsgBean::class.java
            )
        )
    }

    private fun initEvent() {
        ivOpen.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Flips the state first, so open() draws the new state. Two taps return the panel
                // to where it began.
                isOpen = !isOpen
                open()
            }
        })
        tvLearnMore.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                JumpInviteActivityUtil.jump(mContext)
            }
        })
        ivBanner.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                JumpInviteActivityUtil.jump(mContext)
            }
        })
    }

    /**
     * The expanded look uses the up arrow, the rounded gray background and the theme's
     * app_new_banner_bg color. If the theme lacks that attribute, it falls back to color_FEFFFE.
     */
    private fun open() {
        if (isOpen) {
            hsOpenContent.visibility = View.VISIBLE
            ivOpen.setImageDrawable(
                ContextCompat.getDrawable(
                    mContext,
                    R.drawable.ic_center_add_arrow_up
                )
            )
            flOpen.setBackgroundResource(R.drawable.bg_grary_bottom_radius_15)
            flBgOpenBlack.setBackgroundColor(
                mContext.theme.obtainStyledAttributes(
                    intArrayOf(
                        R.attr.app_new_banner_bg
                    )
                )
                    .getColor(0, resources.getColor(R.color.color_FEFFFE))
            )
        } else {
            hsOpenContent.visibility = View.GONE
            ivOpen.setImageDrawable(
                ContextCompat.getDrawable(
                    mContext,
                    R.drawable.ic_center_add_arrow_down
                )
            )
            // Zero is a fully transparent ARGB color, so the collapsed panel shows whatever lies
            // behind it.
            flOpen.setBackgroundColor(0)
            flBgOpenBlack.setBackgroundColor(0)
        }
    }

    /**
     * Supplies the layout whose ids initView looks up.
     */
    override fun getLayoutResId(): Int {
        return R.layout.fragment_new_play_make_money
    }

    /**
     * Created with the fragment instance and cancelled in onDestroy. The single scroll task from
     * initData runs on its thread.
     */
    var timer: Timer = Timer()
}

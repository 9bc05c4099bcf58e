/*
 * Builds the invite-event screen: static spannable descriptions, a flipper of invite messages, the
 * remaining prize pool shown one digit per cell, the user's invite count, rewards and next level,
 * and a table of reward details. Cached values from SpUtil and ListDataSave are shown first. Three
 * Retrofit requests then refresh them on the main thread and write the results back to the same
 * caches, so the next launch starts from the latest values. Broadcast messages come from a shared
 * LiveData, and each emission rebuilds the flipper. The rule list is read from cache and refreshed
 * by request, and picking the level after the reward request depends on it.
 */
package com.valsalio.didi.main.inviteEvent

import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.GridView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.ViewFlipper

import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.didi.message.R
import com.valsalio.didi.api.ActivityApiService
import com.valsalio.didi.api.ApiService
import com.valsalio.didi.base.BaseActivity
import com.valsalio.didi.http.BaseObserver
import com.valsalio.didi.http.RetrofitClient
import com.valsalio.didi.main.personal.UserImageIDSetUtil
import com.valsalio.didi.model.NewInviteEventRuleBean
import com.valsalio.didi.model.NewInviteRewardBean
import com.valsalio.didi.model.NewScrollMsgBean
import com.valsalio.didi.model.RedoubleInfoBean
import com.valsalio.didi.utils.DeviceUtil
import com.valsalio.didi.utils.ListDataSave
import com.valsalio.didi.utils.NetUtil
import com.valsalio.didi.utils.SpUtil
import com.valsalio.didi.utils.TimeUtils
import com.valsalio.didi.utils.UserInfoSetUtil
import com.valsalio.didi.utils.VerticalImageSpan
import com.valsalio.didi.utils.ViewUtil
import com.valsalio.didi.view.CircleImageView
import com.valsalio.didi.view.SpaceItemDecoration
import com.gyf.immersionbar.ImmersionBar
import com.qmuiteam.qmui.util.QMUIDisplayHelper

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.math.BigDecimal
import java.util.Locale

/**
 * 新版邀请活动
 */
class NewInviteEventActivity : BaseActivity() {

    /**
     * Cache keys for ListDataSave. Each request writes to its key and initData reads from it, so
     * both sides must use the same string.
     */
    private val RULES_DATA_SAVE_KEY = "RulesData" //达标规则数据 key-列表数据
    private val CUMULATIVE_REWARDS_SAVE_KEY = "CumulativeRewardsData" //累计获得奖励数据 key
    private val INVITE_LEVEL_SAVE_KEY = "InviteLevelData" //当前等级数据 key

    /**
     * Latest broadcast list from the LiveData. Null or empty makes getBroadcast show only the
     * user's own entry.
     */
    private var scrollMsgBeanList: List<NewScrollMsgBean>? = null

    private lateinit var ivBack: ImageView
    private lateinit var tvRule: TextView
    private lateinit var tvRank: TextView
    private lateinit var tvActivityTime: TextView
    private lateinit var rvRewardSurplus: RecyclerView
    private lateinit var viewFlipper: ViewFlipper
    private lateinit var tvInvitePeopleNum: TextView
    private lateinit var tvCumulativeRewards: TextView
    private lateinit var tvHowManyPeople: TextView
    private lateinit var tvNewInviteTotalAward: TextView
    private lateinit var tvNewInviteWelfare1Body: TextView
    private lateinit var tvNewInviteWelfare2Body: TextView
    private lateinit var gvRewardDetails: GridView

    private lateinit var tvUserName: TextView
    private lateinit var ivUserAvater: CircleImageView

    private lateinit var rewardSurplusAdapter: RewardSurplusAdapter
    private lateinit var rewardDetailsAdapter: RewardDetailsAdapter

    /**
     * Level rules, ordered as the server or cache gives them. The level search in
     * getNewInviteReward walks them in this order. A network result replaces them only when it is
     * non-empty, so an empty reply keeps the cached rules.
     */
    private var ruleList: List<NewInviteEventRuleBean>? = null

    /**
     * Exclusive-exclusive spans do not grow when text is inserted at their edges.
     */
    private val flags = Spannable.SPAN_EXCLUSIVE_EXCLUSIVE

    override fun getLayoutResId(): Int {
        return com.valsalio.didi.R.layout.activity_new_invite_event
    }

    override fun initView() {
        // Loads the cached rules at once and starts the rules request before the views are bound.
        getNewInviteRules()
        ImmersionBar.with(this).statusBarView(findViewById<View>(R.id.status_bar_view)).init()
        ivBack = findViewById(R.id.iv_back)
        tvRule = findViewById(com.valsalio.didi.R.id.tv_rule)
        tvRank = findViewById(com.valsalio.didi.R.id.tv_rank)
        tvActivityTime = findViewById(R.id.tv_activity_time)
        rvRewardSurplus = findViewById(com.valsalio.didi.R.id.rv_reward_surplus)
        viewFlipper = findViewById(R.id.viewFlipper)
        tvInvitePeopleNum = findViewById(com.valsalio.didi.R.id.tv_invite_people_num)
        tvCumulativeRewards = findViewById(com.valsalio.didi.R.id.tv_cumulative_rewards)
        tvHowManyPeople = findViewById(com.valsalio.didi.R.id.tv_how_many_people)
        tvNewInviteTotalAward = findViewById(com.valsalio.didi.R.id.tv_new_invite_total_award)
        tvNewInviteWelfare1Body = findViewById(com.valsalio.didi.R.id.tv_new_invite_welfare_1_body)
        tvNewInviteWelfare2Body = findViewById(com.valsalio.didi.R.id.tv_new_invite_welfare_2_body)
        gvRewardDetails = findViewById(com.valsalio.didi.R.id.gv_reward_details)

        val linearLayoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        rvRewardSurplus.layoutManager = linearLayoutManager
        rvRewardSurplus.addItemDecoration(SpaceItemDecoration(QMUIDisplayHelper.dpToPx(5)))
        rewardSurplusAdapter = RewardSurplusAdapter()
        rvRewardSurplus.adapter = rewardSurplusAdapter
        // Shows six zero cells until the pool remainder arrives, since setData pads "000" to six
        // digits.
        rewardSurplusAdapter.setData("000")

        rewardDetailsAdapter = RewardDetailsAdapter()
        gvRewardDetails.adapter = rewardDetailsAdapter

        setActivityDesTotalAward()
        setWelfare1Body()
        setWelfare2Body()
        setRewardDetailsData()

        initEvent()

        // Removes this owner's earlier observers first, so a repeated initView does not register a
        // second observer and run handleJson twice per emission.
        NewInviteMsgTypeList.getNewScrollMsgBeanLiveData().removeObservers(this)
        NewInviteMsgTypeList.getNewScrollMsgBeanLiveData().observe(this, Observer {
            handleJson(it)
        })
    }

    private fun FliperAddEmptyView() {
        val tv = TextView(this)
        tv.gravity = Gravity.CENTER
        tv.textSize = 12f
        tv.setPadding(0, 10, 0, 10)
        tv.setTextColor(Color.parseColor("#999999"))
        tv.text = getString(com.valsalio.didi.R.string.Universal_0162)
        viewFlipper.addView(tv)
    }

    private fun getBroadcast() {
        // The old pages are removed before every rebuild, so each emission replaces the flipper
        // contents rather than appending to them.
        viewFlipper.removeAllViews()
        // Offline, or with no messages, the flipper shows just one page built from the user's own
        // saved profile.
        if (!NetUtil.isConnected()) {
            startScroll()
            return
        }

        if (scrollMsgBeanList == null || scrollMsgBeanList?.size == 0) {
            startScroll()
            return
        }

        // map is used only for its side effects. The return inside the lambda leaves getBroadcast
        // itself, so a screen that is closing stops adding pages and never starts flipping.
        scrollMsgBeanList?.apply {
            this.map {
                if (isFinishing || isDestroyed) {
                    return
                }

                val item = View.inflate(
                    this@NewInviteEventActivity, com.valsalio.didi.R.layout.new_item_broadcast, null
                )

                val tvWho = item.findViewById<TextView>(R.id.tv_who)
                tvWho.text =
                    String.format(
                        getString(com.valsalio.didi.R.string.invite_activity_0009),
                        "${it.nickName}"
                    )

                val tvNums = item.findViewById<TextView>(R.id.tv_nums)
                tvNums.text = "${it.currencyAmount}${it.currency}"

                val userPhoto = item.findViewById<CircleImageView>(R.id.invatation_icon)
                // A null or empty level counts as 0. A non-numeric level would throw from toInt.
                val userLevel = if (it.userLevel.isNullOrEmpty()) 0 else it.userLevel.toInt()
                UserImageIDSetUtil.setUserPhoto(this@NewInviteEventActivity, userPhoto, item.findViewById(com.valsalio.didi.R.id.iv_user_photo_border), it.headImg, userLevel)
                // The border view is passed to setUserPhoto and then hidden, so broadcast rows
                // show only the avatar.
                item.findViewById<ImageView>(com.valsalio.didi.R.id.iv_user_photo_border).visibility = View.GONE

                viewFlipper.addView(item)
            }
            viewFlipper.startFlipping()
        }
    }

    /**
     * Builds the single fallback page from SpUtil values (nickname, amount plus currency, avatar
     * and level) and starts flipping it.
     */
    private fun startScroll() {
        val item = View.inflate(
                this@NewInviteEventActivity, com.valsalio.didi.R.layout.new_item_broadcast, null
        )

        item.findViewById<TextView>(com.valsalio.didi.R.id.tv_who).text =
                getString(com.valsalio.didi.R.string.invite_activity_0009,
                        SpUtil.getNickName())
        item.findViewById<TextView>(com.valsalio.didi.R.id.tv_nums).text =
                "${SpUtil.getCurrencyAmount()}${SpUtil.getCurrency()}"
        val userLevel = if (SpUtil.getUserLevel().isNullOrEmpty()) 0 else SpUtil.getUserLevel().toInt()
        UserImageIDSetUtil.setUserPhoto(this@NewInviteEventActivity, item.findViewById(com.valsalio.didi.R.id.invatation_icon), item.findViewById(com.valsalio.didi.R.id.iv_user_photo_border),
                SpUtil.getHeadImg(), userLevel)
        item.findViewById<ImageView>(com.valsalio.didi.R.id.iv_user_photo_border).visibility = View.GONE
        viewFlipper.addView(item)

        viewFlipper.startFlipping()
    }

    /**
     * Stops the flipper's timer and drops its pages when the screen is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        viewFlipper.stopFlipping()
        viewFlipper.removeAllViews()
    }

    override fun initData() {
        // Everything below runs only when a saved user bean exists. Without one, no counts, time,
        // broadcasts or requests are set up.
        val bean = SpUtil.readUserBean()
        if (bean != null) {
            UserInfoSetUtil.setInfo(
                    mContext,
                    findViewById(com.valsalio.didi.R.id.ci_user_header),
                    findViewById(com.valsalio.didi.R.id.touxikuang),
                    findViewById(com.valsalio.didi.R.id.iv_vip_logo),
                    findViewById(com.valsalio.didi.R.id.tv_level),
                    findViewById(com.valsalio.didi.R.id.tv_user_id),
                    findViewById(com.valsalio.didi.R.id.lightingview),
                    bean.vipType,
                    bean.headImg,
                    bean.userRank,
                    bean.inviteCode,
                    bean.inviteCodeType,
                    findViewById(com.valsalio.didi.R.id.tv_user_name),
                    bean.nickName,
                    2)
            findViewById<TextView>(com.valsalio.didi.R.id.tv_user_name).setTextColor(resources.getColor(com.valsalio.didi.R.color.white))
            if (bean.inviteCodeType != 1) findViewById<TextView>(com.valsalio.didi.R.id.tv_user_id).setTextColor(resources.getColor(com.valsalio.didi.R.color.color_ccffffff))

            // Shows 0 invited people until getNewInviteReward returns the real count.
            setInvitePeopleNumber("0")
            val cachedRewardBean = ListDataSave.getObject(
                    this@NewInviteEventActivity,
                    CUMULATIVE_REWARDS_SAVE_KEY) as NewInviteRewardBean?
            if (cachedRewardBean != null) {
                // Cached reward is only written when reward and currency are non-empty, so the
                // cached values can be parsed directly.
                setCumulativeRewards(cachedRewardBean.reward, cachedRewardBean.currency)
            }
            val cachedLevelBean = ListDataSave.getObject(
                    this@NewInviteEventActivity,
                    INVITE_LEVEL_SAVE_KEY) as NewInviteEventRuleBean?
            if (cachedLevelBean != null) {
                setInviteLevel(cachedLevelBean.endNum, cachedLevelBean.inviteMoney)
            }
            // Fills the activity time and pool remainder from the info bean cached by an earlier
            // getNewInviteRedoubleInfo call.
            setActivityTime()

            // This call runs after the cached-level call above, so it replaces it. The first rule
            // shows, or 0 and 0 with no rules, until the reward request picks the real level.
            if (ruleList != null && ruleList!!.size > 0) {
                setInviteLevel(ruleList!![0].endNum, ruleList!![0].inviteMoney)
            } else {
                setInviteLevel("0", "0")
            }
            getBroadcast()
            getNewInviteRedoubleInfo()
            getNewInviteReward()
        }
    }

    /**
     * LiveData callback. It stores the list so getBroadcast reads it, then rebuilds the flipper.
     */
    private fun handleJson(bean: List<NewScrollMsgBean>?) {
        this.scrollMsgBeanList = bean
        getBroadcast()
    }

    /**
     * 活动描述 - 总奖池
     */
    private fun setActivityDesTotalAward() {
        // The amount is appended as a literal, so indexOf finds it at the end. Its 11 characters
        // set endIndex, and the red color runs from there to the end of the text.
        val sourceStr = getString(com.valsalio.didi.R.string.invite_activity_0012) + "100,000USDT"
        val startIndex = sourceStr.indexOf("100,000USDT")
        val endIndex = startIndex + 11
        val spannableString = SpannableString(sourceStr)
        spannableString.setSpan(StyleSpan(Typeface.BOLD), startIndex, endIndex, flags)
        spannableString.setSpan(StyleSpan(Typeface.BOLD), startIndex, endIndex, flags)
        spannableString.setSpan(ForegroundColorSpan(ContextCompat.getColor(mContext, com.valsalio.didi.R.color.new_invite_red)), startIndex, sourceStr.length, flags)
        tvNewInviteTotalAward.text = spannableString
    }

    /**
     * 福利1描述
     */
    private fun setWelfare1Body() {
        // Each phrase is found by its first occurrence in the localized sentence. A phrase missing
        // from a translation gives -1, which setBoldAndRed absorbs, so that phrase is simply left
        // plain.
        val a = getString(com.valsalio.didi.R.string.Universal_0302)
        val b = getString(com.valsalio.didi.R.string.login_register_0052)
        val c = getString(com.valsalio.didi.R.string.google)
        val d = getString(com.valsalio.didi.R.string.login_register_0004)

        val sourceStr = getString(com.valsalio.didi.R.string.invite_activity_0014)
        val aStartIndex = sourceStr.indexOf(a)
        val aEndIndex = aStartIndex + a.length

        val bStartIndex = sourceStr.indexOf(b)
        val bEndIndex = bStartIndex + b.length

        val cStartIndex = sourceStr.indexOf(c)
        val cEndIndex = cStartIndex + c.length

        val dStartIndex = sourceStr.indexOf(d)
        val dEndIndex = dStartIndex + d.length

        val spannableString = SpannableString(sourceStr)
        setBoldAndRed(spannableString, bStartIndex, bEndIndex)
        setBoldAndRed(spannableString, cStartIndex, cEndIndex)
        setBoldAndRed(spannableString, dStartIndex, dEndIndex)
        tvNewInviteWelfare1Body.text = spannableString
    }

    /**
     * 福利2描述
     */
    private fun setWelfare2Body() {
        // Both highlighted pieces are built first and passed into the format, so indexOf finds
        // exactly the inserted text to bold and color.
        val a = "30" + getString(com.valsalio.didi.R.string.Universal_0302)
        val b = String.format(getString(com.valsalio.didi.R.string.Universal_0004), "72")
        val sourceStr = String.format(getString(com.valsalio.didi.R.string.invite_activity_0016), a, b)
        val aStartIndex = sourceStr.indexOf(a)
        val aEndIndex = aStartIndex + a.length
        val bStartIndex = sourceStr.indexOf(b)
        val bEndIndex = bStartIndex + b.length
        val spannableString = SpannableString(sourceStr)
        setBoldAndRed(spannableString, aStartIndex, aEndIndex)
        setBoldAndRed(spannableString, bStartIndex, bEndIndex)
        tvNewInviteWelfare2Body.text = spannableString
    }

    /**
     * 设置奖励细节数据
     */
    private fun setRewardDetailsData() {
        // Flat list read two items at a time: a header pair first, then rank and reward pairs.
        // Ranks 1 to 10 carry fixed amounts, and the last three ranges carry an amount with a
        // per-person suffix.
        val data = arrayListOf(
                getString(com.valsalio.didi.R.string.invite_activity_0021),
                getString(com.valsalio.didi.R.string.invite_activity_0020),
                "1", "5000", "2", "4000", "3", "3600",
                "4", "3200", "5", "2800", "6", "2400",
                "7", "2000", "8", "1600", "9", "1200",
                "10", "800",
                "11-20", "100" + getString(com.valsalio.didi.R.string.everyone),
                "21-50", "50" + getString(com.valsalio.didi.R.string.everyone),
                "51-100", "10" + getString(com.valsalio.didi.R.string.everyone)
        )
        rewardDetailsAdapter.setData(data)
    }

    /**
     * 已邀请人数
     */
    private fun setInvitePeopleNumber(number: String) {
        // The count is placed into the localized text and its first occurrence is enlarged to 24sp
        // and bolded. For example, "7" becomes the larger bold digit in the formatted sentence.
        val sourceStr = String.format(
                getString(com.valsalio.didi.R.string.Universal_0303),
                number)
        val startIndex = sourceStr.indexOf(number)
        val endIndex = startIndex + number.length
        val spannableString = SpannableString(sourceStr)
        spannableString.setSpan(AbsoluteSizeSpan(DeviceUtil.sp2px(mContext, 24f)), startIndex, endIndex, flags)
        spannableString.setSpan(StyleSpan(Typeface.BOLD), startIndex, endIndex, flags)
        tvInvitePeopleNum.text = spannableString
    }

    /**
     * 累计获得奖励
     */
    private fun setCumulativeRewards(number: String, currency: String) {
        val formattedNumber = String.format(Locale.ENGLISH, "%.1f", number.toDouble())   //保留1位小数
        val sourceStr = formattedNumber + currency
        val startIndex = sourceStr.indexOf(formattedNumber)
        val endIndex = startIndex + formattedNumber.length
        val spannableString = SpannableString(sourceStr)
        spannableString.setSpan(AbsoluteSizeSpan(DeviceUtil.sp2px(mContext, 24f)), startIndex, endIndex, flags)
        spannableString.setSpan(StyleSpan(Typeface.BOLD), startIndex, endIndex, flags)
        tvCumulativeRewards.text = spannableString
    }

    /**
     * 按当前等级以及所邀请的人数 设置当前等级邀请多少人可以获得多少奖励   num 为当前等级的人数  reward 为当前等级的奖励
     */
    private fun setInviteLevel(hmInvitePeopleNumber: String, hmInviteRewardS: String) {
        // BigDecimal needs a numeric string, so an empty or non-numeric reward throws here. Commas
        // in the formatted output are turned into dots.
        val formatHmInviteRewardS = ViewUtil.getFormat(1)?.format(BigDecimal(hmInviteRewardS)).toString().replace(",", ".")
        val hmInviteRewardSUSDT = "${formatHmInviteRewardS}USDT"
        // An empty people count leaves the previous level text unchanged.
        if (hmInvitePeopleNumber.isNotEmpty()) {
            val sourceStr = String.format(getString(com.valsalio.didi.R.string.invite_activity_0004), hmInvitePeopleNumber, hmInviteRewardSUSDT)
            val num = hmInvitePeopleNumber  //达到等级的多少人
            val reward = hmInviteRewardSUSDT   //奖励多少USDT

            val numStart = sourceStr.indexOf(num)
            val numEnd = numStart + hmInvitePeopleNumber.length

            // rewardStart is measured in the text that still holds "USDT", but rewardEnd covers only the
            // number. The replace below removes just the "USDT" that follows the number. Text
            // before rewardStart does not change, so both span ranges still point at the number and the
            // people count.
            val rewardStart = sourceStr.indexOf(reward)
            val rewardEnd = rewardStart + formatHmInviteRewardS.length

            val spannableString = SpannableString(sourceStr.replace(reward, "$formatHmInviteRewardS"))

            // The people count is shown at 18sp and bold. The reward number is shown at 20sp, bold
            // and red.
            spannableString.setSpan(AbsoluteSizeSpan(DeviceUtil.sp2px(mContext, 18f)), numStart, numEnd, flags)
            spannableString.setSpan(StyleSpan(Typeface.BOLD), numStart, numEnd, flags)

            spannableString.setSpan(AbsoluteSizeSpan(DeviceUtil.sp2px(mContext, 20f)), rewardStart, rewardEnd, flags)
            setBoldAndRed(spannableString, rewardStart, rewardEnd)
            tvHowManyPeople.text = spannableString
        }
    }

    /**
     * Bold plus the red event color over one range. Any exception from setSpan, such as an index
     * of -1 from a failed indexOf, is swallowed, so the text shows without that styling.
     */
    private fun setBoldAndRed(spanStr: SpannableString, startIndex: Int, endIndex: Int) {
        try {
            spanStr.setSpan(StyleSpan(Typeface.BOLD), startIndex, endIndex, flags)
            spanStr.setSpan(ForegroundColorSpan(ContextCompat.getColor(mContext, com.valsalio.didi.R.color.new_invite_red)), startIndex, endIndex, flags)
        } catch (e: Exception) {
        }
    }

    private fun setImgSpan(spanStr: SpannableString, resId: Int, startIndex: Int, endIndex: Int) {
        val drawable = getDrawable(resId)
        drawable?.let {
            drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
        }
        spanStr.setSpan(VerticalImageSpan(drawable), startIndex, endIndex, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
    }

    /**
     * 设置活动时间 奖池剩余
     */
    private fun setActivityTime() {
        // Reads the info bean cached by SpUtil. It is both the launch-time source and the target
        // that getNewInviteRedoubleInfo writes before calling here again.
        val bean = SpUtil.readNewRedoubleInfoBean()
        if (bean != null) {
            // Time text is set only when both timestamps and the currency are present. The
            // timestamps are parsed as Long, so non-numeric values would throw.
            if (!bean.startTime.isNullOrEmpty() && !bean.endTime.isNullOrEmpty() && !bean.currency.isNullOrEmpty()) {
                val startTime = TimeUtils.getDivideWithPointsYMD(bean.startTime.toLong())   //活动 - 开始时间
                val endTime = TimeUtils.getDivideWithPointsYMD(bean.endTime.toLong())   //活动 - 结束时间
                tvActivityTime.text = String.format(getString(com.valsalio.didi.R.string.invite_activity_0011), startTime, endTime)
                findViewById<TextView>(com.valsalio.didi.R.id.tv_rule_activity_time).text = String.format(getString(com.valsalio.didi.R.string.invite_activity_0011), startTime, endTime)
            }
            if (!bean.bonusPondRemain.isNullOrEmpty()) {    //奖池剩余
                // Only the integer part of the remaining pool is shown. For example, "98765.43"
                // becomes "98765", which the adapter pads to the cells 0,9,8,7,6,5.
                if (bean.bonusPondRemain.contains("."))
                    bean.bonusPondRemain = bean.bonusPondRemain.split(".")[0]
                rewardSurplusAdapter.setData(bean.bonusPondRemain)
            }
        }
    }

    /**
     * 新版邀请活动 - 获取活动信息
     */
    private fun getNewInviteRedoubleInfo() {
        // Runs on the io scheduler and delivers on the main thread, so the success callback can
        // touch views directly.
        RetrofitClient.get().getRetrofit().create(ActivityApiService::class.java).getActivityInfo()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : BaseObserver<RedoubleInfoBean>() {
                    override fun onSuccess(bean: RedoubleInfoBean?) {
                        if (bean != null) {
                            // The bean is saved before the views are refreshed because
                            // setActivityTime reads it back from SpUtil rather than taking it as
                            // an argument.
                            SpUtil.writeNewRedoubleInfoBean(bean)
                            setActivityTime()
                        }
                    }
                })
    }

    /**
     * 新版邀请活动 - 获取活动规则数据
     */
    private fun getNewInviteRules() {
        ruleList = ListDataSave.getDataList(this, RULES_DATA_SAVE_KEY, NewInviteEventRuleBean::class.java)

        RetrofitClient.get().getRetrofit().create(ApiService::class.java).getNewInviteEventRule()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : BaseObserver<List<NewInviteEventRuleBean>>() {
                    override fun onSuccess(data: List<NewInviteEventRuleBean>?) {
                        if (data?.isNotEmpty() == true) {
                            ruleList = data
                            // Caches the new rules so the next launch can pick a level before the
                            // request returns.
                            ListDataSave.setDataList(this@NewInviteEventActivity, RULES_DATA_SAVE_KEY, ruleList)
                        }
                    }
                })
    }

    /**
     * 新版邀请活动 - 获取个人已获取奖金
     */
    private fun getNewInviteReward() {
        RetrofitClient.get().getRetrofit().create(ApiService::class.java).getNewInviteReward()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : BaseObserver<NewInviteRewardBean>() {
                    override fun onSuccess(data: NewInviteRewardBean?) {
                        if (data != null) {
                            if (!data.inviteSize.isNullOrEmpty()) {
                                // The count is shown even when no rules are loaded. In that case
                                // the level text keeps whatever initData set.
                                setInvitePeopleNumber(data.inviteSize)
                                if (ruleList != null && ruleList!!.isNotEmpty()) {
                                    var flag = false
                                    // Picks the first rule whose endNum is greater than the invite
                                    // count, that is, the next level to reach. With endNum 5, 10
                                    // and 20, a count of 7 picks the 10 rule. A count of 25
                                    // matches none, and the last rule is used. BigDecimal throws
                                    // on non-numeric values.
                                    for (bean in ruleList!!) {
                                        if (BigDecimal(data.inviteSize) < BigDecimal(bean.endNum)) { //小于下一等级人数
                                            ListDataSave.setObject(this@NewInviteEventActivity, INVITE_LEVEL_SAVE_KEY, bean)
                                            setInviteLevel(bean.endNum, bean.inviteMoney)
                                            flag = true
                                            break
                                        }
                                    }
                                    if (!flag) {
                                        val bean = ruleList!![ruleList!!.size - 1]
                                        ListDataSave.setObject(this@NewInviteEventActivity, INVITE_LEVEL_SAVE_KEY, bean)
                                        setInviteLevel(bean.endNum, bean.inviteMoney)
                                    }
                                }
                            }
                            if (!data.reward.isNullOrEmpty() && !data.currency.isNullOrEmpty()) {
                                // Caches the whole reward bean so initData can show the total
                                // before this request finishes.
                                ListDataSave.setObject(this@NewInviteEventActivity, CUMULATIVE_REWARDS_SAVE_KEY, data)
                                setCumulativeRewards(data.reward, data.currency)
                            }
                        }
                    }
                })
    }

    private fun initEvent() {
        ivBack.setOnClickListener { finish() }

        tvRule.setOnClickListener { startActivity(NewInviteEventRulesActivity::class.java) }//邀请规则

        tvRank.setOnClickListener { startActivity(NewInviteEventRankListActivity::class.java) }//排行榜

        findViewById<LinearLayout>(com.valsalio.didi.R.id.ll_invite_people).setOnClickListener { startActivity(NewInviteHistoryActivity::class.java) }//记录

        findViewById<LinearLayout>(com.valsalio.didi.R.id.ll_cumulative_rewards).setOnClickListener { startActivity(NewInviteHistoryActivity::class.java) }//记录

        findViewById<TextView>(com.valsalio.didi.R.id.tv_customer_service).setOnClickListener { } //在线客服

        // Opens the same rules screen as the rules button, with a flag in the Bundle that the
        // target screen reads.
        findViewById<LinearLayout>(com.valsalio.didi.R.id.ll_award_details).setOnClickListener {
            val bundle = Bundle()
            bundle.putBoolean("isDailyInvitationRules", true)
            startActivity(NewInviteEventRulesActivity::class.java, bundle)
        }//奖励细节

        findViewById<TextView>(com.valsalio.didi.R.id.tv_go_finish).setOnClickListener { startActivity(NewInviteEventShareActivity::class.java) }

        findViewById<TextView>(com.valsalio.didi.R.id.tv_invite_now).setOnClickListener { startActivity(NewInviteEventShareActivity::class.java) }//立即邀请
    }

    /**
     * Shows the remaining pool as one cell per character, in a horizontal list.
     */
    inner class RewardSurplusAdapter : RecyclerView.Adapter<RewardSurplusAdapter.ViewHolder>() {

        private var data = ArrayList<String>()

        fun setData(surplusStr: String) {
            data.clear()
            // Left-pads with zeros to at least six characters. Longer values are left as they are,
            // so "1234567" gives seven cells.
            val paddedValue = StringBuffer()
            if (surplusStr.length < 6) {
                for (i in 0 until (6 - surplusStr.length)) {
                    paddedValue.append("0")
                }
            }
            paddedValue.append(surplusStr)

            // Splitting on the empty string gives an empty string at both ends as well as each
            // character. For example, "001234" becomes "", "0", "0", "1", "2", "3", "4", "". The
            // two removals below leave only the six digit cells.
            data = paddedValue.split("") as ArrayList<String>
            if (data.isNotEmpty() && data.size > 2) {
                data.removeAt(0)
                data.removeAt(data.size - 1)
            }
            notifyDataSetChanged()
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            return ViewHolder(LayoutInflater.from(parent.context).inflate(com.valsalio.didi.R.layout.item_new_invite_reward_surplus, parent, false))
        }

        override fun getItemCount(): Int {
            return data.size
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            holder.tvContent.text = data[position]
        }

        inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val tvContent: TextView = itemView.findViewById(R.id.tv_content)
        }
    }

    /**
     * Grid adapter for the reward-details list. It shows the header pair in red bold and gives
     * alternating backgrounds by position.
     */
    inner class RewardDetailsAdapter : BaseAdapter() {

        private var data = ArrayList<String>()
        /**
         * Next positions that get the highlight background. They start at 0 and 1 and move forward
         * by 4 each time that position is bound. This relies on getView visiting positions in
         * increasing order, which gives highlighted positions 0, 1, 4, 5, 8, 9 and so on.
         */
        private var leftIndex = 0
        private var rightIndex = 1

        fun setData(temp: ArrayList<String>) {
            data.clear()
            // The adapter keeps the caller's list itself, so later changes the caller makes to it
            // show up here after a notify.
            data = temp
            notifyDataSetChanged()
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
            // A new view stores its holder in the tag, and a recycled view gets its holder back
            // from the tag instead of looking up its child again.
            lateinit var holder: ViewHolder
            var viewHolder = convertView
            if (viewHolder == null) {
                viewHolder = LayoutInflater.from(parent?.context).inflate(com.valsalio.didi.R.layout.item_new_invite_reward_details, parent, false)
                holder = ViewHolder(viewHolder)
                viewHolder.tag = holder
            } else {
                holder = viewHolder.tag as ViewHolder
            }

            // Binding position 0 or 1 resets the matching counter. A full redraw from the top
            // therefore restarts the highlight pattern.
            if (position == 0 || position == 1) {
                if (position == 0) {
                    leftIndex = 0
                } else {
                    rightIndex = 1
                }
                holder.tvContent.setTextColor(ContextCompat.getColor(this@NewInviteEventActivity, com.valsalio.didi.R.color.new_invite_red))
                holder.tvContent.typeface = Typeface.create("System", Typeface.BOLD)
            }
            holder.tvContent.text = data[position]
            when (position) {
                leftIndex -> {  //偶数列
                    leftIndex += 4
                    holder.itemView.setBackgroundColor(ContextCompat.getColor(this@NewInviteEventActivity, com.valsalio.didi.R.color.new_invite_grid_item))
                }
                rightIndex -> { //奇数列
                    rightIndex += 4
                    holder.itemView.setBackgroundColor(ContextCompat.getColor(this@NewInviteEventActivity, com.valsalio.didi.R.color.new_invite_grid_item))
                }
                else -> {
                    holder.itemView.setBackgroundColor(ContextCompat.getColor(this@NewInviteEventActivity, com.valsalio.didi.R.color.new_invite_grid_item_))
                }
            }

            // Odd positions after the header pair, which hold the reward values, use 14sp text.
            if (position > 1 && (position % 2) == 1) {  //奇数列
                holder.tvContent.textSize = 14f
            }
            return viewHolder!!
        }

        override fun getItem(position: Int): Any {
            return data[position]
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        override fun getCount(): Int {
            return data.size
        }

        /**
         * Holds only the cell's TextView. It is stored in the view tag and never given to a
         * RecyclerView.
         */
        inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val tvContent: TextView = itemView.findViewById(com.valsalio.didi.R.id.text_view)
        }
    }
}

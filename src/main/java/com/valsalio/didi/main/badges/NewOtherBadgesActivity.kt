/*
 * Shows another user's badge page. It reads that user's profile values from the launching intent
 * and fills the header through UserInfoSetUtil, then requests the user's medals and lists the
 * earned ones in a three-column grid. initView drives the flow: it copies intent extras into the
 * fields, hides both badge sections, renders the header and starts the request. The request runs
 * on the io scheduler, and its result is handled on the main thread, where medals are split by
 * medalValue and the earned section is shown only if it has entries.
 */
package com.valsalio.didi.main.badges

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.valsalio.didi.R
import com.valsalio.didi.api.ApiService
import com.valsalio.didi.base.BaseActivity
import com.valsalio.didi.http.BaseObserver
import com.valsalio.didi.http.RetrofitClient
import com.valsalio.didi.model.BadgesListBean
import com.valsalio.didi.utils.UserInfoSetUtil
import com.valsalio.didi.view.CircleImageView
import com.valsalio.didi.view.LightningView

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class NewOtherBadgesActivity  : BaseActivity() {

    /**
     * The fields below are filled from intent extras in initView, and the defaults stay when an
     * extra is absent; for example, userRank stays 1 and inviteCode stays empty.
     */
    var vipType: Int = 0

    var headImag: String = ""

    var userId = ""

    var nickname = ""

    var userRank = 1

    var inviteCode = ""

    var inviteCodeType = 0

    var userMedalNum = 0

    override fun getLayoutResId() = R.layout.activity_my_badges_new

    var myBadgesAdapter: MyBadgesAdapter? = null

    /**
     * Extras must be read before initUserTextView runs, because that method passes these fields to
     * UserInfoSetUtil. Reading them later would render the defaults. headImag and nickname are
     * assigned only when their key is present.
     */
    override fun initView() {
        userId = intent.getStringExtra("userId") ?: ""
        vipType = intent.getIntExtra("vipType", 0)
        userRank = intent.getIntExtra("userRank", 1)
        inviteCodeType = intent.getIntExtra("inviteCodeType", 0)
        userMedalNum = intent.getIntExtra("userMedalNum", 0)
        inviteCode = intent.getStringExtra("inviteCode") ?: ""

        if (intent.hasExtra("headImag")) {
            headImag = intent.getStringExtra("headImag")!!
        }
        if (intent.hasExtra("nickname")) {
            nickname = intent.getStringExtra("nickname")!!
        }

        initToolbar(false, R.string.personal_0001, R.drawable.ic_back)
        // Both sections start hidden. rl_has_get is shown only after the response holds at least
        // one earned medal, and this class never makes rl_no_get visible.
        findViewById<RelativeLayout>(R.id.rl_has_get).visibility = View.GONE
        findViewById<RelativeLayout>(R.id.rl_no_get).visibility = View.GONE
        initUserTextView()
        getUserByUserId(userId)
    }

    private fun initUserTextView() {
        UserInfoSetUtil.setInfo(mContext, findViewById<CircleImageView>(R.id.ci_user_header),
            findViewById<ImageView>(R.id.touxikuang), findViewById<ImageView>(R.id.iv_vip_logo),
            findViewById<TextView>(R.id.tv_level), findViewById<TextView>(R.id.tv_user_id), findViewById<LightningView>(R.id.lightingview)
            , vipType, headImag, userRank, inviteCode, inviteCodeType
            , findViewById<TextView>(R.id.tv_user_name), nickname)

        // The user id text is switched to the color_50_white color unless inviteCodeType is
        // exactly 1.
        if (inviteCodeType != 1) {
            findViewById<TextView>(R.id.tv_user_id).setTextColor(ContextCompat.getColor(this@NewOtherBadgesActivity, R.color.color_50_white))
        }

        // The count text is the same in both branches. Outside Chinese, the first suffix label is
        // hidden and the second shows my_badges_0001 with its %s placeholder removed.
        if (isZh(this)) {
            findViewById<TextView>(R.id.tv_userMedalNum).text = userMedalNum.toString() + ""
        } else {
            findViewById<TextView>(R.id.tv_userMedalNum).text = userMedalNum.toString() + ""
            findViewById<TextView>(R.id.tv_userMedalNum1).visibility = View.GONE
            findViewById<TextView>(R.id.tv_userMedalNum2).setText(resources.getString(R.string.my_badges_0001).replace("%s", ""))
        }


    }

    /**
     * Checks the language code of the resource configuration's locale; "zh" gives true and "en"
     * gives false.
     */
    fun isZh(context: Context): Boolean {
        val language = context.resources.configuration.locale.language
        return language.endsWith("zh")
    }

    /**
     * Fetches the medals for userid. BaseObserver decides when onSuccess is reached, and a null
     * body leaves both badge sections hidden.
     */
    private fun getUserByUserId(userid: String) {
        RetrofitClient.get().retrofit.create(ApiService::class.java)
            .getUserMedalByUserIdNew(userid)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : BaseObserver<BadgesListBean>() {
                override fun onSuccess(data: BadgesListBean?) {
                    if (data != null) {
                        findViewById<RelativeLayout>(R.id.rl_no_get).visibility = View.GONE
                        findViewById<RecyclerView>(R.id.no_get_badges_list).visibility = View.GONE
                        val hasBadgeItems = BadgesItemAdapter()
                        val myBadgesAdapter = BadgesItemAdapter()

                        // Each medal lands in exactly one list: medalValue "0" goes to noList and
                        // any other value goes to hasList. For example, values "0", "2" and "5"
                        // give one unearned medal and two earned ones.
                        val hasList = ArrayList<BadgesListBean.BadgeBean>()
                        val noList = ArrayList<BadgesListBean.BadgeBean>()
                        // a medal value of "0" marks a badge that has not been earned
                        for (i in data.userMedalList) {
                            if (i.medalValue.equals("0")) {
                                noList.add(i)
                            } else {
                                hasList.add(i)
                            }
                        }
                        // When there is at least one earned medal, the earned section appears and
                        // the ll_no_data placeholder is hidden. Otherwise ll_no_data keeps the
                        // visibility it already has.
                        if (hasList.size > 0) {
                            findViewById<RelativeLayout>(R.id.rl_has_get).visibility = View.VISIBLE
                            findViewById<LinearLayout>(R.id.ll_no_data).visibility = View.GONE
                        } else {
                            findViewById<RelativeLayout>(R.id.rl_has_get).visibility = View.GONE
                        }

                        val llm = LinearLayoutManager(mContext)
                        val hasGetGridManager = GridLayoutManager(mContext, 3)
                        val noGetGridManager = GridLayoutManager(mContext, 3)
                        // Nested scrolling is turned off on both grids, so they do not handle
                        // nested scroll gestures themselves.
                        findViewById<RecyclerView>(R.id.has_get_badges_list).isNestedScrollingEnabled = false
                        findViewById<RecyclerView>(R.id.no_get_badges_list).isNestedScrollingEnabled = false

                        llm.orientation = LinearLayoutManager.VERTICAL
                        findViewById<RecyclerView>(R.id.has_get_badges_list).layoutManager = hasGetGridManager
                        findViewById<RecyclerView>(R.id.no_get_badges_list).layoutManager = noGetGridManager
                        // The adapter is bound to the grid before setNewData is called, and the
                        // grid places three medals per row; for example, seven earned medals fill
                        // three rows.
                        hasBadgeItems.bindToRecyclerView(findViewById<RecyclerView>(R.id.has_get_badges_list))
                        hasBadgeItems.setNewData(hasList)

                    }


                }
            })

    }

}

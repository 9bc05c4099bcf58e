/*
 * Shows the signed-in user's profile header and their badge collection. initView hides both badge
 * sections and then starts two network requests. One fetches the profile, saves it through SpUtil
 * and fills the header from that saved copy. The other fetches the badges for the stored user id
 * and splits them into earned and unearned three-column grids. Both requests subscribe on the IO
 * scheduler and observe on the main thread. Tapping a badge opens BadgeBoardcastActivity with that
 * badge's fields, and destroying the screen posts an EventBusBean with code 211.
 */
package com.valsalio.didi.main.badges

import android.app.Activity
import android.content.Context
import android.content.Intent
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
import com.valsalio.didi.model.EventBusBean
import com.valsalio.didi.model.UserBean
import com.valsalio.didi.utils.DialogUtil
import com.valsalio.didi.utils.SpUtil
import com.valsalio.didi.utils.UserInfoSetUtil

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.util.ArrayList

import org.greenrobot.eventbus.EventBus

/**
 * 展示我的徽章界面
 */
class NewMyBadgesActivity : BaseActivity() {

    override fun initView() {
        initToolbar(false, R.string.personal_0001, R.drawable.ic_back)
        // Both section headers start hidden, so neither appears until the badge response shows
        // that its group has items.
        findViewById<RelativeLayout>(R.id.rl_has_get).visibility = View.GONE
        findViewById<RelativeLayout>(R.id.rl_no_get).visibility = View.GONE
        // The two requests are independent, so the header and the grids fill in whichever order
        // the responses arrive.
        getUserInfo()
        getUserMedalByUserId(SpUtil.getUserId())
    }

    private fun initUserTextView() {
        // Reads back the profile that getUserInfo has just written; if nothing is stored, the
        // header keeps its layout defaults.
        val userBean = SpUtil.readUserBean() ?: return

        userBean?.let {
            // The !! on headImg, inviteCode and nickName throws if the stored profile is missing
            // any of them.
            UserInfoSetUtil.setInfo(
                mContext,
                findViewById(R.id.ci_user_header),
                findViewById(R.id.touxikuang),
                findViewById(R.id.iv_vip_logo),
                findViewById(R.id.tv_level),
                findViewById(R.id.tv_user_id),
                findViewById(R.id.lightingview),
                it.vipType,
                it.headImg!!,
                it.userRank,
                it.inviteCode!!,
                it.inviteCodeType,
                findViewById(R.id.tv_user_name),
                it.nickName!!
            )
            // An inviteCodeType of 1 leaves the id text colour as setInfo or the layout set it;
            // any other value switches it to color_50_white.
            if (it.inviteCodeType != 1) {
                findViewById<TextView>(R.id.tv_user_id).setTextColor(
                    ContextCompat.getColor(this, R.color.color_50_white)
                )
            }

            val tvUserMedalNum = findViewById<TextView>(R.id.tv_userMedalNum)
            tvUserMedalNum.text = "${it.userMedalNum}"


            //绑定问号Iv
            findViewById<ImageView>(R.id.badges_qm_iv).setOnClickListener {
                // Both button callbacks are empty, so pressing either button runs no code in this
                // screen.
                DialogUtil.showDialog(this,
                    getString(R.string.my_badges_0052),
                    getString(R.string.my_badges_0053),
                    false,
                    getString(R.string.Universal_0063),
                    getString(R.string.Universal_0062),
                    true,
                    object : DialogUtil.OnBtnListener {
                        override fun onBtnCancel(Obj: Any?) {

                        }

                        override fun onBtnConfirm(Obj: Any?) {

                        }
                    })
            }

            //绑定“我拥有X个徽章”文案
            if (isZh(this)) {
                val totalText = "" + it.userMedalNum
                findViewById<TextView>(R.id.tv_userMedalNum).text = totalText
            } else {
                // The count text matches the Chinese branch; what differs is hiding
                // tv_userMedalNum1 and showing my_badges_0001 without its placeholder.
                val totalText = "" + it.userMedalNum
                findViewById<TextView>(R.id.tv_userMedalNum).text = totalText

                findViewById<TextView>(R.id.tv_userMedalNum1).visibility = View.GONE
                val s = resources.getString(R.string.my_badges_0001)
                // The "%s" placeholder is removed rather than filled in, since the number is
                // already shown in tv_userMedalNum.
                findViewById<TextView>(R.id.tv_userMedalNum2).text = s.replace("%s", "")
            }
        }
    }

    //判断系统语言是否为中文
    fun isZh(context: Context): Boolean {
        // Reads the language of the configuration's primary locale.
        val locale = context.resources.configuration.locale
        val language = locale.language
        // A language code of "zh" returns true, while "en" or "fr" returns false.
        if (language.endsWith("zh"))
            return true
        else
            return false
    }

    private fun getUserInfo() {
        // The profile endpoint is called with the fixed argument 1.
        RetrofitClient.get().retrofit.create(ApiService::class.java)
            .getMyUserInfo(1)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : BaseObserver<UserBean>() {
                override fun onSuccess(data: UserBean?) {
                    //保存用户信息
                    assert(data != null)
                    // The profile must be saved before initUserTextView runs, because that method
                    // reads it from SpUtil instead of receiving data.
                    SpUtil.writeUserBean(data)
                    initUserTextView()
                }
            })
    }

    private fun getUserMedalByUserId(userid: String) {
        // The user id was read from SpUtil in initView, before this screen's own profile request
        // finished.
        RetrofitClient.get().retrofit.create(ApiService::class.java)
            .getUserMedalByUserIdNew(userid)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : BaseObserver<BadgesListBean>() {
                override fun onSuccess(data: BadgesListBean?) {
                    // A null body changes nothing, so the empty-state view and both sections keep
                    // their current visibility.
                    data?.let {
                        // Any non-null response hides the empty-state view, even when
                        // userMedalList is empty.
                        findViewById<LinearLayout>(R.id.ll_no_data).visibility = View.GONE


                        var noGetAdapter = BadgesItemAdapter()
                        var adapter = BadgesItemAdapter()

                        val dataHasGet =
                            ArrayList<BadgesListBean.BadgeBean>()


                        val dataNoGet =
                            ArrayList<BadgesListBean.BadgeBean>()

                        // 按是否已获得徽章分组
                        data.userMedalList.forEach {
                            // Only a medalValue of exactly "0" counts as not earned; any other
                            // value, such as "3", goes into the earned list.
                            if (it.medalValue == "0") {
                                dataNoGet.add(it)
                            } else dataHasGet.add(it)
                        }

                        // For example, 2 earned and 0 unearned badges show rl_has_get and hide
                        // both rl_no_get and the unearned grid.
                        if (dataHasGet.size == 0) {
                            findViewById<RelativeLayout>(R.id.rl_has_get).visibility = View.GONE
                            findViewById<RecyclerView>(R.id.has_get_badges_list).visibility =
                                View.GONE
                        } else {
                            findViewById<RelativeLayout>(R.id.rl_has_get).visibility = View.VISIBLE
                        }

                        if (dataNoGet.size == 0) {
                            findViewById<RelativeLayout>(R.id.rl_no_get).visibility = View.GONE
                            findViewById<RecyclerView>(R.id.no_get_badges_list).visibility =
                                View.GONE
                        } else {
                            findViewById<RelativeLayout>(R.id.rl_no_get).visibility = View.VISIBLE
                        }

                        var hasGetManage =
                            LinearLayoutManager(mContext)

                        // Each RecyclerView gets its own layout manager instance, and both grids
                        // use three columns.
                        var hasGetGridManager =
                            GridLayoutManager(mContext, 3)
                        var noGetGridManager =
                            GridLayoutManager(mContext, 3)

                        // Nested scrolling is turned off on both lists, so neither handles
                        // scrolling separately from its parent.
                        findViewById<RecyclerView>(R.id.has_get_badges_list).isNestedScrollingEnabled =
                            false
                        findViewById<RecyclerView>(R.id.no_get_badges_list).isNestedScrollingEnabled =
                            false

                        hasGetManage.orientation = LinearLayoutManager.VERTICAL
                        findViewById<RecyclerView>(R.id.has_get_badges_list).layoutManager =
                            hasGetGridManager
                        findViewById<RecyclerView>(R.id.no_get_badges_list).layoutManager =
                            noGetGridManager
                        // Each adapter is bound to its list before its data is set, and each
                        // receives only its own group.
                        adapter.bindToRecyclerView(findViewById<RecyclerView>(R.id.has_get_badges_list))
                        noGetAdapter.bindToRecyclerView(findViewById<RecyclerView>(R.id.no_get_badges_list))
                        adapter.setNewData(dataHasGet)
                        noGetAdapter.setNewData(dataNoGet)

                        // Position i indexes dataHasGet, the same list this adapter was given, so
                        // the tapped cell and the extras refer to the same badge.
                        adapter.setOnItemClickListener { adapter, view, i ->
                            val intent = Intent(mContext, BadgeBoardcastActivity::class.java)
                            intent.putExtra("experienceValue", dataHasGet[i].experienceValue)
                            intent.putExtra("singleMedalNum", dataHasGet[i].singleMedalNum)
                            intent.putExtra("seriesType", dataHasGet[i].seriesType)
                            intent.putExtra("medalValue", dataHasGet[i].medalValue)
                            // The transition applies medal_dialog_anim_in to the opening screen
                            // and gives no exit animation for this one.
                            startActivity(intent)
                            (mContext as Activity).overridePendingTransition(R.anim.medal_dialog_anim_in, 0)
                        }

                        noGetAdapter.setOnItemClickListener { adapter, view, i ->
                            val intent = Intent(mContext, BadgeBoardcastActivity::class.java)
                            // Indexes into dataNoGet because noGetAdapter holds the not-yet-earned
                            // badges and was given that list.
                            intent.putExtra("experienceValue", dataNoGet[i].experienceValue)
                            intent.putExtra("singleMedalNum", dataNoGet[i].singleMedalNum)
                            intent.putExtra("seriesType", dataNoGet[i].seriesType)
                            intent.putExtra("medalValue", dataNoGet[i].medalValue)
                            startActivity(intent)
                            (mContext as Activity).overridePendingTransition(R.anim.medal_dialog_anim_in, 0)
                        }

                    }
                }
            })
    }

    override fun onDestroy() {
        super.onDestroy()
        // The event is posted after super.onDestroy, so any subscriber listening for code 211
        // learns that this screen has closed.
        EventBus.getDefault().post(EventBusBean(211))
    }

    override fun getLayoutResId(): Int {
        // BaseActivity uses this id to inflate the layout that every findViewById call above
        // relies on.
        return R.layout.activity_my_badges_new
    }
}

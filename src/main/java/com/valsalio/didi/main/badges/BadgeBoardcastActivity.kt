/*
 * A full-screen, transparent activity that displays one badge's details, taken from intent extras,
 * and can be closed only through its close area. initView builds resource names from the
 * lowercased series code to fill in the name, explanation, count and experience texts and the
 * badge images. A medalValue of "0" shows the grey, unearned icon. Any other value shows the
 * earned icon with a rotating background and, except for "hd" series, a level icon. Closing
 * finishes the activity with a custom transition and posts an EventBusBean with code 210.
 */
package com.valsalio.didi.main.badges

import android.app.Activity
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.valsalio.didi.R
import com.valsalio.didi.base.BaseActivity
import com.valsalio.didi.model.BadgesListBean
import com.valsalio.didi.model.EventBusBean
import com.valsalio.didi.utils.DataUtil
import com.valsalio.didi.utils.MyAppUtil
import com.valsalio.didi.utils.SpannableUtil
import com.valsalio.didi.utils.UIUtils
import io.reactivex.disposables.Disposable
import org.greenrobot.eventbus.EventBus

class BadgeBoardcastActivity : BaseActivity() {
    /**
     * The fields below are loaded from intent extras in initView. The Int extras fall back to 0
     * when absent.
     */
    var experienceValue = 0
    var singleMedalNum = 0   //该勋章获得数量
    var seriesType: String = ""  //当前勋章Code
    var badgeBean: BadgesListBean.BadgeBean? = null
    var medalValue: String = ""  //当前勋章等级
    /**
     * Set on the first handled close tap, so later taps neither finish again nor post a second
     * event.
     */
    private var isHandle = false
    /**
     * Disposed in onDestroy if a subscription is held.
     */
    private var timer: Disposable? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Immersive mode with a hidden navigation bar keeps the badge view covering the whole
        // screen.
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_IMMERSIVE or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
        window.setBackgroundDrawable(ColorDrawable(this.getResources().getColor(R.color.transparent)))

    }

    override fun initView() {
        setShowFloat(false)//关闭浮夹
        experienceValue = intent.getIntExtra("experienceValue", 0)
        singleMedalNum = intent.getIntExtra("singleMedalNum", 0)
        // Both string extras are required: the !! throws if the launching intent omits them.
        seriesType = intent.getStringExtra("seriesType")!!
        medalValue = intent.getStringExtra("medalValue")!!

        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)

        if (!isHandle) {
            // The lowercase series code is the prefix of every text key and mipmap name looked up
            // below, such as "<series>_name" and "icon_<series>_false".
            var seriesName = seriesType.toLowerCase()
            findViewById<TextView>(R.id.tv_badge_name).text = DataUtil.findBadgeText(mContext, seriesName + "_name")
            findViewById<TextView>(R.id.tv_badge_explain).text = DataUtil.findBadgeText(mContext, seriesName + "_explain")
            findViewById<TextView>(R.id.tv_badge_single_num).text = SpannableUtil.setTextSpannable(mContext,
                    SpannableUtil.getLocalString(mContext, R.string.my_badges_0055),
                    singleMedalNum.toString(), " " + SpannableUtil.getLocalString(mContext, R.string.my_badges_0056),
                    R.color.white, R.color.color_f7931a, R.color.white)   //当前单个勋章佩戴数量

            //福星高照
            val isFxGz = seriesName.contains("hd")

            // For "hd" series the experience line is one plain coloured string. Otherwise,
            // setTextSpannable colours the experience text and comma and leaves the trailing
            // my_badges_0057 text white.
            if (isFxGz) {
                findViewById<TextView>(R.id.tv_badge_experience_value).setTextColor(SpannableUtil.getLocalColor(mContext, R.color.color_f7931a))
                findViewById<TextView>(R.id.tv_badge_experience_value).text = String.format(SpannableUtil.getLocalString(mContext, R.string.my_badges_0050), experienceValue.toString())   //当前经验值
            } else {
                findViewById<TextView>(R.id.tv_badge_experience_value).text = SpannableUtil.setTextSpannable(mContext,
                        String.format(SpannableUtil.getLocalString(mContext, R.string.my_badges_0050), experienceValue.toString()),
                        ",", SpannableUtil.getLocalString(mContext, R.string.my_badges_0057)
                        , R.color.color_f7931a, R.color.color_f7931a, R.color.white)   //当前经验值
            }



            // "0" marks an unearned badge, which shows only the grey icon, with no level icon and
            // no rotating background.
            if (medalValue == "0") {//未获得
                findViewById<ImageView>(R.id.iv_badge_level).visibility = View.GONE
                findViewById<ImageView>(R.id.iv_bg_anim).visibility = View.GONE
                findViewById<ImageView>(R.id.iv_badge).setImageResource(//grey/
                        UIUtils.getResource(mContext, "mipmap", "icon_${seriesName}_false"))
            } else {
                // Series containing "hd" never show a level icon. Other series pick the mipmap
                // named after medalValue, so a value of "3" loads icon_badge_level_3.
                if (isFxGz) {//福星高照
                    findViewById<ImageView>(R.id.iv_badge_level).visibility = View.GONE
                } else {
                    findViewById<ImageView>(R.id.iv_badge_level).visibility = View.VISIBLE
                    findViewById<ImageView>(R.id.iv_badge_level).setImageResource(
                            UIUtils.getResource(mContext, "mipmap", "icon_badge_level_${medalValue}"))
                }

                findViewById<ImageView>(R.id.iv_bg_anim).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.iv_badge).setImageResource(
                        UIUtils.getResource(mContext, "mipmap", "icon_${seriesName}_ture"))
                // The linear interpolator gives a constant rotation speed, and a repeat count of
                // -1 repeats the animation with no end.
                val mRotateAnim = AnimationUtils.loadAnimation(this, R.anim.anim_rotate)
                mRotateAnim.interpolator = LinearInterpolator()
                mRotateAnim.repeatCount = -1
                findViewById<ImageView>(R.id.iv_bg_anim).startAnimation(mRotateAnim)

            }
        }

        findViewById<RelativeLayout>(R.id.rl_close).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // isDoubleClick screens out rapid repeat taps before the close logic runs.
                if (!MyAppUtil.isDoubleClick()) {
                    if (!isHandle) {
                        isHandle = true
                        finish()
                        (mContext as Activity).overridePendingTransition(R.anim.medal_dialog_anim_in, R.anim.medal_dialog_anim_in_ac_out)
                        // Event code 210 tells subscribers elsewhere that this badge screen has
                        // been closed.
                        EventBus.getDefault().post(EventBusBean(210))
                    }
                }
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        timer?.dispose()

    }

    override fun getLayoutResId(): Int = R.layout.activity_badge_boardcast

    /**
     * Returning true for Back consumes it, so the screen can be left only through rl_close. Other
     * keys return false without reaching the superclass handler.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        return keyCode == KeyEvent.KEYCODE_BACK
    }
}

/*
 * Lets the user pick a day or night theme stored through SpUtil. A choice only applies when the
 * app is not following the system theme and it differs from the current one. It then saves the
 * choice, posts UpdateThemeEvent, moves the checkmark and recreates the screen. The theme read at
 * construction is saved across that recreation, so the new instance can tell a change happened and
 * set isChangeMode.
 */
package com.valsalio.didi.main.me.set

import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.widget.TextView

import com.valsalio.didi.R
import com.valsalio.didi.base.BaseActivity
import com.valsalio.didi.model.UpdateThemeEvent
import com.valsalio.didi.utils.SpUtil
import com.valsalio.didi.utils.UIUtils

import org.greenrobot.eventbus.EventBus

class ThemeActivity : BaseActivity() {
    /**
     * Read when the instance is constructed. Example: day is active (true), and the user picks
     * night. recreate() makes the old instance save true. The new instance reads false here, and
     * onRestoreInstanceState sees true == !false and sets isChangeMode.
     */
    private val lastTheme: Boolean = SpUtil.getTheme()
    var isChangeMode: Boolean = false
    override fun initView() {
        initToolbar(
            false,
            R.string.Universal_0065,
            theme.obtainStyledAttributes(intArrayOf(R.attr.ic_back_white))
                .getResourceId(0, R.drawable.ic_back)
        )
        toolbar?.setNavigationOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                if (isChangeMode) {
                }
                finish()
            }
        })

        judgeTheme()

        val tvDayTheme = findViewById<TextView>(R.id.tv_day_theme)
        tvDayTheme.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // Only acts when the system theme is not followed and the current theme is night
                // (false); it stores true, which judgeTheme treats as day.
                if (!SpUtil.getSystemTheme() && !SpUtil.getTheme()) {
                    SpUtil.setWhiteTheme(true)
                    EventBus.getDefault().post(UpdateThemeEvent())
                    judgeTheme()
                    recreate()
                }
            }
        })

        val tvNightTheme = findViewById<TextView>(R.id.tv_night_theme)
        tvNightTheme.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // The mirror case: it acts only when day is current, and stores false.
                if (!SpUtil.getSystemTheme() && SpUtil.getTheme()) {
                    SpUtil.setWhiteTheme(false)
                    EventBus.getDefault().post(UpdateThemeEvent())
                    judgeTheme()
                    recreate()
                }
            }
        })
    }

    private fun themeWithSystem() {
        if (UIUtils.getDarkModeStatus(this)) {
            SpUtil.setWhiteTheme(false)
        } else {
            SpUtil.setWhiteTheme(true)
        }
    }

    protected override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        // The saved value is the previous instance's theme. A mismatch with the current one means
        // this instance was recreated by a theme change.
        val fromTheme: Boolean = savedInstanceState.getBoolean(Companion.SAVE_THEME_KEY)
        if (fromTheme == !SpUtil.getTheme()) {
            isChangeMode = true
        }
    }

    protected override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean(Companion.SAVE_THEME_KEY, lastTheme)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // After a theme change the back key finishes the activity, and the key is still passed on
        // to the parent handler.
        if (keyCode == KeyEvent.KEYCODE_BACK && isChangeMode) {
            finish()
        }
        return super.onKeyDown(keyCode, event)
    }

    private fun judgeTheme() {
        // true marks the day row: the checkmark goes at the end side of the active row and is
        // cleared from the other row.
        if (SpUtil.getTheme()) {
            val drawable = getDrawable(R.mipmap.icon_save_time_tag)
            findViewById<TextView>(R.id.tv_day_theme).setCompoundDrawablesRelativeWithIntrinsicBounds(
                null, null, drawable, null
            )
            findViewById<TextView>(R.id.tv_night_theme).setCompoundDrawablesRelativeWithIntrinsicBounds(
                null, null, null, null
            )
        } else {
            val drawable = getDrawable(R.mipmap.icon_save_time_tag)
            findViewById<TextView>(R.id.tv_day_theme).setCompoundDrawablesRelativeWithIntrinsicBounds(
                null, null, null, null
            )
            findViewById<TextView>(R.id.tv_night_theme).setCompoundDrawablesRelativeWithIntrinsicBounds(
                null, null, drawable, null
            )
        }
    }

    override fun getLayoutResId(): Int = R.layout.activity_theme

    companion object {
        /**
         * Same value as the language-change code in LanguageSetActivity.
         */
        const val CHANGE_LANGUAGE_REQUEST_CODE: Int = 700
        /**
         * Bundle key under which onSaveInstanceState stores lastTheme and onRestoreInstanceState
         * reads it.
         */
        const val SAVE_THEME_KEY: String = "lastTheme"
    }
}

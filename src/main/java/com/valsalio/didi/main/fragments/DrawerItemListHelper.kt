/*
 * Builds the list of rows for the side drawer from parallel arrays of label, icon and target
 * screen, where entries at the same index describe one row. The label at each index decides any
 * extra state. The notification row and the theme row get a toggle button whose state is read from
 * stored settings. The language row and the version row get hint text. The result is rebuilt on
 * every call and holds no shared state.
 */
package com.valsalio.didi.main.fragments

import android.content.Context

import com.valsalio.didi.R
import com.valsalio.didi.jpush.Logger
import com.valsalio.didi.main.MyWebViewActivity
import com.valsalio.didi.main.badges.NewMyBadgesActivity
import com.valsalio.didi.main.me.safeSet.AboutDiDiActivity
import com.valsalio.didi.main.me.safeSet.SafeSetActivity
import com.valsalio.didi.main.me.set.LanguageSetActivity
import com.valsalio.didi.main.me.set.PrivateSetActivity
import com.valsalio.didi.main.me.vip.BuyNumberActivity
import com.valsalio.didi.model.DrawerItemModel
import com.valsalio.didi.utils.DataUtil
import com.valsalio.didi.utils.MyAppUtil
import com.valsalio.didi.utils.SpUtil

class DrawerItemListHelper {

    companion object {
        /**
         * Row order comes from this array, so textArray and classArray must have at least as many
         * entries as srcArray, or the loop throws an index error.
         */
        private val textArray = intArrayOf(R.string.personal_0001, R.string.personal_0003, R.string.personal_0005, R.string.personal_0006, R.string.personal_0007, R.string.personal_0008, R.string.personal_0010, R.string.personal_0012, R.string.personal_0013, R.string.personal_0018)
        private val srcArray = intArrayOf(R.drawable.ic_drawer_badge, R.drawable.ic_drawer_buy, R.drawable.ic_drawer_safe, R.drawable.ic_drawer_lock, R.drawable.ic_drawer_language, R.drawable.ic_drawer_push, R.drawable.ic_drawer_aggerment, R.drawable.ic_drawer_update, R.drawable.ic_drawer_theme, R.drawable.ic_drawer_logout)
        private val whiteSrcArray = intArrayOf(R.drawable.ic_drawer_badge_white, R.drawable.ic_drawer_member_white, R.drawable.ic_drawer_buy_white, R.drawable.ic_drawer_invite_white, R.drawable.ic_drawer_safe_white, R.drawable.ic_drawer_lock_white, R.drawable.ic_drawer_language_white, R.drawable.ic_drawer_push_white, R.drawable.ic_drawer_aggerment_white, R.drawable.ic_drawer_update_white, R.drawable.ic_drawer_theme_white, R.drawable.ic_drawer_logout_white)
        /**
         * A null entry marks a row that opens no screen; here those are the rows at indexes 5, 8
         * and 9, the notification, theme and last rows.
         */
        private val classArray: ArrayList<Class<*>?> = arrayListOf<Class<*>?>(NewMyBadgesActivity::class.java, BuyNumberActivity::class.java, SafeSetActivity::class.java, PrivateSetActivity::class.java, LanguageSetActivity::class.java, null, MyWebViewActivity::class.java, AboutDiDiActivity::class.java, null, null)


        /**
         * Walks srcArray once, filling one DrawerItemModel per index. The context is used only to
         * read the app version name for the version row.
         */
        fun initDrawerData(activity: Context): ArrayList<DrawerItemModel> {
            val isLightTheme = SpUtil.getTheme()
            var drawerList = ArrayList<DrawerItemModel>()
            // i is one-based and tracks the current row; it is incremented while assigning the id,
            // so later lookups use i - 2.
            var i = 1
            for (key in srcArray) {
                var model = DrawerItemModel()
                var text = textArray[i - 1]
                model.src = srcArray[i - 1]
                model.string = text
                // Ids run from 1 upward, so the third row (index 2) gets id 3 and i becomes 4,
                // unless a toggle row replaces the id below.
                model.id = i++
                if (text == R.string.personal_0008 || text == R.string.personal_0013) {
                    model.showButton = true
                    if (text == R.string.personal_0013) {
                        // The theme row gets the fixed id 999 instead of its position. Its switch
                        // is on when the stored theme is not light.
                        model.id = 999
                        model.buttonOn = !isLightTheme
                        Logger.d("切换主题", "model.buttonOff->${model.buttonOn}")
                    } else {
                        // The notification row gets the fixed id 888. Its switch mirrors whether
                        // notifications are enabled in stored settings.
                        model.id = 888
                        model.buttonOn = (SpUtil.isNotificationEnable())
                    }
                }
                if (text == R.string.personal_0007 || text == R.string.personal_0012) {
                    model.showHint = true
                    if (text == R.string.personal_0007) {
                        model.hintText = SpUtil.getAppLanguage()
                    } else {
                        // The hint is the channel logo string joined directly to the version name,
                        // with no separator.
                        model.hintText = DataUtil.getChannelLogo() + MyAppUtil.getVersionName(activity)
                    }
                }
                // Because i was already incremented, i - 2 is the same index as i - 1 before the
                // increment. For example, with i now 4, this picks classArray[2], SafeSetActivity.
                model.className = classArray[i - 2]
                drawerList.add(model)
            }
            return drawerList
        }
    }
}

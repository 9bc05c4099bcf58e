/*
 * Declares two static helpers that take a MineBean plus a TextView and ImageView, the private one
 * also taking several int values; neither method body holds a statement, so a call leaves the
 * views as they were.
 */
package com.valsalio.didi.main.forgetPwd.miner;

import android.widget.ImageView;
import android.widget.TextView;

import com.valsalio.didi.model.MineBean;

public class BgHelper {
    public static void ChangeBg2(MineBean mineBean, TextView tvTotalProduction, ImageView
            imgTotalProduction) {
    }

    private static void setShowImage(MineBean mineBean, TextView tvTotalProduction, ImageView
            imgTotalProduction, int bgTxt, int bgTotalProduction,
                                     int mineTypeId, int minTypeColor, int bgMy, int bgPool,
                                     int bgBtn, int txtBtn) {
    }
}

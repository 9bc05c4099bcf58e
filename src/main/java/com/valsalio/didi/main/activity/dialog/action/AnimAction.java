/*
 * Named animation values: -1 and 0 are plain markers, and the rest are style resource IDs from the
 * app and the Android Toast style.
 */
package com.valsalio.didi.main.activity.dialog.action;

import com.valsalio.didi.R;

public interface AnimAction
{

    // 默认动画效果
    int ANIM_DEFAULT = -1;

    // 无任何动画效果
    int ANIM_EMPTY = 0;

    // 缩放动画
    int ANIM_SCALE = R.style.ScaleAnimStyle;

    // 底部弹出动画
    int ANIM_BOTTOM = R.style.BottomAnimStyle;

    // IOS 动画
    int ANIM_IOS = R.style.IOSAnimStyle;

    // Toast 动画
    int ANIM_TOAST = android.R.style.Animation_Toast;
}

/*
 * Prompts the user to enable notifications. When SpUtil reports notifications off, it shows an
 * XPopup dialog that a tap outside cannot close, and stores the show time in SpUtil. The dialog
 * appears on the first such call and again once more than two whole days have passed. Its open
 * button calls MyAppUtil to open the app's notification settings; close only dismisses it.
 */
package com.valsalio.didi.jpush;

import android.content.Context;

import com.valsalio.didi.R;
import com.valsalio.didi.utils.MyAppUtil;
import com.valsalio.didi.utils.SpUtil;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.CenterPopupView;

import java.util.Date;

public class PushHelper {


    public static void parsePushDialogEnable(Context context) {
        if (SpUtil.isNotificationEnable()) {
            Logger.d("PushHelper", "有权限");
        } else {
            long showPushDate = SpUtil.getShowPushDate();
            // A stored date of 0 means the dialog has not been shown yet.
            if (showPushDate == 0L) {
                showPushDialog(context);
                setShowPushTime(new Date().getTime());
                Logger.d("PushHelper", "第一次弹出");
            } else {
                long now = new Date().getTime();
                // Elapsed whole days come from integer division by 86,400,000 ms: 2.9 days gives 2
                // and no dialog, while 3 days gives 3, so the prompt repeats after at least three
                // days.
                long nowDate = (now - showPushDate) / (1000 * 3600 * 24);
                if (nowDate > 2) {
                    showPushDialog(context);
                    setShowPushTime(now);
                    Logger.d("PushHelper", "2个自然日弹出");
                }
            }
        }

    }

    private static void setShowPushTime(long time) {
        SpUtil.setShowPushDate(time);
    }

    private static void showPushDialog(Context context) {
        XPopup.Builder builder = new XPopup.Builder(context);
        builder.dismissOnTouchOutside(false);
        builder.asCustom(new PushDialog(context)).show();
    }

    private static class PushDialog extends CenterPopupView{

        public PushDialog(Context context) {
            super(context);
        }

        @Override
        protected int getImplLayoutId() {
            return R.layout.dialog_push_set_layout;
        }

        @Override
        protected void onCreate() {
            super.onCreate();

            findViewById(R.id.close).setOnClickListener(view -> {
                dismiss();
            });

            findViewById(R.id.open).setOnClickListener(view -> {
                MyAppUtil.openNotificationSettingsForApp(getContext());
                dismiss();
            });
        }
    }
}

package com.valsalio.didi.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/** Opens this app's page in the system settings, where a refused permission can be granted. */
public class AppGoSettingUtil {

    public static final int REQUEST_SETTING = 0x1234;

    private static Intent settingIntent(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        return intent;
    }

    public static void toSelfSetting(Context context) {
        if (context == null) {
            return;
        }
        Intent intent = settingIntent(context);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** Same page, opened for a result (REQUEST_SETTING) so the screen can check again on return. */
    public static void toSelfSettingForResult(Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        activity.startActivityForResult(settingIntent(activity), REQUEST_SETTING);
    }
}

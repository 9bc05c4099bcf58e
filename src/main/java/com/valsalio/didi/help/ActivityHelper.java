package com.valsalio.didi.help;

import com.valsalio.didi.main.MainActivity;
import com.valsalio.didi.utils.ActivityUtil;

/** Questions about which screens are open. */
public class ActivityHelper {

    /**
     * True while the main screen, which holds the conversation list, is not open; events meant
     * for that list are then posted sticky so it gets them once created.
     */
    public static boolean isConversationNotInit() {
        return ActivityUtil.getInstance().getActivity(MainActivity.class) == null;
    }
}

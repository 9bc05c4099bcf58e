/*
 * Renders a group notice about screenshots from an operator name and a numeric mode. The mode
 * picks one of three localized strings. The operator and mode are written to an Android Parcel
 * after the superclass state, and the Parcel constructor restores them in the same order.
 */
package com.valsalio.didi.main.im.message.notification;

import android.os.Parcel;
import android.os.Parcelable;

import com.valsalio.didi.R;
import com.valsalio.didi.app.MainApp;
import com.valsalio.didi.main.im.annotation.ContentTag;
import com.valsalio.didi.main.im.annotation.PersistFlag;
import com.valsalio.didi.model.Message;

@ContentTag(flag = PersistFlag.Persist, type = 324)
public class ScreenShotMessageContent extends GroupNotificationMessageContent {
    public ScreenShotMessageContent() {

    }

    public ScreenShotMessageContent(String operator, int type) {
        this.operator = operator;
        this.type = type;
    }

    /**
     * It is protected, unlike type, so subclasses can read it directly.
     */
    protected String operator;
    private int type;

    @Override
    public String formatNotification(Message message) {
        // Mode 2 selects the first string and 1 the second. Every other value, including 0 from
        // the empty constructor and values such as 7 or -1, falls to the last string.
        if (type == 2) {
            return MainApp.getContext().getString(R.string.sb_screenshot_current_screen, operator);
        } else if (type == 1) {
            return MainApp.getContext().getString(R.string.sb_turn_on_screenshot, operator);
        } else {
            return MainApp.getContext().getString(R.string.sb_turn_off_screenshot, operator);
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Superclass state goes first to match the super(in) call that starts the Parcel
        // constructor.
        super.writeToParcel(dest, flags);
        dest.writeString(this.operator);
        dest.writeInt(this.type);
    }

    protected ScreenShotMessageContent(Parcel in) {
        super(in);
        this.operator = in.readString();
        this.type = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<ScreenShotMessageContent> CREATOR = new Parcelable.Creator<ScreenShotMessageContent>() {
        @Override
        public ScreenShotMessageContent createFromParcel(Parcel source) {
            return new ScreenShotMessageContent(source);
        }

        @Override
        public ScreenShotMessageContent[] newArray(int size) {
            return new ScreenShotMessageContent[size];
        }
    };
}

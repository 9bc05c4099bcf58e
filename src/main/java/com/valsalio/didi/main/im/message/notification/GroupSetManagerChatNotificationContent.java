/*
 * Carries a group admin change (who acted, which kind of change and the members affected) and
 * turns it into a localized notice line. formatNotification picks one of two string resources from
 * operation and fills in the operator and the joined member names. writeToParcel and the Parcel
 * constructor handle the fields in the same order after the superclass's own fields, so the two
 * must change together.
 */
package com.valsalio.didi.main.im.message.notification;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.valsalio.didi.R;
import com.valsalio.didi.app.MainApp;
import com.valsalio.didi.main.im.annotation.ContentTag;
import com.valsalio.didi.main.im.annotation.PersistFlag;
import com.valsalio.didi.model.Message;

import java.util.ArrayList;
import java.util.List;

/** "X made Y an admin" (fromType 361) or "X removed Y as an admin" (fromType 363). */
@ContentTag(type = 361, flag = PersistFlag.Persist)
public class GroupSetManagerChatNotificationContent extends GroupNotificationMessageContent {
    /**
     * Only this value selects the removal text; any other operation, including 361, gets the
     * "admin set" text.
     */
    private static final int CANCEL_MANAGER = 363;

    public String operator = "";
    public int operation;
    public List<String> members = new ArrayList<>();

    public GroupSetManagerChatNotificationContent() {
    }

    public GroupSetManagerChatNotificationContent(String operator, int operation, List<String> members) {
        this.operator = operator;
        this.operation = operation;
        this.members = members;
    }

    @Override
    public String formatNotification(Message message) {
        // A null member list shows as an empty string; otherwise the names are joined with the
        // ideographic comma, so ["A", "B"] becomes "A、B".
        String names = members == null ? "" : TextUtils.join("、", members);
        int res = operation == CANCEL_MANAGER ? R.string.chat_group_admin_cancelled : R.string.chat_group_admin_set;
        // The resource gets two arguments, the operator first and then the names; a null operator
        // becomes an empty string rather than the word null.
        return MainApp.getContext().getString(res, operator == null ? "" : operator, names);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Superclass fields go first, and the Parcel constructor calls super(in) first as well, so
        // operator, operation and members must be read in exactly this order.
        super.writeToParcel(dest, flags);
        dest.writeString(this.operator);
        dest.writeInt(this.operation);
        dest.writeStringList(this.members);
    }

    protected GroupSetManagerChatNotificationContent(Parcel in) {
        super(in);
        this.operator = in.readString();
        this.operation = in.readInt();
        // createStringArrayList gives null when a null list was written, and formatNotification
        // already copes with null members.
        this.members = in.createStringArrayList();
    }

    public static final Parcelable.Creator<GroupSetManagerChatNotificationContent> CREATOR = new Parcelable.Creator<GroupSetManagerChatNotificationContent>() {
        @Override
        public GroupSetManagerChatNotificationContent createFromParcel(Parcel source) {
            return new GroupSetManagerChatNotificationContent(source);
        }

        @Override
        public GroupSetManagerChatNotificationContent[] newArray(int size) {
            return new GroupSetManagerChatNotificationContent[size];
        }
    };
}

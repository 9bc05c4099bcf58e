/*
 * Message content registered under type 40 with the Persist_And_Count flag, whose only own field
 * is titleName. Its Parcel form holds the base-class fields followed by titleName, and the Parcel
 * constructor reads them back in that same order, so the write and read sides must change
 * together.
 */
package com.valsalio.didi.main.im.message;

import android.os.Parcel;
import android.os.Parcelable;

import com.valsalio.didi.R;
import com.valsalio.didi.app.MainApp;
import com.valsalio.didi.main.im.annotation.ContentTag;
import com.valsalio.didi.main.im.annotation.PersistFlag;
import com.valsalio.didi.model.Message;
import com.valsalio.didi.model.MessageContent;
import com.valsalio.didi.model.MessageResponse;

@ContentTag(type = MessageContentType.CONTENT_TYPE_MERGE_SEND_MESSAGE, flag = PersistFlag.Persist_And_Count)
public class MergeSendContent extends MessageContent {

    public static final Parcelable.Creator<MergeSendContent> CREATOR = new Parcelable.Creator<MergeSendContent>() {
        @Override
        public MergeSendContent createFromParcel(Parcel in) {
            return new MergeSendContent(in);
        }

        @Override
        public MergeSendContent[] newArray(int size) {
            return new MergeSendContent[size];
        }
    };

    /**
     * Starts empty and has no setter, so in the shown code only the Parcel constructor changes it.
     */
    String titleName = "";//例如:国际巡展
    public MergeSendContent(){}
    protected MergeSendContent(Parcel in) {
        super(in);
        titleName = in.readString();//例如:国际巡展.
    }

    public MergeSendContent(Message message, MessageResponse messageResponse) {

    }

    @Override
    public String digest(Message message) {
        // Ignores the message argument; the result is the chat_0042 string resource wrapped in
        // square brackets, the same for every instance.
        return "[" + MainApp.getContext().getString(R.string.chat_0042) + "]";
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(titleName);//例如:国际巡展
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String getFileName() {
        return "";
    }
}

/*
 * A bot message payload of content type 65 carrying text, a parse mode and rows of inline keyboard
 * buttons. The three-argument constructor copies these into a MessageResponse.MsgBodyBean and
 * serialises it to msgBody with the project's Gson builder, while the one-argument constructor
 * sets only the text. The keyboard crosses a Parcel as a JSON string in keyboardListJson.
 * writeToParcel converts the list, the Parcel constructor restores only the string, and
 * getKeyboardList turns it back into a list on first access.
 */
package com.valsalio.didi.main.im.message;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.valsalio.didi.main.im.annotation.ContentTag;
import com.valsalio.didi.main.im.annotation.PersistFlag;
import com.valsalio.didi.model.Message;
import com.valsalio.didi.model.MessageContent;
import com.valsalio.didi.model.MessageResponse;
import com.valsalio.didi.model.robot.InlineKeyboard;
import com.valsalio.didi.utils.GsonUtils;
import com.valsalio.didi.view.markdown.MarkDownConfig;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

@ContentTag(type = 65, flag = PersistFlag.Persist_And_Count)
public class BotFatherMessageContent extends MessageContent {
    private String content;
    private String parseMode;
    private String keyboardListJson;
    /**
     * Holds the decoded keyboard as rows of buttons. After unparcelling it is null until
     * getKeyboardList parses keyboardListJson.
     */
    private List<List<InlineKeyboard>> keyboardList;

    public BotFatherMessageContent(String content) {
        this.content = content;
    }

    public String getKeyboardListJson() {
        return keyboardListJson;
    }

    public void setKeyboardListJson(String keyboardListJson) {
        this.keyboardListJson = keyboardListJson;
    }

    public BotFatherMessageContent(String content, String parseMode, List<List<InlineKeyboard>> keyboardList) {
        this.content = content;
        this.parseMode = parseMode;
        this.keyboardList = keyboardList;

        MessageResponse.MsgBodyBean bodyBean = new MessageResponse.MsgBodyBean();
        bodyBean.setText(content);
        bodyBean.setParse_mode(parseMode);
        bodyBean.setInline_keyboard(keyboardList);
        this.msgBody = GsonUtils.buildGson().toJson(bodyBean);
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getParseMode() {
        return parseMode;
    }

    public void setParseMode(String parseMode) {
        this.parseMode = parseMode;
    }

    public List<List<InlineKeyboard>> getKeyboardList() {
        // Parses only when no list is cached and the JSON is non-empty, then caches the result so
        // later calls skip parsing. On a parse failure the stack trace is printed and null is
        // returned. The list stays null, so the next call tries again.
        if (null == keyboardList && !TextUtils.isEmpty(keyboardListJson)) {
            try {
                keyboardList = new Gson().fromJson(keyboardListJson, new TypeToken<List<List<InlineKeyboard>>>() {
                }.getType());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return keyboardList;
    }

    public void setKeyboardList(List<List<InlineKeyboard>> keyboardList) {
        this.keyboardList = keyboardList;
    }

    @Override
    public String digest(Message message) {
        // When MarkDownConfig reports the parse mode as markdown, the fixed digest it supplies is
        // used instead of the raw text.
        if (MarkDownConfig.INSTANCE.isMarkDown(parseMode)) {
            return MarkDownConfig.INSTANCE.getDigest();
        } else {
            return content;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String getFileName() {
        return "";
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.content);
        dest.writeString(this.parseMode);
        // The field is reset on every write. With a null list the parcel carries an empty string,
        // which getKeyboardList treats as no keyboard; otherwise it carries the freshly serialised
        // list.
        keyboardListJson = "";
        if (keyboardList != null) {
            // the keyboard list is parcelled as JSON
            keyboardListJson = new Gson().toJson(keyboardList);
        }
        dest.writeString(this.keyboardListJson);
    }

    protected BotFatherMessageContent(Parcel in) {
        super(in);
        this.content = in.readString();
        this.parseMode = in.readString();
        // Only the JSON is read here; keyboardList stays null until getKeyboardList is called.
        this.keyboardListJson = in.readString();
    }

    public static final Parcelable.Creator<BotFatherMessageContent> CREATOR = new Parcelable.Creator<BotFatherMessageContent>() {
        @Override
        public BotFatherMessageContent createFromParcel(Parcel source) {
            return new BotFatherMessageContent(source);
        }

        @Override
        public BotFatherMessageContent[] newArray(int size) {
            return new BotFatherMessageContent[size];
        }
    };
}

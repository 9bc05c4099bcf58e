/*
 * Describes one inline button: display text, a url, a login_url, a button_type code and a
 * callback_data map. It is Parcelable: writeToParcel flattens the four string fields, and the
 * Parcel constructor reads them back through CREATOR. isOutButton decides whether the button
 * matches the BUTTON_WEB_URL type by comparing button_type with that static string.
 */
package com.valsalio.didi.model.robot;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.HashMap;

public class InlineKeyboard implements Parcelable{

    private String text;
    private String url;
    private HashMap<String,Object> callback_data;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getLogin_url() {
        return login_url;
    }

    public void setLogin_url(String login_url) {
        this.login_url = login_url;
    }

    private String login_url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getButton_type() {
        return button_type;
    }

    public boolean isOutButton() {
        // A null or empty button_type gives false before equals is reached. Otherwise the result
        // is true only when the value equals BUTTON_WEB_URL, for example "3" gives true and "1"
        // gives false.
        return !TextUtils.isEmpty(button_type)&& button_type.equals(BUTTON_WEB_URL);
    }

    public void setButton_type(String button_type) {
        this.button_type = button_type;
    }

    /**
     * Public, static and not final, so isOutButton compares against whatever value this field
     * holds when it runs.
     */
    public static String BUTTON_WEB_URL = "3";
    private String button_type;

    public HashMap<String, Object> getCallback_data() {
        return callback_data;
    }

    public void setCallback_data(HashMap<String, Object> callback_data) {
        this.callback_data = callback_data;
    }
    public InlineKeyboard() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is text, login_url, url, button_type, and the Parcel constructor must
        // read in exactly that order.
        dest.writeString(this.text);
        dest.writeString(this.login_url);
        dest.writeString(this.url);
        dest.writeString(this.button_type);
    }

    protected InlineKeyboard(Parcel in) {
        this.text = in.readString();
        this.login_url = in.readString();
        this.url = in.readString();
        this.button_type = in.readString();
    }

    /**
     * Android needs this static CREATOR to rebuild instances and arrays from a Parcel.
     */
    public static final Parcelable.Creator<InlineKeyboard> CREATOR = new Parcelable.Creator<InlineKeyboard>() {
        @Override
        public InlineKeyboard createFromParcel(Parcel source) {
            return new InlineKeyboard(source);
        }

        @Override
        public InlineKeyboard[] newArray(int size) {
            return new InlineKeyboard[size];
        }
    };
}

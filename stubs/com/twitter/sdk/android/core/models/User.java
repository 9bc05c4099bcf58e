// Stand-in for Twitter Kit 3 core.models.User (not served here): the fields of a verified account.
package com.twitter.sdk.android.core.models;

import com.google.gson.annotations.SerializedName;

public class User {
    @SerializedName("id")
    public long id;
    @SerializedName("id_str")
    public String idStr;
    @SerializedName("name")
    public String name;
    @SerializedName("screen_name")
    public String screenName;
    @SerializedName("email")
    public String email;
    @SerializedName("profile_image_url_https")
    public String profileImageUrlHttps;
}

/* Stands in for the program's server: one registered account. */
package server;

import com.google.gson.JsonObject;

public class Account {
    public final String id;
    /** The login password as the program sends it (it hashes it before sending). */
    public String password;
    /** The fund password as the program sends it (MD5 of the six digits); null until set. */
    public String fundPassword;
    /** The user info as the program reads it (model/UserBean's field names): nickName, avatar, inviteCode, ... */
    public final JsonObject info = new JsonObject();

    public Account(String id) {
        this.id = id;
        info.addProperty("id", id);
        // no avatar is "", not null: the rows that carry it (userHeadImg, userImg, ...) are read as non-null
        info.addProperty("headImg", "");
    }

    public String get(String field) {
        return info.has(field) && !info.get(field).isJsonNull() ? info.get(field).getAsString() : null;
    }
}

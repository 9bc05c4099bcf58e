/* Stands in for the program's server: accounts, login and tokens, profile and security settings (user/..., signal/api/account/..., oauth). */
package server;

import com.google.gson.JsonObject;

import java.util.Collection;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Accounts {
    private final StandInServer server;
    private final Map<String, Account> byId = new ConcurrentHashMap<>();

    Accounts(StandInServer server) {
        this.server = server;
    }

    public Account get(String id) {
        return id == null ? null : byId.get(id);
    }

    public Collection<Account> all() {
        return byId.values();
    }

    public Account add(Account account) {
        byId.put(account.id, account);
        return account;
    }

    /** A new account under the login name (user name, e-mail or mobile), with its id and invite code. */
    public Account create(String loginName, String password) {
        Account account = new Account(Ids.next());
        account.password = password;
        account.info.addProperty("userId", account.id);
        account.info.addProperty("userName", loginName);
        account.info.addProperty("nickName", loginName);
        account.info.addProperty("inviteCode", Long.toString(Long.parseLong(account.id) * 7919L, 36).toUpperCase());
        if (loginName.contains("@")) account.info.addProperty("email", loginName);
        return add(account);
    }

    /** The account whose user name, e-mail, mobile, invite code or id is the given name; null when none. */
    public Account find(String name) {
        if (name == null) return null;
        for (Account account : byId.values()) {
            for (String field : new String[]{"userName", "email", "mobile", "inviteCode", "id"}) {
                if (name.equalsIgnoreCase(account.get(field))) return account;
            }
        }
        return null;
    }

    /** Logs the account in: new access, auth and refresh tokens, as model LoginBean reads them. */
    public JsonObject login(Account account) {
        JsonObject bean = new JsonObject();
        bean.addProperty("userId", account.id);
        bean.addProperty("accessToken", server.newToken(account.id));
        bean.addProperty("authToken", server.newToken(account.id));
        bean.addProperty("refreshToken", server.newToken(account.id));
        bean.addProperty("expiresAt", String.valueOf(System.currentTimeMillis() + 86_400_000L));
        bean.addProperty("expiresIn", 86_400L);
        bean.addProperty("existLoginPwd", account.password != null);
        return bean;
    }
}

/* Stands in for the program's server: accounts, login and tokens, profile and security settings (user/..., signal/api/account/..., oauth). */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Accounts: registering, logging in (password, e-mail code, Google/Facebook/Twitter token), the access,
 * auth and refresh tokens and their refresh, logging out, the verification codes it "sends", the user info and the
 * profile setters. AccountsSecurity holds passwords, the authenticator, identity, devices, keys, the desktop login
 * and blocks; AccountsCommon the lists and settings that need no account (version, languages, areas, uploads, OAuth).
 */
public class Accounts {
    /** Wrong verification code (the program's "010122"). */
    static final String WRONG_CODE = "010122";

    private final StandInServer server;
    private final Map<String, Account> byId = new ConcurrentHashMap<>();
    /** Verification codes last "sent", by target (e-mail address or mobile number). */
    private final Map<String, String> codes = new ConcurrentHashMap<>();
    /** Login sessions by each token handed out to them. */
    final Map<String, Session> sessions = new ConcurrentHashMap<>();
    /** Accounts made by a Google, Facebook or Twitter login, by "provider:token". */
    private final Map<String, String> foreign = new ConcurrentHashMap<>();
    /** Reports the program sends (user/add/userLoginData, userChannelName). */
    public final List<JsonObject> reports = new ArrayList<>();
    /** Passwords, authenticator, identity, devices, keys, desktop login, blocks (block(...)) and appeals. */
    public final AccountsSecurity security;
    private final SecureRandom random = new SecureRandom();

    /** One login: its tokens and the device it was made from (udid, may be null). */
    static class Session {
        final String userId;
        final String udid;
        final List<String> tokens = new ArrayList<>();

        Session(String userId, String udid) {
            this.userId = userId;
            this.udid = udid;
        }
    }

    Accounts(StandInServer server) {
        this.server = server;
        security = new AccountsSecurity(server, this);
        new AccountsCommon(server, this);

        server.openRoute("user/send/code/register", call -> send(call.param("email") != null ? call.param("email") : call.need("mobile")));
        server.openRoute("user/send/emailV1", call -> send(call.need("email")));
        server.openRoute("user/send/code/mobileV1", call -> send(call.need("mobile")));
        server.route("user/send/code/email/selfV1", call -> send(call.user().get("email")));
        server.route("user/send/code/mobile/selfV1", call -> send(call.user().get("mobile")));
        server.openRoute("user/register/standard/accountV1", this::register);
        server.openRoute("user/register/standard", this::register);
        server.openRoute("user/login/accountV1", call -> {
            Account account = find(call.need("loginName"));
            if (account == null || account.password == null || !account.password.equals(call.param("password"))) {
                throw new StandInServer.Fail("010120", "Wrong account or password");
            }
            return login(account, call);
        });
        server.openRoute("user/login/validcode", call -> {
            String email = call.need("userName");
            checkCode(email, call.param("validCode"));
            Account account = find(email);
            boolean created = account == null;
            if (created) account = create(email, null);
            JsonObject bean = login(account, call);
            bean.addProperty("isNewUser", created ? 0 : 1);
            return bean;
        });
        server.openRoute("user/foreignAuthorized/goole/login", call -> foreignLogin("google", call.need("idToken"), call));
        server.openRoute("user/foreignAuthorized/facebook/login", call -> foreignLogin("facebook", call.need("facebookToken"), call));
        server.openRoute("user/foreignAuthorized/twitter/login", call -> foreignLogin("twitter", call.need("twitterAccessToken"), call));
        server.openRoute("user/refreshTokenForDidi", this::refresh);
        server.route("user/logout/APP", call -> {
            if ("2".equals(call.param("logoutType"))) security.endDesktop(call.userId);
            logout(call);
            return true;
        });

        server.route("user/home/page/info", call -> {
            JsonObject info = call.user().info.deepCopy();
            info.addProperty("userMedalNum", server.wallet.vip.medalNum(call.userId));
            return info;
        });
        server.route("user/set/nickname", call -> set(call, "nickName", call.need("nickName")));
        server.route("user/set/personal_sign", call -> set(call, "personalSign", call.need("personalSign")));
        server.route("user/set/gender", call -> {
            call.user().info.addProperty("gender", Integer.parseInt(call.need("gender")));
            return tokenBean(call);
        });
        server.route("user/set/icon", call -> set(call, "headImg", call.need("icon")));
        server.route("user/tlCode/setIconAndNickname", call -> {
            set(call, "headImg", call.need("icon"));
            return set(call, "nickName", call.need("nickname"));
        });
        server.route("user/tlCode/queryTlCode", call -> {
            JsonArray list = new JsonArray();
            while (list.size() < 9) {
                String code = String.valueOf(10_000_000 + random.nextInt(90_000_000));
                if (find(code) != null) continue;
                JsonObject one = new JsonObject();
                one.addProperty("ltCode", code);
                list.add(one);
            }
            return list;
        });
        server.route("user/set/userFriendApplyStatus", call -> {
            call.user().info.addProperty("friendApplyStatus", Integer.parseInt(call.need("friendApplyStatus")));
            return true;
        });
        server.route("user/email/bind/first", this::bindEmail);
        server.route("user/email/rebind", this::bindEmail);
        server.route("user/mobile/bind/first", this::bindMobile);
        server.route("user/mobile/rebind", this::bindMobile);
        server.openRoute("user/add/userLoginData", this::report);
        server.openRoute("user/add/userChannelName", this::report);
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
        account.info.addProperty("registerTime", System.currentTimeMillis());
        account.info.addProperty("friendApplyStatus", 1);
        // The program reads an absent e-mail as bound ("--"); the server answers "" for none.
        account.info.addProperty("email", loginName.contains("@") ? loginName : "");
        account.info.addProperty("mobile", "");
        return add(account);
    }

    /** The account whose user name, e-mail, mobile, invite code or id is the given name; null when none. */
    public Account find(String name) {
        if (name == null || name.isEmpty()) return null;
        for (Account account : byId.values()) {
            for (String field : new String[]{"userName", "email", "mobile", "inviteCode", "id"}) {
                if (name.equalsIgnoreCase(account.get(field))) return account;
            }
        }
        return null;
    }

    /** Logs the account in: new access, auth and refresh tokens, as model LoginBean reads them. */
    public JsonObject login(Account account) {
        return login(account, (String) null);
    }

    /** Logs the account in from the device that the call names (deviceId, UDID, deviceName, ...). */
    JsonObject login(Account account, Call call) {
        return login(account, security.device(account, call));
    }

    private JsonObject login(Account account, String udid) {
        Session session = new Session(account.id, udid);
        JsonObject bean = new JsonObject();
        bean.addProperty("userId", account.id);
        bean.addProperty("accessToken", token(session));
        bean.addProperty("authToken", token(session));
        bean.addProperty("refreshToken", token(session));
        bean.addProperty("expiresAt", expiresAt());
        bean.addProperty("expiresIn", tokenMinutes() * 60L);
        bean.addProperty("isExistLoginPwd", account.password != null);
        return bean;
    }

    private String token(Session session) {
        String token = server.newToken(session.userId);
        session.tokens.add(token);
        sessions.put(token, session);
        return token;
    }

    /** Minutes a token is given out for (setting standin.tokenMinutes, default a day). */
    static long tokenMinutes() {
        return Long.getLong("standin.tokenMinutes", 1440L);
    }

    private static String expiresAt() {
        return String.valueOf(System.currentTimeMillis() + tokenMinutes() * 60_000L);
    }

    /** user/refreshTokenForDidi (OAuth host): a new access token for the refresh token, as AccessTokenBean reads it. */
    private Object refresh(Call call) throws StandInServer.Fail {
        String refreshToken = call.need("refreshToken");
        Session session = sessions.get(refreshToken);
        if (session == null) throw new StandInServer.Fail("isv.refresh_token_expire", "refresh token invalid");
        JsonObject bean = new JsonObject();
        bean.addProperty("accessToken", token(session));
        bean.addProperty("refreshToken", refreshToken);
        bean.addProperty("expiresAt", expiresAt());
        return bean;
    }

    /** Ends the caller's login: its tokens stop working and its device goes to the history. */
    private void logout(Call call) {
        Session session = sessions.get(callerToken(call));
        if (session == null) return;
        for (String token : session.tokens) {
            sessions.remove(token);
            server.tokens.remove(token);
        }
    }

    /** The session of the caller's token, or null. */
    Session session(Call call) {
        return sessions.get(callerToken(call));
    }

    private static String callerToken(Call call) {
        String token = call.headers.get("authorization");
        if (token == null || call.server.userOfToken(token) == null) token = call.headers.get("authorization-auth");
        return token;
    }

    /** The answer of the setters that return a LoginBean: the caller's access token as it was sent, and the user id. */
    private static JsonObject tokenBean(Call call) {
        JsonObject bean = new JsonObject();
        bean.addProperty("accessToken", callerToken(call));
        bean.addProperty("userId", call.userId);
        return bean;
    }

    private static JsonObject set(Call call, String field, String value) {
        call.user().info.addProperty(field, value);
        return tokenBean(call);
    }

    private Object register(Call call) throws StandInServer.Fail {
        String userName = call.need("userName");
        String password = call.need("password");
        String type = call.param("validCodeType");
        if ("email".equals(type) || "mobile".equals(type)) checkCode(call.need(type), call.param("validCode"));
        String mobile = call.param("mobile");
        if (find(userName) != null || find(call.param("email")) != null || find(mobile) != null) {
            throw new StandInServer.Fail("010140", "This account already exists");
        }
        Account account = create(userName, password);
        if (mobile != null) {
            account.info.addProperty("mobile", mobile);
            account.info.addProperty("areaCode", call.param("areaCode"));
            account.info.addProperty("countryCode", call.param("countryCode"));
        }
        Account inviter = find(call.param("inviteCode"));
        if (inviter != null) account.info.addProperty("inviterId", inviter.id);
        JsonObject bean = login(account, call);
        bean.addProperty("isNewUser", 0);
        return bean;
    }

    private Object foreignLogin(String provider, String token, Call call) {
        String key = provider + ":" + token;
        Account account = get(foreign.get(key));
        boolean created = account == null;
        if (created) {
            account = create(provider + "_" + Ids.next(), null);
            foreign.put(key, account.id);
        }
        JsonObject bean = login(account, call);
        // as OtherLoginUtils.otherLoginSuccess reads it: 0 an account made by this login (profile completion), 1 an existing one
        bean.addProperty("isNewUser", created ? 0 : 1);
        return bean;
    }

    private Object bindEmail(Call call) throws StandInServer.Fail {
        String email = call.need("email");
        checkCode(email, call.param("emailValidCode"));
        Account other = find(email);
        if (other != null && !other.id.equals(call.userId)) throw new StandInServer.Fail("010141", "This e-mail is bound to another account");
        return set(call, "email", email);
    }

    private Object bindMobile(Call call) throws StandInServer.Fail {
        String mobile = call.need("mobile");
        checkCode(mobile, call.param("mobileValidCode"));
        Account other = find(mobile);
        if (other != null && !other.id.equals(call.userId)) throw new StandInServer.Fail("010142", "This mobile is bound to another account");
        call.user().info.addProperty("areaCode", call.param("areaCode"));
        call.user().info.addProperty("countryCode", call.param("countryCode"));
        return set(call, "mobile", mobile);
    }

    private Object report(Call call) {
        JsonObject report = call.body.deepCopy();
        synchronized (reports) {
            reports.add(report);
        }
        return new JsonObject();
    }

    /** "Sends" a new verification code to the e-mail address or mobile: prints it and keeps it for the check. */
    private Object send(String target) throws StandInServer.Fail {
        if (target == null || target.isEmpty()) throw new StandInServer.Fail("isv.param_error", "no e-mail or mobile to send a code to");
        String code = String.format("%06d", random.nextInt(1_000_000));
        codes.put(target, code);
        System.out.println("standin: code " + code + " for " + target);
        return true;
    }

    /** The code last sent to the e-mail address or mobile (what its owner reads there); null when none was sent. */
    public String code(String target) {
        return codes.get(target);
    }

    /** Checks a code against the one last sent to the target; a wrong or unknown code answers the program's "010122". */
    public void checkCode(String target, String code) throws StandInServer.Fail {
        if (target == null || code == null || !code.equals(codes.get(target))) {
            throw new StandInServer.Fail(WRONG_CODE, "Wrong verification code");
        }
    }

    /** Checks a code of the account's own e-mail, mobile ("email", "mobile") or authenticator ("google"). */
    public void checkCode(Account account, String type, String code) throws StandInServer.Fail {
        if ("google".equals(type)) security.checkGoogle(account, code);
        else checkCode(account.get("mobile".equals(type) ? "mobile" : "email"), code);
    }
}

/* Stands in for the program's server: an account's passwords, authenticator, identity, devices, keys, desktop login and blocks. */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.nio.ByteBuffer;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/** The security part of Accounts: held per account, answered from what the program sent. */
public class AccountsSecurity {
    private static final String BASE32 = "ABCDEFGHIJKLMNOPQRSTUVWXYZ234567";

    private final Accounts accounts;
    /** Fund passwords as the program sends them (MD5 hex), by user id. */
    /** Authenticator secrets: handed out by user/google/refresh (pending) and bound by user/google/bind. */
    private final Map<String, String> pendingSecrets = new ConcurrentHashMap<>();
    private final Map<String, String> secrets = new ConcurrentHashMap<>();
    /** Identity submissions (IdentityAuthBean's fields), by user id. */
    private final Map<String, JsonObject> identities = new ConcurrentHashMap<>();
    /** Devices that logged in (DeviceItem's fields), by user id, then udid. */
    private final Map<String, Map<String, JsonObject>> devices = new ConcurrentHashMap<>();
    /** RSA public keys (RsaBean's fields) and private-key backups (rsaPrivate, rsaPassword), by user id. */
    private final Map<String, JsonObject> rsaKeys = new ConcurrentHashMap<>();
    private final Map<String, JsonObject> rsaBackups = new ConcurrentHashMap<>();
    /** Logins whose login password user/check/userPassword confirmed, to the time it did. */
    private final Map<Accounts.Session, Long> passwordChecked = new ConcurrentHashMap<>();
    /**
     * Desktop login: the device names of the codes desktops show (uuid to "win" or "darwin"), QR codes scanned (uuid to
     * user id) and open desktop sessions (user id to uuid).
     */
    private final Map<String, String> shown = new ConcurrentHashMap<>();
    private final Map<String, String> scanned = new ConcurrentHashMap<>();
    private final Map<String, String> desktops = new ConcurrentHashMap<>();
    /** Blocks (ImpeachInfoBean's fields) and appeals (AppealBean's fields). */
    public final List<JsonObject> blocks = new ArrayList<>();
    public final List<JsonObject> appeals = new ArrayList<>();
    private final SecureRandom random = new SecureRandom();

    AccountsSecurity(StandInServer server, Accounts accounts) {
        this.accounts = accounts;

        server.route("user/pwd/updateV1", call -> {
            if (!passwordChecked(call)) accounts.checkCode(call.user(), call.param("validCodeType"), call.param("validCode"));
            call.user().password = call.need("newPassword");
            return true;
        });
        server.openRoute("user/pwd/resetV1", call -> {
            String name = call.need("userName");
            Account account = accounts.find(name);
            accounts.checkCode(name, call.param("validCode"));
            if (account == null) throw new StandInServer.Fail("010124", "No such account");
            account.password = call.need("password");
            return true;
        });
        server.openRoute("user/check/validcodeV1", call -> {
            String name = call.need("loginName");
            Account account = accounts.find(name);
            String target = account == null ? name : account.get("mobile".equals(call.param("validCodeType")) ? "mobile" : "email");
            String code = call.param("validCode");
            return code != null && code.equals(accounts.code(target));
        });
        server.route("user/check/userPassword", call -> {
            boolean ok = call.need("password").equals(call.user().password);
            if (ok && accounts.session(call) != null) passwordChecked.put(accounts.session(call), System.currentTimeMillis());
            return ok;
        });
        server.openRoute("user/searchByUserName", call -> {
            Account account = accounts.find(call.need("userName"));
            if (account == null) throw new StandInServer.Fail(Accounts.WRONG_CODE, "No such account");
            JsonObject info = new JsonObject();
            for (String field : new String[]{"userName", "mobile", "email", "areaCode"}) {
                info.addProperty(field, account.get(field) == null ? "" : account.get(field));
            }
            return info;
        });

        server.route("user/fundpwd/set/firstV1", call -> setFundPassword(call, false));
        server.route("user/fundpwd/resetV1", call -> setFundPassword(call, true));

        server.route("user/google/refresh", call -> {
            byte[] key = new byte[10];
            random.nextBytes(key);
            pendingSecrets.put(call.userId, base32(key));
            return googleBean(call.user(), pendingSecrets.get(call.userId));
        });
        server.route("user/google/bind", call -> {
            String secret = pendingSecrets.get(call.userId);
            if (secret == null || !totpMatches(secret, call.param("googleValidCode"))) {
                throw new StandInServer.Fail(Accounts.WRONG_CODE, "Wrong authenticator code");
            }
            secrets.put(call.userId, secret);
            pendingSecrets.remove(call.userId);
            call.user().info.addProperty("googleAuthStatus", 1);
            return true;
        });
        server.route("user/google/info", call -> {
            checkGoogle(call.user(), call.param("googleValidCode"));
            return googleBean(call.user(), secrets.get(call.userId));
        });

        server.route("user/identity/details", call -> identity(call.userId).deepCopy());
        server.route("user/identity/auth/step1", call -> {
            JsonObject identity = identity(call.userId);
            for (String field : new String[]{"certName", "certNo", "front", "back", "countryCode"}) {
                identity.addProperty(field, call.need(field));
            }
            identity.addProperty("certType", Integer.parseInt(call.need("certType")));
            call.user().info.addProperty("realName", call.need("certName"));
            return approve(call.user(), identity, 1);
        });
        server.route("user/identity/auth/step2", call -> {
            JsonObject identity = identity(call.userId);
            if (identity.get("authLevel").getAsInt() < 1) throw new StandInServer.Fail("isv.param_error", "Finish the first level first");
            identity.addProperty("holdIdentity", call.need("holdIdentity"));
            identity.addProperty("holdDate", call.need("holdDate"));
            return approve(call.user(), identity, 2);
        });

        server.route("signal/api/account/deviceList", call -> {
            JsonArray effective = new JsonArray();
            JsonArray history = new JsonArray();
            for (JsonObject device : devices(call.userId).values()) {
                (online(call.userId, device.get("udid").getAsString()) ? effective : history).add(device.deepCopy());
            }
            JsonObject list = new JsonObject();
            list.add("effectiveDevices", effective);
            list.add("historyDevices", history);
            return list;
        });
        server.route("signal/api/account/effectiveDevices", call -> {
            Accounts.Session session = accounts.session(call);
            JsonObject device = session == null || session.udid == null ? null : devices(call.userId).get(session.udid);
            return device == null ? null : device.deepCopy();
        });
        server.route("signal/api/account/updateDeviceName", call -> {
            for (JsonObject device : devices(call.userId).values()) {
                if (device.get("id").getAsString().equals(call.need("id"))) {
                    device.addProperty("deviceName", call.need("deviceName"));
                    return true;
                }
            }
            throw new StandInServer.Fail("isv.param_error", "No such device");
        });

        server.route("user/rsa/set", call -> {
            JsonObject key = rsaKeys.computeIfAbsent(call.userId, id -> new JsonObject());
            int version = key.has("rsaPubVersion") ? key.get("rsaPubVersion").getAsInt() + 1 : 1;
            key.addProperty("userId", call.userId);
            key.addProperty("rsaPub", call.need("rsaPub"));
            key.addProperty("rsaPubVersion", String.valueOf(version));
            key.addProperty("latestVersion", String.valueOf(version));
            call.user().info.addProperty("rsaPub", call.need("rsaPub"));
            return key.deepCopy();
        });
        server.route("user/rsa/get", call -> rsaKey(call.need("userId")));
        server.route("user/rsa/list/get", call -> {
            JsonArray list = new JsonArray();
            for (String id : call.need("userIds").split(",")) {
                JsonObject key = rsaKey(id.trim());
                if (key != null) list.add(key);
            }
            return list;
        });
        server.route("user/rsa/addPrivate", call -> {
            JsonObject backup = new JsonObject();
            backup.addProperty("rsaPrivate", call.need("rsaPrivate"));
            backup.addProperty("rsaPassword", call.need("rsaPassword"));
            rsaBackups.put(call.userId, backup);
            return true;
        });
        server.route("user/rsa/checkRsaPrivate", call -> rsaBackups.containsKey(call.userId));
        server.route("user/rsa/getRsaPrivate", call -> {
            JsonObject backup = rsaBackups.get(call.need("loginUserId"));
            if (backup == null || !backup.get("rsaPassword").getAsString().equals(call.param("rsaPassword"))) {
                throw new StandInServer.Fail("isv.rsa_password_error", "Wrong key password");
            }
            JsonObject key = new JsonObject();
            key.add("rsaPrivate", backup.get("rsaPrivate"));
            return key;
        });

        server.route("user/login/scanCode", call -> {
            String uuid = call.need("uuid");
            boolean fresh = !desktops.containsValue(uuid);
            if (fresh) scanned.put(uuid, call.userId);
            return scanStatus(fresh);
        });
        server.route("user/login/scanCodeLogin", call -> confirmDesktop(server, call));
        server.route("user/login/scanCodeLoginV2", call -> confirmDesktop(server, call));
        server.route("user/logout/PC", call -> {
            endDesktop(call.userId);
            desktopNotice(server, call, 417, call.param("deviceName"));
            return true;
        });

        server.route("contracts/api/impeach/viewPersonalDeal", call -> {
            JsonObject deal = new JsonObject();
            deal.add("impeachInfo", blocksOf(call.need("userId")));
            return deal;
        });
        server.openRoute("contracts/api/impeach/selectByInviteCodeAndMobile", call -> {
            Account account = accounts.find(call.need("code"));
            JsonObject answer = new JsonObject();
            JsonArray list = account == null ? new JsonArray() : blocksOf(account.id);
            answer.addProperty("status", list.size() == 0 ? 1 : 2);
            answer.add("impeachInfo", list);
            answer.add("userInfo", account == null ? null : userInfo(account));
            return answer;
        });
        server.openRoute("contracts/api/impeach/viewUserinfoById", call -> {
            Account account = accounts.get(call.need("userId"));
            if (account == null) throw new StandInServer.Fail("010124", "No such account");
            return userInfo(account);
        });
        server.openRoute("contracts/api/impeach/addImpeachApeal", call -> {
            JsonObject appeal = call.body.deepCopy();
            appeal.addProperty("id", Ids.next());
            appeal.addProperty("createTime", now(0));
            synchronized (appeals) {
                appeals.add(appeal);
            }
            return appeal.deepCopy();
        });
    }

    /** The fund password as the program sends it (MD5 hex), or null when the user has none. */
    public String fundPassword(String userId) {
        Account account = accounts.get(userId);
        return account == null ? null : account.fundPassword;
    }

    /** Blocks the user (ImpeachInfoBean: limitType 1 login, 2 speaking, 3 friends, 6 trading) for the given days. */
    public JsonObject block(String userId, int limitType, int days, String reason) {
        JsonObject block = new JsonObject();
        block.addProperty("userId", userId);
        block.addProperty("limitType", limitType);
        block.addProperty("limitDay", days);
        block.addProperty("createTime", now(0));
        block.addProperty("endTime", now(days));
        block.addProperty("impeachReason", reason);
        synchronized (blocks) {
            blocks.add(block);
        }
        return block;
    }

    /** The uuid of the user's open desktop session (QR login), or null. */
    public String desktop(String userId) {
        return userId == null ? null : desktops.get(userId);
    }

    void endDesktop(String userId) {
        if (userId != null) desktops.remove(userId);
    }

    /** Records the device that a login names (UDID or deviceId) and returns its udid; null when none is named. */
    String device(Account account, Call call) {
        String udid = call.param("UDID") != null ? call.param("UDID") : call.param("deviceId");
        if (udid == null || udid.isEmpty()) return null;
        JsonObject device = devices(account.id).computeIfAbsent(udid, u -> {
            JsonObject d = new JsonObject();
            d.addProperty("id", Ids.next());
            d.addProperty("udid", u);
            d.addProperty("userId", account.id);
            d.addProperty("siteType", "android");
            d.addProperty("deviceName", call.param("deviceName"));
            return d;
        });
        device.addProperty("deviceId", call.param("deviceId"));
        device.addProperty("deviceVersion", call.param("deviceVersion"));
        device.addProperty("softwareVersion", call.param("softwareVersion"));
        device.addProperty("createdOn", String.valueOf(System.currentTimeMillis()));
        return udid;
    }

    private Map<String, JsonObject> devices(String userId) {
        return devices.computeIfAbsent(userId, id -> new ConcurrentHashMap<>());
    }

    private boolean online(String userId, String udid) {
        for (Accounts.Session session : accounts.sessions.values()) {
            if (session.userId.equals(userId) && udid.equals(session.udid)) return true;
        }
        return false;
    }

    private Object setFundPassword(Call call, boolean reset) throws StandInServer.Fail {
        String type = call.param("validCodeType");
        if ((reset || (type != null && !type.isEmpty())) && !passwordChecked(call)) accounts.checkCode(call.user(), type, call.param("validCode"));
        call.user().fundPassword = call.need("password");
        call.user().info.addProperty("existFundPassWord", true);
        return true;
    }

    /** SafeSettingDialogUtils' "use login password" branch: an empty code from a login whose password was checked in the last 5 minutes. */
    private boolean passwordChecked(Call call) {
        Long at = accounts.session(call) == null ? null : passwordChecked.get(accounts.session(call));
        String code = call.param("validCode");
        return (code == null || code.isEmpty()) && at != null && System.currentTimeMillis() - at < 5 * 60_000L;
    }

    private static JsonObject googleBean(Account account, String secret) {
        JsonObject bean = new JsonObject();
        bean.addProperty("userId", account.id);
        bean.addProperty("userName", account.get("userName"));
        bean.addProperty("secretKey", secret);
        bean.addProperty("qrUrl", "otpauth://totp/" + account.get("userName") + "?secret=" + secret + "&issuer=standin");
        return bean;
    }

    /** Checks a 6-digit code of the account's bound authenticator; a wrong one answers "010122". */
    void checkGoogle(Account account, String code) throws StandInServer.Fail {
        String secret = secrets.get(account.id);
        if (secret == null || !totpMatches(secret, code)) throw new StandInServer.Fail(Accounts.WRONG_CODE, "Wrong authenticator code");
    }

    private static boolean totpMatches(String secret, String code) {
        long step = System.currentTimeMillis() / 30_000L;
        for (long s = step - 1; s <= step + 1; s++) {
            if (totp(secret, s * 30_000L).equals(code)) return true;
        }
        return false;
    }

    /** The authenticator's 6-digit code (RFC 6238: HMAC-SHA1, 30 s steps) of a base32 secret at the given time. */
    public static String totp(String secret, long timeMillis) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(unbase32(secret), "HmacSHA1"));
            byte[] hash = mac.doFinal(ByteBuffer.allocate(8).putLong(timeMillis / 30_000L).array());
            int offset = hash[hash.length - 1] & 0xf;
            int value = ((hash[offset] & 0x7f) << 24) | ((hash[offset + 1] & 0xff) << 16) | ((hash[offset + 2] & 0xff) << 8) | (hash[offset + 3] & 0xff);
            return String.format("%06d", value % 1_000_000);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String base32(byte[] bytes) {
        StringBuilder text = new StringBuilder();
        int buffer = 0;
        int bits = 0;
        for (byte b : bytes) {
            buffer = (buffer << 8) | (b & 0xff);
            bits += 8;
            while (bits >= 5) {
                text.append(BASE32.charAt((buffer >> (bits - 5)) & 31));
                bits -= 5;
            }
        }
        if (bits > 0) text.append(BASE32.charAt((buffer << (5 - bits)) & 31));
        return text.toString();
    }

    private static byte[] unbase32(String text) {
        ByteBuffer out = ByteBuffer.allocate(text.length() * 5 / 8);
        int buffer = 0;
        int bits = 0;
        for (char c : text.toUpperCase().toCharArray()) {
            buffer = (buffer << 5) | BASE32.indexOf(c);
            bits += 5;
            if (bits >= 8) {
                out.put((byte) (buffer >> (bits - 8)));
                bits -= 8;
            }
        }
        return out.array();
    }

    private JsonObject identity(String userId) {
        return identities.computeIfAbsent(userId, id -> {
            JsonObject identity = new JsonObject();
            identity.addProperty("userId", id);
            identity.addProperty("authLevel", 0);
            identity.addProperty("status", 0);
            return identity;
        });
    }

    /** No reviewer stands in: a submitted level is approved at once (status 2), and the next level is not yet submitted. */
    private static Object approve(Account account, JsonObject identity, int level) {
        identity.addProperty("authLevel", Math.max(level, identity.get("authLevel").getAsInt()));
        identity.addProperty("status", 2);
        account.info.addProperty("authLevel", identity.get("authLevel").getAsInt());
        account.info.addProperty("authStatus", 0);
        return true;
    }

    private JsonObject rsaKey(String userId) {
        JsonObject key = rsaKeys.get(userId);
        return key == null ? null : key.deepCopy();
    }

    /** A desktop showing its login code: the uuid its code carries, with the device name the code names ("win" or "darwin"). */
    public String desktopCode(String deviceName) {
        String uuid = Ids.token();
        shown.put(uuid, deviceName);
        return uuid;
    }

    /** Confirms a scanned code; the user's devices are told of a desktop whose device name its code named (419). */
    private Object confirmDesktop(StandInServer server, Call call) throws StandInServer.Fail {
        String uuid = call.need("uuid");
        boolean ok = call.userId.equals(scanned.remove(uuid));
        if (ok) desktops.put(call.userId, uuid);
        String name = shown.get(uuid);
        if (ok && name != null) desktopNotice(server, call, 419, "win".equals(name) ? "Windows" : "darwin".equals(name) ? "Mac" : name);
        return scanStatus(ok);
    }

    /** A desktop login notice (msgType 4) to the user's sockets, with the desktop's device name as MessageContentTypeManager reads it. */
    private static void desktopNotice(StandInServer server, Call call, int fromType, String deviceName) {
        JsonObject frame = Contacts.frame(4, fromType, call.userId, call.userId, 1, server.contacts.name(call.userId), server.contacts.icon(call.userId));
        frame.getAsJsonObject("refMsgBody").addProperty("deviceName", deviceName);
        server.push(call.userId, frame);
    }

    private static JsonObject scanStatus(boolean ok) {
        JsonObject bean = new JsonObject();
        bean.addProperty("status", ok ? 1 : 0);
        return bean;
    }

    private JsonArray blocksOf(String userId) {
        JsonArray list = new JsonArray();
        String now = now(0);
        synchronized (blocks) {
            for (JsonObject block : blocks) {
                if (block.get("userId").getAsString().equals(userId) && block.get("endTime").getAsString().compareTo(now) > 0) list.add(block.deepCopy());
            }
        }
        return list;
    }

    private static JsonObject userInfo(Account account) {
        JsonObject info = new JsonObject();
        for (String field : new String[]{"id", "nickName", "headImg", "inviteCode", "inviteCodeType", "vipType", "userRank"}) {
            if (account.info.has(field)) info.add(field, account.info.get(field));
        }
        return info;
    }

    private static String now(int plusDays) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() + plusDays * 86_400_000L));
    }
}

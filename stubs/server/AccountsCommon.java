/* Stands in for the program's server: the version check, languages, areas, country codes, parameters, image uploads, bot checks and OAuth. */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.ByteArrayInputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import fi.iki.elonen.NanoHTTPD;

/**
 * The part of Accounts that the start, the drawer and the settings screens read. Settings (system
 * properties): standin.versionCode / standin.versionName / standin.forceUpgrade (the newest version, default none
 * newer than the program), standin.languages ("code=name,..."), standin.clients (OAuth clients "id=name,..."),
 * standin.param.CODE (the value of a parameter of user/param/get and user/getInsParamByCode).
 */
class AccountsCommon {
    /** Areas (AreaListBean: id, code, name) by father id: countries under "", their cities under the country's id. */
    private static final String[][] AREAS = {
            {"", "1", "US", "United States"}, {"", "2", "CN", "China"}, {"", "3", "DE", "Germany"},
            {"1", "11", "US-NY", "New York"}, {"1", "12", "US-SF", "San Francisco"},
            {"2", "21", "CN-BJ", "Beijing"}, {"2", "22", "CN-SH", "Shanghai"},
            {"3", "31", "DE-BE", "Berlin"}, {"3", "32", "DE-MU", "Munich"}};
    /** Mobile country codes (PhoneNumAreaBean: name, code, areaCode); +65 is the program's preset (ForgetPwdActivity, BindMobileActivity). */
    private static final String[][] COUNTRIES = {
            {"Singapore", "SG", "+65"}, {"United States", "US", "+1"}, {"China", "CN", "+86"}, {"Germany", "DE", "+49"}, {"United Kingdom", "GB", "+44"}};

    /** Uploaded images by id (base/upload/image, base/upload/image/head), served at base/upload/file?id=. */
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    /** OAuth: open ids by "userId/clientId", and the codes handed out by oauth2/authorize (to the user id). */
    private final Map<String, String> openIds = new ConcurrentHashMap<>();
    final Map<String, String> authorizations = new ConcurrentHashMap<>();

    AccountsCommon(StandInServer server, Accounts accounts) {
        server.openRoute("base/sys/version/get/category", call -> {
            int newest = Integer.getInteger("standin.versionCode", 0);
            if (newest <= Integer.parseInt(call.need("currentVersion"))) return null;
            JsonObject version = new JsonObject();
            version.addProperty("versionCode", System.getProperty("standin.versionName", String.valueOf(newest)));
            version.addProperty("forceUpgrade", Integer.getInteger("standin.forceUpgrade", 0));
            version.addProperty("site", call.param("category"));
            version.addProperty("download", "http://" + call.headers.get("host") + "/download/app-" + newest + ".apk");
            version.addProperty("upgradeDesc", "Version " + version.get("versionCode").getAsString());
            return version;
        });
        server.openRoute("base/manyLanguage/list", call -> {
            JsonArray list = new JsonArray();
            for (String pair : System.getProperty("standin.languages", "en=English,zh=中文,es=Español,fr=Français,de=Deutsch").split(",")) {
                JsonObject language = new JsonObject();
                language.addProperty("languageCode", pair.split("=")[0]);
                language.addProperty("languageName", pair.split("=")[1]);
                list.add(language);
            }
            return list;
        });
        server.openRoute("base/area/list", call -> {
            String father = call.param("fatherId") == null ? "" : call.param("fatherId");
            JsonArray list = new JsonArray();
            for (String[] area : AREAS) if (area[0].equals(father)) list.add(area(area));
            return list;
        });
        server.openRoute("base/area/getAreaByCode", call -> {
            JsonObject map = new JsonObject();
            for (String code : call.need("codes").split(",")) {
                String[] area = area(code);
                if (area != null) map.add(code, area(area));
            }
            return map;
        });
        server.route("user/set/userArea", call -> {
            String[] country = area(call.need("areaCountryCode"));
            String[] city = area(call.need("areaCityCode"));
            if (country == null || city == null) throw new StandInServer.Fail("isv.param_error", "No such area");
            call.user().info.addProperty("areaCountryCode", country[2]);
            call.user().info.addProperty("areaCityCode", city[2]);
            call.user().info.addProperty("areaName", city[3] + "-" + country[3]);
            return true;
        });
        server.openRoute("user/mobile/countryList", call -> countries(call.param("countryName")));
        server.openRoute("base/country/list", call -> countries(null));

        server.openRoute("user/param/get", call -> {
            JsonArray list = new JsonArray();
            for (String code : call.need("code").split(",")) {
                JsonObject param = new JsonObject();
                param.addProperty("keyword", code);
                param.addProperty("value", System.getProperty("standin.param." + code, "0"));
                list.add(param);
            }
            // This call's answer is the bare list, without the envelope (ApiService.getParam).
            return NanoHTTPD.newFixedLengthResponse(NanoHTTPD.Response.Status.OK, "application/json; charset=UTF-8", list.toString());
        });
        server.openRoute("user/getInsParamByCode", call -> {
            JsonObject param = new JsonObject();
            param.addProperty("value", System.getProperty("standin.param." + call.need("code"), "false"));
            JsonArray list = new JsonArray();
            list.add(param);
            return list;
        });

        server.route("base/upload/image", this::upload);
        server.route("base/upload/image/head", this::upload);
        server.openRoute("base/upload/file", call -> {
            byte[] bytes = files.get(call.need("id"));
            if (bytes == null) throw new StandInServer.Fail("404", "Not Found");
            return NanoHTTPD.newFixedLengthResponse(NanoHTTPD.Response.Status.OK, "image/jpeg", new ByteArrayInputStream(bytes), bytes.length);
        });

        // The root of the program's web host: its pages (help centre, business cooperation, agreements) are its "#/..." routes.
        server.openRoute("", call -> Growth.page("DiDi", "Help centre, business cooperation and agreements."));
        server.openRoute("user/appstart/checkip", call -> true);
        server.openRoute("security/register", call -> result(true));
        server.openRoute("security/validate", call -> result(call.param("geetest_challenge") != null && !call.param("geetest_challenge").isEmpty()
                && call.param("geetest_validate") != null && !call.param("geetest_validate").isEmpty()));
        server.openRoute("channelApp/track/click", call -> {
            synchronized (accounts.reports) {
                accounts.reports.add(call.body.deepCopy());
            }
            return true;
        });

        server.openRoute("client/getClientInfo", call -> {
            String id = call.need("clientId");
            String name = clients().get(id);
            if (name == null) throw new StandInServer.Fail("404", "Unknown client");
            JsonObject client = new JsonObject();
            client.addProperty("clientId", id);
            client.addProperty("clientName", name);
            client.addProperty("description", name);
            client.addProperty("logo", "");
            return client;
        });
        server.route("client/getOpenId", call -> {
            String id = call.need("clientId");
            if (!clients().containsKey(id)) throw new StandInServer.Fail("404", "Unknown client");
            JsonObject bean = new JsonObject();
            bean.addProperty("openId", openIds.computeIfAbsent(call.userId + "/" + id, k -> Ids.token()));
            return bean;
        });
        server.route("oauth2/authorize", call -> {
            String referer = call.headers.get("referer");
            if (referer == null || referer.isEmpty()) throw new StandInServer.Fail("isv.param_error", "No client page to return to");
            String code = Ids.token();
            authorizations.put(code, call.userId);
            JsonObject bean = new JsonObject();
            bean.addProperty("redirectUri", referer + (referer.contains("?") ? "&" : "?") + "code=" + code);
            return bean;
        });
    }

    private Object upload(Call call) throws StandInServer.Fail {
        byte[] bytes = call.files.get("file");
        if (bytes == null) throw new StandInServer.Fail("isv.param_error", "file is required");
        String id = Ids.next();
        files.put(id, bytes);
        JsonObject bean = new JsonObject();
        bean.addProperty("path", "http://" + call.headers.get("host") + "/api/base/upload/file?id=" + id);
        return bean;
    }

    /** The OAuth clients the stand-in knows (setting standin.clients, "id=name,...": default one, "demo"). */
    private static Map<String, String> clients() {
        Map<String, String> clients = new ConcurrentHashMap<>();
        for (String pair : System.getProperty("standin.clients", "demo=Demo app").split(",")) {
            clients.put(pair.split("=")[0], pair.split("=")[1]);
        }
        return clients;
    }

    private static JsonObject result(boolean ok) {
        JsonObject bean = new JsonObject();
        bean.addProperty("result", ok ? "success" : "fail");
        return bean;
    }

    private static JsonObject area(String[] area) {
        JsonObject bean = new JsonObject();
        bean.addProperty("id", area[1]);
        bean.addProperty("code", area[2]);
        bean.addProperty("name", area[3]);
        return bean;
    }

    private static String[] area(String code) {
        for (String[] area : AREAS) if (area[2].equals(code)) return area;
        return null;
    }

    private static JsonArray countries(String name) {
        JsonArray list = new JsonArray();
        for (String[] country : COUNTRIES) {
            if (name != null && !country[0].toLowerCase().contains(name.toLowerCase())) continue;
            JsonObject bean = new JsonObject();
            bean.addProperty("name", country[0]);
            bean.addProperty("code", country[1]);
            bean.addProperty("areaCode", country[2]);
            list.add(bean);
        }
        return list;
    }
}

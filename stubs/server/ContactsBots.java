/* Stands in for the program's server: its bots (user/getUserRobtList, user/getAllRebotInfoList, user/getGroupRebotInfoList, batchAddMoreGroup) and their answers to commands. */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class ContactsBots {
    /**
     * The stand-in's bots, setting standin.bots: bots separated by ";", each "name:commands", commands separated by
     * "|", each "code=description".
     */
    public static final String DEFAULT_BOTS = "EchoBot:/start=Start the bot|/echo=Repeat a text|/help=List the commands;"
            + "PriceBot:/price=Show a coin price|/help=List the commands";

    private final StandInServer server;
    private final Contacts contacts;
    /** Bot user id to its profile as model/bot/SearchBotInfoModel reads it. */
    private final Map<String, JsonObject> bots = new LinkedHashMap<>();

    ContactsBots(StandInServer server, Contacts contacts) {
        this.server = server;
        this.contacts = contacts;
        for (String spec : System.getProperty("standin.bots", DEFAULT_BOTS).split(";")) {
            if (spec.trim().isEmpty()) continue;
            String[] parts = spec.split(":", 2);
            String id = Ids.next();
            String name = parts[0].trim();
            JsonObject bot = new JsonObject();
            bot.addProperty("userId", id);
            bot.addProperty("nickName", name);
            bot.addProperty("inviteCode", name.toUpperCase());
            bot.addProperty("headImg", "");
            bot.addProperty("headBigImg", "");
            bot.addProperty("robotAbouttext", name + ", a bot of the stand-in");
            bot.addProperty("robotDescription", name + " answers its commands.");
            bot.addProperty("inlineType", 0);
            bot.addProperty("joingroupsType", 0);
            bot.addProperty("privacyType", 0);
            bot.addProperty("enable", 1);
            bot.addProperty("robotVipType", 0);
            bot.addProperty("showEnableDialog", 0);
            bot.addProperty("latestVersion", 1L);
            JsonArray commands = new JsonArray();
            if (parts.length > 1) {
                for (String c : parts[1].split("\\|")) {
                    if (c.trim().isEmpty()) continue;
                    String[] cd = c.split("=", 2);
                    JsonObject command = new JsonObject();
                    command.addProperty("robotId", id);
                    command.addProperty("robotNiceName", name);
                    command.addProperty("commandCode", cd[0].trim());
                    command.addProperty("commandDesp", cd.length > 1 ? cd[1].trim() : "");
                    command.addProperty("robotHeadUrl", "");
                    commands.add(command);
                }
            }
            bot.add("commandlist", commands);
            bots.put(id, bot);
        }

        // Search by nickName (part of the name or the code), by robotUserId, or all bots when neither is sent.
        server.route("user/getUserRobtList", call -> {
            String name = call.param("nickName");
            String id = call.param("robotUserId");
            JsonArray found = new JsonArray();
            for (JsonObject bot : bots.values()) {
                if (id != null && !id.isEmpty() && !id.equals(Contacts.str(bot, "userId"))) continue;
                if (name != null && !name.trim().isEmpty()) {
                    String n = name.trim().toLowerCase();
                    if (!Contacts.str(bot, "nickName").toLowerCase().contains(n) && !Contacts.str(bot, "inviteCode").equalsIgnoreCase(n)) continue;
                }
                found.add(bot);
            }
            return found;
        });
        server.route("user/getAllRebotInfoList", call -> {
            JsonArray all = new JsonArray();
            for (JsonObject bot : bots.values()) all.add(bot);
            return all;
        });
        server.route("user/getGroupRebotInfoList", call -> {
            JsonArray found = new JsonArray();
            for (String member : contacts.groups.memberIds(call.need("groupId"))) {
                if (bots.containsKey(member)) found.add(bots.get(member));
            }
            return found;
        });
        // {robotUserId, groupIdList}: the bot joins each group (4/391 to the members).
        server.route("contracts/api/group/batchAddMoreGroup", call -> {
            String botId = call.need("robotUserId");
            if (!bots.containsKey(botId)) throw new StandInServer.Fail("isv.robot_not_exist", "bot not found");
            JsonElement list = call.body.get("groupIdList");
            if (list == null || !list.isJsonArray()) throw new StandInServer.Fail("isv.param_error", "groupIdList is required");
            for (JsonElement groupId : list.getAsJsonArray()) {
                contacts.groups.addBot(groupId.getAsString(), botId, call.userId);
            }
            return new JsonObject();
        });
    }

    /**
     * A text message to a bot (1:1) or in a group with bots: each bot with a command whose code is the text's first
     * word answers it with the command's text from its settings, as a message from the bot.
     */
    void answer(String fromId, JsonObject msg) {
        JsonElement body = msg.get("msgBody");
        if (isBot(fromId) || !(body instanceof JsonObject) || !body.getAsJsonObject().has("text")) return;
        String code = body.getAsJsonObject().get("text").getAsString().trim().split("\\s+")[0];
        boolean group = msg.get("targetType").getAsInt() == 2;
        String target = msg.get("targetId").getAsString();
        for (String botId : group ? contacts.groups.memberIds(target) : Collections.singletonList(target)) {
            for (JsonElement c : isBot(botId) ? bots.get(botId).getAsJsonArray("commandlist") : new JsonArray()) {
                if (!code.equals(Contacts.str(c.getAsJsonObject(), "commandCode"))) continue;
                JsonObject reply = new JsonObject();
                reply.addProperty("reqId", Ids.token());
                reply.addProperty("msgType", 1);
                reply.addProperty("fromType", 0);
                reply.addProperty("targetId", group ? target : fromId);
                reply.addProperty("targetType", group ? 2 : 1);
                JsonObject text = new JsonObject();
                text.addProperty("text", Contacts.str(c.getAsJsonObject(), "commandDesp"));
                reply.add("msgBody", text);
                server.chat.send(botId, reply);
            }
        }
    }

    public boolean isBot(String id) {
        return id != null && bots.containsKey(id);
    }

    /** The bot's profile (SearchBotInfoModel fields), or null. */
    public JsonObject bot(String id) {
        return id == null ? null : bots.get(id);
    }

    /** The bots' ids, in the order of the setting. */
    public Iterable<String> ids() {
        return bots.keySet();
    }
}

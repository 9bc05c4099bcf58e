/*
 * Stands in for the program's own server, which can't be had here: the REST API (/api/...), the chat socket
 * (/api/chat-socket), the file server and the OAuth host, all on one port, since the program builds every host from
 * one node setting. State is held in memory; every answer is computed from what was sent and what is held.
 * Start: java -cp <class path> server.StandInServer <port>, or StandInServer.launch() in-process on a free port.
 */
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import fi.iki.elonen.NanoWSD;

public class StandInServer extends NanoWSD {

    /** One API path's answer: returns the envelope's data, or throws Fail for an error answer. */
    public interface Route {
        Object answer(Call call) throws Exception;
    }

    /** One chat-socket event: the sender's socket and the frame it sent. */
    public interface Event {
        void handle(Socket from, JsonObject frame) throws Exception;
    }

    public static final Gson GSON = new GsonBuilder().serializeNulls().create();

    private final Map<String, Route> routes = new ConcurrentHashMap<>();
    private final Map<String, Boolean> open = new ConcurrentHashMap<>();
    /** Answers by request host, for the fixed hosts that the tunnel brings here: host suffix to its answer. */
    private final Map<String, Route> hosts = new ConcurrentHashMap<>();
    private final Map<String, Event> events = new ConcurrentHashMap<>();
    /** Open chat sockets by user id. */
    final Map<String, CopyOnWriteArrayList<Socket>> sockets = new ConcurrentHashMap<>();
    /** Access and auth tokens handed out, to the user id they belong to. */
    final Map<String, String> tokens = new ConcurrentHashMap<>();

    public final Accounts accounts;
    public final Contacts contacts;
    public final Chat chat;
    public final Wallet wallet;
    public final Blog blog;
    public final Games games;
    /** The https proxy for the program's fixed https hosts; started with the stand-in. */
    public Tunnel tunnel;

    public StandInServer(int port) {
        super("127.0.0.1", port);
        accounts = new Accounts(this);
        contacts = new Contacts(this);
        chat = new Chat(this);
        wallet = new Wallet(this);
        blog = new Blog(this);
        games = new Games(this);
    }

    /** Starts the stand-in in this process on a free port of 127.0.0.1 and returns it; port() tells the port. */
    public static StandInServer launch() throws Exception {
        StandInServer server = new StandInServer(0);
        server.start(0, true);
        server.tunnel = new Tunnel(server, 0);
        return server;
    }

    public int port() {
        return getListeningPort();
    }

    @Override
    public void stop() {
        if (tunnel != null) tunnel.stop();
        super.stop();
    }

    public static void main(String[] args) throws Exception {
        StandInServer server = new StandInServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        server.start(0, false);
        server.tunnel = new Tunnel(server, server.port() + 1);
        System.out.println("Server stand-in on 127.0.0.1:" + server.port() + ", https proxy on 127.0.0.1:" + server.tunnel.port());
    }

    /** Serves the requests of one connection that was opened elsewhere (the tunnel), until it closes. */
    void serve(InputStream in, OutputStream out, InetAddress from) throws IOException {
        HTTPSession session = new HTTPSession(getTempFileManagerFactory().create(), in, out, from);
        while (true) session.execute();
    }

    /** An API path that needs the access token (Authorization header); path as the program writes it, without /api/. */
    public void route(String path, Route route) {
        routes.put(path, route);
    }

    /** An API path answered without a token (registering, logging in, lists shown before login). */
    public void openRoute(String path, Route route) {
        routes.put(path, route);
        open.put(path, true);
    }

    /** Every request whose Host ends with the suffix goes to this route, whatever its path. */
    public void hostRoute(String suffix, Route route) {
        hosts.put(suffix, route);
    }

    public void on(String event, Event handler) {
        events.put(event, handler);
    }

    /** The user id that a token was handed out to, or null. */
    public String userOfToken(String token) {
        return token == null ? null : tokens.get(token);
    }

    public String newToken(String userId) {
        String token = Ids.token();
        tokens.put(token, userId);
        return token;
    }

    /** Sends a frame to each open chat socket of the user; false when the user has none. */
    public boolean push(String userId, JsonObject frame) {
        CopyOnWriteArrayList<Socket> list = sockets.get(userId);
        if (list == null || list.isEmpty()) return false;
        String text = frame.toString();
        boolean sent = false;
        for (Socket socket : list) sent |= socket.sendText(text);
        return sent;
    }

    public boolean online(String userId) {
        CopyOnWriteArrayList<Socket> list = sockets.get(userId);
        return list != null && !list.isEmpty();
    }

    @Override
    protected WebSocket openWebSocket(IHTTPSession handshake) {
        return new Socket(this, handshake);
    }

    void dispatch(Socket from, String text) {
        JsonObject frame;
        try {
            frame = JsonParser.parseString(text).getAsJsonObject();
        } catch (RuntimeException e) {
            return;
        }
        JsonElement name = frame.get("event");
        Event handler = name == null || name.isJsonNull() ? null : events.get(name.getAsString());
        if (handler == null) return;
        try {
            handler.handle(from, frame);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected Response serveHttp(IHTTPSession session) {
        try {
            Call call = new Call(this, session);
            String host = call.headers.getOrDefault("host", "").split(":")[0];
            for (Map.Entry<String, Route> h : hosts.entrySet()) {
                if (host.endsWith(h.getKey())) return (Response) h.getValue().answer(call);
            }
            String path = call.path;
            if (path.startsWith("/api/")) path = path.substring(5);
            else if (path.startsWith("/")) path = path.substring(1);
            Route route = routes.get(path);
            if (route == null) return json(envelope("404", true, "Not Found", null));
            if (!open.containsKey(path) && call.userId == null) {
                return json(envelope("isv.refresh_token_expire", true, "token invalid", null));
            }
            Object data = route.answer(call);
            if (data instanceof Response) return (Response) data;
            return json(envelope("200", false, "success", data));
        } catch (Fail fail) {
            return json(envelope(fail.code, true, fail.getMessage(), null));
        } catch (Exception e) {
            e.printStackTrace();
            return json(envelope("500", true, String.valueOf(e), null));
        }
    }

    /** The program's envelope (base/BaseResponse.kt). */
    public static JsonObject envelope(String code, boolean error, String msg, Object data) {
        JsonObject body = new JsonObject();
        body.addProperty("code", code);
        body.addProperty("error", error);
        body.addProperty("msg", msg);
        body.add("data", data instanceof JsonElement ? (JsonElement) data : GSON.toJsonTree(data));
        return body;
    }

    public static Response json(JsonObject body) {
        return newFixedLengthResponse(Response.Status.OK, "application/json; charset=UTF-8", body.toString());
    }

    /** An error answer: the code and message that the program reads. */
    public static class Fail extends Exception {
        public final String code;

        public Fail(String code, String msg) {
            super(msg);
            this.code = code;
        }
    }
}

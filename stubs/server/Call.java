/* Stands in for the program's server: one HTTP request to the stand-in, with its parameters and the caller. */
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import fi.iki.elonen.NanoHTTPD;

public class Call {
    public final StandInServer server;
    public final String path;
    public final String method;
    /** Query and form parameters (the first value of each). */
    public final Map<String, String> params = new HashMap<>();
    /** The JSON body, when the request sent one (else empty). */
    public final JsonObject body;
    /** Multipart file parts: field name to the bytes sent. */
    public final Map<String, byte[]> files = new HashMap<>();
    public final Map<String, String> headers;
    /** The caller, from the access token in the Authorization header (or the auth token); null when none is valid. */
    public final String userId;
    /** The raw body, for requests that are neither form nor multipart. */
    public final String raw;

    Call(StandInServer server, NanoHTTPD.IHTTPSession session) throws IOException, NanoHTTPD.ResponseException {
        this.server = server;
        this.path = session.getUri();
        this.method = session.getMethod().name();
        this.headers = session.getHeaders();
        Map<String, String> parts = new HashMap<>();
        if (session.getMethod() == NanoHTTPD.Method.POST || session.getMethod() == NanoHTTPD.Method.PUT) {
            session.parseBody(parts);
        }
        for (Map.Entry<String, List<String>> e : session.getParameters().entrySet()) {
            if (!e.getValue().isEmpty()) params.put(e.getKey(), e.getValue().get(0));
        }
        String text = parts.remove(session.getMethod() == NanoHTTPD.Method.PUT ? "content" : "postData");
        if (text != null && session.getMethod() == NanoHTTPD.Method.PUT) {
            files.put("content", Files.readAllBytes(Paths.get(text)));
            text = null;
        }
        for (Map.Entry<String, String> e : parts.entrySet()) {
            // NanoHTTPD keeps no file for a zero-length part (its path is ""): an empty text part
            byte[] bytes = e.getValue().isEmpty() ? new byte[0] : Files.readAllBytes(Paths.get(e.getValue()));
            files.put(e.getKey(), bytes);
            // a multipart text part with a content type of its own (Retrofit's @Part) has no file name: its text
            String name = params.get(e.getKey());
            if (name == null || name.isEmpty()) params.put(e.getKey(), new String(bytes, StandardCharsets.UTF_8));
        }
        raw = text;
        JsonObject json = new JsonObject();
        if (text != null) {
            try {
                JsonElement parsed = JsonParser.parseString(text);
                if (parsed.isJsonObject()) json = parsed.getAsJsonObject();
            } catch (RuntimeException notJson) {
                // a plain body: raw keeps it
            }
        }
        body = json;
        String user = server.userOfToken(headers.get("authorization"));
        if (user == null) user = server.userOfToken(headers.get("authorization-auth"));
        userId = user;
    }

    /** A parameter from the query, the form or the JSON body; null when absent. */
    public String param(String name) {
        String value = params.get(name);
        if (value != null) return value;
        JsonElement e = body.get(name);
        if (e == null || e.isJsonNull()) return null;
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    /** A parameter that must be there and not empty; else the program's parameter error. */
    public String need(String name) throws StandInServer.Fail {
        String value = param(name);
        if (value == null || value.isEmpty()) throw new StandInServer.Fail("isv.param_error", name + " is required");
        return value;
    }

    public Account user() {
        return server.accounts.get(userId);
    }
}

/*
 * Stands in for the media storage, Aliyun OSS: the bucket hosts <bucket>.oss-<region>.aliyuncs.com that com.wl.vod
 * writes to and reads from (BackendServer.CreateOss), reached through the tunnel. An object is kept in memory by its
 * bucket host (the Host header) and key (the path): PUT stores it, HEAD and GET answer it. Signatures are not checked:
 * the keys are the stand-in's own (OssSignature). Multipart uploads (files over 10 MB) are not answered.
 */
package server;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import fi.iki.elonen.NanoHTTPD;
import fi.iki.elonen.NanoHTTPD.Response;

public class Oss {
    /** Objects by "host/key": content type and bytes. */
    private final Map<String, Object[]> objects = new ConcurrentHashMap<>();

    Oss(StandInServer server) {
        server.hostRoute(".aliyuncs.com", this::answer);
    }

    private Response answer(Call call) throws Exception {
        String key = call.headers.get("host").split(":")[0] + call.path;
        if (call.method.equals("PUT")) {
            byte[] bytes = call.files.getOrDefault("content", new byte[0]);
            objects.put(key, new Object[]{call.headers.getOrDefault("content-type", "application/octet-stream"), bytes});
            return tagged(NanoHTTPD.newFixedLengthResponse(Response.Status.OK, "text/plain", ""), bytes);
        }
        Object[] object = objects.get(key);
        byte[] body = object != null ? (byte[]) object[1] : ("<?xml version=\"1.0\" encoding=\"UTF-8\"?><Error><Code>NoSuchKey"
                + "</Code><Message>The specified key does not exist.</Message><HostId>" + key + "</HostId></Error>").getBytes(StandardCharsets.UTF_8);
        // a HEAD answer tells the length but carries no body (NanoHTTPD would send it)
        Response response = NanoHTTPD.newFixedLengthResponse(object != null ? Response.Status.OK : Response.Status.NOT_FOUND,
                object != null ? (String) object[0] : "application/xml",
                new ByteArrayInputStream(call.method.equals("HEAD") ? new byte[0] : body), body.length);
        return tagged(response, body);
    }

    /** The object's ETag (its MD5, as OSS gives it) and a request id. */
    private static Response tagged(Response response, byte[] bytes) throws Exception {
        StringBuilder md5 = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) md5.append(String.format("%02X", b));
        response.addHeader("ETag", "\"" + md5 + "\"");
        response.addHeader("x-oss-request-id", Ids.next());
        return response;
    }
}

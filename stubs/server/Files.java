/*
 * Stands in for the program's file server (the vcrtc host's root: SDKSettings, upload_request, upload_query(_v2),
 * upload_update, upload_delete, file_info_update, cred, OssSignature) and for the uploads the REST API takes
 * (imfile/file/..., robot/uploadFile), which it keeps and serves back at /media?id=<file id>.
 * The media storage itself, Aliyun OSS at the hosts that SDKSettings names, is Oss; AWS S3 is not stood in (README).
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.ByteArrayInputStream;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import fi.iki.elonen.NanoHTTPD;

public class Files {
    private final StandInServer server;
    /** The file server's media records by MediaID: Md5, FileSize, FileName, MediaType, ServerType, MediaInfo, FileStatus. */
    private final Map<String, JsonObject> media = new ConcurrentHashMap<>();
    /** Files uploaded through the REST API, by file id: name, content type, bytes. */
    private final Map<String, Object[]> uploads = new ConcurrentHashMap<>();

    Files(StandInServer server) {
        this.server = server;
        String ossRegion = System.getProperty("standin.ossRegion", "cn-hangzhou");
        String s3Region = System.getProperty("standin.s3Region", "us-east-1");
        new Oss(server);
        server.openRoute("SDKSettings", call -> {
            JsonObject minor = new JsonObject();
            minor.addProperty("server", "aliyun");
            minor.addProperty("region", ossRegion);
            minor.addProperty("bucket", "standin-media");
            minor.addProperty("receive_proxy", "https://standin-media.oss-" + ossRegion + ".aliyuncs.com");
            minor.addProperty("private_region", ossRegion);
            // both proxies front the same objects: UGCPublishBroker puts a cover in the minor bucket and, when mMinorPrivate
            // is set, gives its URL through the private proxy
            minor.addProperty("private_bucket", "standin-media");
            minor.addProperty("private_receive_proxy", "https://standin-media.oss-" + ossRegion + ".aliyuncs.com");
            JsonObject vod = new JsonObject();
            vod.addProperty("receive_proxy", "https://standin-media.s3." + s3Region + ".amazonaws.com");
            vod.addProperty("server", "aws");
            vod.addProperty("bucket", "standin-media");
            vod.addProperty("region", s3Region);
            vod.addProperty("appId", "");
            vod.add("minor", minor);
            vod.addProperty("ip", call.headers.getOrDefault("remote-addr", "127.0.0.1"));
            vod.addProperty("country", "");
            JsonObject settings = new JsonObject();
            settings.add("Vod", vod);
            return StandInServer.json(settings);
        });
        // Whether the file (by MD5 and size, and bucket when told) is held complete already (Status 1, with its record) or
        // must be uploaded (0).
        server.openRoute("upload_query", call -> {
            JsonObject held = complete(call);
            return StandInServer.json(held != null ? record(held, 1) : status(0));
        });
        // The same with the upload's description: a file not held complete gets a new media id to upload under.
        server.openRoute("upload_query_v2", call -> {
            JsonObject held = complete(call);
            return StandInServer.json(held != null ? record(held, 1) : record(create(call), 0));
        });
        server.openRoute("upload_request", call -> {
            JsonObject created = create(call);
            JsonObject result = new JsonObject();
            result.addProperty("Status", 0);
            result.add("MediaID", created.get("MediaID"));
            result.add("FileName", created.get("FileName"));
            result.addProperty("Message", "upload under this media id");
            return StandInServer.json(result);
        });
        // With FileStatus: the upload's state (1 complete); without: the media record (MediaInfo).
        server.openRoute("upload_update", call -> {
            JsonObject held = media.get(call.need("MediaID"));
            if (held == null) return StandInServer.json(status(-1));
            if (call.param("FileStatus") == null) return StandInServer.json(record(held, held.get("FileStatus").getAsInt()));
            held.addProperty("FileStatus", Integer.parseInt(call.param("FileStatus")));
            return StandInServer.json(status(1));
        });
        server.openRoute("upload_delete", call ->
                StandInServer.json(status(media.remove(call.need("MediaID")) != null ? 1 : -1)));
        server.openRoute("file_info_update", call -> {
            JsonObject held = media.get(call.need("MediaID"));
            if (held != null && call.param("StorageDuration") != null) held.addProperty("StorageDuration", call.param("StorageDuration"));
            return StandInServer.json(status(held != null ? 1 : -1));
        });
        // Temporary storage credentials, made here: they can only be used at a storage host the program reaches.
        server.openRoute("cred", call -> {
            JsonObject cred = new JsonObject();
            cred.addProperty("AccessKeyId", "STANDIN" + Ids.next());
            cred.addProperty("SecretAccessKey", Ids.token());
            cred.addProperty("SessionToken", Ids.token());
            cred.addProperty("Expiration", java.time.Instant.now().plusSeconds(3600).toString());
            return StandInServer.json(cred);
        });
        server.openRoute("OssSignature", call -> {
            JsonObject cred = new JsonObject();
            cred.addProperty("AccessKeyId", "STANDIN" + Ids.next());
            cred.addProperty("AccessKeySecret", Ids.token());
            cred.addProperty("SecurityToken", Ids.token());
            cred.addProperty("Expiration", java.time.Instant.now().plusSeconds(3600).toString());
            return StandInServer.json(cred);
        });

        // REST uploads: the file is kept and answered as model/UploadMedia reads it.
        server.route("imfile/file/uploadFileForPhote", call -> {
            JsonObject image = upload(call, "file", "1");
            JsonObject thumb = image.deepCopy(); // no image scaler here: the thumbnail is the picture itself
            thumb.addProperty("fileType", "2");
            JsonArray list = new JsonArray();
            list.add(image);
            list.add(thumb);
            return list;
        });
        server.route("imfile/file/uploadFileForVideo", call -> {
            JsonArray list = new JsonArray();
            list.add(upload(call, "file", "3"));
            return list;
        });
        server.route("imfile/file/uploadFileForVoice", call -> upload(call, "file", "4"));
        server.route("imfile/file/uploadFile", call -> upload(call, "file", "5"));
        server.route("robot/uploadFile", call -> upload(call, "appFile", "5"));
        server.openRoute("media", call -> {
            Object[] file = uploads.get(call.need("id"));
            if (file == null) throw new StandInServer.Fail("404", "no such file");
            byte[] bytes = (byte[]) file[2];
            return NanoHTTPD.newFixedLengthResponse(NanoHTTPD.Response.Status.OK, (String) file[1],
                    new ByteArrayInputStream(bytes), bytes.length);
        });
    }

    private JsonObject complete(Call call) throws StandInServer.Fail {
        String md5 = call.need("Md5"), size = call.need("FileSize"), bucket = call.param("BucketName");
        for (JsonObject m : media.values()) {
            if (m.get("Md5").getAsString().equals(md5) && m.get("FileSize").getAsString().equals(size)
                    && (bucket == null || bucket.equals(m.get("BucketName").getAsString()))
                    && m.get("FileStatus").getAsInt() == 1) return m;
        }
        return null;
    }

    private JsonObject create(Call call) throws StandInServer.Fail {
        JsonObject m = new JsonObject();
        String id = Ids.next();
        m.addProperty("MediaID", id);
        m.addProperty("Md5", call.need("Md5"));
        m.addProperty("FileSize", call.need("FileSize"));
        m.addProperty("FileName", call.need("FileName"));
        m.addProperty("MediaType", call.need("MediaType"));
        m.addProperty("BucketName", String.valueOf(call.param("BucketName")));
        m.addProperty("ServerType", call.param("ServerType") == null ? 2 : Integer.parseInt(call.param("ServerType")));
        m.addProperty("MediaInfo", call.param("MediaInfo") == null ? "" : call.param("MediaInfo"));
        m.addProperty("FileStatus", 0);
        media.put(id, m);
        return m;
    }

    /** A record as FileExistingResult / MediaInfo read it (MediaInfoStr is the URL-encoded MediaInfo JSON). */
    private static JsonObject record(JsonObject m, int status) {
        JsonObject r = new JsonObject();
        r.addProperty("Status", status);
        for (String field : new String[]{"MediaID", "FileName", "MediaType", "ServerType", "FileSize"}) r.add(field, m.get(field));
        r.addProperty("MediaInfoStr", URLEncoder.encode(m.get("MediaInfo").getAsString(), StandardCharsets.UTF_8));
        return r;
    }

    private static JsonObject status(int status) {
        JsonObject r = new JsonObject();
        r.addProperty("Status", status);
        return r;
    }

    private JsonObject upload(Call call, String part, String fileType) throws StandInServer.Fail {
        byte[] bytes = call.files.get(part);
        if (bytes == null) throw new StandInServer.Fail("isv.param_error", part + " is required");
        String name = call.params.getOrDefault(part, "file");
        String type = URLConnection.guessContentTypeFromName(name);
        String id = Ids.next();
        uploads.put(id, new Object[]{name, type == null ? "application/octet-stream" : type, bytes});
        String url = "http://127.0.0.1:" + server.port() + "/media?id=" + id;
        JsonObject media = new JsonObject();
        media.addProperty("id", id);
        media.addProperty("fileId", id);
        media.addProperty("mediaId", url);
        media.addProperty("fileUrl", url);
        media.addProperty("thumbUrl", url);
        media.addProperty("fileName", name);
        media.addProperty("realFileName", name);
        media.addProperty("contentType", type);
        media.addProperty("fileType", fileType);
        media.addProperty("fileSize", bytes.length);
        media.addProperty("fsize", bytes.length);
        return media;
    }
}

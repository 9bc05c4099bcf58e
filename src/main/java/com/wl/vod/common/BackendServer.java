/*
 * Talks to a video-on-demand upload backend over HTTP and builds storage clients for uploads. A
 * Builder collects a base URL, an optional token and an optional AWS region, and the constructor
 * turns the base into one fixed endpoint per backend API. Each network method except CreateOss
 * sends one asynchronous OkHttp request, parses the JSON reply with Gson and reports back through
 * IAction.onDo. onDo gets either a result with a null message, or null with an error text; these
 * callbacks run on OkHttp's worker threads, not on the caller's thread. CreateOss keeps one Aliyun
 * OSS client in static fields shared by every instance and rebuilds it once it is older than five
 * minutes, while CreateS3 builds a new AWS S3 client from freshly fetched session credentials on
 * every call.
 */
package com.wl.vod.common;

import android.content.Context;
import android.util.Log;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationToken;
import com.alibaba.sdk.android.oss.common.utils.IOUtils;
import com.amazonaws.auth.BasicSessionCredentials;
import com.amazonaws.internal.StaticCredentialsProvider;
import com.amazonaws.regions.Region;
import com.amazonaws.regions.Regions;
import com.amazonaws.services.s3.AmazonS3;
import com.amazonaws.services.s3.AmazonS3Client;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.wl.vod.common.annotations.Required;
import com.wl.vod.common.model.CreateS3CredResult;
import com.wl.vod.common.model.CreateUploadRequest;
import com.wl.vod.common.model.CreateUploadResult;
import com.wl.vod.common.model.FileExistingResult;
import com.wl.vod.common.model.MediaInfo;
import com.wl.vod.common.model.MediaInfoData;
import com.wl.vod.common.model.MediaUpdateResult;
import com.wl.vod.common.model.SdkSettings;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.net.URLDecoder;
import java.util.Date;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Only created through newBuilder(), because the constructor is private; after construction the
 * endpoint URLs and token do not change.
 */
public class BackendServer {

    /**
     * Static, so one OSS client is shared by all BackendServer instances; CreateOss fills it,
     * reuses it, and drops it after DefaultCredentialExpireTime.
     */
    private static OSS mOss;
    /**
     * Set together with mOss, only when CreateOss builds a client; the age check reads it only
     * while mOss is non-null, so the two are always set as a pair.
     */
    private static Date osscreateTime;

    /**
     * May be null, in which case CreateS3 leaves the S3 client on its default region.
     */
    private Regions mRegion;
    private String mUrlUploadApply;
    private String mUrlUploadUpdate;
    private String mUrlUploadQuery;
    private String mUrlUploadQuery_v2;
    private String mUrlCredential;
    private String mUrlFileUpdate;
    private String mUrlSdkSettings;
    private String mUrlUploadDelete;
    private String mUrlAliyunCredentail;
    /**
     * Sent as the "token" header only by the two credential requests (the OSS token fetch and
     * CreateS3); the other requests send no token. A null token is sent as an empty header value.
     */
    private String mToken;

    /**
     * 300 * 1000 = 300000 ms, five minutes: the longest time CreateOss reuses the static OSS
     * client before building a new one.
     */
    private final static int DefaultCredentialExpireTime = 300 * 1000;      //ms
    /**
     * 30 * 60 * 1000 = 1800000 ms, thirty minutes.
     */
    private final static int DefaultSdkSettingExpireTime = 30 * 60 * 1000;      //ms

    /**
     * Path segments appended directly after the host and optional port of the builder URL to form
     * each endpoint.
     */
    private final static String API_UPLOAD_APPLY = "upload_request";
    private final static String API_UPLOAD_UPDATE = "upload_update";
    private final static String API_FILE_UPDATE = "file_info_update";
    private final static String API_SDKSETTINGS = "SDKSettings";
    private final static String API_UPLOAD_QUERY = "upload_query";
    private final static String API_UPLOAD_QUERY_v2 = "upload_query_v2";
    private final static String API_UPLOAD_DELETE = "upload_delete";
    private final static String API_CREDENTIAL = "cred";
    private final static String API_ALIYUNOSS_CREDENTIAL = "OssSignature";
    private final static String TAG = BackendServer.class.getSimpleName();

    /**
     * Throws from URI.create if withUrl was never called (null) or the URL is malformed, so
     * build() fails before any request is sent.
     */
    private BackendServer(Builder builder) {
        mRegion = builder.mRegions;
        mToken = builder.mToken;
        URI uri = URI.create(builder.mUrl);
        String host = uri.getHost();
        String scheme = uri.getScheme();
        int port = uri.getPort();
        if (port > 0) {
            mUrlCredential = String.format("%s://%s:%d/%s", scheme, host, port, API_CREDENTIAL);
            mUrlUploadQuery = String.format("%s://%s:%d/%s", scheme, host, port, API_UPLOAD_QUERY);
            mUrlUploadQuery_v2 = String.format("%s://%s:%d/%s", scheme, host, port, API_UPLOAD_QUERY_v2);
            mUrlUploadApply = String.format("%s://%s:%d/%s", scheme, host, port, API_UPLOAD_APPLY);
            mUrlUploadUpdate = String.format("%s://%s:%d/%s", scheme, host, port, API_UPLOAD_UPDATE);
            mUrlFileUpdate = String.format("%s://%s:%d/%s", scheme, host, port, API_FILE_UPDATE);
            mUrlSdkSettings = String.format("%s://%s:%d/%s", scheme, host, port, API_SDKSETTINGS);
            mUrlAliyunCredentail = String.format("%s://%s:%d/%s", scheme, host, port, API_ALIYUNOSS_CREDENTIAL);
            mUrlUploadDelete = String.format("%s://%s:%d/%s", scheme, host, port, API_UPLOAD_DELETE);
        } else {
            mUrlCredential = String.format("%s://%s/%s", scheme, host, API_CREDENTIAL);
            mUrlUploadQuery = String.format("%s://%s/%s", scheme, host, API_UPLOAD_QUERY);
            mUrlUploadQuery_v2 = String.format("%s://%s/%s", scheme, host, API_UPLOAD_QUERY_v2);

            mUrlUploadApply = String.format("%s://%s/%s", scheme, host, API_UPLOAD_APPLY);
            mUrlUploadUpdate = String.format("%s://%s/%s", scheme, host, API_UPLOAD_UPDATE);
            mUrlFileUpdate = String.format("%s://%s/%s", scheme, host, API_FILE_UPDATE);
            mUrlSdkSettings = String.format("%s://%s/%s", scheme, host, API_SDKSETTINGS);
            mUrlAliyunCredentail = String.format("%s://%s/%s", scheme, host, API_ALIYUNOSS_CREDENTIAL);
            mUrlUploadDelete = String.format("%s://%s/%s", scheme, host, API_UPLOAD_DELETE);
        }
    }

    /**
     * Entry point for configuration; chain withUrl, and optionally withToken and withRegion, then
     * call build().
     */
    public static Builder newBuilder() {
        return new Builder();
    }


    /**
     * Hands an Aliyun OSS client for the given region to action, synchronously on the calling
     * thread, unlike the other methods. The cached client is reused while younger than five
     * minutes, otherwise a new one is built. Any exception, including one thrown by action itself,
     * is only logged and action is not called with an error.
     */
    public void CreateOss(Context context, String region, final IAction<OSS> action) throws JSONException {
        //判断失效
        if (mOss != null ) {
            // Age check: a client built at time t is still used at t + 299000 ms, but at t +
            // 301000 ms the elapsed 301000 exceeds 300000, so mOss is cleared and rebuilt below.
            Date now = new Date();
            if ( ( now.getTime() - osscreateTime.getTime() ) > DefaultCredentialExpireTime)
                mOss = null;
        }
        try {

            // Also reached on the first call, when no client exists yet.
            if (mOss == null) {
                String endPoint = String.format("https://oss-%s.aliyuncs.com",region);
                // The OSS SDK calls this provider itself when it needs credentials, so the token
                // request below happens inside SDK calls, not inside CreateOss. The provider reads
                // mUrlAliyunCredentail and mToken of the instance that built it, so other
                // instances reuse the static client with this instance's settings until it
                // expires.
                OSSFederationCredentialProvider credentialProvider = new OSSFederationCredentialProvider() {
                    @Override
                    public OSSFederationToken getFederationToken() {
                        try {
                            //===========同步获取STS==============
                                HttpURLConnection conn = (HttpURLConnection) new URL(mUrlAliyunCredentail).openConnection();
                                // A blocking HttpURLConnection is used because the provider must
                                // return the token directly to the SDK.
                                conn.setRequestProperty("token", mToken != null ? mToken : "");
                                InputStream input = conn.getInputStream();

                                String jsonText = IOUtils.readStreamAsString(input, "utf-8");

                                // The reply must be a JSON object with AccessKeyId,
                                // AccessKeySecret, SecurityToken and Expiration; a missing field
                                // makes getString throw, which lands in the catch below.
                                JSONObject jsonObjs = new JSONObject(jsonText);

                                String ak = jsonObjs.getString("AccessKeyId");
                                String sk = jsonObjs.getString("AccessKeySecret");
                                String token = jsonObjs.getString("SecurityToken");
                                String expiration = jsonObjs.getString("Expiration");
                                // Expiration is passed on as the server gave it.
                                return new OSSFederationToken(ak, sk, token, expiration);
                        } catch (Exception e) {
                            e.printStackTrace();
                            Log.d(TAG, "####oss error: " + e.toString());
                            // Returning null leaves it to the OSS SDK to decide how the request
                            // that needed credentials ends.
                            return null;
                        }
                    }
                };

                // 5000 ms connection and socket timeouts, at most 5 requests at once, and up to 2
                // retries after an error.
                ClientConfiguration conf = new ClientConfiguration();
                conf.setConnectionTimeout(5000);
                conf.setSocketTimeout(5000);
                conf.setMaxConcurrentRequest(5);
                conf.setMaxErrorRetry(2);
                // The context is passed through to the OSS client.
                mOss = new OSSClient(context, endPoint, credentialProvider, conf);
                // Timestamp taken right after construction; the next CreateOss call measures the
                // five-minute age from here.
                osscreateTime = new Date();

            }

            // mOss cannot be null here: it was either kept by the age check or just built.
            Log.d(TAG,"#####CreateOss: moss:" + mOss.toString());

            // onDo is given the client and a null message; a JSONException from onDo is caught by
            // the outer catch and only logged.
            action.onDo(mOss, null);

        } catch (Exception e){
            // The error text only goes to the log; the caller gets no callback in this case.
            Log.d(TAG,"#####CreateOss: " + e.toString());
        }

    }

    /**
     * Fetches temporary AWS credentials from the credential endpoint and delivers a new S3 client
     * to action on an OkHttp thread. Network failure, a non-2xx status and unparsable JSON are
     * each reported as null plus a message.
     */
    public void CreateS3(final IAction<AmazonS3> action) {
        try {
            // GET request carrying the token header, matching the OSS credential fetch.
            Request request = new Request.Builder().
                    url(mUrlCredential).
                    addHeader("token", mToken != null ? mToken : "").
                    get().
                    build();
            // A new OkHttpClient is built for this one call; no client is shared between requests.
            OkHttpClient client = new OkHttpClient.Builder().
                    build();
            Call call = client.newCall(request);
            // enqueue returns at once; the outcome only reaches the caller through action.
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    try {
                        action.onDo(null, "Get s3 secertkey failed. reason: " + e.getMessage());
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // Any status outside 200 to 299 ends here with a fixed message and no body
                    // parsing.
                    if (!response.isSuccessful()) {
                        try {
                            action.onDo(null, "response is not successfull.");
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }
                        return;
                    }
                    // An IOException while reading the body is not caught here and leaves
                    // onResponse, so action gets no callback for it.
                    ResponseBody body = response.body();
                    try {
                        String s = body.string();
                        Gson gson = new Gson();

                        // Gson maps the JSON keys AccessKeyId, SecretAccessKey and SessionToken
                        // onto the matching CreateS3CredResult fields by name.
                        CreateS3CredResult result = gson.fromJson(s, CreateS3CredResult.class);
                        // Session credentials: key pair plus session token, held fixed by
                        // StaticCredentialsProvider, so the client does not refresh them; call
                        // CreateS3 again for new ones.
                        BasicSessionCredentials credentials = new BasicSessionCredentials(result.AccessKeyId, result.SecretAccessKey, result.SessionToken);
                        // 10000 ms connection and socket timeouts, twice the OSS client's values.
                        com.amazonaws.ClientConfiguration clientConfiguration = new com.amazonaws.ClientConfiguration()
                                .withConnectionTimeout(10000)
                                .withSocketTimeout(10000);
                        AmazonS3 client = new AmazonS3Client(new StaticCredentialsProvider(credentials), clientConfiguration);
                        // The region set through withRegion is applied when present; otherwise
                        // the client keeps its default region.
                        if (mRegion != null)
                            client.setRegion(Region.getRegion(mRegion));
                        // A new client per call; nothing is cached, unlike mOss.
                        action.onDo(client, null);

                    } catch (JsonSyntaxException | JSONException e) {
                        // Only JSON syntax errors and a JSONException from onDo reach this
                        // handler; both are reported to action as a failure.
                        Log.e(TAG, "CreateS3" + e.getMessage());
                        try {
                            action.onDo(null, "Create S3Client failed. reason: " + e.getMessage());
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }
                    }
                }
            });

        } catch (Exception e) {
            System.out.println("异常信息：" + e.toString());
        }

    }

    /**
     * Asks the upload_query endpoint whether a file with this MD5 and size already exists, also
     * sending the storage name as "bucketname". The reply is a FileExistingResult whose MediaInfo
     * is filled from the embedded, URL-encoded MediaInfoStr when present.
     */
    public void QueryFileExistingOnServer_v3(String md5, String StorageSolutionName, long sizeInByte, long validityTime, final IAction<FileExistingResult> action) {
        try {
            String url = mUrlUploadQuery;
            Request request = null;
            FormBody body = null;
            // Form keys are sent exactly as written here, so they must match what the backend
            // reads; the size is sent as a decimal string.
            FormBody.Builder formBuilder = new FormBody.Builder().add("Md5", md5).add("bucketname",StorageSolutionName).add("FileSize", Long.toString(sizeInByte));
            // StorageDuration rule, shared with QueryFileExistingOnServer and UpdateFileInfo: a
            // positive value is sent as is, any negative value is sent as -1, and 0 leaves the
            // field out. For example, 86400 gives "86400", -30 gives "-1", 0 gives no
            // StorageDuration at all.
            if (validityTime > 0) {
                formBuilder.add("StorageDuration",Long.toString(validityTime));
            } else if (validityTime < 0) {
                formBuilder.add("StorageDuration",Long.toString(-1L));
            }
            body = formBuilder.build();

            // POST with a form-encoded body; no token header is added.
            request = new Request.Builder().
                    url(url).
                    post(body).
                    build();
            OkHttpClient client = new OkHttpClient.Builder().
                    build();
            Call call = client.newCall(request);
            // Both outcomes arrive on an OkHttp thread; the caller returns before either happens.
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    try {
                        action.onDo(null, "QueryFileExisting failure: " + e.getMessage());
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // A non-2xx status ends here with a fixed message; the body is not read.
                    if (!response.isSuccessful()) {
                        try {
                            action.onDo(null, "response is not successfull.");
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }
                        return;
                    }
                    try {
                        String out = response.body().string();
                        Gson gson = new Gson();
                        FileExistingResult result = gson.fromJson(out, FileExistingResult.class);
                        // Values of 2 characters or fewer after trimming, such as "" or "{}", are
                        // skipped, so MediaInfo stays unset and only longer strings are decoded.
                        if (result.MediaInfoStr != null && result.MediaInfoStr.trim().length() > 2) {
                            // MediaInfoStr holds URL-encoded JSON: it is decoded first, then
                            // parsed as MediaInfoData; a syntax error here goes to the same
                            // handler as one in the outer reply.
                            result.MediaInfo = gson.fromJson(URLDecoder.decode(result.MediaInfoStr, "UTF-8"), MediaInfoData.class);
                        }
                        // Delivered even when MediaInfo was not filled in, so the caller must
                        // handle a null MediaInfo.
                        action.onDo(result, null);
                    } catch (JsonSyntaxException | JSONException e) {
                        // Logs the parser message; the caller only gets a fixed failure text.
                        Log.e(TAG, e.getMessage());
                        try {
                            action.onDo(null, "QueryFileExisting JsonSyntaxException");
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }
                    }
                }
            });

        } catch (Exception e) {
            System.out.println("异常信息：" + e.toString());
        }
    }

    /**
     * Same request and reply handling as QueryFileExistingOnServer_v3 to the same endpoint, but
     * without the bucketname field.
     */
    public void QueryFileExistingOnServer(String md5,long sizeInByte, long validityTime, final IAction<FileExistingResult> action) {
        try {
            String url = mUrlUploadQuery;
            Request request = null;
            FormBody body = null;
            // Only Md5 and FileSize are always present; StorageDuration follows the rule below.
            FormBody.Builder formBuilder = new FormBody.Builder().add("Md5", md5).add("FileSize", Long.toString(sizeInByte));
            if (validityTime > 0) {
                formBuilder.add("StorageDuration", Long.toString(validityTime));
            } else if (validityTime < 0) {
                formBuilder.add("StorageDuration",Long.toString(-1L));
            }
            body = formBuilder.build();

            request = new Request.Builder().
                    url(url).
                    post(body).
                    build();
            OkHttpClient client = new OkHttpClient.Builder().
                    build();
            Call call = client.newCall(request);
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    try {
                        action.onDo(null, "QueryFileExisting failure: " + e.getMessage());
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    if (!response.isSuccessful()) {
                        try {
                            action.onDo(null, "response is not successfull.");
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }
                        return;
                    }
                    try {
                        String out = response.body().string();
                        Gson gson = new Gson();
                        FileExistingResult result = gson.fromJson(out, FileExistingResult.class);
                        // Same 2-character threshold and URL decoding as in
                        // QueryFileExistingOnServer_v3.
                        if (result.MediaInfoStr != null && result.MediaInfoStr.trim().length() > 2) {
                            result.MediaInfo = gson.fromJson(URLDecoder.decode(result.MediaInfoStr, "UTF-8"), MediaInfoData.class);
                        }
                        action.onDo(result, null);
                    } catch (JsonSyntaxException | JSONException e) {
                        Log.e(TAG, e.getMessage());
                        try {
                            action.onDo(null, "QueryFileExisting JsonSyntaxException");
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }
                    }
                }
            });

        } catch (Exception e) {
            System.out.println("异常信息：" + e.toString());
        }
    }

    /**
     * Posts every non-null public field of param to upload_request and delivers the parsed
     * CreateUploadResult. A missing required field is reported through action synchronously,
     * before any request is made.
     */
    public void ApplyUpload(CreateUploadRequest param,final IAction<CreateUploadResult> action) throws IllegalArgumentException,JSONException {
        final String url = mUrlUploadApply;
        FormBody body;
        try {
            // GetUrlParam throws IllegalArgumentException when a field marked required is null;
            // that case is turned into an error callback.
            body = GetUrlParam(param);
        } catch (IllegalArgumentException e) {
            // The message names the missing field, e.g. "Md5 must has a value!" for a null
            // required Md5.
            String msg = e.getMessage();
            // Called on the caller's thread; a JSONException from onDo here leaves the method,
            // which is why JSONException is declared.
            action.onDo(null, msg);
            return;
        }

        try {
            Request request = new Request.Builder().
                    url(url).
                    post(body).
                    build();
            OkHttpClient client = new OkHttpClient.Builder().
                    build();
            Call call = client.newCall(request);
            // From here on errors arrive asynchronously on an OkHttp thread.
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    try {
                        action.onDo(null, "CreateUploadMediaId failed:" + e.getMessage());
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    if (!response.isSuccessful()) {
                        try {
                            action.onDo(null, "response is not successfull");
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }
                        return;
                    }

                    // Read outside the try, so an IOException while reading the body leaves
                    // onResponse without calling action.
                    String out = response.body().string();
                    try {
                        //解析json
                        Gson gson = new Gson();
                        // The reply is mapped onto CreateUploadResult by field name; unknown JSON
                        // keys are ignored by Gson.
                        CreateUploadResult result = gson.fromJson(out, CreateUploadResult.class);
                        action.onDo(result, null);

                    } catch (JsonSyntaxException | JSONException e) {

                        Log.e(TAG, e.getMessage());
                        try {
                            action.onDo(null, "ApplyUpload JsonSyntaxException");
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }
                    }

                }
            });

        } catch (Exception e) {
            System.out.println("异常信息：" + e.toString());
        }
    }

    /**
     * Sends the same reflected form fields as ApplyUpload, but to upload_query_v2, and handles the
     * reply as a FileExistingResult like the query methods. So one call both describes the upload
     * and learns whether the file is already on the server.
     */
    public void ApplyUpload_v2(CreateUploadRequest param,final IAction<FileExistingResult> action) throws IllegalArgumentException,JSONException {
        // Same endpoint pattern as mUrlUploadQuery with the _v2 suffix.
        final String url = mUrlUploadQuery_v2;
        FormBody body;
        try {
            // Same required-field check as ApplyUpload; a failure is reported through action and
            // the method returns without a request.
            body = GetUrlParam(param);
        } catch (IllegalArgumentException e) {
            String msg = e.getMessage();
            action.onDo(null, msg);
            return;
        }

        try {
            Request request = new Request.Builder().
                    url(url).
                    post(body).
                    build();
            OkHttpClient client = new OkHttpClient.Builder().
                    build();
            Call call = client.newCall(request);
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    try {
                        action.onDo(null, "QueryFileExisting failure: " + e.getMessage());
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    if (!response.isSuccessful()) {
                        try {
                            action.onDo(null, "response is not successfull.");
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }
                        return;
                    }
                    try {
                        String out = response.body().string();
                        Gson gson = new Gson();
                        FileExistingResult result = gson.fromJson(out, FileExistingResult.class);
                        // Same decoding of MediaInfoStr as in the query methods, with the same
                        // 2-character threshold.
                        if (result.MediaInfoStr != null && result.MediaInfoStr.trim().length() > 2) {
                            result.MediaInfo = gson.fromJson(URLDecoder.decode(result.MediaInfoStr, "UTF-8"), MediaInfoData.class);
                        }
                        action.onDo(result, null);
                    } catch (JsonSyntaxException | JSONException e) {
                        Log.e(TAG, e.getMessage());
                        try {
                            action.onDo(null, "QueryFileExisting JsonSyntaxException");
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }
                    }
                }
            });

        } catch (Exception e) {
            System.out.println("异常信息：" + e.toString());
        }
    }

    /**
     * Posts a media id and a file status to upload_delete and delivers the Status field of the
     * reply. action may be null here: every callback is null-checked and any exception from onDo
     * is caught and printed, unlike the other methods.
     */
    public void DeleteByMediaId(String mediaId, int status,final IAction<Integer> action){
        try {
            String url = mUrlUploadDelete;
            // The status is sent as a decimal string under FileStatus, e.g. 3 gives "3".
            FormBody body =new FormBody.Builder().add("MediaID", mediaId).add("FileStatus",Integer.toString(status)).build();
            Request request = null;
            request = new Request.Builder().
                    url(url).
                    post(body).
                    build();
            // Default OkHttpClient per call, like the remaining methods.
            OkHttpClient client = new OkHttpClient();
            Call call = client.newCall(request);
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    try {
                        // Skipped when no action was given, which allows fire-and-forget deletes.
                        if (action != null)
                            action.onDo(null, e.getMessage());
                    }catch (Exception ex){
                        System.out.println(ex.toString());
                    }

                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    if (!response.isSuccessful()) {
                        try {
                            if (action != null)
                                action.onDo(null, "#####response is not successfull.");
                        }catch (Exception ex){
                            System.out.println(ex.toString());
                        }

                        return;
                    }
                    try {
                        // An IOException while reading the body still leaves onResponse uncaught,
                        // because only JsonSyntaxException is handled below.
                        String out = response.body().string();
                        Gson gson = new Gson();

                        // result.Status is read as the delivered value; an empty body makes Gson
                        // return null and result.Status then throws NullPointerException, which
                        // the inner catch swallows and prints.
                        MediaUpdateResult result = gson.fromJson(out, MediaUpdateResult.class);

                        // Exceptions from onDo are caught here so they never reach the JSON error
                        // handler below.
                        try {
                            if (action != null)
                                action.onDo(result.Status, null);
                        }catch (Exception ex){
                            System.out.println(ex.toString());
                        }
                    } catch (JsonSyntaxException e) {
                        // Only malformed JSON reaches this branch; there is no JSONException
                        // branch because onDo is already wrapped.
                        Log.e(TAG, e.getMessage());
                        try {
                            if (action != null)
                                action.onDo(null, "DeleteByMediaId JsonSyntaxException");
                        }catch (Exception ex){
                            System.out.println(ex.toString());
                        }

                    }
                }
            });

        } catch (Exception e) {
            System.out.println("####异常信息：" + e.toString());
        }

    }


    /**
     * Posts a media id and new file status to upload_update and delivers the Status field from the
     * reply. A JSONException from onDo while delivering the result is caught below and reported as
     * a second, failure callback.
     */
    public void UpdateByMediaId(String mediaId, int status, final IAction<Integer> action) {
        try {
            String url = mUrlUploadUpdate;
            // Same form layout as DeleteByMediaId: MediaID plus FileStatus as a decimal string.
            FormBody body =new FormBody.Builder().add("MediaID", mediaId).add("FileStatus",Integer.toString(status)).build();
            Request request = null;
            request = new Request.Builder().
                    url(url).
                    post(body).
                    build();
            OkHttpClient client = new OkHttpClient();
            Call call = client.newCall(request);
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    try {
                        action.onDo(null, e.getMessage());
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    if (!response.isSuccessful()) {
                        try {
                            action.onDo(null, "response is not successfull.");
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }
                        return;
                    }
                    try {
                        String out = response.body().string();
                        Gson gson = new Gson();

                        MediaUpdateResult result = gson.fromJson(out, MediaUpdateResult.class);
                        // Status is delivered before the log line, so the log is written only if
                        // onDo returns normally.
                        action.onDo(result.Status, null);
                        // mediaId and status are readable here because the anonymous class
                        // captures them as effectively final parameters.
                        Log.d(TAG, "&&&&onResponse: update mid:" + mediaId + "to status:" + status);
                    } catch (JsonSyntaxException |JSONException e) {
                        Log.e(TAG, e.getMessage());
                        try {
                            action.onDo(null, "UpdateByMediaId JsonSyntaxException");
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }

                    }
                }
            });

        } catch (Exception e) {
            System.out.println("异常信息：" + e.toString());
        }
    }


    /**
     * Posts only MediaID and delivers the reply parsed as MediaInfo. Unlike most methods there is
     * no outer try, so an exception while building the request reaches the caller directly.
     */
    public void QueryMediaInfo(String mediaId, final IAction<MediaInfo> action){
        final String url = mUrlUploadUpdate;
        // FormBody.Builder.add rejects a null value, so mediaId must not be null.
        FormBody body =new FormBody.Builder().add("MediaID", mediaId).build();

        Request request = new Request.Builder().
                url(url).
                post(body).
                build();
        OkHttpClient client = new OkHttpClient();
        Call call = client.newCall(request);
        // The reply reaches action on an OkHttp thread.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                try {
                    action.onDo(null, e.getMessage());
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (!response.isSuccessful()) {
                    try {
                        action.onDo(null, "response is not successfull.");
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                    return;
                }

                try {
                    String out = response.body().string();
                    Gson gson = new Gson();

                    // The whole reply is parsed as MediaInfo; no URL decoding step is applied
                    // here, unlike MediaInfoStr in the query methods.
                    MediaInfo result = gson.fromJson(out, MediaInfo.class);
                    action.onDo(result, null);
                } catch (JsonSyntaxException|JSONException e) {
                    Log.e(TAG, e.getMessage());
                    try {
                        action.onDo(null, "QueryMediaInfo JsonSyntaxException");
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                }
            }
        });


    }

    /**
     * Changes the storage duration of a stored file through file_info_update and delivers the
     * Status field from the reply. There is no outer try, so synchronous exceptions reach the
     * caller.
     */
    public void UpdateFileInfo(String mediaId, long validityTime, final IAction<Integer> action){
        final String url = mUrlFileUpdate;
        Request request = null;
        FormBody body = null;
        // MediaID is always sent; StorageDuration follows the same positive, negative and zero
        // rule as the query methods.
        FormBody.Builder formBuilder = new FormBody.Builder().add("MediaID", mediaId);
        // A positive duration is sent as is, a negative one as -1, and 0 sends only MediaID.
        if (validityTime > 0) {
            formBuilder.add("StorageDuration", Long.toString(validityTime));
        } else if (validityTime < 0) {
            formBuilder.add("StorageDuration",Long.toString(-1L));
        }
        body = formBuilder.build();

        request = new Request.Builder().
                url(url).
                post(body).
                build();

        OkHttpClient client = new OkHttpClient();
        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                try {
                    action.onDo(null, e.getMessage());
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (!response.isSuccessful()) {
                    try {
                        action.onDo(null, "response is not successfull.");
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                    return;
                }

                try {
                    String out = response.body().string();
                    Gson gson = new Gson();

                    // Only Status is used from the reply; other fields are ignored.
                    MediaUpdateResult result = gson.fromJson(out, MediaUpdateResult.class);
                    action.onDo(result.Status, null);
                } catch (JsonSyntaxException|JSONException e) {
                    Log.e(TAG, e.getMessage());
                    try {
                        action.onDo(null, "QueryMediaInfo JsonSyntaxException");
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Parses a fixed JSON text into SdkSettings and delivers it synchronously, without any network
     * request; useful for exercising callers without a server.
     */
    public void test_GetSdkSettings(final IAction<SdkSettings> action){
        try {
            // Nested JSON object text whose keys Gson maps onto SdkSettings by name.
            String ext = "{\n" +
                    "\t\"Vod\": {\n" +
                    "\t\t\"receive_proxy\": \"https://s3.media-proxy.example\",\n" +
                    "\t\t\"server\": \"aws\",\n" +
                    "\t\t\"bucket\": \"vodbucket-prd\",\n" +
                    "\t\t\"region\": \"cn-shanghai\",\n" +
                    "\t\t\"appId\": \"\",\n" +
                    "\t\t\"minor\": {\n" +
                    "\t\t\t\"server\": \"aliyun\",\n" +
                    "\t\t\t\"region\": \"accelerate\",\n" +
                    "\t\t\t\"bucket\": \"vodbucket-prd\",\n" +
                    "\t\t\t\"receive_proxy\": \"https://vodbucket-prd.oss-accelerate.aliyuncs.com\",\n" +
                    "\t\t\t\"private_region\": \"accelerate\",                                          \n" +
                    "\t\t\t\"private_bucket\": \"prvvodbucket-prd\",                                          \n" +
                    "\t\t\t\"private_receive_proxy\": \"https://prvvodbucket-prd.oss-accelerate.aliyuncs.com\"\n" +
                    "\t\t},\n" +
                    "\t\t\"ip\": \"203.0.113.79\",\n" +
                    "\t\t\"country\": \"中国\"\n" +
                    "\t}\n" +
                    "}";
            Gson gson = new Gson();
            // Parsing errors are caught by the outer catch and only logged; action is then never
            // called.
            SdkSettings result = gson.fromJson(ext, SdkSettings.class);
            // Runs on the caller's thread, unlike GetSdkSettings, which answers on an OkHttp
            // thread.
            action.onDo(result, null);
        } catch (Exception e){
            Log.d(TAG,"#####&&&&GetSdkSettings: " + e.toString());
        }

    }

    /**
     * Fetches SDK settings with a plain GET from the SDKSettings endpoint and delivers them parsed
     * as SdkSettings. No token header is sent, and nothing is cached: each call makes a new
     * request.
     */
    public void GetSdkSettings(final IAction<SdkSettings> action){
        try {
            final String url = mUrlSdkSettings;

            // GET without a body; the endpoint URL was fixed in the constructor.
            Request request = new Request.Builder().
                    url(url).
                    get().
                    build();

            // A default client: OkHttp's own default timeouts apply here, not the values used by
            // CreateOss or CreateS3.
            OkHttpClient client = new OkHttpClient();
            Call call = client.newCall(request);
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    try {
                        action.onDo(null, e.getMessage());
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    if (!response.isSuccessful()) {
                        try {
                            action.onDo(null, "response is not successfull.");
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }
                        return;
                    }

                    try {
                        String out = response.body().string();
                        Gson gson = new Gson();

                        // The reply must match the SdkSettings structure; keys without a matching
                        // field are ignored.
                        SdkSettings result = gson.fromJson(out, SdkSettings.class);
                        action.onDo(result, null);
                    } catch (JsonSyntaxException|JSONException e) {
                        Log.e(TAG, e.getMessage());
                        try {
                            action.onDo(null, "QueryMediaInfo JsonSyntaxException");
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }
                    }
                }
            });
        } catch (Exception e){
            Log.d(TAG,"#####&&&&GetSdkSettings: " + e.toString());
        }

    }

    /**
     * Turns an object's public fields into a form body, one entry per non-null field, with the
     * field name as the key. Throws IllegalArgumentException when a field annotated Required with
     * isRequired() true is null, and returns null if a field cannot be read.
     */
    private <T> FormBody GetUrlParam(T obj) throws IllegalArgumentException{
        // getFields returns public fields only, including inherited ones, and in no guaranteed
        // order, so non-public fields never reach the form.
        Field[] fields = obj.getClass().getFields();
        Object ret;
        FormBody.Builder builder = new FormBody.Builder();
        try {
            for (Field f : fields) {
                // Reads the field's current value from this object; primitive values come back
                // boxed and are never null.
                ret = f.get(obj);
                if (ret != null) {
                    String k = f.getName();
                    // The field named MediaInfo is sent as JSON text serialized as MediaInfoData;
                    // every other value uses toString(), e.g. a Long 1048576 becomes "1048576".
                    if (k.equals("MediaInfo"))
                        builder.add(k, new Gson().toJson(ret, MediaInfoData.class));
                    else
                        builder.add(k, ret.toString());
                } else {//null
                    // A null field without the annotation, or with isRequired() false, is simply
                    // left out of the form.
                    Required e = f.getAnnotation(Required.class);
                    // Throws on the first missing required field, so only one missing field is
                    // named even if several are null.
                    if (e != null && e.isRequired())
                        throw new IllegalArgumentException(f.getName() + " must has a value!");
                }
            }
        } catch (IllegalAccessException e) {
            // The stack trace is printed and null is returned instead of a body.
            e.printStackTrace();
            return null;
        }

        return builder.build();
    }

    /**
     * Collects the constructor's inputs; each setter stores one value and returns the same builder
     * for chaining.
     */
    static public class Builder {
        private Regions mRegions;
        private String mUrl;
        private String mToken;

        private Builder(){}

        private boolean isIPAddress(String ip){
            if (ip == null) return false;
            // split takes a regular expression, so the dot is escaped; an unescaped "." would
            // match every character.
            String[] parts = ip.split("\\.");

            // Rejects host names and short forms at once, e.g. "a.b" gives 2 parts.
            if (parts.length != 4) return false;

            for (String p : parts) {
                // Any character outside '0' to '9', including a sign or a space, rejects the
                // address before parsing.
                for (char c: p.toCharArray()) {
                    if (c < '0' || c > '9')
                        return false;
                }

                // Parsed in base 10 only after the digit check, so "010" is read as 10.
                int nn = Integer.parseInt(p, 10);
                if (nn < 0 || nn > 255)
                    return false;
            }

            return true;
        }

        /**
         * Creates the server from the current settings; withUrl must have been called first, since
         * the constructor parses the URL.
         */
        public BackendServer build() {
            return new BackendServer(this);
        }

        /**
         * Only the scheme, host and port of this URL are used by the constructor.
         */
        public Builder withUrl(String url) {
            mUrl = url;
            return this;
        }

        /**
         * Used only by CreateS3 to set the S3 client's region; the OSS client takes its region
         * from CreateOss's argument.
         */
        public Builder withRegion(Regions region){
            mRegions = region;
            return this;
        }

        /**
         * Optional; a null token is sent as an empty token header.
         */
        public Builder withToken(String token){
            mToken = token;
            return this;
        }
    }
}

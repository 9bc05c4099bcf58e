/*
 * Downloads one URL into a named file inside a folder, through one lazily created instance that
 * shares a single HTTP client. Each call is asynchronous, and OkHttp runs the callback on its own
 * worker thread, so listener methods are not called on the main thread. The listener gets progress
 * only while the body length is known, then either onSuccess with the written file or onFail.
 */
package com.valsalio.didi.main.im.media;

import androidx.annotation.NonNull;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads a file over HTTP into a folder, reporting progress in percent.
 */
public class DownloadManager {
    private static DownloadManager instance;
    private final OkHttpClient client = new OkHttpClient();

    /**
     * Synchronized so two concurrent first calls cannot create two instances.
     */
    public static synchronized DownloadManager get() {
        if (instance == null) {
            instance = new DownloadManager();
        }
        return instance;
    }

    private DownloadManager() {
    }

    public void download(String url, String saveDir, String name, OnDownloadListener listener) {
        Request request = new Request.Builder().url(url).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                listener.onFail();
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) {
                ResponseBody body = response.body();
                // A non-2xx status or a missing body counts as a failure before anything is
                // written.
                if (!response.isSuccessful() || body == null) {
                    listener.onFail();
                    return;
                }
                File dir = new File(saveDir);
                if (!dir.exists() && !dir.mkdirs()) {
                    listener.onFail();
                    return;
                }
                // A file already there with this name is overwritten.
                File file = new File(dir, name);
                long total = body.contentLength();
                try (InputStream is = body.byteStream(); OutputStream os = new FileOutputStream(file)) {
                    byte[] buf = new byte[8192];
                    long sum = 0;
                    int len;
                    int lastProgress = -1;
                    while ((len = is.read(buf)) != -1) {
                        os.write(buf, 0, len);
                        sum += len;
                        // contentLength is -1 when the length is unknown, and then no progress is
                        // sent. With a total of 2000 bytes, 1000 bytes read gives 50. A value is
                        // sent only when it differs from the last one, so each percent is reported
                        // at most once.
                        if (total > 0) {
                            int progress = (int) (sum * 100 / total);
                            if (progress != lastProgress) {
                                lastProgress = progress;
                                listener.onProgress(progress);
                            }
                        }
                    }
                    os.flush();
                    listener.onSuccess(file);
                } catch (IOException e) {
                    // The partly written file is removed, so a failed download leaves nothing
                    // under that name.
                    file.delete();
                    listener.onFail();
                }
            }
        });
    }

    public interface OnDownloadListener {
        void onSuccess(File file);

        void onProgress(int progress);

        void onFail();
    }
}

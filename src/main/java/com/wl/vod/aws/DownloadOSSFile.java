/*
 * Downloads a URL into a named file with resume support, entirely off the calling thread.
 * checkDownloadFile first probes the server on a new thread for the total size and whether byte
 * ranges work. downloadFile's callback then runs the transfer on that same thread. Bytes go to a
 * ".tmp" sibling that is renamed to the final name only when complete, so an interrupted run
 * leaves a .tmp whose length becomes the resume offset next time. IDownloadFile gets onBegin, then
 * onProgress per chunk, then onFinish or onError.
 */
package com.wl.vod.aws;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;

import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class DownloadOSSFile {


    /**
     * Private result of the probe, passed from checkDownloadFile to the download logic in
     * downloadFile.
     */
    private interface ICheckDownloadFile {
        void onResult(long fileSize, boolean byteRangeSupport);

        void onError(String message);
    }

    /**
     * 下载文件
     */
    public void downloadFile(final String url, final String filePath, final String fileName, final IDownloadFile fileListener) {
        checkDownloadFile(url, new ICheckDownloadFile() {
            @Override
            public void onResult(long fileSize, boolean byteRangeSupport) {
                if (fileListener != null) {
                    fileListener.onBegin(fileSize, byteRangeSupport);
                }
                try {
                    File fdir = new File(filePath);
                    if (!fdir.exists()) {
                        fdir.mkdirs();
                    }
                    File tmpFile = new File(fdir, fileName);
                    // A final file of exactly the expected size counts as done and is reported
                    // with onFinish(0) without fetching again.
                    if (tmpFile.exists() && tmpFile.length() == fileSize) {
                        //already download completed
                        if (fileListener != null) {
                            fileListener.onFinish(0);
                        }
                        return;
                    }
                    tmpFile = new File(fdir, fileName + ".tmp");
                    long bytesCurDownload = 0;
                    long downloadlength = 0;
                    if (tmpFile.exists()) {
                        bytesCurDownload = tmpFile.length();
                    }
                    // A .tmp already at full length only needs renaming, which covers a complete
                    // .tmp left by an earlier run.
                    if (tmpFile.exists() && bytesCurDownload == fileSize){
                        File destFile = new File(fdir, fileName);
                        if (destFile.exists()) {
                            destFile.delete();
                        }
                        tmpFile.renameTo(destFile);
                        if (fileListener != null) {
                            fileListener.onFinish(0);
                        }
                        return;
                    }
                    // Without range support the server would resend from byte 0, so a partial .tmp
                    // is discarded and writing restarts at 0.
                    if (!byteRangeSupport && tmpFile.exists()) {
                        tmpFile.delete();
                        bytesCurDownload = 0;
                    }
                    // "rwd" writes content to storage synchronously. Seeking to the current length
                    // makes new bytes follow those already saved.
                    RandomAccessFile outputStream = new RandomAccessFile(tmpFile, "rwd");
                    outputStream.seek(bytesCurDownload);

                    OkHttpClient client = new OkHttpClient();
                    Request request = new Request.Builder()
                            .url(url)
                            .addHeader("Range", "bytes=" + bytesCurDownload + "-")
                            .build();
                    // The Range header is sent even from offset 0; with 4096 bytes saved it asks
                    // for byte 4096 to the end.
                    Response response = client.newCall(request).execute();
                    // A non-2xx status closes the file and response and reaches onError through
                    // the catch below, leaving the .tmp as it was.
                    if (!response.isSuccessful()) {
                        outputStream.close();
                        response.close();
                        throw new Exception("HTTP " + response.code());
                    }
                    ResponseBody body = response.body();
                    InputStream responseBody = body.byteStream();
                    byte[] data = new byte[1024 * 5];			//接收缓存
                    int len = 0;
                    boolean done = false;
                    while (!done && ((len = responseBody.read(data)) != -1)) {
                        outputStream.write(data, 0, len);
                        bytesCurDownload += len;
                        downloadlength += len;
                        // Progress is a percent of the whole file, not of this session: with
                        // fileSize 2000 and 500 bytes saved in total, it is 25.
                        int progress = (int) (bytesCurDownload/(1.0*fileSize) * 100);
                        // With a known size, reading stops once the total reaches it, even if the
                        // stream has more.
                        if (fileSize > 0 && bytesCurDownload >= fileSize) {
                            done = true;
                        }
                        if (fileListener != null) {
                            fileListener.onProgress(progress, bytesCurDownload, fileSize);
                        }

                    }
                    // When the size is unknown (0 or less), reaching the end of the stream is the
                    // only way the download counts as done.
                    if (fileSize <= 0 && len == -1) {
                        done = true;
                    }
                    outputStream.close();
                    response.close();
                    // If the stream ends short of a known size, done stays false. Then neither
                    // onFinish nor onError fires, and the .tmp stays for a later resume.
                    if (done) {
                        File destFile = new File(fdir, fileName);
                        if (destFile.exists()) {
                            destFile.delete();
                        }
                        tmpFile.renameTo(destFile);
                        if (fileListener != null) {
                            // Reports only the bytes fetched in this call, not the resumed total.
                            fileListener.onFinish(downloadlength);
                        }
                    }
                } catch (Exception ex) {
                    if (fileListener != null) {
                        fileListener.onError(ex.getLocalizedMessage());
                    }
                }
            }

            @Override
            public void onError(String message) {
                if (fileListener != null) {
                    fileListener.onError(message);
                }
            }
        });
    }

    /**
     * check DownFile
     */
    private void checkDownloadFile(final String url, final ICheckDownloadFile checklistener) {
        // Both the probe and the whole download run on this one new thread, so downloadFile
        // returns at once.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    OkHttpClient client = new OkHttpClient();
                    Request request = new Request.Builder()
                            .url(url)
                            .addHeader("Range", "bytes=0-0")
                            .build();
                    // A Content-Range reply to a one-byte request shows that ranges work and
                    // carries the total size after the slash.
                    boolean byteRangeSupport = false;
                    //bytes 0-0/1100
                    long fileSize = 0;
                    Response response = client.newCall(request).execute();
                    okhttp3.Headers headers = response.headers();
                    for (int i = 0; i < headers.size(); i++) {
                        String key = headers.name(i);
                        if (key.equalsIgnoreCase("Content-Range")) {
                            byteRangeSupport = true;
                            String range = "" + headers.get(key);
                            if (byteRangeSupport) {
                                int pos = range.indexOf("/");
                                // With no slash, the size falls back to 0, which the download
                                // treats as unknown.
                                fileSize = Long.parseLong(pos > 0 ? range.substring(pos + 1) : "0");
                            }
                            break;
                        }
                    }
                    response.close();
                    // Without Content-Range, a plain GET supplies the size from the body's
                    // Content-Length, which OkHttp reports as -1 when absent. The response is
                    // closed without reading the body.
                    if (!byteRangeSupport) {
                        Request lengthRequest = new Request.Builder()
                                .url(url)
                                .build();
                        Response lengthResponse = new OkHttpClient().newCall(lengthRequest).execute();
                        fileSize = lengthResponse.body().contentLength();
                        lengthResponse.close();
                    }
                    if (checklistener != null) {
                        // onResult runs the download on this same thread, so its exceptions are
                        // caught inside it rather than by the catch below.
                        checklistener.onResult(fileSize, byteRangeSupport);
                    }
                } catch (Exception ex) {
                    if (checklistener != null) {
                        checklistener.onError(ex.getLocalizedMessage());
                    }
                }
            }
        }).start();
    }


    public interface IDownloadFile {
        /**
         * @param fileSize         total size
         * @param byteRangeSupport whether break download is supported
         */
        void onBegin(long fileSize, boolean byteRangeSupport);

        /**
         * @param progress       per total
         * @param bytesCurrent   current download size
         * @param bytesTotal total size
         */
        void onProgress(int progress, long bytesCurrent, long bytesTotal);

        /**
         * @param downloadlength current download size
         */
        void onFinish(long downloadlength);

        /**
         * @param message error
         */
        void onError(String message);

    }
}

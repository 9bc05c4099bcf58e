/*
 * Downloads a URL to a file in a given directory over HttpURLConnection. The file is named from
 * the server's Content-Disposition header or the URL's last path segment. HttpDL blocks the
 * calling thread, and HttpDLThread runs it on a new thread. Errors are printed rather than thrown,
 * so callers get no status back.
 */
package com.wl.vod.aws;

import android.os.Build;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;

public class HttpDownLoad  {

    /**
     * Starts HttpDL on a new thread. Success and failure are only logged; a download that fails
     * part-way leaves no file.
     */
    public static void HttpDLThread(final String fileurl, final String locatpath){
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpDL(fileurl,locatpath);
            }
        }).start();
    }

    public static void HttpDL(String fileurl, String locatpath){
        String release = Build.VERSION.RELEASE;
        HttpURLConnection conn = null;
        InputStream in = null;
        OutputStream fileOutputStream = null;
        String fileName = null;
        try {
            URL url = new URL(fileurl);
            conn = (HttpURLConnection) url.openConnection();
            //设置请求方法
            conn.setRequestMethod("GET");
            try{
                // Reading a header makes the connection send the GET configured just above.
                String filename = conn.getHeaderField("Content-Disposition");
                if (filename != null && !"".equals(filename)) {
                    // For attachment; filename="a.mp4" the second ';' piece split on '=' gives
                    // "a.mp4" with quotes, which are then removed. A header without ';' or '='
                    // throws, which is logged and leaves the name null.
                    fileName = filename.split(";")[1].split("=")[1].replaceAll("\"", "");
                }else{
                    //获得文件名
                    fileName = fileurl.substring(fileurl.lastIndexOf("/") + 1);
                }
            }catch (Exception ex){
                Log.d("!!!","HttpDL: "+ex.toString());
            }
            if (fileName == null || "".equals(fileName)) {
                // The fallback name is "file_" plus one digit 0 to 9, so repeated fallbacks in one
                // directory can reuse a name.
                fileName = "file_" + (int) (Math.random() * 10);
                Log.d("Error","####get the filename error!");
            } else {
                //url解码
                try {
                    // Percent-encoded names such as a%20b.mp4 become a b.mp4; a malformed escape
                    // keeps the raw name.
                    fileName = URLDecoder.decode(fileName, "utf-8");
                } catch (IllegalArgumentException ex) {
                    Log.d("!!!","HttpDL: "+ex.toString());
                }
            }

            int code = conn.getResponseCode();
            // Only status 200 writes a file; any other code ends the method with nothing saved.
            if (code == HttpURLConnection.HTTP_OK) {
                //创建字节流
                byte[] b = new byte[2048];
                //获取响应输入流对象
                in = conn.getInputStream();
                //创建字节输出流对象，只保留文件名部分，防止路径穿越
                fileOutputStream = new FileOutputStream(new File(locatpath, new File(fileName).getName()));
                //定义读取的长度
                int len = 0;
                //定义总长度
                int count = conn.getContentLength();
                int downloadcount = 0;
                double progress = 0;
                //按照缓冲区的大小，循环读取
                while ((len = in.read(b)) != -1 && len != 0) {
                    //根据读取的长度写入文件
                    fileOutputStream.write(b, 0, len);
                    //计算下载的百分比
                    downloadcount += len;
                    double dccount = downloadcount;
                    double cccount = count;
                    // The fraction of Content-Length received, printed as a percent: 1024 of 4096
                    // bytes prints 25.00.
                    progress = dccount / cccount;
                    //输出下载的百分比
                    System.out.printf("########################################---->%1$.2f%%\n",progress * 100);
                }
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
            // A download cut off part-way leaves no partial file to be taken for a complete one.
            if (fileOutputStream != null) {
                // Rebuilds the same path used to open the stream; the delete runs before the
                // finally block closes that stream.
                new File(locatpath, new File(fileName).getName()).delete();
            }
        } finally {
            // The output, input and connection are closed here on every path, and a failure while
            // closing is only printed.
            try {
                if (fileOutputStream != null) {
                    fileOutputStream.close();
                }
                if (in != null) {
                    in.close();
                }
                if (conn != null) {
                    conn.disconnect();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}

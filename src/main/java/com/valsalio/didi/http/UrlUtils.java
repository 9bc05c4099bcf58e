/*
 * Checks whether an HTTP URL answers: it opens an HttpURLConnection without caches and following
 * redirects, connects, and returns true for a response code from 100 to 399. Any exception while
 * setting up, connecting or reading the code returns false.
 */
package com.valsalio.didi.http;

import java.net.HttpURLConnection;
import java.net.URL;

public class UrlUtils {

    public static boolean isUrlOpen(String url){
       try {
// 创建URL对象
           URL urlObj = new URL(url);
           // 打开连接
           HttpURLConnection conn = (HttpURLConnection) urlObj.openConnection();
           conn.setUseCaches(false);// 设置是否使用缓存
           conn.setInstanceFollowRedirects(true);

           // Both limits are 50 ms, so a host that takes longer to connect or reply counts as not
           // open.
           conn.setConnectTimeout(50);
           conn.setReadTimeout(50);

           try {
               conn.connect();
           } catch (Exception e) {
               e.printStackTrace();
               return false;
           }
           // 获取响应码
           int t = conn.getResponseCode();
           // 判断响应码是否为 1xx、2xx 或 3xx
           if (t >= 100 && t < 400)
               return true;
           else
               return false;
       }catch (Exception e){
           e.printStackTrace();
           return false;
       }

    }


}

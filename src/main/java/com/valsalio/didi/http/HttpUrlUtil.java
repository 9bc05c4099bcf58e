/*
 * Rotates the production domain suffix through the node list from HttpNodesConfig.getDoMainList,
 * with the static mCurrentUrlIndex as a shared cursor to the next node to try. switchDomain saves
 * the node at the cursor through SpUtil as both the NDBaseUrl suffix, which HttpUrl reads to build
 * hosts, and the last domain, then advances and wraps the cursor. init places the cursor just
 * after the saved domain so the next switch moves on. getBaseUrl picks the first node when nothing
 * is saved in production, and chageBaseUrl switches domain and then calls RetrofitClient reset.
 */
package com.valsalio.didi.http;

import android.text.TextUtils;

import com.valsalio.didi.http.bean.HttpNode;
import com.valsalio.didi.jpush.Logger;
import com.valsalio.didi.log.LogMessage;
import com.valsalio.didi.utils.MyAppUtil;
import com.valsalio.didi.utils.SpUtil;

import java.util.List;

public class HttpUrlUtil {
    /**
     * Index of the next node switchDomain will use, not of the node in use; init sets it to the
     * saved node's index plus one.
     */
    public static int mCurrentUrlIndex = 0;
    private static final String TAG = "SocketUrlUtil";

    public static String getBaseUrl() {
        // Outside production the saved value is returned as is, even when empty; in production an
        // empty value triggers a switch from node 0, and an empty node list leaves the result
        // empty.
        String oldUrl = SpUtil.getLastDomain();
        if (MyAppUtil.isPrdReleaseApk() &&
                TextUtils.isEmpty(oldUrl)) {
            mCurrentUrlIndex = 0;
            oldUrl = switchDomain();
        }
        Logger.i("域名切换-", "获取-baseUrl:" + oldUrl);
        return oldUrl;
    }

    private static int chageNum = 0;

    /**
     * 切换备用域名
     */
    public static boolean chageBaseUrl() {
        if (MyAppUtil.isPrdReleaseApk()) {
            // isNotHaveAvailableDomain always returns false, so production always switches and
            // reports true.
            if (isNotHaveAvailableDomain()) {
                return false;
            }
            switchDomain();
            // Runs only after switchDomain has saved the new suffix.
            RetrofitClient.get().reset();
        } else if (MyAppUtil.isUatApk() || MyAppUtil.isDevApk()) {
            Logger.d("切换", "测试或者生产，socket链接不上时候，一直链接");
        } else {
            return false;
        }
        return true;
    }

    /**
     * 是否没有可用域名
     */
    private static boolean isNotHaveAvailableDomain() {
        return false;
    }

    /**
     * 是否主机异常
     */
    public static boolean isErrorHost(String errorMsg) {
        Logger.d("域名切换", "errorMsg---->" + errorMsg);
        if (!TextUtils.isEmpty(errorMsg)) {
            String error = errorMsg.toLowerCase();
            // Case-insensitive substring match; for example "java.net.UnknownHostException: Unable
            // to resolve host" contains the first pattern once lowercased and returns true, while
            // a ConnectException whose message lacks "failed to connect to" does not match.
            if (error.contains("java.net.UnknownHostException".toLowerCase())
                    || (error.contains("java.net.ConnectException: failed to connect to".toLowerCase()))
                    || error.contains("java.net.SocketException: Connection reset".toLowerCase())
                    || error.contains("javax.net.ssl.SSLHandshakeException".toLowerCase())) {
                Logger.d("域名切换", "isErrorHost");
                return true;
            }
        }
        Logger.d("域名切换", "nonono----isErrorHost");
        return false;
    }

    /**
     * 切换配置并重置网络配置
     */
    public static String switchDomain() {
        boolean isZh = MyAppUtil.isZhEnv();
        List<HttpNode> alternateUrls = HttpNodesConfig.getDoMainList();

        // An empty list returns "" and leaves the stored values and the cursor untouched.
        if (alternateUrls == null || alternateUrls.size() == 0) {
            return "";
        }
        try {
            Logger.d(TAG, "alternateUrls-->" + alternateUrls.toString());
            // If the cursor is past the end, get throws, the catch logs it, and "" is returned
            // with nothing saved and the cursor unchanged.
            String switchUrl = alternateUrls.get(mCurrentUrlIndex).getNode();
            SpUtil.setNDBaseUrl(switchUrl);
            SpUtil.setLastDomain(switchUrl);
            String msg = "isZh-> " + isZh + "-switchUrl-切换至第" + mCurrentUrlIndex + "个url --->" + switchUrl;
            LogMessage.log_urlChange(msg);
            Logger.d(TAG, msg);
            // Example: with 3 nodes and the cursor at 2, node 2 is saved, the cursor becomes 3,
            // and switchZhIndex wraps it to 0.
            mCurrentUrlIndex++;
            switchZhIndex(alternateUrls);
            return switchUrl;
        } catch (Exception e) {
            String msg = "switchUrl--error-->" + e.getMessage();
            LogMessage.log_urlChange(msg);
            Logger.d(TAG, msg);
        }
        return "";
    }

    private static void switchZhIndex(List<HttpNode> alternateUrls) {
        // Wraps the cursor to 0 once it passes the last index; negative values are left as they
        // are.
        if (mCurrentUrlIndex > alternateUrls.size() - 1) {
            mCurrentUrlIndex = 0;
            Logger.d(TAG, "switchIndex");
            LogMessage.log_urlChange("switchIndex");
        }
    }

    /**
     * 重置上次使用的域名
     */
    private static void resetLastDomain() {
        List<HttpNode> alternateUrls = HttpNodesConfig.getDoMainList();
        if (alternateUrls == null || alternateUrls.isEmpty()) {
            return;
        }
        // Targets the node handed out most recently, one before the cursor; a cursor of 0 maps to
        // the last node, because switchDomain had just wrapped.
        int lastIndex = mCurrentUrlIndex - 1;
        if (lastIndex < 0) {
            lastIndex = alternateUrls.size() - 1;
        }
        // Skips the update when the cursor sits beyond the list, for example after the list
        // shrank.
        if (lastIndex < alternateUrls.size()) {
            HttpNode bean = alternateUrls.get(lastIndex);
            bean.setIndex(HttpNodesConfig.ERROR_INDEX);
            Logger.d(TAG, "resetLastDomain-->" + lastIndex);
            LogMessage.log_urlChange("resetLastDomain--lastIndex-->" + lastIndex);
        }
    }

    /**
     * 初始化
     */
    public static boolean init() {
        try {
            String currentDomain = SpUtil.getLastDomain();
            if (TextUtils.isEmpty(currentDomain)) {
                return false;
            }
            List<HttpNode> alternateDomains = HttpNodesConfig.getDoMainList();
            if (alternateDomains == null || alternateDomains.isEmpty()) {
                return false;
            }
            int size = alternateDomains.size();
            // The first node whose text equals the saved domain sets the cursor; with no match or
            // any exception, the cursor is left unchanged and false is returned.
            for (int i = 0; i < size; i++) {
                if (currentDomain.equals(alternateDomains.get(i).getNode())) {
                    mCurrentUrlIndex = i + 1;
                    switchZhIndex(alternateDomains);
                    Logger.d(TAG, "init-->mCurrentUrlIndex-->" + mCurrentUrlIndex + "--当前域名-->" + currentDomain);
                    LogMessage.log_urlChange("init-->mCurrentUrlIndex-->" + mCurrentUrlIndex + "--当前域名-->" + currentDomain);
                    return true;
                }
            }
        } catch (Exception e) {

        }
        return false;
    }

    /**
     * 刷新域名
     */
    public void refreshDomain() {
        List<HttpNode> alternateDomains = HttpNodesConfig.getDoMainList();
        if (alternateDomains == null || alternateDomains.isEmpty()) {
            return;
        }

        //初始化
        if (!init()) {
            mCurrentUrlIndex = 0;
            LogMessage.log_urlChange("没有初始化成功，则备用域名全部被换掉，置为0");
        }
        LogMessage.log_urlChange("refreshDomain");
    }
}

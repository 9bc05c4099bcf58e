/*
 * A WebView that sets up its own page client, browser-UI client and settings when constructed, and
 * reports page events to an attached MyWebViewActivity. Link taps are first offered to
 * GetQRtypeUtils; otherwise http and https links load in this same view and are recorded as
 * nowUrl. Page title and load progress are passed to the activity given through setActivity, and
 * are dropped while none is set. clearHistoryToHome only sets a flag, and the next finished page
 * load then wipes the back history.
 */
package com.valsalio.didi.view;

import android.app.AlertDialog;
import android.content.Context;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.valsalio.didi.R;
import com.valsalio.didi.main.MyWebViewActivity;
import com.valsalio.didi.utils.GetQRtypeUtils;
import com.valsalio.didi.utils.NetUtil;
import com.valsalio.didi.utils.UIUtils;

public class X5WebView extends WebView implements CustomWebViewSpi {

    MyWebViewActivity activity;
    String nowUrl = "";
    String oldUrl = "";
    boolean showProgressBar = true;
    /**
     * Set by clearHistoryToHome and read and reset by onPageFinished, so one request clears
     * history once.
     */
    private boolean clearHistoryOnFinish = false;

    private WebViewClient client = new WebViewClient() {

        // When getQRtype returns true, returning false lets the WebView load the URL itself, and
        // nowUrl is left unchanged. If getQRtype throws, the URL falls through to the scheme
        // check. Returning true after loadUrl stops the WebView from loading the same URL a second
        // time.
        public boolean shouldOverrideUrlLoading(WebView webView, String nowUrl) {
            try {
                boolean res = GetQRtypeUtils.INSTANCE.getQRtype(nowUrl, activity, false);
                if (res) {
                    return false;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            Uri uri = Uri.parse(nowUrl);
            // The parameter shadows the field, so the qualified name is needed to update the outer
            // field.
            X5WebView.this.nowUrl = nowUrl;
            if ("http".equals(uri.getScheme()) || "https".equals(uri.getScheme())) {
                webView.loadUrl(nowUrl);
                return true;
            }
            return false;
        }

        @Override
        public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
            // The default handling cancels the request.
            super.onReceivedSslError(webView, sslErrorHandler, sslError);
        }

        @Override
        public void onPageFinished(WebView webView, String s) {
            super.onPageFinished(webView, s);
            // The flag is reset before clearing, so later page loads keep their history.
            if (clearHistoryOnFinish) {
                clearHistoryOnFinish = false;
                webView.clearHistory();
            }
        }
    };
    private boolean isRealUrl = false;
    private WebChromeClient webChromeClient = new WebChromeClient() {

        @Override
        public boolean onJsAlert(WebView webView, String url, String message, JsResult result) {
            Log.d("onJsAlert", "---" + message);
            // The dialog cannot be cancelled, so it closes only through its button.
            // result.confirm() runs at once, so the page script resumes without waiting for that
            // tap. Returning true stops the WebView from showing its own alert.
            AlertDialog.Builder builder = new AlertDialog.Builder(webView.getContext());
            builder.setMessage(message).setPositiveButton(UIUtils.getString(R.string.Universal_0062), null);
            builder.setCancelable(false);
            builder.create().show();
            result.confirm();
            return true;
        }

        @Override
        public void onReceivedTitle(WebView webView, String title) {
            super.onReceivedTitle(webView, title);
            if (activity != null) {
                activity.setTitle(title);
            }
        }

        @Override
        public void onProgressChanged(WebView webView, int i) {
            Log.d("returnBeanrefresh", "onProgressChanged" + i);
            // The bar is made visible on every update and hidden once progress reaches 100. For
            // example, 40 shows the bar at 40, and 100 hides it.
            if (showProgressBar) {
                if (activity != null) {
                    activity.getProgressBar().setProgress(i);
                    activity.getProgressBar().setVisibility(VISIBLE);
                    if (i >= 100) {
                        activity.getProgressBar().setVisibility(GONE);
                    }
                }
            }
            super.onProgressChanged(webView, i);
        }
    };

    public X5WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The clients are installed before the settings are applied.
        setWebViewClient(client);
        setWebChromeClient(webChromeClient);
        initWebViewSettings();
    }

    public void setShowProgressBar(boolean showProgressBar) {
        this.showProgressBar = showProgressBar;
    }

    public void setOldUrl(String oldUrl) {
        this.oldUrl = oldUrl;
    }

    private void initWebViewSettings() {
        WebSettings webSetting = this.getSettings();
        webSetting.setUserAgentString("android");
        webSetting.setJavaScriptEnabled(true);
        webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
        webSetting.setAllowFileAccess(true);
        webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSetting.setSupportZoom(true);
        webSetting.setBuiltInZoomControls(true);
        webSetting.setUseWideViewPort(true);
        webSetting.setSupportMultipleWindows(true);
        webSetting.setDefaultTextEncodingName("utf-8");
        webSetting.setAppCacheEnabled(true);
        webSetting.setDisplayZoomControls(false);
        webSetting.setDomStorageEnabled(true);
        webSetting.setGeolocationEnabled(true);
        webSetting.setAppCacheMaxSize(Long.MAX_VALUE);
        webSetting.setPluginState(WebSettings.PluginState.ON_DEMAND);
        // Connectivity is checked only at construction, so the cache mode is not changed if the
        // network comes or goes later.
        if (NetUtil.isConnected()) {
            webSetting.setCacheMode(WebSettings.LOAD_DEFAULT);
        } else {
            webSetting.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK); // 没网，则从本地获取，即离线加载
        }
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSetting.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
    }

    @Override
    public void evaluateJavascript(String s) {

        // The script result is ignored through an empty callback.
        super.evaluateJavascript(s, value -> {
        });

    }

    public void clearHistoryToHome() {
        clearHistoryOnFinish = true;
    }

    @Override
    public void setActivity(MyWebViewActivity activity) {
        this.activity = activity;
    }

    /**
     * Returns the last URL that went through shouldOverrideUrlLoading. URLs loaded directly on
     * this view are not recorded.
     */
    public String getNowUrl() {
        return nowUrl;
    }
}

/*
 * Shows a full-screen dialog holding a WebView that loads a given page URL with language, about
 * and colorMode query parameters added. The content is built in onCreate, and the WebView stays
 * hidden behind a progress bar until loading reports 100. Pages talk to the app by calling
 * nativeBridge.postMessage with JSON, and a bridgeName of "closeModal" closes the dialog. Link
 * clicks are loaded inside the same WebView instead of being handed to another app.
 */
package com.valsalio.didi.view;

import android.app.AlertDialog;
import android.content.Context;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.valsalio.didi.R;
import com.valsalio.didi.model.HtmlReturnBean;
import com.valsalio.didi.utils.AppLanguageUtils;
import com.valsalio.didi.utils.MyAppUtil;
import com.google.gson.Gson;

import java.util.Objects;

public class WebViewAlertDialog extends AlertDialog {

    private WebView webView;
    private ProgressBar progressBar;
    private String htmlUrl = "";

    public WebViewAlertDialog(Context context, String htmlUrl) {
        super(context);
        this.htmlUrl = htmlUrl + "&language=" + AppLanguageUtils.getHttpHeardLanguage()
                + "&about=1" + "&colorMode=" + MyAppUtil.getThemeString();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_user_guide_agreement);
        initView();
    }

    private void initView() {
        webView = findViewById(R.id.webview_agreement);
        webView.addJavascriptInterface(this, "android");
        WebSettings settings = webView.getSettings();

        settings.setJavaScriptEnabled(true); //可用JS
        settings.setDefaultTextEncodingName("utf-8");//设置编码格式
        settings.setUserAgentString("android");//设置用户代理
        settings.setDomStorageEnabled(true);//开启DOM缓存存储

        settings.setCacheMode(WebSettings.LOAD_DEFAULT); // 根据cache-control决定是否从网络上取数据。
        settings.setDisplayZoomControls(false);
        if (Build.VERSION.SDK_INT >= 21) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        Objects.requireNonNull(getWindow()).setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);//隐藏软键盘，调整窗口大小

        // Pages reach this object as window.nativeBridge, and only its @JavascriptInterface method
        // is exposed to script.
        Object jsObject = getHtmlObject();
        //内部调用的方法的类
        webView.addJavascriptInterface(jsObject, "nativeBridge");
        webView.setWebChromeClient(webChromeClient);
        webView.setWebViewClient(webViewClient);
        Log.d("paramd","param loadUrl " + htmlUrl);
        webView.loadUrl(htmlUrl);
        // Hiding the page while it loads avoids showing a half-drawn page; onProgressChanged shows
        // it again at 100.
        webView.setVisibility(View.GONE);
        // WebView timers apply to the whole process, so this also resumes JavaScript timers that
        // another WebView may have paused.
        webView.resumeTimers();
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
    }

    // 接收网页通过nativeBridge发来的消息
    private Object getHtmlObject() {
        return new Object() {
            @JavascriptInterface
            public String postMessage(String str) {
                Log.d("paramd","param String " + str);
                Gson gs = new Gson();
                // The message must be a JSON object that Gson can map to HtmlReturnBean, such as
                // {"bridgeName":"closeModal"}.
                HtmlReturnBean htmlReturnBeen = gs.fromJson(str, HtmlReturnBean.class);
                String bridgeName = htmlReturnBeen.getBridgeName();

                // Only "closeModal" is handled, and any other bridgeName is ignored; the page
                // always gets null back.
                switch (bridgeName) {
                    case "closeModal":
                        // The isShowing() check keeps a repeated closeModal message from
                        // dismissing a dialog that is already gone.
                        if (isShowing()) {
                            dismiss();
                        }
                        break;
                }
                return null;
            }
        };
    }

    private WebChromeClient webChromeClient = new WebChromeClient() {
        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            //---提示框alert
            Log.d("onJsAlert", "---" + message);
            // Returning true with no confirm would leave the page's alert() call blocked, because
            // no native alert box is shown.
            result.confirm();  //必须调js的结果提示
            return true;
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            Log.i("ansen", "网页标题:" + title);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            //---进度条---
            progressBar.setProgress(newProgress);

            // The progress bar is hidden and the page shown only once, at 100; lower values just
            // move the bar.
            if (newProgress >= 100) {
                progressBar.setVisibility(View.GONE);
                webView.setVisibility(View.VISIBLE);
            }
            super.onProgressChanged(view, newProgress);
        }
    };
    private WebViewClient webViewClient = new WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            // The check looks at the dialog's starting URL, not the requested one, and true is
            // returned either way, so navigation never leaves this WebView.
            if (htmlUrl.contains("http")) {
                Log.d("webvi1ew", "shouldOverrideUrlLoading--" + htmlUrl);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    view.loadUrl(request.getUrl().toString());
                } else {
                    view.loadUrl(request.toString());
                }
            }
            return true;
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // 证书错误时取消加载
            super.onReceivedSslError(view, handler, error);
        }
    };



    @Override
    public void show() {
        // Size, padding and transparency are set after super.show(), which creates the window and
        // its content before the attributes are changed.
        super.show();
        Window win = getWindow();
        WindowManager.LayoutParams params = win.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;//宽全屏
        params.height = WindowManager.LayoutParams.MATCH_PARENT;//高全屏
        win.getDecorView().setPadding(0, 0, 0, 0);
        win.setAttributes(params);
        win.setGravity(Gravity.CENTER); //可设置dialog的位置
        win.setBackgroundDrawableResource(android.R.color.transparent);//控件背景全透

    }



}

/*
 * Wraps whatever client X5WebView installed and forwards URL overriding, page start and page
 * finish to it. The base behaviour is kept, while onPageFinished also signals the content listener
 * once.
 */
package com.valsalio.didi.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * X5WebView that tells a listener once the loaded page has finished, so a host can switch from a
 * skeleton to the real content. URL handling stays that of X5WebView.
 */
public class MyX5WebView extends X5WebView {
    private OnContentFinishListener onContentFinishListener;
    /**
     * Set on the first notification and never cleared, so the listener hears at most one page
     * finish per view. A finish while no listener is set leaves it false, so a later finish then
     * notifies.
     */
    private boolean contentFinished = false;

    public MyX5WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        final WebViewClient base = getWebViewClient();
        setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return base.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // The request form is reduced to its URL string, so both overloads go through the
                // base client's string method.
                return base.shouldOverrideUrlLoading(view, request.getUrl().toString());
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                base.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                base.onPageFinished(view, url);
                notifyContentFinish();
            }
        });
    }

    public void setOnContentFinishListener(OnContentFinishListener listener) {
        this.onContentFinishListener = listener;
    }

    private void notifyContentFinish() {
        if (!contentFinished && onContentFinishListener != null) {
            contentFinished = true;
            onContentFinishListener.onContentFinish();
        }
    }
}

package com.valsalio.didi.view;

import com.valsalio.didi.main.MyWebViewActivity;

/**
 * What MyWebViewActivity needs from its web view: running a script and knowing its host activity.
 */
public interface CustomWebViewSpi {
    void evaluateJavascript(String script);

    void setActivity(MyWebViewActivity activity);
}

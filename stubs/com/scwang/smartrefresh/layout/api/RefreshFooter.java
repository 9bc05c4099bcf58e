// Stand-in for SmartRefreshLayout 1.1 api.RefreshFooter (not served here): the view shown below the content
// while loading more.
package com.scwang.smartrefresh.layout.api;

import android.view.View;

public interface RefreshFooter {
    View getView();

    /** Called when loading starts (true) or finishes (false). */
    void onLoading(boolean loading);
}

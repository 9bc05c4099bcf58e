// Stand-in for SmartRefreshLayout 1.1 api.RefreshHeader (not served here): the view shown above the content
// while refreshing.
package com.scwang.smartrefresh.layout.api;

import android.view.View;

public interface RefreshHeader {
    View getView();

    /** Called when refreshing starts (true) or finishes (false). */
    void onRefreshing(boolean refreshing);
}

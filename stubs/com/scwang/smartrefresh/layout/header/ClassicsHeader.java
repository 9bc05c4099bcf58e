// Stand-in for SmartRefreshLayout 1.1 header.ClassicsHeader (not served here): a spinner and a text line shown
// while the layout refreshes.
package com.scwang.smartrefresh.layout.header;

import android.content.Context;
import android.util.AttributeSet;

import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.internal.InternalClassics;

public class ClassicsHeader extends InternalClassics implements RefreshHeader {
    public ClassicsHeader(Context context) {
        this(context, null);
    }

    public ClassicsHeader(Context context, AttributeSet attrs) {
        super(context, attrs, "Pull down to refresh");
    }

    @Override
    public void onRefreshing(boolean refreshing) {
        show(refreshing, refreshing ? "Refreshing..." : "Refresh completed");
    }
}

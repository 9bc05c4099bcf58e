// Stand-in for SmartRefreshLayout 1.1 footer.ClassicsFooter (not served here): a spinner and a text line shown
// while the layout loads more.
package com.scwang.smartrefresh.layout.footer;

import android.content.Context;
import android.util.AttributeSet;

import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.internal.InternalClassics;

public class ClassicsFooter extends InternalClassics implements RefreshFooter {
    public ClassicsFooter(Context context) {
        this(context, null);
    }

    public ClassicsFooter(Context context, AttributeSet attrs) {
        super(context, attrs, "Pull up to load more");
    }

    @Override
    public void onLoading(boolean loading) {
        show(loading, loading ? "Loading..." : "Load completed");
    }
}

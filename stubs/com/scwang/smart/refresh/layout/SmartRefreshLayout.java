// Stand-in for SmartRefreshLayout 2 kernel's com.scwang.smart.refresh.layout.SmartRefreshLayout (served only
// un-jetified): the same refresh layout as the 1.1 stand-in, under the v2 name.
package com.scwang.smart.refresh.layout;

import android.content.Context;
import android.util.AttributeSet;

public class SmartRefreshLayout extends com.scwang.smartrefresh.layout.SmartRefreshLayout {
    public SmartRefreshLayout(Context context) {
        super(context);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

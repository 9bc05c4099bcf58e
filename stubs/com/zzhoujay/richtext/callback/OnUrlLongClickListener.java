// Stand-in for RichText 3 callback.OnUrlLongClickListener (not served here): true when the long click was handled.
package com.zzhoujay.richtext.callback;

public interface OnUrlLongClickListener {
    boolean urlLongClick(String url);
}

// Stand-in for RichText 3 callback.OnUrlClickListener (not served here): true when the click was handled.
package com.zzhoujay.richtext.callback;

public interface OnUrlClickListener {
    boolean urlClicked(String url);
}

// Stand-in for RichText 3 callback.OnImageClickListener (not served here).
package com.zzhoujay.richtext.callback;

import java.util.List;

public interface OnImageClickListener {
    void imageClicked(List<String> imageUrls, int position);
}

// Stand-in for RichText 3 callback.Callback (not served here): told when the text and all its pictures are done.
package com.zzhoujay.richtext.callback;

public interface Callback {
    void done(boolean imageLoadDone);
}

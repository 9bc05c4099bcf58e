// Stand-in for RichText 3 ig.BitmapStream (not served here): the bytes of a downloaded picture.
package com.zzhoujay.richtext.ig;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;

public interface BitmapStream extends Closeable {
    InputStream getInputStream() throws IOException;
}

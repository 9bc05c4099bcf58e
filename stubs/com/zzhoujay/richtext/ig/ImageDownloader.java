// Stand-in for RichText 3 ig.ImageDownloader (not served here): fetches a picture of the rich text.
package com.zzhoujay.richtext.ig;

import java.io.IOException;

public interface ImageDownloader {
    BitmapStream download(String source) throws IOException;
}

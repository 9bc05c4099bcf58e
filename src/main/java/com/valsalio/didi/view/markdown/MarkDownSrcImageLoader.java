package com.valsalio.didi.view.markdown;

import com.bumptech.glide.Glide;
import com.valsalio.didi.app.MainApp;
import com.zzhoujay.richtext.ig.BitmapStream;
import com.zzhoujay.richtext.ig.ImageDownloader;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Fetches images of markdown messages through Glide's disk cache, so an image already seen in the
 * chat is not downloaded again. RichText calls download off the main thread.
 */
public class MarkDownSrcImageLoader implements ImageDownloader {

    @Override
    public BitmapStream download(String source) throws IOException {
        final File file;
        try {
            file = Glide.with(MainApp.getContext()).downloadOnly().load(source).submit().get();
        } catch (Exception e) {
            throw new IOException("image download failed: " + source, e);
        }
        return new BitmapStream() {
            private InputStream inputStream;

            @Override
            public InputStream getInputStream() throws IOException {
                if (inputStream == null) {
                    inputStream = new FileInputStream(file);
                }
                return inputStream;
            }

            @Override
            public void close() throws IOException {
                if (inputStream != null) {
                    inputStream.close();
                }
            }
        };
    }
}

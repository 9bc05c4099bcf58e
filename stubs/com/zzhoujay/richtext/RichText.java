// Stand-in for RichText 3 (com.zzhoujay.richtext.RichText, not served here): renders HTML into a TextView with
// android.text.Html; pictures are fetched on a worker thread (through the ImageDownloader, or the URL), sized
// through the ImageFixCallback and then shown; links and pictures report clicks and long clicks.
package com.zzhoujay.richtext;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.TextView;

import com.zzhoujay.richtext.callback.Callback;
import com.zzhoujay.richtext.callback.ImageFixCallback;
import com.zzhoujay.richtext.callback.OnImageClickListener;
import com.zzhoujay.richtext.callback.OnUrlClickListener;
import com.zzhoujay.richtext.callback.OnUrlLongClickListener;
import com.zzhoujay.richtext.ig.BitmapStream;
import com.zzhoujay.richtext.ig.ImageDownloader;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public class RichText {
    private static final ExecutorService POOL = Executors.newFixedThreadPool(3);
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final Builder config;

    private RichText(Builder config) {
        this.config = config;
    }

    /** Pictures are not cached on disk, so the directory is not kept. */
    public static void initCacheDir(File dir) {
    }

    public static Builder fromHtml(String html) {
        return new Builder(html);
    }

    public static class Builder {
        final String html;
        int linkColor = Color.BLUE;
        boolean clickable = true;
        ImageDownloader downloader;
        OnImageClickListener imageClick;
        OnUrlClickListener urlClick;
        OnUrlLongClickListener urlLongClick;
        ImageFixCallback fix;
        Callback done;

        Builder(String html) {
            this.html = html == null ? "" : html;
        }

        public Builder linkColor(String color) { linkColor = Color.parseColor(color); return this; }
        /** The rendering draws no rules, so the colour changes nothing. */
        public Builder lineColor(String color) { return this; }
        /** Nothing is cached and pictures always load on a worker thread, so these change nothing. */
        public Builder cache(CacheType cacheType) { return this; }
        public Builder sync(boolean sync) { return this; }
        /** Pictures are always scaled to fit, so the type changes nothing. */
        public Builder scaleType(ImageHolder.ScaleType scaleType) { return this; }
        public Builder imageDownloader(ImageDownloader downloader) { this.downloader = downloader; return this; }
        /** Pictures are sized the same way either way (the fix callback, else fit to the width). */
        public Builder autoFix(boolean autoFix) { return this; }
        public Builder imageClick(OnImageClickListener l) { imageClick = l; return this; }
        public Builder urlClick(OnUrlClickListener l) { urlClick = l; return this; }
        public Builder urlLongClick(OnUrlLongClickListener l) { urlLongClick = l; return this; }
        public Builder fix(ImageFixCallback callback) { fix = callback; return this; }
        public Builder clickable(boolean clickable) { this.clickable = clickable; return this; }
        public Builder done(Callback callback) { done = callback; return this; }

        public RichText into(TextView textView) {
            RichText richText = new RichText(this);
            richText.render(textView);
            return richText;
        }
    }

    /** A drawable whose picture arrives later. */
    private static final class Slot extends LayerDrawable {
        Slot() {
            super(new Drawable[]{new ColorDrawable(Color.TRANSPARENT)});
            setId(0, 0);
        }

        void set(Drawable d, int w, int h) {
            setDrawableByLayerId(0, d);
            d.setBounds(0, 0, w, h);
            setBounds(0, 0, w, h);
            invalidateSelf();
        }
    }

    private void render(final TextView textView) {
        final List<String> imageUrls = new ArrayList<>();
        final List<Slot> slots = new ArrayList<>();
        Spanned spanned = Html.fromHtml(config.html, Html.FROM_HTML_MODE_LEGACY, source -> {
            imageUrls.add(source);
            Slot slot = new Slot();
            slots.add(slot);
            return slot;
        }, null);
        SpannableStringBuilder text = new SpannableStringBuilder(spanned);
        for (URLSpan span : text.getSpans(0, text.length(), URLSpan.class)) {
            final String url = span.getURL();
            int s = text.getSpanStart(span), e = text.getSpanEnd(span);
            text.removeSpan(span);
            text.setSpan(new LinkSpan(url, config.linkColor), s, e, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        ImageSpan[] images = text.getSpans(0, text.length(), ImageSpan.class);
        for (ImageSpan span : images) {
            final int index = imageUrls.indexOf(span.getSource());
            int s = text.getSpanStart(span), e = text.getSpanEnd(span);
            text.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    if (config.imageClick != null && index >= 0) config.imageClick.imageClicked(imageUrls, index);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                }
            }, s, e, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        textView.setText(text);
        if (config.clickable) textView.setMovementMethod(new LongClickLinkMovementMethod(config.urlLongClick));
        if (slots.isEmpty()) {
            if (config.done != null) config.done.done(true);
            return;
        }
        final AtomicInteger left = new AtomicInteger(slots.size());
        for (int i = 0; i < slots.size(); i++) {
            final ImageHolder holder = new ImageHolder(imageUrls.get(i));
            final Slot slot = slots.get(i);
            if (config.fix != null) config.fix.onInit(holder);
            if (config.fix != null) config.fix.onLoading(holder);
            POOL.execute(() -> {
                Bitmap bitmap = null;
                Exception error = null;
                try {
                    bitmap = load(holder.getSource());
                } catch (Exception e) {
                    error = e;
                }
                final Bitmap result = bitmap;
                final Exception failure = error;
                MAIN.post(() -> {
                    if (result == null) {
                        if (config.fix != null) config.fix.onFailure(holder, failure != null ? failure : new Exception("undecodable image"));
                    } else {
                        show(textView, holder, slot, result);
                    }
                    if (left.decrementAndGet() == 0 && config.done != null) config.done.done(true);
                });
            });
        }
    }

    private Bitmap load(String source) throws Exception {
        if (config.downloader != null) {
            try (BitmapStream stream = config.downloader.download(source); InputStream in = stream.getInputStream()) {
                return BitmapFactory.decodeStream(in);
            }
        }
        if (source.startsWith("/")) return BitmapFactory.decodeFile(source);
        try (InputStream in = new URL(source).openStream()) {
            return BitmapFactory.decodeStream(in);
        }
    }

    private void show(TextView textView, ImageHolder holder, Slot slot, Bitmap bitmap) {
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        if (config.fix != null) config.fix.onSizeReady(holder, w, h, new ImageHolder.SizeHolder());
        if (config.fix != null) config.fix.onImageReady(holder, w, h);
        int maxW = textView.getWidth() - textView.getPaddingLeft() - textView.getPaddingRight();
        int dw = holder.getWidth(), dh = holder.getHeight();
        if (dw == ImageHolder.WRAP_CONTENT || dh == ImageHolder.WRAP_CONTENT || dw == ImageHolder.MATCH_PARENT || dh == ImageHolder.MATCH_PARENT) {
            dw = w;
            dh = h;
            if (maxW > 0 && dw > maxW) {
                dh = dh * maxW / dw;
                dw = maxW;
            }
        }
        slot.set(new BitmapDrawable(textView.getResources(), bitmap), Math.max(dw, 1), Math.max(dh, 1));
        CharSequence t = textView.getText();
        textView.setText(t instanceof Spannable ? t : new SpannableStringBuilder(t));
    }

    private final class LinkSpan extends ClickableSpan {
        final String url;
        final int color;

        LinkSpan(String url, int color) {
            this.url = url;
            this.color = color;
        }

        @Override
        public void onClick(View widget) {
            if (config.urlClick == null || !config.urlClick.urlClicked(url)) new URLSpan(url).onClick(widget);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(color);
            ds.setUnderlineText(false);
        }
    }

    /** Clicks links and pictures; a press of 500 ms or more on a link goes to the long-click listener. */
    private static final class LongClickLinkMovementMethod extends android.text.method.LinkMovementMethod {
        private final OnUrlLongClickListener longClick;
        private long downAt;

        LongClickLinkMovementMethod(OnUrlLongClickListener longClick) {
            this.longClick = longClick;
        }

        @Override
        public boolean onTouchEvent(TextView widget, Spannable buffer, android.view.MotionEvent event) {
            int action = event.getAction();
            if (action == android.view.MotionEvent.ACTION_DOWN) downAt = event.getEventTime();
            if (action == android.view.MotionEvent.ACTION_UP && longClick != null && event.getEventTime() - downAt >= 500) {
                int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
                int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
                android.text.Layout layout = widget.getLayout();
                if (layout != null) {
                    int off = layout.getOffsetForHorizontal(layout.getLineForVertical(y), x);
                    LinkSpan[] links = buffer.getSpans(off, off, LinkSpan.class);
                    if (links.length > 0 && longClick.urlLongClick(links[0].url)) return true;
                }
            }
            return super.onTouchEvent(widget, buffer, event);
        }
    }
}

/*
 * Static helpers that put images from URLs, URIs, files, bitmaps and resource ids into ImageViews
 * through Glide, each with its own placeholder, error image, crop shape and cache policy. Many
 * loaders first test the view's Context with isContextExisted or isDestroy and return early, so no
 * request starts for a finished Activity or a service that is no longer running. Several loaders
 * switch to asGif with the DATA disk cache when the address ends in ".gif", and load a static
 * image otherwise. Themed placeholders come from getBannerImageHolder and getOpinionImageHolder,
 * which read the theme flag from SpUtil. getBitmap and returnBitMap block the calling thread and
 * return a Bitmap instead of filling a view.
 */
package com.valsalio.didi.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.signature.ObjectKey;
import com.valsalio.didi.R;
import com.valsalio.didi.app.MainApp;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

public class GlideUtils {
    /**
     * Corner radius used by loadTransform, both Bitmap overloads and loadRounded; loadRadius takes
     * its radius from the caller instead.
     */
    public static final int ROUND_RADIUS = 20;//圆角矩形圆角度数

    /**
     * 圆角矩形
     *
     * @param context
     * @param loadingResId
     * @return
     */
    public static RequestBuilder<Drawable> loadTransform(Context context, int loadingResId) {
        // Builds a request for a resource id but does not start it; callers pass it to
        // thumbnail(). CenterCrop runs before RoundedCorners, so the corners are rounded on the
        // already cropped image rather than cut off by a later crop.
        return Glide.with(context).load(loadingResId)
                .apply(new RequestOptions()
                        .transform(new CenterCrop(), new RoundedCorners(ROUND_RADIUS)));
    }


    /**
     * 圆角矩形
     *
     * @param iv
     * @param loadingResId
     */
    public static void load(ImageView iv, Bitmap loadingResId) {
        // Bitmap version of loadRounded: centre-crop, then ROUND_RADIUS corners, with the
        // thumbnail request carrying the same transforms.
        Glide.with(iv.getContext())
                .load(loadingResId).apply(new RequestOptions().transform(new CenterCrop(), new RoundedCorners(ROUND_RADIUS)).placeholder(0))
                .thumbnail(loadTransform(iv.getContext(), 0))
                .into(iv);

    }

    /**
     * Same shape as load(ImageView, Bitmap), but shows ic_def_opinion as placeholder and thumbnail
     * and skips both the disk and memory caches, so each call processes the bitmap again instead
     * of reusing a cached result.
     */
    public static void load1(ImageView iv, Bitmap loadingResId) {
        Glide.with(iv.getContext())
                .load(loadingResId).apply(new RequestOptions().transform(new CenterCrop(), new RoundedCorners(ROUND_RADIUS)).placeholder(R.mipmap.ic_def_opinion).diskCacheStrategy(DiskCacheStrategy.NONE).
                skipMemoryCache(true))
                .thumbnail(loadTransform(iv.getContext(), R.mipmap.ic_def_opinion))
                .into(iv);

    }

    public static boolean isMainThread() {
        // True only when the current thread's Looper is the main Looper; a background thread
        // without a Looper gets null and compares false.
        return Looper.getMainLooper() == Looper.myLooper();
    }

    /**
     * Picks the Context by thread: off the main thread it uses the application Context from
     * MainApp, on the main thread the view's own Context, whose lifecycle the request then
     * follows.
     */
    public static void load1(ImageView iv, String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (iv.getContext() == null)
            return;
        Context context;

        if (!isMainThread()) {
            Log.d("isMainThread()", "1");
            context = MainApp.getContext();
        } else {
            Log.d("isMainThread()", "2");
            context = iv.getContext();
        }
        // Either source can give null, and then nothing is loaded.
        if (context == null)
            return;

        // Any exception raised while building the request is caught and dropped, so the view keeps
        // what it showed.
        try {
            // GIFs load animated and use DATA, which stores only the downloaded original on disk,
            // not decoded results.
            if (url.endsWith(".gif")) {
                Glide.with(context).asGif().diskCacheStrategy(DiskCacheStrategy.DATA).load(url).placeholder(R.mipmap.ic_def_opinion).error(R.mipmap.ic_def_opinion).into(iv);
            } else {

                // Static images use the ALL disk strategy, centre-crop and no transition, with
                // ic_def_opinion shown both while waiting and on failure.
                Glide.with(context)
                        .load(url).apply(new RequestOptions().placeholder(R.mipmap.ic_def_opinion).diskCacheStrategy(DiskCacheStrategy.ALL))
                        .centerCrop().dontAnimate().error(R.mipmap.ic_def_opinion).into(iv);
            }
        } catch (Exception ex) {

        }
    }

    /**
     * load_Video 加载视频
     *
     * @param iv
     * @param url
     */
    public static void load_Video(ImageView iv, String url) {
        // Same URL, Context and GIF handling as load1(ImageView, String), but without a fixed
        // placeholder.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (iv.getContext() == null)
            return;
        Context context;

        if (!isMainThread()) {
            Log.d("isMainThread()", "1");
            context = MainApp.getContext();
        } else {
            Log.d("isMainThread()", "2");
            context = iv.getContext();
        }
        if (context == null)
            return;
        try {
            if (url.endsWith(".gif")) {
                Glide.with(context).asGif().diskCacheStrategy(DiskCacheStrategy.DATA).load(url).error(R.mipmap.ic_def_opinion).into(iv);
            } else if (null != iv.getDrawable()) {
                Glide.with(context)
                        .load(url).apply(new RequestOptions().placeholder(iv.getDrawable()))
                        .dontAnimate().error(R.mipmap.ic_def_opinion).into(iv);
            } else {
                // With nothing shown yet there is no placeholder; only a failure shows
                // ic_def_opinion.
                Glide.with(context)
                        .load(url).apply(new RequestOptions())
                        .dontAnimate().error(R.mipmap.ic_def_opinion).into(iv);
            }
        } catch (Exception ex) {

        }
    }

    /**
     * 验证service是否存活
     *
     * @param ctx
     * @param className
     * @return
     */
    public static boolean isServiceExisted(Context ctx, String className) {
        // Asks ActivityManager for running services (up to Integer.MAX_VALUE entries) and compares
        // each class name exactly with className; an empty list or no match gives false.
        ActivityManager activityManager = (ActivityManager) ctx
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> serviceList = activityManager
                .getRunningServices(Integer.MAX_VALUE);

        if (!(serviceList.size() > 0)) {
            return false;
        }

        for (int i = 0; i < serviceList.size(); i++) {
            if (serviceList.get(i).service.getClassName().equals(className) == true) {
                return true;
            }
        }
        return false;
    }

    /**
     * An Activity counts as usable unless it is both finishing and destroyed; a Service only while
     * ActivityManager lists its class as running; an Application always. Null, and any other
     * Context type, give false; a ContextWrapper around an Activity is not unwrapped, so it also
     * reaches the last branch.
     */
    public static boolean isContextExisted(Context context) {
        if (context != null) {
            if (context instanceof Activity) {
                if (((Activity) context).isFinishing()) {
                    if (((Activity) context).isDestroyed()) {
                        return false;
                    } else {
                        return true;
                    }
                } else {
                    return true;
                }
            } else if (context instanceof Service) {
                // The Service's runtime class name is the value isServiceExisted looks for in the
                // running list.
                String serviceName = context.getClass().getName();
                return isServiceExisted(context, serviceName);
            } else if (context instanceof Application) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }


    /**
     * Avatar loader: ic_def_currency shows while loading and default_avatar on failure. A failed
     * Context check or an empty URL returns with the view unchanged.
     */
    public static void loadHeader(ImageView iv, String url) {
        if (!isContextExisted(iv.getContext())) {
            return;
        }
        if (TextUtils.isEmpty(url))
            return;
        Glide.with(iv.getContext())
                .load(url)
                .apply(new RequestOptions().placeholder(R.drawable.ic_def_currency))
                .error(R.mipmap.default_avatar).dontAnimate()
                .into(iv);
    }

    public static void load(ImageView iv, String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (!isContextExisted(iv.getContext())) {
            return;
        }
        // The ".gif" test is case-sensitive and needs the suffix at the very end, so "a.gif?x=1"
        // or "A.GIF" loads as a static image.
        if (url.endsWith(".gif")) {
            Glide.with(iv.getContext()).asGif().diskCacheStrategy(DiskCacheStrategy.DATA).load(url).placeholder(R.mipmap.ic_def_opinion).error(R.mipmap.default_avatar).into(iv);
        } else {
            try {
                // Static images show ic_def_opinion while loading and default_avatar on error, and
                // dontAnimate makes the result appear at once.
                Glide.with(iv.getContext())
                        .load(url)
                        .placeholder(R.mipmap.ic_def_opinion).error(R.mipmap.default_avatar)
                        .dontAnimate()
                        .into(iv);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Uri version of load(ImageView, String). The GIF test runs on uri.toString(), so a content
     * URI without a ".gif" ending loads as a static image.
     */
    public static void load(ImageView iv, Uri uri) {
        if (null == uri) {
            return;
        }
        if (!isContextExisted(iv.getContext())) {
            return;
        }
        if (uri.toString().endsWith(".gif")) {
            Glide.with(iv.getContext()).asGif().diskCacheStrategy(DiskCacheStrategy.DATA).load(uri).placeholder(R.mipmap.ic_def_opinion).error(R.mipmap.default_avatar).into(iv);
        } else {
            try {
                Glide.with(iv.getContext())
                        .load(uri)
                        .placeholder(R.mipmap.ic_def_opinion).error(R.mipmap.default_avatar)
                        .dontAnimate()
                        .into(iv);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Banner loader whose placeholder follows the theme through getBannerImageHolder. Static
     * images also fall back to that banner on error, while GIFs fall back to default_avatar.
     */
    public static void loadActivityImg(ImageView iv, String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (!isContextExisted(iv.getContext())) {
            return;
        }
        if (url.endsWith(".gif")) {
            Glide.with(iv.getContext()).asGif().diskCacheStrategy(DiskCacheStrategy.DATA).load(url).placeholder(getBannerImageHolder()).error(R.mipmap.default_avatar).into(iv);
        } else {
            try {
                Glide.with(iv.getContext())
                        .load(url)
                        .placeholder(getBannerImageHolder()).error(getBannerImageHolder())
                        .dontAnimate()
                        .into(iv);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Unlike shareLoadImage, there is no Context check and no GIF branch; ic_def_opinion serves as
     * both placeholder and error image.
     */
    public static void loadShareImg(ImageView iv, String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Glide.with(iv.getContext())
                .load(url)
                .apply(new RequestOptions().placeholder(R.mipmap.ic_def_opinion).error(R.mipmap.ic_def_opinion))
                .dontAnimate()
                .into(iv);
    }


    /**
     * Loads into a SimpleTarget rather than the view, so the callbacks set the drawable by hand.
     * SimpleTarget is built without a size, so Glide decodes at the original size, not the view's.
     * fallback covers a null URL.
     */
    public static void load1(final ImageView imageView, String url, int errorResId) {
        if (!isContextExisted(imageView.getContext())) {
            return;
        }
        Glide.with(imageView.getContext()).load(url).apply(new RequestOptions().placeholder(R.mipmap.ic_def_opinion))
                .error(R.mipmap.ic_def_opinion)
                .fallback(R.mipmap.ic_def_opinion)
                .into(new SimpleTarget<Drawable>() {
                    @Override
                    public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                        imageView.setImageDrawable(resource);
                    }

                    @Override
                    public void onLoadFailed(Drawable errorDrawable) {
                        super.onLoadFailed(errorDrawable);
                        // On failure the drawable Glide passes is replaced with ic_def_opinion;
                        // Context.getDrawable(int) needs API 21.
                        imageView.setImageDrawable(imageView.getContext().getDrawable(R.mipmap.ic_def_opinion));
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                    }
                });
    }

    public static void loadsrc(ImageView imageView, String url, int errorResId) {
        // The given resource id is used only as the placeholder; no error image is set.
        Glide.with(imageView.getContext()).load(url).apply(new RequestOptions().placeholder(errorResId)).into(imageView);
    }

    public static void loadDontAnimate(String url, ImageView iv) {
        // Keeps the current drawable as placeholder with no transition, so the view neither blanks
        // nor fades between the old and new image.
        Glide.with(iv.getContext()).load(url).placeholder(iv.getDrawable()).dontAnimate().into(iv);
    }

    public static void loadMyHeadImg(String url, ImageView iv) {
        // The ObjectKey from SpUtil.getHeadImgTag() becomes part of Glide's cache key, so a new
        // tag makes the same URL load again instead of returning the cached head image.
        Glide.with(iv.getContext()).load(url).placeholder(iv.getDrawable())
                .signature(new ObjectKey(SpUtil.getHeadImgTag()))
                .dontAnimate().into(iv);
    }

    public static void loadFixedSize(ImageView iv, String url, int width, int height) {
        // override makes the decoded size width by height pixels regardless of the view, and
        // centerCrop fills it; 100 and 100 give a 100-pixel square.
        Glide.with(iv.getContext())
                .load(url)
                .apply(new RequestOptions().centerCrop().override(width, height).placeholder(R.mipmap.ic_def_opinion))
                .into(iv);
    }

    /**
     * 加载圆形
     *
     * @param iv
     * @param url
     */
    public static void loadCircle(ImageView iv, String url) {
        // Delegates with default_avatar as the placeholder.
        loadCircle(iv, url, R.mipmap.default_avatar);
    }

    public static void loadCirclenuNull(ImageView iv, String url) {
        // Circle crop with no placeholder, no error image and no Context check.
        Glide.with(iv.getContext())
                .load(url).apply(new RequestOptions().circleCrop())
                .into(iv);
    }

    /**
     * 加载本地图片资源
     */
    public static void loadLocalImage(ImageView iv, int url) {
        // Skips the update while the Activity is finishing or destroyed; the drawable is set
        // directly, without Glide.
        if (iv.getContext() instanceof Activity && isDestroy((Activity) iv.getContext())) {
            return;
        }
        iv.setImageDrawable(iv.getContext().getDrawable(url));
    }


    public static void loadCircle(ImageView iv, String url, int holder) {
        // isDestroy also rejects an Activity that is only finishing, which isContextExisted would
        // still allow.
        if (iv.getContext() instanceof Activity && isDestroy((Activity) iv.getContext())) {
            return;
        }
        Glide.with(iv.getContext())
                .load(url)
                .apply(new RequestOptions().circleCrop().placeholder(holder))
                .into(iv);
    }

    public static void loadCircle2(ImageView iv, String url) {
        // Same result as loadCircle(iv, url) but without the Activity check.
        Glide.with(iv.getContext())
                .load(url)
                .apply(new RequestOptions().circleCrop().placeholder(R.mipmap.default_avatar))
                .into(iv);
    }

    /**
     * 加载圆角矩形
     *
     * @param iv
     * @param url
     */
    public static void loadRounded(ImageView iv, String url) {
        // The thumbnail has the same rounded transform, so the preview has the same shape as the
        // final image.
        Glide.with(iv.getContext())
                .load(url).apply(new RequestOptions().transform(new CenterCrop(), new RoundedCorners(ROUND_RADIUS)).placeholder(0))
                .thumbnail(loadTransform(iv.getContext(), 0))
                .into(iv);
    }

    public static void load(ImageView iv, String url, int errorResId) {
        Context context = iv.getContext();
        if (!isContextExisted(context)) {
            return;
        }
        // The caller's id is both placeholder and error image; with no fallback set, a null url
        // shows the error drawable.
        Glide.with(context).load(url).placeholder(errorResId).error(errorResId).into(iv);
    }

    public static void loadRadius(ImageView iv, String url, int radius) {
        // Like loadRounded with a caller-chosen radius, but skips both disk and memory caches, so
        // every call fetches and transforms again.
        Glide.with(iv.getContext())
                .load(url).apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).transform(new CenterCrop(), new RoundedCorners(radius)).placeholder(0))
                .thumbnail(loadTransform(iv.getContext(), 0))
                .into(iv);
    }

    /**
     * 加载文件
     *
     * @param iv
     * @param file
     */
    public static void load(ImageView iv, File file) {
        // No placeholder, transform or lifecycle check; Glide's defaults apply.
        Glide.with(iv.getContext()).load(file).into(iv);
    }

    public static void clear(Context context, ImageView iv) {
        // Cancels any pending load on the view and releases what Glide gave it.
        Glide.with(context).clear(iv);
    }

    /**
     * Blocks until a 200 by 200 centre-cropped bitmap is ready, so it must not be called on the
     * main thread. Any failure is printed and gives null.
     */
    public static Bitmap getBitmap(String url, Context context) {
        if (TextUtils.isEmpty(url)) return null;
        try {
            return Glide.with(context).asBitmap()
                    .centerCrop()
                    .load(url)
                    .into(200, 200)
                    .get();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    public static boolean isDestroy(Activity mActivity) {
        // isDestroyed exists only from API 17, so older versions check isFinishing alone; a null
        // Activity counts as destroyed.
        if (mActivity == null || mActivity.isFinishing() || (Build.VERSION.SDK_INT >= 17 && mActivity.isDestroyed())) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 加载网络图片
     */

    public static Bitmap returnBitMap(String url) throws MalformedURLException {
        // Downloads and decodes synchronously on the calling thread. A malformed URL throws to the
        // caller; an I/O error is printed and gives null, as does data BitmapFactory cannot
        // decode.
        Bitmap bitmap = null;
        URL netUrl = new URL(url);

        try {
            HttpURLConnection conn = (HttpURLConnection) netUrl.openConnection();
            conn.setDoInput(true);
            conn.connect();
            InputStream is = conn.getInputStream();

            bitmap = BitmapFactory.decodeStream(is);
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return bitmap;
    }

    public static int getOpinionImageHolder() {
        // A true theme flag picks the white placeholder, false the black one.
        if (SpUtil.getTheme()) {
            return R.drawable.ic_white_image_holder;
        } else {
            return R.drawable.ic_black_image_holder;
        }
    }

    public static int getBannerImageHolder() {
        // Same theme choice as getOpinionImageHolder, for banner placeholders.
        if (SpUtil.getTheme()) {
            return R.mipmap.ic_def_banner_white;
        } else {
            return R.mipmap.ic_def_banner;
        }
    }


    /**
     * Same checks and GIF branch as load(ImageView, String), but errors show ic_def_opinion
     * instead of default_avatar.
     */
    public static void shareLoadImage(ImageView iv, String url) {

        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (!isContextExisted(iv.getContext())) {
            return;
        }
        if (url.endsWith(".gif")) {
            Glide.with(iv.getContext()).asGif().diskCacheStrategy(DiskCacheStrategy.DATA).load(url).placeholder(R.mipmap.ic_def_opinion).error(R.mipmap.ic_def_opinion).into(iv);
        } else {
            try {
                Glide.with(iv.getContext())
                        .load(url)
                        .placeholder(R.mipmap.ic_def_opinion).error(R.mipmap.ic_def_opinion)
                        .dontAnimate()
                        .into(iv);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }

}

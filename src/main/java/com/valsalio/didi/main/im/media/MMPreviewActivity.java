/*
 * Shows a list of media entries as swipeable full-screen pages on a black pager built in code,
 * opening at a chosen position. The adapter builds each page on demand. A picture page uses a
 * saved local file first, then a web URL, then a file-store key fetched by OssLoadImageHelper. A
 * video page shows a cover that starts playback when tapped. Pages leaving the pager stop their
 * video. realLoadOrigin writes the saved path back into the shared entry, so a page built again
 * for it takes the local-file branch.
 */
package com.valsalio.didi.main.im.media;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.valsalio.didi.base.BaseActivity;
import com.valsalio.didi.config.Config;
import com.valsalio.didi.utils.OssLoadImageHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import uk.co.senab2.photoview2.PhotoView;

/**
 * Full-screen preview of a chat's pictures and videos, swiping between them. A picture that is
 * only on the file store is downloaded and saved first (OssLoadImageHelper), then shown from the
 * saved file.
 */
public class MMPreviewActivity extends BaseActivity {
    protected static final String EXTRA_ENTRIES = "mediaEntries";
    protected static final String EXTRA_POSITION = "position";

    private ViewPager viewPager;
    private final List<MediaEntry> entries = new ArrayList<>();

    /**
     * Returns without starting anything when the context is null or the list is null or empty. The
     * list is copied into an ArrayList because the extra needs one. The position is passed as
     * given and clamped later in initView.
     */
    public static void startActivity(Context context, List<MediaEntry> entries, int position) {
        if (context == null || entries == null || entries.isEmpty()) {
            return;
        }
        Intent intent = new Intent(context, MMPreviewActivity.class);
        intent.putParcelableArrayListExtra(EXTRA_ENTRIES, new ArrayList<>(entries));
        intent.putExtra(EXTRA_POSITION, position);
        // Starting an activity from a context that is not an activity, such as the application
        // context, needs a new task.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public int getLayoutResId() {
        return 0;
    }

    @Override
    public void setContentView(int layoutResID) {
        // Whatever layout id arrives is ignored, and this pager becomes the whole content.
        // initView dereferences viewPager, which is only assigned here, so this must run first.
        viewPager = new ViewPager(this);
        viewPager.setId(View.generateViewId());
        viewPager.setBackgroundColor(Color.BLACK);
        super.setContentView(viewPager);
    }

    @Override
    public void initView() {
        List<MediaEntry> list = getIntent().getParcelableArrayListExtra(EXTRA_ENTRIES);
        // An intent without entries closes the screen at once.
        if (list == null || list.isEmpty()) {
            finish();
            return;
        }
        entries.addAll(list);
        viewPager.setAdapter(new PreviewAdapter());
        // Clamps the start page into range: position 7 with 3 entries opens page 2, and -5 opens
        // page 0.
        viewPager.setCurrentItem(Math.max(0, Math.min(getIntent().getIntExtra(EXTRA_POSITION, 0), entries.size() - 1)));
    }

    /** Shows a GIF from a file. */
    public void loadGif(String path, PhotoView imageView) {
        Glide.with(this).asGif().load(new File(path)).into(imageView);
    }

    /** Shows a GIF from downloaded bytes. */
    public void loadGifStream(byte[] bytes, String url, PhotoView imageView) {
        Glide.with(this).asGif().load(bytes).into(imageView);
    }

    /** Shows the saved original of a picture and remembers where it is. */
    public void realLoadOrigin(MediaEntry entry, File file, View rootView, PhotoView imageView, String url) {
        // The path is stored on the same object held in entries. If the pager later destroys and
        // rebuilds this page, imagePage finds the local file and skips the download.
        entry.setMediaLocalPath(file.getAbsolutePath());
        Glide.with(this).load(file).into(imageView);
    }

    private View imagePage(ViewGroup container, MediaEntry entry) {
        FrameLayout root = new FrameLayout(this);
        PhotoView photoView = new PhotoView(this);
        root.addView(photoView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Tapping a picture closes the whole preview.
        photoView.setOnClickListener(v -> finish());
        String local = entry.getMediaLocalPath();
        String url = entry.getMediaUrl();
        // Sources are tried in order: an existing local file, then an http or https URL loaded
        // directly, then any other non-empty URL, which is handed to the file-store download. With
        // none of them, the page stays blank.
        if (!TextUtils.isEmpty(local) && new File(local).exists()) {
            // The suffix check is case-sensitive, so only a lower-case .gif path goes through
            // loadGif.
            if (local.endsWith(".gif")) {
                loadGif(local, photoView);
            } else {
                Glide.with(this).load(new File(local)).into(photoView);
            }
        } else if (url != null && (url.startsWith("http://") || url.startsWith("https://"))) {
            Glide.with(this).load(url).into(photoView);
        } else if (!TextUtils.isEmpty(url)) {
            // The thumbnail, when present, fills the page while the full file is fetched.
            if (!TextUtils.isEmpty(entry.getThumbnailUrl())) {
                Glide.with(this).load(entry.getThumbnailUrl()).into(photoView);
            }
            OssLoadImageHelper.Companion.ossFileDownLoadAndSaveFileMM(this, entry, root, photoView,
                    Config.ORIGINAL_PHOTO_SAVE_DIR, url, "", "");
        }
        return root;
    }

    private View videoPage(MediaEntry entry) {
        FrameLayout root = new FrameLayout(this);
        VideoView videoView = new VideoView(this);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        root.addView(videoView, params);
        ImageView cover = new ImageView(this);
        cover.setScaleType(ImageView.ScaleType.FIT_CENTER);
        root.addView(cover, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (!TextUtils.isEmpty(entry.getThumbnailUrl())) {
            Glide.with(this).load(entry.getThumbnailUrl()).into(cover);
        }
        String local = entry.getMediaLocalPath();
        // A saved local file is preferred over the remote URL. With neither, uri is null and
        // tapping the cover does nothing. The choice is fixed when the page is built.
        Uri uri = !TextUtils.isEmpty(local) && new File(local).exists()
                ? Uri.fromFile(new File(local))
                : (TextUtils.isEmpty(entry.getMediaUrl()) ? null : Uri.parse(entry.getMediaUrl()));
        cover.setOnClickListener(v -> {
            if (uri == null) {
                return;
            }
            // The cover was added after the video view, so it sits on top. Hiding it uncovers the
            // player, which gets its own media controls.
            cover.setVisibility(View.GONE);
            videoView.setMediaController(new MediaController(this));
            videoView.setVideoURI(uri);
            videoView.start();
        });
        return root;
    }

    private class PreviewAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return entries.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // The page view itself is the key that instantiateItem returns.
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            MediaEntry entry = entries.get(position);
            // Any type other than TYPE_VIDEO, including unknown values, gets a picture page.
            View page = entry.getType() == MediaEntry.TYPE_VIDEO ? videoPage(entry) : imagePage(container, entry);
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            View page = (View) object;
            // Only video pages have a VideoView as their first child, since picture pages start
            // with a PhotoView. So only video pages stop playback before removal.
            if (page instanceof ViewGroup && ((ViewGroup) page).getChildAt(0) instanceof VideoView) {
                ((VideoView) ((ViewGroup) page).getChildAt(0)).stopPlayback();
            }
            container.removeView(page);
        }
    }
}

/*
 * Binds an image message inside a merged-record list. It sizes the image from the message's width
 * and height and shows a default picture first. It then loads the image from the local
 * original-photo cache or the thumbnail cache, or downloads a thumbnail through
 * OssImageDownloadManager when neither file exists. The view's tag under R.id.imageloader_uri
 * holds the adapter position at bind time, and the download callbacks compare it with the result's
 * position so that a reused view ignores results meant for an older item. Clicks pass a one-second
 * throttle before previewMM from MMMediaViewHolder opens the media preview.
 */
package com.valsalio.didi.main.im.mergesend.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.valsalio.didi.R;
import com.valsalio.didi.app.MainApp;
import com.valsalio.didi.config.Config;
import com.valsalio.didi.jpush.Logger;
import com.valsalio.didi.log.LoggerW;
import com.valsalio.didi.main.im.annotation.EnableContextMenu;
import com.valsalio.didi.main.im.annotation.MessageContentType;
import com.valsalio.didi.main.im.annotation.ReceiveLayoutRes;
import com.valsalio.didi.main.im.annotation.SendLayoutRes;
import com.valsalio.didi.main.im.mergesend.MergeRecordListActivity;
import com.valsalio.didi.main.im.mergesend.model.MergeMessageModel;
import com.valsalio.didi.main.im.message.ImageMessageContent;
import com.valsalio.didi.main.im.message.MessageDirection;
import com.valsalio.didi.model.Message;
import com.valsalio.didi.model.MessageResponse;
import com.valsalio.didi.model.UiMessage;
import com.valsalio.didi.utils.AnyHelper;
import com.valsalio.didi.utils.FileUtils;
import com.valsalio.didi.utils.GlideUtils;
import com.valsalio.didi.utils.StringUtil;
import com.valsalio.didi.utils.oss.OssDownloadCallBack;
import com.valsalio.didi.utils.oss.OssImageDownloadManager;
import com.valsalio.didi.utils.oss.OssImageInfo;
import com.valsalio.didi.view.BubbleImageView;
import com.valsalio.didi.view.BubbleLinearLayout;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;

@MessageContentType(ImageMessageContent.class)
@ReceiveLayoutRes(resId = R.layout.conversation_item_image_receive_mm)
@SendLayoutRes(resId = R.layout.conversation_item_image_send_mm)
@EnableContextMenu
public class MMImageViewHolder extends MMMediaViewHolder {
    /**
     * Half the screen width in pixels, read when each holder is created; setImageViewParams
     * derives every box size from this value.
     */
    private final int parentWidth = QMUIDisplayHelper.getScreenWidth(MainApp.getInstance().getApplicationContext()) / 2;
    @BindView(R.id.imageView)
    BubbleImageView imageView;
    @BindView(R.id.image_father)
    BubbleLinearLayout bubbleLinearLayout;
    /**
     * Static, so the one-second throttle in preview is shared by all image holders rather than
     * kept per row.
     */
    private static long lastClickTime;
    private static final long DOUBLE_TIME = 1000;

    public MMImageViewHolder(MergeRecordListActivity fragment, RecyclerView.Adapter adapter, View itemView) {
        super(fragment, adapter, itemView);
    }

    @Override
    public void onBind(MergeMessageModel data) {
        MessageResponse.MsgBodyBean mMsgBodyBean = data.getMsgBody();
        setBubbleBackGround(bubbleLinearLayout);
        String mediaId = mMsgBodyBean.getMediaId();
        String mediaCondenseId = mMsgBodyBean.getMediaCondenseId();
        int width = mMsgBodyBean.getWidth();
        int height = mMsgBodyBean.getHeight();
        // Layout params change only when both dimensions are positive; otherwise the view keeps
        // its current size, which for a reused holder may be the size set by an earlier bind.
        if (width > 0 && height > 0) {
            setImageViewParams(width, height);
        }
        imageView.setActivityType(2);
        // The GIF flag is first taken from the thumbnail name; it is set again from the chosen
        // local path or from the download result.
        imageView.setGif(mediaCondenseId.endsWith(".gif"));
        // Stores the bind position so the asynchronous callbacks below can tell whether this view
        // has since been bound to another item.
        imageView.setTag(R.id.imageloader_uri, position);
        imageView.showShadow(false);
        // The default picture stays visible until a cached or downloaded image replaces it.
        imageView.setImageResource(R.mipmap.ic_def_opinion);
        String destUrl = AnyHelper.INSTANCE.getUrlForImageFileName(mediaCondenseId);
        // An empty cache file name skips both the cache lookup and the download, leaving the
        // default picture in place.
        if (!TextUtils.isEmpty(destUrl)) {
            String imgPath = AnyHelper.INSTANCE.getFileCache(Config.THUMBNAIL_PHOTO_SAVE_DIR) + "/" + destUrl;
            String originalImgPath = AnyHelper.INSTANCE.getFileCache(Config.ORIGINAL_PHOTO_SAVE_DIR) + "/" + destUrl;
            // The original photo wins over the thumbnail when both are cached; if neither file
            // exists, imgPath is cleared so the download branch runs instead.
            if (FileUtils.exists(originalImgPath)) {
                imgPath = originalImgPath;
                LoggerW.d("加载本地", "------->加载下载后本地原图地址");
            } else if (FileUtils.exists(imgPath)) {
                LoggerW.d("加载本地", "------->加载下载后本地缩略图地址");
            } else {
                imgPath = "";
            }
            if (!TextUtils.isEmpty(imgPath)) {
                imageView.setGif(imgPath != null && imgPath.endsWith(".gif"));
                realLoadImage(imgPath);
            } else {
                FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) imageView.getLayoutParams();
                long targetId;
                String reqId;
                // With no target id the request uses 0, and with no request id it uses an empty
                // string.
                targetId = !TextUtils.isEmpty(data.getTargetId()) ? StringUtil.stringToLong(data.getTargetId()) : 0;
                reqId = !TextUtils.isEmpty(data.getReqId()) ? data.getReqId() : "";
                // The width comes from the layout params already set by setImageViewParams, and
                // the file goes to the thumbnail directory; position is passed in and returned on
                // OssImageInfo for the staleness check.
                OssImageDownloadManager.INSTANCE.downloadImage(position, mediaCondenseId, lp.width, 50, targetId, reqId, Config.THUMBNAIL_PHOTO_SAVE_DIR, new OssDownloadCallBack() {
                    @Override
                    public void onLoadImage(OssImageInfo fileInfo) {
                        // Results for another position are dropped; for example, a download
                        // started at position 3 is ignored if the view now carries tag 7.
                        int uri = (int) imageView.getTag(R.id.imageloader_uri);
                        Logger.d("onLoadImage", "url->" + fileInfo.getFileName());
                        if (uri != fileInfo.getPositon()) {
                            return;
                        } else if (AnyHelper.INSTANCE.isDestroy(activity)) {
                            return;
                        }
                        // GIF results load from the saved file and fall back to the default
                        // picture if that file is missing; other results use the in-memory bytes
                        // when present and otherwise the local path.
                        if (fileInfo.isGif()) {
                            if (!TextUtils.isEmpty(fileInfo.getLocalPath()) && FileUtils.exists(fileInfo.getLocalPath())) {
                                imageView.setGif(true);
                                realLoadImage(fileInfo.getLocalPath());
                            } else {
                                loadNormalImage();
                            }
                        } else {
                            if (AnyHelper.INSTANCE.isDestroy(activity)) {
                                return;
                            }
                            if (AnyHelper.INSTANCE.isNotNull(fileInfo.getBytes()) && fileInfo.getBytes().length > 0) {
                                // When the view already has a drawable, Glide keeps it as the
                                // placeholder, so it stays on screen while the bytes decode.
                                if (imageView.getDrawable() != null) {
                                    Glide.with(imageView.getContext())
                                            .asBitmap()
                                            .load(fileInfo.getBytes())
                                            .override(lp.width, lp.height)
                                            .placeholder(imageView.getDrawable())
                                            .error(R.mipmap.ic_def_opinion)
                                            .into(new BitmapImageViewTarget(imageView));
                                } else {
                                    Glide.with(imageView.getContext())
                                            .asBitmap()
                                            .load(fileInfo.getBytes())
                                            .override(lp.width, lp.height)
                                            .error(R.mipmap.ic_def_opinion)
                                            .into(new BitmapImageViewTarget(imageView));
                                }
                            } else {
                                realLoadImage(fileInfo.getLocalPath());
                            }
                        }
                    }

                    @Override
                    public void onLoadImageError(OssImageInfo fileInfo) {
                        // A null fileInfo skips the position check and always resets the view to
                        // the default picture.
                        if (fileInfo != null) {
                            int uri = (int) imageView.getTag(R.id.imageloader_uri);
                            if (uri != fileInfo.getPositon()) {
                                return;
                            }
                        }
                        loadNormalImage();
                    }
                });
            }
        }
    }

    /**
     * GIFs go through GlideUtils; other images decode as bitmaps sized to the view's current
     * layout params. Nothing is loaded once the activity is destroyed.
     */
    private void realLoadImage(String localUrl) {
        if (!AnyHelper.INSTANCE.isDestroy(activity)) {
            if (imageView.isGif()) {
                GlideUtils.load(imageView, localUrl);
            } else {
                FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) imageView.getLayoutParams();
                Glide.with(imageView.getContext())
                        .asBitmap()
                        .load(localUrl)
                        .override(lp.width, lp.height)
                        .placeholder(R.mipmap.ic_def_opinion)
                        .error(R.mipmap.ic_def_opinion)
                        .into(new BitmapImageViewTarget(imageView));
            }
        }
    }

    private void loadNormalImage() {
        if (!AnyHelper.INSTANCE.isDestroy(activity)) {
            imageView.setImageResource(R.mipmap.ic_def_opinion);
        }
    }

    @OnClick(R.id.imageView)
    void preview() {
        // A click less than 1000 ms after the previous one is ignored but still moves the
        // timestamp. With clicks at 0, 800 and 1600 ms, only the first opens the preview.
        long clickTime = System.currentTimeMillis();
        if (clickTime - lastClickTime < DOUBLE_TIME) {
            lastClickTime = clickTime;
            return;
        }
        lastClickTime = clickTime;
        previewMM();
    }

    @Override
    public boolean contextMenuItemFilter(UiMessage uiMessage, String tag) {
        Message message = uiMessage.message;
        if ("forward".equals(tag) && uiMessage.message.direction == MessageDirection.Send) {
            return true;
        }
        return false;
    }


    /**
     * Sizes the image view from the image's aspect ratio: very tall images (height over three times
     * the width) get a 3:5 box, wide images a 3:2 box, the rest keep their own ratio.
     */
    private void setImageViewParams(int width, int height) {
        int setWidth = 0;
        int setHeight = 0;
        // With parentWidth 540: a 100x400 image gives 270x450, a 400x300 image gives 360x240, and
        // a 300x600 image gives 270x540. A square image falls into the last branch and gives
        // 270x270.
        if (height > width * 3) {
            setWidth = parentWidth / 2;
            setHeight = setWidth * 5 / 3;
        } else if (height < width) {
            setWidth = parentWidth * 2 / 3;
            setHeight = setWidth * 2 / 3;
        } else {
            setWidth = parentWidth / 2;
            setHeight = setWidth * height / width;
        }
        // These writes go into the existing params object, so the lp read later in onBind and the
        // Glide override sizes both see the new values.
        imageView.getLayoutParams().width = setWidth;
        imageView.getLayoutParams().height = setHeight;
    }
}

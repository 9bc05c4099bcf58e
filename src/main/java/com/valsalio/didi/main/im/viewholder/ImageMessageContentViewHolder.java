/*
 * Renders an image chat message inside the conversation list: onBind picks a source (an existing
 * local file, then cached downloads, then a remote download), sizes the bubble from the width and
 * height stored in the message body, and updates the send-progress overlay. The view's tag holds
 * the adapter position so that asynchronous download callbacks can tell whether the holder still
 * shows the same row. Every load goes through guards that do nothing once the fragment is detached
 * or its activity is destroyed. Clicks open a preview, and the context menu is filtered by send
 * status, chat type and group role.
 */
package com.valsalio.didi.main.im.viewholder;

import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.valsalio.didi.R;
import com.valsalio.didi.app.MainApp;
import com.valsalio.didi.config.Config;
import com.valsalio.didi.db.GroupMemberDB;
import com.valsalio.didi.db.MessageDBDao;
import com.valsalio.didi.jpush.Logger;
import com.valsalio.didi.log.LoggerW;
import com.valsalio.didi.main.im.annotation.EnableContextMenu;
import com.valsalio.didi.main.im.annotation.MessageContentType;
import com.valsalio.didi.main.im.annotation.ReceiveLayoutRes;
import com.valsalio.didi.main.im.annotation.SendLayoutRes;
import com.valsalio.didi.main.im.fragments.ConversationFragment;
import com.valsalio.didi.main.im.message.ImageMessageContent;
import com.valsalio.didi.main.im.message.MessageDirection;
import com.valsalio.didi.main.im.message.MessageStatus;
import com.valsalio.didi.model.Conversation;
import com.valsalio.didi.model.ImageMessageGsonBean;
import com.valsalio.didi.model.Message;
import com.valsalio.didi.model.UiMessage;
import com.valsalio.didi.utils.AnyHelper;
import com.valsalio.didi.utils.FileUtils;
import com.valsalio.didi.utils.GsonUtils;
import com.valsalio.didi.utils.SpUtil;
import com.valsalio.didi.utils.oss.OssDownloadCallBack;
import com.valsalio.didi.utils.oss.OssImageDownloadManager;
import com.valsalio.didi.utils.oss.OssImageInfo;
import com.valsalio.didi.view.BubbleImageView;
import com.valsalio.didi.view.BubbleLinearLayout;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;

import java.io.File;

/**
 * Registers this holder for ImageMessageContent with separate send and receive layouts and turns
 * on the long-press context menu.
 */
@EnableContextMenu
@MessageContentType(ImageMessageContent.class)
@ReceiveLayoutRes(resId = R.layout.conversation_item_image_receive)
@SendLayoutRes(resId = R.layout.conversation_item_image_send)
public class ImageMessageContentViewHolder extends MediaMessageContentViewHolder {
    @BindView(R.id.imageView)
    BubbleImageView imageView;
    @BindView(R.id.image_father)
    BubbleLinearLayout bubbleLinearLayout;
    @BindView(R.id.tvSendMessageUserName)
    TextView tvSendMessageUserName;
    @BindView(R.id.tvMessageTime)
    TextView tvMessageTime;

    /**
     * Static, so the click throttle is shared by every image holder: a tap on any image blocks
     * taps on all images for a second.
     */
    private static long lastClickTime;
    private static final long DOUBLE_TIME = 1000;
    /**
     * Screen width minus 160dp; half of it is the bubble width for square, tall and long images.
     */
    private final int parentWidth = QMUIDisplayHelper.getScreenWidth(MainApp.getInstance().getApplicationContext()) - QMUIDisplayHelper.dp2px(MainApp.getContext(), 160);
    /**
     * Screen width minus 140dp, used as the full bubble width for landscape images.
     */
    private final int landscapeMaxWidth = QMUIDisplayHelper.getScreenWidth(MainApp.getInstance().getApplicationContext()) - QMUIDisplayHelper.dp2px(MainApp.getContext(), 140);
    /**
     * Landscape bubbles are never made shorter than 58dp, so very wide images stay tappable.
     */
    private final int minHeight = QMUIDisplayHelper.dp2px(MainApp.getContext(), 58);

    public ImageMessageContentViewHolder(ConversationFragment fragment, RecyclerView.Adapter adapter, View itemView) {
        super(fragment, adapter, itemView);
    }

    @Override
    public void onBind(UiMessage data) {
        ImageMessageContent imageMessageContent = (ImageMessageContent) data.message.content;
        setSendMessageUserName(data.message, tvSendMessageUserName);
        setBubbleBackGround(data.message, bubbleLinearLayout);
        AnyHelper.INSTANCE.hideViews(tvMessageTime);

        // A local file wins whenever it exists on disk; otherwise originUrl is used, and thumbUrl
        // only when originUrl is empty.
        String realUrl = "";
        boolean isLoadLocal = !TextUtils.isEmpty(imageMessageContent.localPath) && new File(imageMessageContent.localPath).exists();
        if (!TextUtils.isEmpty(imageMessageContent.originUrl)) {
            realUrl = isLoadLocal ? imageMessageContent.localPath : imageMessageContent.originUrl;
        } else {
            realUrl = isLoadLocal ? imageMessageContent.localPath : imageMessageContent.thumbUrl;
        }
        // GIF mode is decided by the chosen path's extension; the cached-file branch below
        // re-decides it from the cached file's name.
        imageView.setGif(realUrl.endsWith(".gif"));
        setSendStatus(data.message);
        Logger.d("图片消息", "realUrl---->" + realUrl);
        // Stores the bound position so the download callback can drop results that arrive after
        // this holder has been rebound to another row.
        imageView.setTag(R.id.imageloader_uri, position);
        // Sizing only happens when the JSON body carries positive dimensions; otherwise the layout
        // size from the previous bind or the XML stays.
        if (!TextUtils.isEmpty(data.message.content.msgBody)) {
            ImageMessageGsonBean imageMessageGsonBean = GsonUtils.buildGson().fromJson(data.message.content.msgBody, ImageMessageGsonBean.class);
            int imgWidth = imageMessageGsonBean.getWidth();
            int imgHeight = imageMessageGsonBean.getHeight();
            LoggerW.d("发送图片大小：", "imgWidth：" + imgWidth);
            LoggerW.d("发送图片大小：", "imgHeight：" + imgHeight);
            if (imgWidth > 0 && imgHeight > 0) {
                setImageViewParams(imgWidth, imgHeight);
            }
        }
        setEachMessageTime(data.message, tvMessageTime);
        setBubbleImageViewRound(data.message, imageView);
        if (!TextUtils.isEmpty(realUrl)) {
            if (isLoadLocal) {
                realLoadImage(realUrl);
                LoggerW.d("加载本地", "------->加载本地图片地址");
            } else {
                // For a remote URL, an already downloaded original in the original-photo cache is
                // preferred over a cached thumbnail, and the network is used only if neither file
                // exists.
                String downFileName = AnyHelper.INSTANCE.getUrlForImageFileName(realUrl);
                //显示缩略图
                if (!TextUtils.isEmpty(downFileName)) {
                    String thumbImagePath = AnyHelper.INSTANCE.getFileCache(Config.THUMBNAIL_PHOTO_SAVE_DIR) + "/" + downFileName;
                    //原图
                    String originImagePath = AnyHelper.INSTANCE.getFileCache(Config.ORIGINAL_PHOTO_SAVE_DIR) + "/" + downFileName;
                    //先加载本地图片-原图
                    String localPath = "";
                    if (FileUtils.exists(originImagePath)) {
                        LoggerW.d("加载本地", "------->加载下载后本地原图地址");
                        localPath = originImagePath;
                    } else if (FileUtils.exists(thumbImagePath)) {
                        LoggerW.d("加载本地", "------->加载下载后本地缩略图地址");
                        localPath = thumbImagePath;
                    }
                    if (!TextUtils.isEmpty(localPath)) {
                        imageView.setGif(localPath.endsWith(".gif"));
                        realLoadImage(localPath);
                    } else {
                        String msgid = "";
                        long conversationId = 0;
                        // Shows the default image right away so a recycled view does not keep the
                        // previous row's picture while downloading.
                        loadNormalImage();
                        if (data.message != null) {
                            if (data.message.conversation != null)
                                conversationId = data.message.conversation.targetId;
                            // Missing conversation or UUID fall back to 0 and an empty id, which
                            // are passed to the download manager as is.
                            msgid = data.message != null && !TextUtils.isEmpty(data.message.msgUuid) ? data.message.msgUuid : "";
                        }
                        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) imageView.getLayoutParams();
                        String finalDownFileName = AnyHelper.INSTANCE.getUrlForImageFileName(realUrl);

                        // Downloads into the thumbnail directory using the bubble width just set
                        // by setImageViewParams; the callback checks the position tag before
                        // touching the view.
                        OssImageDownloadManager.INSTANCE.downloadImage(position, realUrl, layoutParams.width, 50, conversationId, msgid, Config.THUMBNAIL_PHOTO_SAVE_DIR, new OssDownloadCallBack() {
                            @Override
                            public void onLoadImage(OssImageInfo ossImageInfo) {
                                int index = (int) imageView.getTag(R.id.imageloader_uri);
                                Logger.d("onLoadImage", "index--" + index + "-oss-index->" + ossImageInfo.getPositon() + "==url->" + ossImageInfo.getFileName() + "--downFileName-->" + finalDownFileName);
                                // The holder was rebound to a different position while
                                // downloading, so this result belongs to another row.
                                if (index != ossImageInfo.getPositon()) {
                                    return;
                                }
                                if (fragment == null || fragment.getLifecycleActivity() == null || !fragment.isAdded() || AnyHelper.INSTANCE.isDestroy(fragment.getLifecycleActivity())) {
                                    return;
                                }
                                // GIFs are shown from the downloaded file so they can animate;
                                // without a usable file the default image is shown.
                                boolean filerGif = ossImageInfo.isGif();
                                //是否加载GIF
                                if (filerGif) {
                                    if(!TextUtils.isEmpty(ossImageInfo.getLocalPath()) && FileUtils.exists(ossImageInfo.getLocalPath())) {
                                        imageView.setGif(true);
                                        realLoadImage(ossImageInfo.getLocalPath());
                                    }else{
                                        loadNormalImage();
                                    }
                                } else if (ossImageInfo.getBytes() != null && ossImageInfo.getBytes().length > 0) {
                                    // Using the current drawable as placeholder keeps the default
                                    // image visible until the bytes are decoded, instead of
                                    // flashing blank.
                                    if (imageView.getDrawable() != null) {
                                        Glide.with(imageView.getContext())
                                                .asBitmap()
                                                .load(ossImageInfo.getBytes())
                                                .dontAnimate()
                                                .placeholder(imageView.getDrawable())
                                                .error(R.mipmap.ic_def_opinion)
                                                .into(new BitmapImageViewTarget(imageView));
                                    } else {
                                        Glide.with(imageView.getContext())
                                                .asBitmap()
                                                .load(ossImageInfo.getBytes())
                                                .dontAnimate()
                                                .error(R.mipmap.ic_def_opinion)
                                                .into(new BitmapImageViewTarget(imageView));
                                    }
                                } else {
                                    // No GIF flag and no bytes: falls back to the downloaded file
                                    // path.
                                    realLoadImage(ossImageInfo.getLocalPath());
                                }
                            }

                            @Override
                            public void onLoadImageError(OssImageInfo ossImageInfo) {
                                // A null info skips the position check and always shows the
                                // default image.
                                if(ossImageInfo != null) {
                                    int index = (int) imageView.getTag(R.id.imageloader_uri);
                                    if (index != ossImageInfo.getPositon()) {
                                        return;
                                    }
                                }
                                loadNormalImage();
                            }
                        });

                    }

                }
            }
        } else {
            loadNormalImage();
        }
    }


    /**
     * Sets the default picture, skipped once the fragment is detached or its activity is gone.
     */
    private void loadNormalImage() {
        if (fragment == null || fragment.getLifecycleActivity() == null || !fragment.isAdded() || AnyHelper.INSTANCE.isDestroy(fragment.getLifecycleActivity())) {
            return;
        }
        imageView.setImageResource(R.mipmap.ic_def_opinion);
    }

    /**
     * Loads a file path or URL into the bubble; GIF mode must already be set on imageView, since
     * it decides between the GIF loader and Glide.
     */
    private void realLoadImage(String imagePath) {
        if (fragment == null || fragment.getLifecycleActivity() == null || !fragment.isAdded() || AnyHelper.INSTANCE.isDestroy(fragment.getLifecycleActivity())) {
            return;
        }
        if (imageView.isGif()) {
            // Passes whether the list is idle, so the GIF loader gets a different flag while the
            // user is scrolling.
            imageView.loadGif(imagePath, fragment.getRecyclerView().getScrollState() == RecyclerView.SCROLL_STATE_IDLE);
        } else {
            Glide.with(imageView.getContext())
                    .asBitmap()
                    .load(imagePath)
                    .dontAnimate()
                    .placeholder(R.mipmap.ic_def_opinion)
                    .error(R.mipmap.ic_def_opinion)
                    .into(new BitmapImageViewTarget(imageView));
        }
    }

    /**
     * Ignores a tap that comes less than a second after the previous one and also restarts the
     * timer, so taps at 0, 800 and 1500 ms open only once, and a tap at 2600 ms opens again.
     */
    @OnClick({R.id.imageView, R.id.image_father})
    void preview(View view) {
        long currentTime = System.currentTimeMillis();
        if ((currentTime - lastClickTime) < DOUBLE_TIME) {
            lastClickTime = currentTime;
            return;
        }
        lastClickTime = currentTime;
        super.previewMM();
    }

    @Override
    protected void setSendStatus(Message message) {
        super.setSendStatus(message);
        // Only outgoing messages that are still sending show the progress bar and shadow; failed
        // and sent messages hide both, and other outgoing statuses only drop the shadow.
        if (message.content instanceof ImageMessageContent) {
            if (message.direction == MessageDirection.Send) {
                if (message.status == MessageStatus.Sending) {
                    // Reads progress from the holder's own message field, not from the parameter.
                    imageView.setPercent(this.message.progress);
                    imageView.setProgressVisible(true);
                    imageView.showShadow(true);
                } else if (message.status == MessageStatus.Send_Failure) {
                    imageView.setProgressVisible(false);
                    imageView.showShadow(false);
                } else if (message.status == MessageStatus.Sent) {
                    imageView.setProgressVisible(false);
                    imageView.showShadow(false);
                } else {
                    imageView.showShadow(false);
                }
            } else {
                imageView.setProgressVisible(false);
                imageView.showShadow(false);
            }
        }
    }

    @Override
    public boolean contextMenuItemFilter(UiMessage message, String tag) {
        Message msg = message.message;
        // A failed message keeps only the delete and againSend entries; for it, every other tag
        // returns true.
        if (msg.status == MessageStatus.Send_Failure && !"delete".equals(tag) && !"againSend".equals(tag)) {
            return true;
        }
        // againSend returns true for any message that has not failed.
        if (msg.status != MessageStatus.Send_Failure && "againSend".equals(tag)) {
            return true;
        }
        //撤回：单聊只能撤回自己发送的消息，群聊管理员可撤回任意消息
        if ("recall".equals(tag)) {
            // In a single chat, recall returns false only for messages this user sent.
            if (Conversation.ConversationType.Single == message.message.conversation.type) {
                if ((message.message.direction == MessageDirection.Send) && !"againSend".equals(tag)) {
                    return false;
                }
                return true;
            } else if (Conversation.ConversationType.Group == message.message.conversation.type) {
                // In a group, looks up the current user's membership for this group; auth status 1
                // or 2 makes recall return false for any message, and other members get false only
                // for their own sent messages.
                GroupMemberDB groupMemberDB = new MessageDBDao().loadGroupMemberById(String.valueOf(msg.conversation.targetId), SpUtil.getUserId());
                if (groupMemberDB != null && (groupMemberDB.getAuthStatus() == 1 || groupMemberDB.getAuthStatus() == 2)) {
                    return false;
                }
                return message.message.direction != MessageDirection.Send;
            }
        }
        return false;
    }

    /**
     * Fits the bubble to the image's aspect ratio. Example: with parentWidth 600, a 400x1600 long
     * image gives 300x500, and a 1000x100 image on landscapeMaxWidth 660 gives 66px high, which is then
     * raised to minHeight if smaller.
     */
    private void setImageViewParams(int width, int height) {
        int newW, newH;
        // Sides within 50px count as square, and the height is scaled by the same ratio, so
        // 500x530 with parentWidth 600 gives 300x318.
        if (Math.abs(width - height) < 50) {
            //正方形
            newW = parentWidth / 2;
            newH = newW * height / width;
        } else if (height > width * 3) {
            //长图
            newW = parentWidth / 2;
            newH = newW * 5 / 3;
        } else {
            if (height < width) {
                newW = landscapeMaxWidth;
                newH = (int) (newW * (height * 1.0 / width));
                if (newH < minHeight) {
                    newH = minHeight;
                }
            } else {
                //竖图
                newW = parentWidth / 2;
                // Portrait images keep their ratio at half parentWidth: 600x900 with parentWidth
                // 600 gives 300x450.
                newH = newW * height / width;
            }
        }

        // The cast assumes imageView sits in a FrameLayout in both layouts.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) imageView.getLayoutParams();
        layoutParams.width = newW;
        layoutParams.height = newH;
        Logger.d("图片缩放比", "newW->" + newW + "-newH->" + newH);
        imageView.setLayoutParams(layoutParams);
    }

    @Override
    public void onViewRecycled() {
        // Stops GIF playback before the view is reused for another row.
        if (imageView.isGif()) {
            imageView.stopGif();
        }
        super.onViewRecycled();
    }

    //这里暂时无用
    private void setParentLayoutParams(Message message) {
        if (message == null || Conversation.ConversationType.Group != message.conversation.type || message.direction != MessageDirection.Receive) {
            return;
        }
        if (imageView != null && bubbleLinearLayout != null) {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) imageView.getLayoutParams();
            LinearLayout.LayoutParams parentLayoutParams = (LinearLayout.LayoutParams) bubbleLinearLayout.getLayoutParams();
            parentLayoutParams.width = layoutParams.width;
            parentLayoutParams.height = layoutParams.height + QMUIDisplayHelper.dp2px(MainApp.getContext(), 30);
            bubbleLinearLayout.setLayoutParams(parentLayoutParams);
        }
    }
}

/*
 * Binds a video chat message to its row by setting the sender name, time, bubble background and
 * corner rounding, then choosing a preview image. The preview comes, in order of preference, from
 * an in-memory thumbnail, from a frame grabbed from remoteUrl when there is no thumbnail URL, from
 * a first-frame file already on disk, or from a download of thumbUrl. The download path compares a
 * position tag on the image view, so a result that arrives after the holder has been reused for
 * another row is dropped. A successful download is loaded with Glide, and its local path is
 * written to ChatHistoryTable, keyed by conversation target and message UUID. Clicks on the
 * content area pass a one-second check shared by all instances before previewMM is called.
 */
package com.valsalio.didi.main.im.viewholder;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.valsalio.didi.R;
import com.valsalio.didi.app.MainApp;
import com.valsalio.didi.config.Config;
import com.valsalio.didi.db.ChatHistoryTable;
import com.valsalio.didi.http.HttpUrl;
import com.valsalio.didi.jpush.Logger;
import com.valsalio.didi.log.LogMessage;
import com.valsalio.didi.main.im.annotation.EnableContextMenu;
import com.valsalio.didi.main.im.annotation.MessageContentType;
import com.valsalio.didi.main.im.annotation.ReceiveLayoutRes;
import com.valsalio.didi.main.im.annotation.SendLayoutRes;
import com.valsalio.didi.main.im.fragments.ConversationFragment;
import com.valsalio.didi.main.im.message.VideoMessageContent;
import com.valsalio.didi.model.MessageResponse;
import com.valsalio.didi.model.UiMessage;
import com.valsalio.didi.utils.AnyHelper;
import com.valsalio.didi.utils.FileUtils;
import com.valsalio.didi.utils.GlideUtils;
import com.valsalio.didi.utils.SpUtil;
import com.valsalio.didi.utils.StringUtil;
import com.valsalio.didi.utils.UIUtils;
import com.valsalio.didi.view.BubbleImageView;
import com.valsalio.didi.view.BubbleLinearLayout;
import com.google.gson.Gson;
import com.wl.vod.IUGCPublish;
import com.wl.vod.UGCPublishFactory;
import com.wl.vod.UGCPublishTypeDef;

import java.io.File;

/**
 * 用于显示视频消息
 */
@MessageContentType(VideoMessageContent.class)
@ReceiveLayoutRes(resId = R.layout.conversation_item_video_receive)
@SendLayoutRes(resId = R.layout.conversation_item_video_send)
@EnableContextMenu
public class VideoMessageContentViewHolder extends MediaMessageContentViewHolder {

    @BindView(R.id.imageView)
    BubbleImageView imageView;
    @BindView(R.id.playImageView)
    ImageView playImageView;
    @BindView(R.id.tvSendMessageUserName)
    TextView tvSendMessageUserName;
    @BindView(R.id.tvMessageTime)
    TextView tvMessageTime;
    @BindView(R.id.video_bubbleLinearLayout)
    BubbleLinearLayout bubbleLinearLayout;

    public VideoMessageContentViewHolder(ConversationFragment fragment, RecyclerView.Adapter adapter, View itemView) {
        super(fragment, adapter, itemView);
    }

    @Override
    public void onBind(UiMessage message) {
        //设置发送者昵称
        setSendMessageUserName(message.message, tvSendMessageUserName);
        //设置每条消息的发送时间
        setEachMessageTime(message.message, tvMessageTime);
        //设置气泡背景
        setBubbleBackGround(message.message, bubbleLinearLayout);
        //设置发送视频的圆角度
        setBubbleImageViewRound(message.message, imageView);

        final VideoMessageContent fileMessage = (VideoMessageContent) message.message.content;
        // The bind position is stored on the image view so the download callback in
        // checkLocalImage can tell whether this view still shows the same row.
        imageView.setTag(R.id.float_call_window, position);
        // A thumbnail bitmap with zero width counts as missing, so it falls through to the
        // URL-based sources.
        if (fileMessage.getThumbnail() != null && fileMessage.getThumbnail().getWidth() > 0) {
            imageView.setImageBitmap(fileMessage.getThumbnail());
            playImageView.setVisibility(View.VISIBLE);
        } else {
            // With no thumbnail URL, a frame is taken straight from the video at remoteUrl; in
            // this branch the play icon ends up hidden either way.
            if (TextUtils.isEmpty(fileMessage.thumbUrl)) {
                if (!TextUtils.isEmpty(fileMessage.remoteUrl)) {
                    MediaMetadataRetriever retriever = null;
                    try {
                        retriever = new MediaMetadataRetriever();
                        retriever.setDataSource(fileMessage.remoteUrl);
                        // With no time argument, getFrameAtTime lets the retriever choose a
                        // representative frame.
                        Bitmap bitmap = retriever.getFrameAtTime();
                        GlideUtils.load(imageView, bitmap);
                    } catch (Exception e) {
                        // Any failure while opening the source or extracting the frame shows the
                        // default image instead.
                        loadNormalImage();
                        e.printStackTrace();
                    } finally {
                        // The retriever is released in finally so it is freed after both success
                        // and failure; an error during release is only printed.
                        if (retriever != null) {
                            try {
                                retriever.release();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                } else {
                    loadNormalImage();
                }
                playImageView.setVisibility(View.GONE);
            } else {

                // A thumbnail URL exists, so the play icon is shown before the image source is
                // decided.
                playImageView.setVisibility(View.VISIBLE);

                String localPath = null;
                MessageResponse.MsgBodyBean msgBodyBean = null;
                // msgBody holds JSON; it is parsed only to look for a first-frame path stored with
                // the message.
                if (!StringUtil.isEmptyOrNull(message.message.content.msgBody)) {
                    Gson gson = new Gson();
                    msgBodyBean = gson.fromJson(message.message.content.msgBody, MessageResponse.MsgBodyBean.class);
                }
                if (msgBodyBean != null && !StringUtil.isEmptyOrNull(msgBodyBean.getFirstImageLocalPath())) {
                    localPath = msgBodyBean.getFirstImageLocalPath();

                    File file = new File(localPath);
                    // A recorded path whose file no longer exists is treated like no cache and
                    // triggers a fresh download.
                    if (file.exists()) {
                        LogMessage.log_MsgDb("更新视频第一帧本地数据库localPath       已下载本地地址filepath---->>>>" + localPath);
                        GlideUtils.load_Video(imageView, localPath);
                    } else {
                        checkLocalImage(fileMessage, message, position);
                    }

                } else {
                    // Without a recorded path, FileUtils is asked whether a first frame for this
                    // thumbUrl is already saved, and its path is derived from the URL.
                    if (FileUtils.fileFirstExists(fileMessage.thumbUrl)) {

                        String loadfile = FileUtils.getViewFirstLochPath(fileMessage.thumbUrl);
                        GlideUtils.load_Video(imageView, loadfile);
                    } else {
                        checkLocalImage(fileMessage, message, position);

                    }
                }

            }
        }

    }

    /**
     * Puts up the default image for incoming messages that lack a usable thumbnail, then downloads
     * thumbUrl into Config.VIDEO_FIRST_SAVE_DIR and, on completion, shows the file and stores its
     * path; position is the row captured at bind time, not the value current when the callback
     * runs.
     */
    private void checkLocalImage(VideoMessageContent fileMessage, UiMessage message, int position) {
        // The default image is set only when the sender differs from the current user; senderId is
        // turned into a string to compare with SpUtil.getUserId().
        if ((fileMessage.getThumbnail() == null || fileMessage.getThumbnail().getWidth() <= 0)
                && !("" + message.message.senderId).equals(SpUtil.getUserId())) {
            imageView.setImageResource(R.mipmap.ic_def_opinion);
        }
        // With an empty URL nothing is downloaded, and whatever image is already set stays.
        if (TextUtils.isEmpty(fileMessage.thumbUrl)) {
            return;
        }
        // A new publish client is built on every call, so each bind of an uncached video starts
        // its own download.
        UGCPublishFactory clientFactory = new UGCPublishFactory(MainApp.getContext(), "independence_android");
        IUGCPublish separatepublish = clientFactory.create(UGCPublishFactory.CSP.aws);
        separatepublish.setAppServerUrl(HttpUrl.getFileSdkUrl());
        separatepublish.OssFileDownLoad(fileMessage.thumbUrl, Config.VIDEO_FIRST_SAVE_DIR + "/");
        separatepublish.setListener(new UGCPublishTypeDef.IFileDownLoadListener() {
            @Override
            public void onDownLoadProgress(long uploadOffset, long filelength) {
                // Progress is only logged; the view is not updated until completion.
                Logger.d("IFileDownLoadListener", uploadOffset + "---" + filelength);
            }

            @Override
            public void onDownLoadComplete(UGCPublishTypeDef.IFileDownLoadResult downLoadResult) {

                Logger.d("IFileDownLoadListener", downLoadResult.loadfile + "");

                UIUtils.postTaskSafely(() -> {
                    // 视图已被复用到其他位置时不再更新
                    int posi = (int) VideoMessageContentViewHolder.this.imageView.getTag(R.id.float_call_window);
                    // For example, a download started for row 5 whose image view is now tagged 12
                    // returns here without touching the view or the database.
                    if (posi != position) {
                        Logger.d("video复用", "return");
                        return;
                    }
                    // The result is neither shown nor saved unless the fragment is added, its
                    // activity is not destroyed, and the download produced a non-empty file path.
                    if (VideoMessageContentViewHolder.this.fragment != null && fragment.getLifecycleActivity() != null && fragment.isAdded() && !AnyHelper.INSTANCE.isDestroy(VideoMessageContentViewHolder.this.fragment.getLifecycleActivity()) && VideoMessageContentViewHolder.this.imageView != null
                            && imageView.getContext() != null && !TextUtils.isEmpty(downLoadResult.loadfile)) {
                        // The current drawable, the default image or an earlier frame, is passed
                        // as the Glide placeholder so it stays visible while the file loads.
                        if (imageView.getDrawable() != null) {
                            Glide.with(imageView.getContext()).load(downLoadResult.loadfile).placeholder(imageView.getDrawable()).error(R.mipmap.ic_def_opinion).into(imageView);
                        } else {
                            Glide.with(imageView.getContext()).load(downLoadResult.loadfile).error(R.mipmap.ic_def_opinion).into(imageView);
                        }
                        playImageView.setVisibility(View.VISIBLE);
                        // If the message has no conversation or no UUID, the database update still
                        // runs with targetId 0 and an empty seqNo.
                        long targetId = 0;
                        String seqNo = "";
                        if (message.message != null) {
                            if (message.message.conversation != null) {
                                targetId = message.message.conversation.targetId;
                            }
                            if (!TextUtils.isEmpty(message.message.msgUuid)) {
                                seqNo = message.message.msgUuid;
                            }
                        }

                        LogMessage.log_MsgDb("更新视频第一帧本地数据库localPath" +
                                "  更新成功reqId->>>>" + seqNo +

                                "     targetId---->>>>" + targetId
                                + "     网络地址filepath---->>>>" + fileMessage.thumbUrl

                        );

                        // Stores the downloaded file path against this message.
                        ChatHistoryTable.getInstance(fragment.getContext()).updateFirstImageMessageValue_reqId(
                                targetId, seqNo
                                , downLoadResult.loadfile);

                    }
                });

            }
        });

    }

    private void loadNormalImage() {
        imageView.setImageResource(R.mipmap.ic_def_opinion);
    }

    /**
     * The debounce window in milliseconds used by play.
     */
    private static final long DOUBLE_TIME = 1000;
    /**
     * Static, so one timestamp is shared by every video row: a tap on any video within a second of
     * the last tap on any video is ignored.
     */
    private static long lastClickTime;

    @OnClick(R.id.videoContentLayout)
    void play() {
        long time = System.currentTimeMillis();
        // Ignored taps still move the timestamp, so taps at 0, 600 and 1200 ms open the preview
        // only once, because 1200 - 600 is under 1000; the first tap passes since lastClickTime
        // starts at 0.
        if (time - lastClickTime < DOUBLE_TIME) {
            lastClickTime = time;
            return;
        }
        lastClickTime = time;
        previewMM();
    }
}

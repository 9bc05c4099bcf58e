/*
 * Shows download progress for image and video messages and opens a swipeable media preview.
 * previewMM reads the adapter's whole message list and keeps only image and video items as
 * MediaEntry objects. It finds the index of the tapped message among those entries and passes the
 * list and that index to MMPreviewActivity. The adapter must be a ConversationMessageAdapter, or
 * the cast in previewMM fails.
 */
package com.valsalio.didi.main.im.viewholder;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.valsalio.didi.main.im.adapter.ConversationMessageAdapter;
import com.valsalio.didi.main.im.fragments.ConversationFragment;
import com.valsalio.didi.main.im.media.MMPreviewActivity;
import com.valsalio.didi.main.im.media.MediaEntry;
import com.valsalio.didi.main.im.message.ImageMessageContent;
import com.valsalio.didi.main.im.message.MediaMessageContent;
import com.valsalio.didi.main.im.message.MessageContentType;
import com.valsalio.didi.main.im.message.MessageDirection;
import com.valsalio.didi.main.im.message.VideoMessageContent;
import com.valsalio.didi.model.UiMessage;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class MediaMessageContentViewHolder extends NormalMessageContentViewHolder {

    public MediaMessageContentViewHolder(ConversationFragment fragment, RecyclerView.Adapter adapter, View itemView) {
        super(fragment, adapter, itemView);
    }

    /**
     * Received messages use progressBar; sent messages use downloadProgressBar, which may be absent from
     * some layouts, hence the null check.
     */
    @Override
    protected void onBind(UiMessage message) {
        if (message.message.direction == MessageDirection.Receive) {
            if (message.isDownloading) {
                progressBar.setVisibility(View.VISIBLE);
            } else {
                progressBar.setVisibility(View.GONE);
            }
        } else {
            if (downloadProgressBar != null) {
                if (message.isDownloading) {
                    downloadProgressBar.setVisibility(View.VISIBLE);
                } else {
                    downloadProgressBar.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Must run after the holder is bound, because matching compares each list item with this
     * holder's current message.
     */
    protected void previewMM() {
        ConversationMessageAdapter messageAdapter = (ConversationMessageAdapter) adapter;
        List<UiMessage> messages = messageAdapter.getMessages();
        List<MediaEntry> entries = new ArrayList<>();
        // position stays 0 if no entry matches, so the preview then opens on the first media item.
        int position = 0;
        // j counts the media entries seen before the tapped one, so it indexes into entries and
        // not into messages.
        int j = 0;
        for (int i = 0; i < messages.size(); i++) {
            MediaEntry mediaEntry;
            UiMessage msg = messages.get(i);
            // Items with no content are skipped without advancing j, so they do not shift the
            // preview index.
            if (msg.message.content == null) {
                Log.d("previewMM", "previewMM: fail message.content is null");
                continue;
            }
            if (msg.message.content.getType() == MessageContentType.ContentType_Image || msg.message.content.getType() == MessageContentType.ContentType_Video) {
                mediaEntry = new MediaEntry();
                if (msg.message != null) {
                    if (msg.message.conversation != null) {
                        mediaEntry.setTargetId(msg.message.conversation.targetId);
                    }
                    if (!TextUtils.isEmpty(msg.message.msgUuid)) {
                        mediaEntry.setReqId(msg.message.msgUuid);
                    }
                    // Images are type 0 with their thumb and origin URLs. Videos are type 1 with
                    // their thumb and remote URLs. Both also carry the local path.
                    if (msg.message.content.getType() == MessageContentType.ContentType_Image) {
                        mediaEntry.setType(0);
                        ImageMessageContent imageMessageContent = (ImageMessageContent) msg.message.content;
                        mediaEntry.setThumbnailUrl(imageMessageContent.thumbUrl);
                        mediaEntry.setMediaUrl(imageMessageContent.originUrl);
                    } else {
                        VideoMessageContent videoMessageContent = (VideoMessageContent) msg.message.content;
                        mediaEntry.setType(1);
                        mediaEntry.setThumbnailUrl(videoMessageContent.thumbUrl);
                        mediaEntry.setMediaUrl(((MediaMessageContent) msg.message.content).remoteUrl);
                    }
                    mediaEntry.setMediaLocalPath(((MediaMessageContent) msg.message.content).localPath);
                    entries.add(mediaEntry);
                }
                // An item matches when the ids are equal and either the id is nonzero or both body
                // and server time agree; the second test covers unsent messages whose id is still
                // 0. Example: text, image A, tapped video B, image C gives entries A, B, C; A
                // advances j to 1, and B sets position to 1.
                if (message.message.messageId == msg.message.messageId &&
                        (message.message.messageId != 0 || (message.message.content.msgBody.equals(msg.message.content.msgBody) && message.message.serverTime == msg.message.serverTime))) {
                    position = j;
                } else {
                    j++;
                }
            }
        }
        // With no media in the conversation, nothing is started.
        if (entries.isEmpty()) {
            return;
        }

        Log.d("MMPreviewActivity-22-", "entries:" + new Gson().toJson(entries));

        MMPreviewActivity.startActivity(fragment.getContext(), entries, position);
    }
}

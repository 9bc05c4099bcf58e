/*
 * Base class for image and video rows in the merged-record list. Its own onBind draws nothing.
 * previewMM gathers every image and video message in the adapter into MediaEntry items and opens
 * MMPreviewActivity at the entry for the message this holder shows.
 */
package com.valsalio.didi.main.im.mergesend.adapter;

import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.valsalio.didi.main.im.media.MMPreviewActivity;
import com.valsalio.didi.main.im.media.MediaEntry;
import com.valsalio.didi.main.im.message.MessageContentType;
import com.valsalio.didi.main.im.mergesend.MergeRecordListActivity;
import com.valsalio.didi.main.im.mergesend.model.MergeMessageModel;
import com.valsalio.didi.model.MediaMsgBean;
import com.valsalio.didi.utils.StringUtil;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class MMMediaViewHolder extends MMNormalViewHolder {

    public MMMediaViewHolder(MergeRecordListActivity fragment, RecyclerView.Adapter adapter, View itemView) {
        super(fragment, adapter, itemView);
    }

    @Override
    protected void onBind(MergeMessageModel data) {

    }

    /**
     * The cast requires the adapter to be a MergeMessageAdapter. For example, with [text, image A,
     * video B, image C] and the holder showing C, A and B raise index to 2 and C sets position to
     * 2, which is C's slot in mediaDatas.
     */
    protected void previewMM() {
        @SuppressWarnings("unchecked")
        List<MergeMessageModel> msgList = ((MergeMessageAdapter) adapter).getMessages();
        List<MediaEntry> mediaDatas = new ArrayList<>();
        int index = 0;
        int position = 0;
        for (int i = 0; i < msgList.size(); i++) {
            MergeMessageModel uiMessage = msgList.get(i);
            if (uiMessage.getMsgType() == MessageContentType.ContentType_Image || uiMessage.getMsgType() == MessageContentType.ContentType_Video) {
                MediaEntry entry = new MediaEntry();
                if (!TextUtils.isEmpty(uiMessage.getTargetId())) {
                    entry.setTargetId(StringUtil.stringToLong(uiMessage.getTargetId()));
                }
                if (!TextUtils.isEmpty(uiMessage.getReqId())) {
                    entry.setReqId(uiMessage.getReqId());
                }

                // Images become type 0 with the condensed id as thumbnail. Videos become type 1:
                // the body is re-parsed into MediaMsgBean through a Gson round trip to reach the
                // first frame's thumbnail, and fileId becomes the media URL.
                if (uiMessage.getMsgType() == MessageContentType.ContentType_Image) {
                    entry.setType(0);
                    entry.setThumbnailUrl(uiMessage.getMsgBody().getMediaCondenseId());
                    entry.setMediaUrl(uiMessage.getMsgBody().getMediaId());
                } else {
                    Gson gson = new Gson();
                    MediaMsgBean map = gson.fromJson(gson.toJson(uiMessage.getMsgBody()), MediaMsgBean.class);
                    entry.setType(1);
                    entry.setThumbnailUrl(map.getFirstFrame().getMediaCondenseId());
                    entry.setMediaUrl(uiMessage.getMsgBody().getFileId());
                }
                mediaDatas.add(entry);
                // Matching is by index, but when the index is 0 the body and timestamp must also
                // be equal, since several messages may carry index 0. Each non-matching media
                // entry advances index.
                if (!(message.getIndex() == uiMessage.getIndex()
                        && (message.getIndex() != 0 || (message.getMsgBody().equals(uiMessage.getMsgBody()) && message.getTimestamp() == uiMessage.getTimestamp())))) {
                    index++;
                } else {
                    position = index;
                }
            }
        }
        // With no images or videos in the list, no preview is started.
        if (mediaDatas.isEmpty()) {
            return;
        }

        MMPreviewActivity.startActivity(activity, mediaDatas, position);
    }
}

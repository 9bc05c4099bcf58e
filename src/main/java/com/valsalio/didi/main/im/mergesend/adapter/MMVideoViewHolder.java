/*
 * Shows a video message in a merged record as a thumbnail of its first frame and opens the
 * record's media preview on tap. MMMediaViewHolder's onBind runs before the thumbnail is loaded.
 */
package com.valsalio.didi.main.im.mergesend.adapter;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.valsalio.didi.R;
import com.valsalio.didi.main.im.annotation.EnableContextMenu;
import com.valsalio.didi.main.im.annotation.MessageContentType;
import com.valsalio.didi.main.im.annotation.ReceiveLayoutRes;
import com.valsalio.didi.main.im.annotation.SendLayoutRes;
import com.valsalio.didi.main.im.mergesend.MergeRecordListActivity;
import com.valsalio.didi.main.im.mergesend.model.MergeMessageModel;
import com.valsalio.didi.main.im.message.VideoMessageContent;
import com.valsalio.didi.model.MediaMsgBean;
import com.valsalio.didi.utils.GlideUtils;

/** A video inside a merged chat record: its first frame; a tap opens the preview. */
@MessageContentType(VideoMessageContent.class)
@ReceiveLayoutRes(resId = R.layout.conversation_item_video_receive)
@SendLayoutRes(resId = R.layout.conversation_item_video_send)
@EnableContextMenu
public class MMVideoViewHolder extends MMMediaViewHolder {
    private final ImageView imageView;

    public MMVideoViewHolder(MergeRecordListActivity activity, RecyclerView.Adapter adapter, View itemView) {
        super(activity, adapter, itemView);
        imageView = itemView.findViewById(R.id.imageView);
        View content = itemView.findViewById(R.id.videoContentLayout);
        (content != null ? content : imageView).setOnClickListener(v -> previewMM());
    }

    @Override
    protected void onBind(MergeMessageModel data) {
        super.onBind(data);
        Gson gson = new Gson();
        // Serializing the body to JSON and parsing it as MediaMsgBean copies every field whose
        // JSON name matches into the media type; fields that do not match are dropped.
        MediaMsgBean media = gson.fromJson(gson.toJson(data.getMsgBody()), MediaMsgBean.class);
        // With no first frame, no load call is made here.
        if (media != null && media.getFirstFrame() != null) {
            GlideUtils.load1(imageView, media.getFirstFrame().getMediaCondenseId());
        }
    }
}

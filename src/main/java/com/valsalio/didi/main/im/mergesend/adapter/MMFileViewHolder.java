/*
 * Shows a file message in the merged-record list, building on the media holder. onBind runs the
 * parent bind, then converts the body into a MediaMsgBean to show the file name, a readable size
 * and an icon chosen from the name. A tap asks the view model for the local file. If it exists,
 * the file is opened with a view intent; if not, the view model is asked to download it into that
 * file.
 */
package com.valsalio.didi.main.im.mergesend.adapter;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.valsalio.didi.R;
import com.valsalio.didi.main.im.annotation.EnableContextMenu;
import com.valsalio.didi.main.im.annotation.MessageContentType;
import com.valsalio.didi.main.im.annotation.ReceiveLayoutRes;
import com.valsalio.didi.main.im.annotation.SendLayoutRes;
import com.valsalio.didi.main.im.media.FileIcons;
import com.valsalio.didi.main.im.mergesend.MergeRecordListActivity;
import com.valsalio.didi.main.im.mergesend.model.MergeMessageModel;
import com.valsalio.didi.main.im.message.FileMessageContent;
import com.valsalio.didi.model.MediaMsgBean;
import com.valsalio.didi.utils.FileUtils;
import com.valsalio.didi.view.BubbleImageView;
import com.google.gson.Gson;

import java.io.File;

@MessageContentType(value = {FileMessageContent.class})
@EnableContextMenu
@ReceiveLayoutRes(resId = R.layout.conversation_item_file_receive)
@SendLayoutRes(resId = R.layout.conversation_item_file_send)
public class MMFileViewHolder extends MMMediaViewHolder {

    @BindView(R.id.tvFileName)
    TextView tvFileName;
    @BindView(R.id.tvFileSize)
    TextView tvFileSize;
    @BindView(R.id.imageView)
    BubbleImageView imageView;
    private FileMessageContent fileMessageContent;

    public MMFileViewHolder(MergeRecordListActivity mergeRecordListActivity, RecyclerView.Adapter adapter,
                            View itemView) {
        super(mergeRecordListActivity, adapter, itemView);
    }

    @Override
    public void onBind(MergeMessageModel msg) {
        // The parent media bind runs first; the file-specific views are filled after it.
        super.onBind(msg);
        Gson gson = new Gson();
        // Precondition: the body must be non-null. A null body becomes a null MediaMsgBean here,
        // and the calls below then throw NullPointerException.
        MediaMsgBean mediaMsgBean = gson.fromJson(gson.toJson(msg.getMsgBody()), MediaMsgBean.class);
        tvFileName.setText(mediaMsgBean.getFname());
        tvFileSize.setText(FileUtils.getReadableFileSize(mediaMsgBean.getFsize()));
        // The icon depends only on the file name, as passed to FileIcons.bigIcon.
        imageView.setImageResource(FileIcons.bigIcon(mediaMsgBean.getFname()));
    }

    @OnClick(R.id.fileContentLayout)
    public void onClick(View view) {
        Gson gson = new Gson();
        // The bean is rebuilt from the holder's current message when the tap happens, and the
        // message type goes with it to resolve the file.
        MediaMsgBean mediaMsgBean = gson.fromJson(gson.toJson(message.getMsgBody()), MediaMsgBean.class);
        File file = messageViewModel.mediaMessageContentFileMM(mediaMsgBean, message.getMsgType());
        // A null file means no local path could be resolved, so the tap does nothing.
        if (file == null) {
            return;
        }
        if (file.exists()) {
            Intent intent = FileUtils.getViewIntent(activity, file);
            activity.startActivity(intent);
        } else {
            // The missing file is handed to the view model to download into the resolved path.
            messageViewModel.downloadMediaMM(mediaMsgBean, file, activity);
        }
    }
}

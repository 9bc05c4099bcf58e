/*
 * Shows a file message in a send or receive bubble and opens or downloads the file on tap. onBind
 * runs the media base binding, sets the sender name and time, and stores the content as
 * FileMessageContent. It then shows progress on the icon while the message is sending or
 * downloading, and fills in the name, a readable size and an icon chosen from the file name. The
 * click handler asks the message view model for the local file: an existing file is opened with a
 * view intent, and a missing one is downloaded.
 */
package com.valsalio.didi.main.im.viewholder;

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
import com.valsalio.didi.main.im.fragments.ConversationFragment;
import com.valsalio.didi.main.im.media.FileIcons;
import com.valsalio.didi.main.im.message.FileMessageContent;
import com.valsalio.didi.main.im.message.MessageStatus;
import com.valsalio.didi.model.UiMessage;
import com.valsalio.didi.utils.FileUtils;
import com.valsalio.didi.view.BubbleImageView;
import com.valsalio.didi.view.BubbleLinearLayout;

import java.io.File;

@MessageContentType(FileMessageContent.class)
@SendLayoutRes(resId = R.layout.conversation_item_file_send)
@ReceiveLayoutRes(resId = R.layout.conversation_item_file_receive)
@EnableContextMenu
public class FileMessageContentViewHolder extends MediaMessageContentViewHolder {
    @BindView(R.id.tvFileName)
    TextView tvFileName;
    @BindView(R.id.tvFileSize)
    TextView tvFileSize;
    @BindView(R.id.imageView)
    BubbleImageView imageView;
    @BindView(R.id.fileContentLayout)
    BubbleLinearLayout fileContentLayout;
    @BindView(R.id.tvSendMessageUserName)
    TextView tvSendMessageUserName;

    @BindView(R.id.tvMessageTime)
    TextView tvMessageTime;

    private FileMessageContent fileMessageContent;

    public FileMessageContentViewHolder(ConversationFragment fragment, RecyclerView.Adapter adapter, View itemView) {
        super(fragment, adapter, itemView);
    }

    @Override
    public void onBind(UiMessage message) {
        super.onBind(message);
        setVipType();
        setSendMessageUserName(message.message, tvSendMessageUserName);
        setEachMessageTime(message.message, this.tvMessageTime);
        fileMessageContent = (FileMessageContent) message.message.content;


        // Progress shows while the message is in the Sending state or a download is running. In
        // every other case it is hidden explicitly, so a reused view does not keep progress from
        // an earlier bind.
        if (message.message.status == MessageStatus.Sending || message.isDownloading) {
            imageView.setPercent(message.progress);
            imageView.setProgressVisible(true);
        } else {
            imageView.setProgressVisible(false);
        }

        imageView.showShadow(false);

        tvFileName.setText(fileMessageContent.getName());
        tvFileSize.setText(FileUtils.getReadableFileSize(fileMessageContent.getSize()));
        // The icon is chosen from the file name alone, through FileIcons.bigIcon.
        imageView.setImageResource(FileIcons.bigIcon(fileMessageContent.getName()));
    }

    private void setVipType() {
    }

    @OnClick(R.id.fileContentLayout)
    public void onClick(View view) {
        // Taps are ignored while a download is running, so the same file is not requested again.
        if (message.isDownloading){
            return;
        }
        File mediaFile = messageViewModel.mediaMessageContentFile(message);
        // A null file from the view model means there is nothing to open or download.
        if (mediaFile == null){
            return;
        }
        if (mediaFile.exists()) {
            Intent intent = FileUtils.getViewIntent(fragment.getContext(), mediaFile);
            fragment.startActivity(intent);
        } else {
            // This call only starts the download. The file is opened on a later tap, once it
            // exists.
            messageViewModel.downloadMedia(message, mediaFile, 1);
        }
    }
}

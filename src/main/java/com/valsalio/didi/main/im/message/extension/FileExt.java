/*
 * Adds a file-sending entry to the conversation panel. A tap checks group rules from the local
 * message database and mute flags from the view model, then asks for storage permissions and opens
 * FileSelectActivity with request code 100. The picker result is either a list of chosen files or
 * a single path. Each file is then routed by its extension to image, video or generic file
 * sending, each with its own size limit from Constants.
 */
package com.valsalio.didi.main.im.message.extension;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.valsalio.didi.R;
import com.valsalio.didi.config.Constants;
import com.valsalio.didi.db.GroupChatDB;
import com.valsalio.didi.db.MessageDBDao;
import com.valsalio.didi.main.im.ConversationActivity;
import com.valsalio.didi.main.im.FileSelectActivity;
import com.valsalio.didi.main.im.annotation.ExtContextMenuItem;
import com.valsalio.didi.main.im.extension.ConversationExt;
import com.valsalio.didi.main.im.message.ChatManager;
import com.valsalio.didi.model.Conversation;
import com.valsalio.didi.model.FileInfoBean;
import com.valsalio.didi.permission.UsesPermission;
import com.valsalio.didi.utils.FileSizeUtil;
import com.valsalio.didi.utils.SpUtil;
import com.valsalio.didi.utils.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

public class FileExt extends ConversationExt {

    /**
     * The DAO is created once per extension instance; group info and auth status are read from it
     * on every tap.
     */
    private MessageDBDao messageDBDao = new MessageDBDao();


    @ExtContextMenuItem(title = "文件")
    public void pickFile(View v, Conversation conversation) {

        // The conversation's target id is used as the group key; null group info only skips the
        // first check below.
        GroupChatDB groupChatDB = messageDBDao.loadGroupInfo(conversation.targetId + "");
        int authStatus = messageDBDao.getGroupAuthStatus(conversation.targetId + "");

        // Auth status 3 together with a send-pictures status of 0 blocks sending with a toast.
        if (groupChatDB != null && groupChatDB.getSendPicturesStatus() == 0 && authStatus == 3) {
            ToastUtil.showToast(activity.getResources().getString(R.string.chat_0099));
            return;
        }
        // For auth status 3 the view model's LiveData values decide; any other status goes
        // straight to the permission request.
        if (authStatus == 3) {
            Integer muteAll = messageViewModel.getMuteAll().getValue();
            Integer disableSendImg = messageViewModel.getDisableSendIMGLive().getValue();
            Integer muteMember = messageViewModel.getMuteMember().getValue();
            // A member-level mute value of 1 blocks sending with a toast.
            if (muteMember != null && muteMember == 1) {
                ToastUtil.showToast(activity.getResources().getString(R.string.chat_0099));
                return;
            } else {

                // Paths: muteAll and disableSendImg both non-null and non-zero lead to the
                // permission request. If both are non-null and at least one is 0, the request
                // happens only when muteMember is exactly 0. If either is null, the request
                // happens. Example: muteAll 0, disableSendImg 1, muteMember null does nothing and
                // shows no message.
                if (muteAll != null && muteAll != 0 && disableSendImg != null && disableSendImg != 0) {
                    reqeustStorePermission();
                } else {
                    if (muteAll != null && disableSendImg != null) {
                        if (muteMember != null && muteMember == 0) {
                            reqeustStorePermission();
                        }
                    } else {
                        reqeustStorePermission();
                    }
                }
            }

        } else {
            reqeustStorePermission();
        }


    }

    private void reqeustStorePermission() {
        String[] permissions = new String[]{
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE
        };

        // The anonymous object is not kept; onTrue opens the file picker once the permissions are
        // granted.
        new UsesPermission(activity, permissions) {
            @Override
            protected void onTrue(ArrayList<String> perms) {
                super.onTrue(perms);

                Intent intent = new Intent(FileExt.this.activity, FileSelectActivity.class);
                FileExt.this.startActivityForResult(intent, 100);

            }

            @Override
            protected void onFalse(ArrayList<String> trues, ArrayList<String> falses, ArrayList<String> denies) {
                // On denial only the parent handling runs, and no picker opens.
                super.onFalse(trues, falses, denies);

            }
        };

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Other request codes and cancelled results are ignored; with RESULT_OK, data is read
        // without a null check.
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            int type = data.getIntExtra("selectType", 0);
            // selectType 0 means a FileInfoBean list under storePathList, and each file is sent
            // with isMessageFile set to true; the list itself must be non-null.
            if (type == 0) {//文件表
                ArrayList<String> filePaths = new ArrayList<>();
                ArrayList<FileInfoBean> storePathList = data.getParcelableArrayListExtra("storePathList");
                if (storePathList.size() > 0) {
                    for (FileInfoBean fileBean : storePathList) {
                        String storePath = fileBean.getFilePath();
                        String fileName = fileBean.getFileName();
                        //发送文件
                        sendFileMessage(storePath, true, fileName);
                    }
                }
            } else {//文件路径
                String storePath = data.getStringExtra("storePath");
                // The display name comes from the uriStr extra; an empty path shows a toast and
                // sends nothing.
                String fileName = data.getStringExtra("uriStr");
                if (TextUtils.isEmpty(storePath)) {
                    ToastUtil.showMToastNew(activity, activity.getResources().getString(R.string.Universal_0217));
                    return;
                }
                sendFileMessage(storePath, false, fileName);
            }


        }

    }

    private void sendFileMessage(String storePath, boolean isMessageFile, String fileName) {
        // The file is measured twice: the KB value is used for the limit checks, and the byte
        // value is passed to sendFileMsg. Zero bytes returns without any message.
        double fileOrFilesSize = FileSizeUtil.getFileOrFilesSize(storePath, FileSizeUtil.SIZETYPE_KB);
        double sizeInBytes = FileSizeUtil.getFileOrFilesSize(storePath, FileSizeUtil.SIZETYPE_B);
        if (sizeInBytes == 0) {
            return;
        }

        // The extension is taken from the last dot anywhere in the path, dot included. Example:
        // "/sdcard/clip.MP4" gives ".MP4", which becomes ".mp4" after lowercasing.
        String fileTail = storePath.contains(".") ? storePath.substring(storePath.lastIndexOf(".")) : "";
        File file = new File(storePath);
        //具体判断文件类型
        switch (fileTail.toLowerCase(Locale.ROOT)) {
            case ".jpg":
            case ".jpeg":
            case ".bmp":
            case ".gif":
            case ".png":
            case ".webp":
                // The limit is compared with the KB size; images over it are rejected with a
                // toast.
                if (fileOrFilesSize > Constants.MAX_SIZE_IMAGE_10M) {
                    String value = activity.getResources().getString(R.string.chat_0049);
                    ToastUtil.showToast(value);
                    return;
                }
                try {
                    // The cast requires the host activity to be a ConversationActivity; any
                    // exception during sending shows an error toast instead.
                    messageViewModel.sendImgMsg2(conversation, file.getAbsolutePath(), (ConversationActivity) activity);

                } catch (Exception e) {
                    String value = activity.getResources().getString(R.string.chat_0050);
                    ToastUtil.showToast(value);
                }
                break;

            case ".MP4":
            case ".mp4":
                // Videos over the video limit are rejected; otherwise the File is handed to
                // sendVideoMsg.
                if (fileOrFilesSize > Constants.MAX_SIZE_VIDEO_50M) {
                    String value = activity.getResources().getString(R.string.chat_0051);
                    ToastUtil.showToast(value);
                    return;
                }
                messageViewModel.sendVideoMsg(conversation, file, (ConversationActivity) activity);
                break;
            // These extensions are refused outright, whatever their size.
            case ".exe":
            case ".bat":
                String value = activity.getResources().getString(R.string.chat_0050);
                ToastUtil.showToast(value);
                return;
            // Everything else, including a path with no extension, is sent as a generic file if it
            // is under the file limit, with its byte size, origin flag and display name.
            default:
                if (fileOrFilesSize > Constants.MAX_SIZE_FILE_200M) {
                    String fileTooLargeText = activity.getResources().getString(R.string.chat_0082);
                    ToastUtil.showToast(fileTooLargeText);
                    return;
                }
                messageViewModel.sendFileMsg(conversation, file, (ConversationActivity) activity, sizeInBytes, isMessageFile, fileName);
                break;
        }


    }


    @Override
    public int iconResId() {
        return SpUtil.getTheme() ?  R.mipmap.ic_func_file_white : R.mipmap.ic_func_file;
    }

    @Override
    public String title(Context context) {
        // Unlike the other extensions, the title is read through the passed context.
        return context.getResources().getString(R.string.chat_0005);
    }


    @Override
    public int priority() {
        return 100;
    }


    /**
     * Returning true hides this entry from the panel for the super-admin and business-assistant
     * accounts.
     */
    public boolean filter(Conversation conv) {
        if(ChatManager.Instance().getSuperAdmin() == conv.targetId || ChatManager.Instance().getBusinessAssistant() == conv.targetId ){
            return true;
        }

        return super.filter(conv);
    }
}

/*
 * Adds a camera entry that checks group restrictions, asks for audio, camera and storage
 * permission, opens TakePhotoActivity and sends what it returns. shoot uses the group record and
 * auth status from MessageDBDao and the mute flags from messageViewModel. reqeustCameraPermission
 * calls startCamera on grant. onActivityResult then sends a compressed photo as an image message
 * or the recorded file as a video message.
 */
package com.valsalio.didi.main.im.message.extension;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.valsalio.didi.R;
import com.valsalio.didi.app.MainApp;
import com.valsalio.didi.db.GroupChatDB;
import com.valsalio.didi.db.MessageDBDao;
import com.valsalio.didi.main.im.ConversationActivity;
import com.valsalio.didi.main.im.annotation.ExtContextMenuItem;
import com.valsalio.didi.main.im.extension.ConversationExt;
import com.valsalio.didi.main.im.media.TakePhotoActivity;
import com.valsalio.didi.model.Conversation;
import com.valsalio.didi.permission.UsesPermission;
import com.valsalio.didi.utils.SpUtil;
import com.valsalio.didi.utils.ToastUtil;
import com.nanchen.compresshelper.CompressHelper;

import java.io.File;
import java.util.ArrayList;

/**
 * 拍照
 */
public class ShootExt extends ConversationExt {

    private MessageDBDao messageDBDao;

    public ShootExt() {
        messageDBDao= new MessageDBDao();
    }

    @ExtContextMenuItem(title = "相机")
    public void shoot(View v, Conversation conversation) {
        GroupChatDB groupChatDB = messageDBDao.loadGroupInfo("" + conversation.targetId);
        int authStatus = messageDBDao.getGroupAuthStatus("" + conversation.targetId);
        // When auth status is 3, a group whose send-pictures status is 0 is stopped before the
        // mute flags are read.
        if (groupChatDB != null && groupChatDB.getSendPicturesStatus() == 0 && authStatus == 3) {
            ToastUtil.showToast(activity.getResources().getString(R.string.chat_0099));
            return;
        }
        if (authStatus == 3) {
            Integer muteAll = messageViewModel.getMuteAll().getValue();
            Integer disableSendImg = messageViewModel.getDisableSendIMGLive().getValue();
            Integer muteMember = messageViewModel.getMuteMember().getValue();
            // muteMember 1 returns at once. After that, the camera opens when muteAll and
            // disableSendImg are both set and nonzero. When both are set and either is 0, it opens
            // only if muteMember is 0. When either is null, it opens. For example, muteAll 1,
            // disableSendImg 0 and a null muteMember does nothing.
            if (muteMember != null && muteMember == 1) {
                ToastUtil.showToast(activity.getResources().getString(R.string.chat_0099));
                return;
            }
            if (muteAll != null && muteAll != 0 && disableSendImg != null && disableSendImg != 0) {
                reqeustCameraPermission();
            } else if (muteAll != null && disableSendImg != null) {
                if (muteMember != null && muteMember == 0) {
                    reqeustCameraPermission();
                }
            } else {
                reqeustCameraPermission();
            }
        } else {
            reqeustCameraPermission();
        }
    }

    private void reqeustCameraPermission() {
        // Audio is asked for along with the camera because the screen can return a video, as the
        // take_photo flag shows.
        String[] permission = {Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA,Manifest.permission.WRITE_EXTERNAL_STORAGE};
        new UsesPermission(activity, permission) {

            @Override
            protected void onTrue(ArrayList<String> permissions) {
                super.onTrue(permissions);
                startCamera();
            }

            @Override
            protected void onFalse(ArrayList<String> t, ArrayList<String> f, ArrayList<String> d) {
                super.onFalse(t, f, d);
            }
        };
    }


    private void startCamera() {
        Intent intent = new Intent(activity, TakePhotoActivity.class);
        // The result returns to onActivityResult under request code 100.
        startActivityForResult(intent, 100);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            String path = data.getStringExtra("path");
            // TakePhotoActivity hands back the file in the "path" extra. An empty value shows a
            // toast and stops.
            if (TextUtils.isEmpty(path)) {
                ToastUtil.showMToastNew(activity, activity.getResources().getString(R.string.Universal_0218));
                return;
            }
            File file = new File(path);
            // A missing take_photo extra counts as a photo. A photo is compressed first, and the
            // compressed file's path is sent. A video is sent uncompressed from the original path.
            boolean isPhoto = data.getBooleanExtra("take_photo", true);
            if (isPhoto) {
                // 此处只需要将图片压缩后得到的本地图片路径
                File pictureFile = CompressHelper.getDefault(activity).compressToFile(file);
                messageViewModel.sendImgMsg2(conversation, pictureFile.getAbsolutePath(), (ConversationActivity) activity);
            } else {
                messageViewModel.sendVideoMsg(conversation, new File(path), (ConversationActivity) activity);
            }
        }
    }

    @Override
    public int iconResId() {
        return SpUtil.getTheme() ? R.mipmap.ic_func_shot_white : R.mipmap.ic_func_shot;
    }

    @Override
    public String title(Context context) {
        // Looks up the title through the application context rather than the context passed in.
        return MainApp.getContext().getResources().getString(R.string.chat_0003);
    }

    @Override
    public int priority() {
        return 100;
    }

}

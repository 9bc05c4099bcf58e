/*
 * Adds a conversation extension that, when its menu item is chosen, checks the message view
 * model's mute flags and asks for microphone, camera and storage permissions. It then opens
 * TakePhotoActivity for a result. The returned path is sent into the conversation as an image
 * message after compression, or as a video message, depending on the take_photo extra. Control
 * runs shoot, requestCameraPermission, startCamera, then onActivityResult.
 */
package com.valsalio.didi.main.im.message.extension;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.valsalio.didi.R;
import com.valsalio.didi.main.im.ConversationActivity;
import com.valsalio.didi.main.im.annotation.ExtContextMenuItem;
import com.valsalio.didi.main.im.extension.ConversationExt;
import com.valsalio.didi.main.im.media.TakePhotoActivity;
import com.valsalio.didi.model.Conversation;
import com.valsalio.didi.permission.UsesPermission;
import com.nanchen.compresshelper.CompressHelper;

import java.io.File;
import java.util.ArrayList;

public class VoiceCallExt extends ConversationExt {
    @Override
    public String title(Context context) {
        // Reads the label from the hosting activity's resources; the context argument is not used.
        return activity.getResources().getString(R.string.chat_0003);
    }

    @Override
    public int iconResId() {
        return R.mipmap.ic_func_voice;
    }

    @ExtContextMenuItem(title = "相机")
    public void shoot(View containerView, Conversation conversation) {
        // All three flags are current values that may be null; muteMember equal to 1 stops the
        // method before the other two are considered.
        Integer muteAll = messageViewModel.getMuteAll().getValue();
        Integer disableSendImgLive = messageViewModel.getDisableSendIMGLive().getValue();
        Integer muteMember = messageViewModel.getMuteMember().getValue();
        if (muteMember != null && muteMember == 1) {
            return;
        }
        // The camera is requested when both flags are non-null and neither is 1, or when either is
        // null. Examples: muteAll=0 and disable=0 requests it, and muteAll=1 and disable=0 does
        // not. muteAll=1 with disable=null still requests it, because the second branch only tests
        // for null.
        if (muteAll != null && muteAll != 1 && disableSendImgLive != null && disableSendImgLive != 1) {
            requestCameraPermission();
        } else if (muteAll == null || disableSendImgLive == null) {
            requestCameraPermission();
        }
    }

    private void requestCameraPermission() {
        String[] perms = {Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // The anonymous UsesPermission is created and not kept. Only its onTrue callback leads on
        // to the camera, and onFalse adds nothing beyond the base class, so a refusal opens
        // nothing.
        new UsesPermission(activity, perms) {
            @Override
            protected void onTrue(ArrayList<String> requestPermissionBack) {
                super.onTrue(requestPermissionBack);
                startCamera();
            }

            @Override
            protected void onFalse(ArrayList<String> transposition, ArrayList<String> userPerms, ArrayList<String> userRefuse) {
                super.onFalse(transposition, userPerms, userRefuse);
            }
        };
    }

    private void startCamera() {
        Intent intent = new Intent(activity, TakePhotoActivity.class);
        // Request code 100 is the same value VoteExt uses, and onActivityResult below does not
        // check requestCode.
        startActivityForResult(intent, 100);
    }

    @Override
    public int priority() {
        return 100;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other result code, such as a cancelled capture, sends nothing.
        if (resultCode == Activity.RESULT_OK) {
            String path = data.getStringExtra("path");
            if (TextUtils.isEmpty(path)) {
                Toast.makeText(activity, "拍照错误, 请向我们反馈", Toast.LENGTH_SHORT).show();
                return;
            }
            File file = new File(path);
            // A missing take_photo extra defaults to true, so the result is then handled as a
            // photo.
            boolean take_photo = data.getBooleanExtra("take_photo", true);
            if (take_photo) {
                //压缩
                CompressHelper.getDefault(activity).compressToFile(file);
                // activity is cast to ConversationActivity, so the extension only works inside
                // that activity; any other host makes the cast throw ClassCastException.
                messageViewModel.sendImgMsg2(conversation, file.getAbsolutePath(), (ConversationActivity) activity);
            } else {
                messageViewModel.sendVideoMsg(conversation, new File(path), (ConversationActivity) activity);
            }
        }
    }


}

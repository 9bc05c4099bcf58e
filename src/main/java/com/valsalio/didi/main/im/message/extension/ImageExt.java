/*
 * Adds a gallery entry that checks group restrictions, asks for storage permission, opens a
 * multi-select picker and sends each pick as an image message. pickImage reads the group record
 * and auth status through the MessageDBDao built in the constructor, and reads mute flags from the
 * shared messageViewModel. Only when these allow it does requestCameraPermission run, and its
 * grant callback calls toAlbum. The picker's result returns to onActivityResult, which checks each
 * file's size and hands its path to sendImgMsg2.
 */
package com.valsalio.didi.main.im.message.extension;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.valsalio.didi.R;
import com.valsalio.didi.config.Constants;
import com.valsalio.didi.db.GroupChatDB;
import com.valsalio.didi.db.MessageDBDao;
import com.valsalio.didi.main.im.ConversationActivity;
import com.valsalio.didi.main.im.annotation.ExtContextMenuItem;
import com.valsalio.didi.main.im.extension.ConversationExt;
import com.valsalio.didi.model.Conversation;
import com.valsalio.didi.permission.UsesPermission;
import com.valsalio.didi.utils.FileSizeUtil;
import com.valsalio.didi.utils.GlideEngine;
import com.valsalio.didi.utils.SpUtil;
import com.valsalio.didi.utils.ToastUtil;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 图片选择
 */
public class ImageExt extends ConversationExt {
    private MessageDBDao messageDBDao;

    public ImageExt() {
        messageDBDao= new MessageDBDao();
    }

    @ExtContextMenuItem(title = "图库")
    public void pickImage(View v, Conversation conversation) {
        // The targetId is turned into a string for both lookups. A missing group record only skips
        // the per-group picture check below.
        GroupChatDB groupChatDB = messageDBDao.loadGroupInfo("" + conversation.targetId);
        int authStatus = messageDBDao.getGroupAuthStatus("" + conversation.targetId);
        // When auth status is 3, a group whose send-pictures status is 0 is blocked before any
        // mute flag is read.
        if (groupChatDB != null && groupChatDB.getSendPicturesStatus() == 0 && authStatus == 3) {
            ToastUtil.showToast(activity.getResources().getString(R.string.chat_0099));
            return;
        }
        if (authStatus == 3) {
            // These LiveData values are null until something is posted, and that decides the
            // branch. If muteMember is 1, the toast shows. If muteAll and disableSendImg are both
            // set and nonzero, the picker opens. If both are set but either is 0, it opens only
            // when muteMember is 0, so a null muteMember then does nothing. If either is null, it
            // opens.
            Integer muteAll = messageViewModel.getMuteAll().getValue();
            Integer disableSendImg = messageViewModel.getDisableSendIMGLive().getValue();
            Integer muteMember = messageViewModel.getMuteMember().getValue();
            if (muteMember != null && muteMember == 1) {
                ToastUtil.showToast(activity.getResources().getString(R.string.chat_0099));
            } else {
                if (muteAll != null && muteAll != 0 && disableSendImg != null && disableSendImg != 0) {
                    requestCameraPermission();
                } else if (muteAll != null && disableSendImg != null) {
                    if (muteMember != null && muteMember == 0) {
                        requestCameraPermission();
                    }
                } else {
                    requestCameraPermission();
                }
            }
        } else {
            requestCameraPermission();
        }

    }

    private void requestCameraPermission() {
        // Asks for storage read and write. toAlbum runs only from onTrue, and onFalse adds nothing
        // to the base handling.
        String[] permission = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        new UsesPermission(activity, permission) {
            @Override
            protected void onTrue(ArrayList<String> permissions) {
                super.onTrue(permissions);
                toAlbum();
            }

            @Override
            protected void onFalse(ArrayList<String> truePermissions, ArrayList<String> permanentDeniedPermissions, ArrayList<String> CancelDeniedPermissions) {
                super.onFalse(truePermissions, permanentDeniedPermissions, CancelDeniedPermissions);
            }
        };
    }

    private void toAlbum() {
        // Opens the picker for all media types with one to nine picks, no camera button, no crop
        // or compression, and gifs allowed. The result comes back under request code 188.
        PictureSelector.create(activity)
                .openGallery(PictureMimeType.ofAll())//相册 PictureMimeType.ofAll()、图片 ofImage()、视频 ofVideo()、音频 ofAudio()
                .loadImageEngine(GlideEngine.createGlideEngine())
                .maxSelectNum(9)// 最大图片选择数量
                .minSelectNum(1)// 最小选择数量
                .imageSpanCount(3)// 每行显示个数
                .isCamera(false)// 是否显示拍照按钮
                .enableCrop(false)// 是否裁剪
                .compress(false)
                .isZoomAnim(true)
                .circleDimmedLayer(false)
                .showCropFrame(false) //是否显示裁剪矩形边框 圆形裁剪时，建议设为false
                .isDragFrame(false)// 是否可拖动裁剪框
                .isGif(true)
                .showCropGrid(false)
                .rotateEnabled(false) //裁剪是否可旋转图片
                .isGif(true)
                .selectionMode(PictureConfig.MULTIPLE)// 多选 or 单选
                .forResult(188);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK && data != null) {
            boolean isOrig = data.getBooleanExtra("extra_compress", true);
            // The picker (PictureSelector) hands its picks back through obtainMultipleResult.
            List<LocalMedia> result = PictureSelector.obtainMultipleResult(data);
            if (result != null) {
                for (LocalMedia imageItem : result) {
                    // Sizes are compared in KB. The first file over the limit shows a toast and
                    // returns from the whole method, so earlier picks are already sent and later
                    // ones are dropped. For picks A, B and C with B too large, only A is sent.
                    if (FileSizeUtil.getFileOrFilesSize(imageItem.getPath(), FileSizeUtil.SIZETYPE_KB) > Constants.MAX_SIZE_IMAGE_10M) {
                        ToastUtil.showToast(activity.getResources().getString(R.string.chat_0049));
                        return;
                    }
                    File file;
                    if (isOrig) {
                        file = new File(imageItem.getPath());
                    } else {
                        file = new File(imageItem.getPath());
                    }
                    // Each pick goes out as its own message using the picker's original path,
                    // since the picker's compression is off.
                    messageViewModel.sendImgMsg2(conversation, imageItem.getPath(), (ConversationActivity) activity);
                }
            }
        }
    }

    @Override
    public int iconResId() {
        // When SpUtil.getTheme() is true, the white icon is used.
        return SpUtil.getTheme() ? R.mipmap.ic_func_pic_white : R.mipmap.ic_func_pic;

    }

    @Override
    public String title(Context context) {
        return context.getResources().getString(R.string.Universal_0281);
    }

    @Override
    public int priority() {
        return 100;
    }

}

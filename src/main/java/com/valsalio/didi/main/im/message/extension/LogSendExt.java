/*
 * Adds a log-upload entry that, once storage permission is granted, sends every file under the
 * XLog directory into the current conversation as file messages. loganSend throttles taps with
 * clickTime. reqeustStorePermission then asks for storage access and calls sendLogFile on grant.
 * filter limits the entry to a fixed set of conversation ids, and which set depends on whether the
 * build is UAT, dev or neither.
 */
package com.valsalio.didi.main.im.message.extension;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;

import com.valsalio.didi.R;
import com.valsalio.didi.log.LogConfigs;
import com.valsalio.didi.log.xlog.XLogConfigs;
import com.valsalio.didi.main.im.ConversationActivity;
import com.valsalio.didi.main.im.annotation.ExtContextMenuItem;
import com.valsalio.didi.main.im.extension.ConversationExt;
import com.valsalio.didi.model.Conversation;
import com.valsalio.didi.permission.UsesPermission;
import com.valsalio.didi.utils.FileSizeUtil;
import com.valsalio.didi.utils.FileUtils;
import com.valsalio.didi.utils.MyAppUtil;
import com.valsalio.didi.utils.SpUtil;
import com.valsalio.didi.utils.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 日志上传
 */
public class LogSendExt extends ConversationExt {
    /**
     * Time of the last tap in milliseconds, updated on every tap whether it is accepted or not.
     */
    private long clickTime = 0;

    @ExtContextMenuItem(title = "语音通话")
    public void loganSend(View v, Conversation conversation) {
        // A tap within 200 ms of the previous one is dropped but still moves clickTime, so steady
        // fast tapping stays blocked. With taps at 0, 150 and 300 ms, only the first is accepted,
        // because 300 minus 150 is 150.
        if ((System.currentTimeMillis() - clickTime) < 200) {
            clickTime = System.currentTimeMillis();
            return;
        }
        clickTime = System.currentTimeMillis();
        reqeustStorePermission();
    }

    private void reqeustStorePermission() {
        String[] permission = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        new UsesPermission(activity, permission) {
            @Override
            protected void onTrue(ArrayList<String> permissions) {
                super.onTrue(permissions);
                sendLogFile();
            }

            @Override
            protected void onFalse(ArrayList<String> truePermissions, ArrayList<String> permanentDeniedPermissions, ArrayList<String> CancelDeniedPermissions) {
                super.onFalse(truePermissions, permanentDeniedPermissions, CancelDeniedPermissions);
            }
        };
    }

    private void sendLogFile() {
        // Any exception ends the loop without a message, so files after the failing one are not
        // sent.
        try {
            Log.d("发送的日志：","path："+XLogConfigs.filePath);
            // Every listed file is sent as a separate message. A null or empty list shows the
            // toast instead.
            List<String> allFils = FileUtils.getFilsAll(XLogConfigs.filePath);
            if(allFils!=null&&allFils.size()>0){
                for(String filePath : allFils){
                    Log.d("发送的日志：","filePath："+filePath);
                    File logFile = new File(filePath);
                    Log.d("发送的日志：","logFile-name："+logFile.getName());
                    double kbSize = FileSizeUtil.getFileOrFilesSize(filePath, FileSizeUtil.SIZETYPE_KB);
                    double sizeInBytes = FileSizeUtil.getFileOrFilesSize(filePath, FileSizeUtil.SIZETYPE_B);
                    // The byte size, the true flag and the file name go with each send. The cast
                    // throws unless the host activity is a ConversationActivity.
                    messageViewModel.sendFileMsg(conversation, logFile, (ConversationActivity) activity, sizeInBytes, true,logFile.getName());
                }
            }else {
                ToastUtil.showToast("log does not exist!");
            }
        } catch (Exception ignored) {

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public int iconResId() {
        return SpUtil.getTheme() ? R.mipmap.ic_func_log_white : R.mipmap.ic_func_log;
    }

    @Override
    public String title(Context context) {
        return "Log";
    }

    @Override
    public int priority() {
        return 100;
    }

    /**
     * 过滤某些群聊是不显示ExtContextMenuItem
     */
    @Override
    public boolean filter(Conversation conversation) {
        // Returns true for any conversation whose targetId is not one of the LogConfigs ids for
        // the current build: three ids for UAT, seven for dev and three otherwise. Only the listed
        // ids fall through to super.filter. Per the Javadoc, true keeps the entry from showing.
        if (MyAppUtil.isUatApk()) {
            if ((conversation.targetId != LogConfigs.log_send_uatlmqs && conversation.targetId != LogConfigs.log_send_uatq) && conversation.targetId != LogConfigs.log_send_uatlmqs2) {
                return true;
            }
        } else if (MyAppUtil.isDevApk()) {
            if ((conversation.targetId != LogConfigs.log_send_cs && conversation.targetId != LogConfigs.log_send_zhj) && (conversation.targetId != LogConfigs.log_send_yc1 && conversation.targetId != LogConfigs.log_send_yc2) && (conversation.targetId != LogConfigs.log_send_LogGroup && conversation.targetId != LogConfigs.log_send_lmq)&& (conversation.targetId != LogConfigs.log_send_fhm)) {
                return true;
            }
        } else {
            if (conversation.targetId != LogConfigs.log_send_lmq && conversation.targetId != LogConfigs.log_send_yyq && conversation.targetId != LogConfigs.log_send_dq) {
                return true;
            }
        }
        return super.filter(conversation);
    }

    /**
     * 检测文件是否存在
     *
     * @return 存在status == true, 不存在status == false
     */
    public boolean fileIsExists(File file) {
        // A null file or an exception from exists() also gives false, since both are caught here.
        try {
            if (!file.exists()) {
                return false;
            }
        } catch (Exception e) {
            return false;
        }
        return true;
    }

}

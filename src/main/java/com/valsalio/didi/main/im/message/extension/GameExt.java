/*
 * Adds a menu entry that opens the system file picker and sorts the returned file by its
 * extension. sendRedPacket starts the picker with request code 100. The result lands in
 * onActivityResult, which resolves the URI to a local path, maps the extension to a type number
 * and compresses image types with CompressHelper. iconResId, title and priority describe how the
 * entry is shown.
 */
package com.valsalio.didi.main.im.message.extension;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.valsalio.didi.R;
import com.valsalio.didi.app.MainApp;
import com.valsalio.didi.main.im.annotation.ExtContextMenuItem;
import com.valsalio.didi.main.im.extension.ConversationExt;
import com.valsalio.didi.model.Conversation;
import com.valsalio.didi.utils.ToastUtil;
import com.nanchen.compresshelper.CompressHelper;
import com.yalantis.ucrop.util.FileUtils;

import java.io.File;

/**
 * 游戏
 */
public class GameExt extends ConversationExt {

    @ExtContextMenuItem(title = "游戏")
    public void sendRedPacket(View v, Conversation conversation) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        startActivityForResult(intent, 100);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK is handled, so a cancelled pick does nothing.
        if (resultCode == Activity.RESULT_OK) {
            // 从URI中获取本地文件路径
            Uri uri = data.getData();
            String path = FileUtils.getPath(activity, uri);
            // getPath may give null or empty when the URI has no local file behind it. Returning
            // here keeps lastIndexOf from running on it.
            if(TextUtils.isEmpty(path)){
                ToastUtil.showMToastNew(activity, activity.getResources().getString(R.string.Universal_0217));
                return;
            }
            int idx = path.lastIndexOf(".");
            //扩展名
            String extend = idx >= 0 ? path.substring(idx) : "";
            int fileType = -1;
            File file = new File(path);
            switch (extend) {
                case ".png":
                    fileType = 0;
                    break;
                case ".jpg":
                    fileType = 1;
                    break;
                case ".jpeg":
                    fileType = 2;
                    break;
                case ".gif":
                    fileType = 3;
                    break;
                case ".3gp":
                    fileType = 4;
                    break;
                case ".mpg":
                    fileType = 5;
                    break;
                case ".mpeg":
                    fileType = 6;
                    break;
                case ".mpe":
                    fileType = 7;
                    break;
                case ".mp4":
                    fileType = 8;
                    break;
                case ".avi":
                    fileType = 9;
                    break;
                default:
                    break;
            }
            // Types 0 to 3 are images and get compressed. Types 4 to 9 and the unmatched -1 do
            // nothing further.
            switch (fileType) {
                // 图片类型压缩
                case 0:
                case 2:
                case 1:
                case 3:
                    CompressHelper.getDefault(MainApp.getInstance()).compressToFile(file);
                    break;
                case 4:
                case 5:
                case 6:
                case 7:
                case 8:
                case 9:
                    break;
            }
        }

    }

    @Override
    public int iconResId() {
        // Reads the theme attribute. getResourceId returns the plain mipmap when the current theme
        // does not set it.
        TypedArray typedArray = activity.getTheme().obtainStyledAttributes(
                new int[] { R.attr.ic_func_game_white });
        return  typedArray.getResourceId(0, R.mipmap.ic_func_game);
    }

    @Override
    public String title(Context context) {
        return context.getResources().getString(R.string.game);
    }

    @Override
    public int priority() {
        return 100;
    }

}

/*
 * Adds a live entry that opens the system file picker and sorts the returned file by its
 * extension. sendRedPacket starts the picker with request code 100. onActivityResult resolves the
 * URI to a local path, maps the extension to a type number and compresses image types with
 * CompressHelper. The icon comes from a theme attribute, and the title is a fixed string.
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
 * 直播
 */

public class LiveExt  extends ConversationExt {

    @ExtContextMenuItem(title = "直播")
    public void sendRedPacket(View v, Conversation conversation) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        startActivityForResult(intent, 100);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled or failed pick is not RESULT_OK and is ignored.
        if (resultCode == Activity.RESULT_OK) {
            // 从URI中获取本地文件路径
            Uri uri = data.getData();
            String path = FileUtils.getPath(activity, uri);
            // An unresolvable URI gives an empty or null path. The fixed-text toast and return
            // keep the extension parsing from running.
            if(TextUtils.isEmpty(path)){
                ToastUtil.showMToastNew(activity, "选择文件错误");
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
            // Only types 0 to 3, the image extensions, are compressed. Video types 4 to 9 and -1
            // do nothing.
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
        // If the theme lacks this attribute, getResourceId falls back to the mipmap icon.
        TypedArray typedArray = activity.getTheme().obtainStyledAttributes(
                new int[] { R.attr.ic_func_live_white });
        return  typedArray.getResourceId(0, R.mipmap.ic_func_live);
    }

    @Override
    public int priority() {
        return 100;
    }

    @Override
    public String title(Context context) {
        return "直播";
    }
}

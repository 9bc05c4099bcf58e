/*
 * Adds a conversation extension that opens the system content picker for a file of any type and,
 * on return, resolves the picked Uri to a file path. The text after the last dot is mapped to a
 * numeric type code. Files whose code marks a PNG, JPG, JPEG or GIF image are passed to
 * CompressHelper, and other files are left as they are. The launch and the result are joined
 * through startActivityForResult and onActivityResult from ConversationExt.
 */
package com.valsalio.didi.main.im.message.extension;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.valsalio.didi.R;
import com.valsalio.didi.app.MainApp;
import com.valsalio.didi.main.im.annotation.ExtContextMenuItem;
import com.valsalio.didi.main.im.extension.ConversationExt;
import com.valsalio.didi.model.Conversation;
import com.nanchen.compresshelper.CompressHelper;
import com.yalantis.ucrop.util.FileUtils;

import java.io.File;

public class VoteExt extends ConversationExt {
    @Override
    public String title(Context context) {
        return "投票";
    }

    @Override
    public int iconResId() {
        // Looks the icon up through the current theme's ic_func_vote_white attribute, falling back
        // to R.mipmap.ic_func_vote when the theme does not define it.
        TypedArray a = activity.getTheme().obtainStyledAttributes(new int[]{R.attr.ic_func_vote_white});
        int drawableId = a.getResourceId(0, R.mipmap.ic_func_vote);
        return drawableId;
    }

    @ExtContextMenuItem(title = "投票")
    public void sendRedPacket(View containerView, Conversation conversation) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");//设置类型
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        startActivityForResult(intent, 100);
    }

    @Override
    public int priority() {
        return 100;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            Uri uri = data.getData();
            // FileUtils.getPath turns the content Uri into a file-system path; a null or empty
            // result shows a toast and nothing else runs.
            String path = FileUtils.getPath(activity, uri);
            if (TextUtils.isEmpty(path)) {
                Toast.makeText(activity, "选择文件错误", Toast.LENGTH_SHORT).show();
                return;
            }
            // Paths without an extension get an empty one
            int dotIndex = path.lastIndexOf(".");
            // The dot is searched across the whole path: "/x/photo.jpg" gives ".jpg", while
            // "/a.b/file" gives ".b/file", which matches no case.
            String fileName = dotIndex >= 0 ? path.substring(dotIndex) : "";
            File file = new File(path);
            int fileType = -1;
            // Matching is case-sensitive, so ".JPG" keeps fileType at -1. Codes 0 to 3 are image
            // extensions and 4 to 9 are video extensions.
            switch (fileName) {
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
            }
            // Only the four image codes reach compression, which runs with the application context
            // from MainApp instead of the activity.
            if ((fileType == 0) || (fileType == 1) || (fileType == 2) || (fileType == 3)) {
                CompressHelper compressHelper = CompressHelper.getDefault(MainApp.getInstance());
                compressHelper.compressToFile(file);
            }
        }
    }

}

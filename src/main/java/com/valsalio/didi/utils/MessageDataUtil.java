/*
 * Turns an integer message type code into a short display string, usually a localized resource
 * label wrapped in square brackets and read through the application context. One path builds
 * preview text: the one-argument overload forwards empty content, while the two-argument form uses
 * the content only for codes 1 and 65 to detect markdown. The notification path covers a different
 * set of codes and appends fields from the message body for some of them. Codes neither path
 * recognizes fall back to the same bracketed default label.
 */
package com.valsalio.didi.utils;

import android.text.TextUtils;

import com.valsalio.didi.R;
import com.valsalio.didi.app.MainApp;
import com.valsalio.didi.model.MessageResponse;
import com.valsalio.didi.view.markdown.MarkDownConfig;

/**
 * @describe 消息数据处理工具
 */
public class MessageDataUtil {

    /**
     * 获取对应type的消息类型
     */
    public static String getMessageTypeStr(int type) {
        // Passing empty content means codes 1 and 65 skip the markdown check and always return
        // their bracketed label.
        return getMessageTypeStr(type, "");
    }

    /**
     * Each case returns at once, so there is no fall-through except for codes 1 and 65, which
     * share one branch.
     */
    public static String getMessageTypeStr(int type, String content) {
        switch (type) {
            case 2:
                // Codes 2 and 10 return their label bare, without the surrounding brackets the
                // other codes get.
                return MainApp.getContext().getResources().getString(R.string.chat_0013);
            case 4:
                return "[" + getString(R.string.Universal_0398) + "]";
            case 5:
                return "[" + getString(R.string.chat_0115)+ "]";
            case 6:
                return "[" + getString(R.string.chat_0005)+ "]";
            case 9:
                return "[" + getString(R.string.chat_0116) + "]";
            case 10:
                return getString(R.string.chat_0015);
            case 14:
                return "[" + getString(R.string.opinions_0006) + "]";
            case 15:
                return "[" + getString(R.string.chat_0024) + "]";
            case 25:
                return "[" + getString(R.string.chat_0028) + "]";
            case 40:
                return "[" + getString(R.string.chat_0042) + "]";
            case 56:
                return "[" + getString(R.string.Universal_0454)+ "]";
            case 61:
                return "[" + getString(R.string.chat_createcommunity_0012) + "]";
            // Code 999 yields the literal text "999" instead of a resource string.
            case 999:
                return "999";
            case 1:
            case 65:
                //Markdown消息处理
                if (!TextUtils.isEmpty(content) && MarkDownConfig.INSTANCE.isMarkDown(content)){
                    // The digest is read from the shared MarkDownConfig instance only after
                    // isMarkDown has accepted this same content. Null, empty or unrecognized
                    // content falls to the bracketed label below.
                    return MarkDownConfig.INSTANCE.getDigest();
                }else {
                    return "[" + getString(R.string.chat_0114) + "]";
                }
            default:
                // Codes 7, 8, 24 and 31 are not handled here, so in previews they also get this
                // default, even though the notification variant has its own text for them.
                return "[" + getString(R.string.chat_0117) + "]";
        }
    }

    /**
     * Every label lookup resolves against the application context, so the result follows the app's
     * current resource configuration.
     */
    private static String getString(int resId) {
        return MainApp.getContext().getResources().getString(resId);
    }

    /**
     * 通知 消息内容
     */
    public static String getMessageTypeStrNotification(int type,MessageResponse.MsgBodyBean messageBean) {
        // The body is dereferenced for codes 6, 15, 56 and 61, so it must be non-null for those
        // codes; the other codes never touch it.
        switch (type) {
            case 2:
                return MainApp.getContext().getResources().getString(R.string.chat_0013);
            case 6:
                // The file name is appended directly after the closing bracket with no space,
                // unlike codes 56 and 61, which insert one.
                return "[" + getString(R.string.chat_0005)+ "]"+messageBean.getFname();
            case 7:
                return "[" + getString(R.string.chat_0006) + "]";
            case 8:
                return "[" + getString(R.string.transfer_0001) + "]";
            case 9:
                return getString(R.string.chat_0014);
            case 10:
                return getString(R.string.chat_0015);
            case 14:
                return "[" + getString(R.string.opinions_0006) + "]";
            case 15:
                // The body's string type picks the label. "2" gives one label plus the name, any
                // other non-empty value gives a second label plus the name, and a null or empty
                // type gives a third bracketed label with no name appended.
                if (!TextUtils.isEmpty(messageBean.getType())) {
                    if ("2".equals(messageBean.getType())) {
                        return "[" + getString(R.string.chat_0023) + "]" + messageBean.getName();
                    }
                    return "[" + getString(R.string.chat_0021) + "]" + messageBean.getName();
                }
                return "[" + getString(R.string.chat_0024) + "]";
            case 24:
                // Code 24 returns its label unbracketed, read straight from the context.
                return MainApp.getContext().getString(R.string.chat_notice_0056);
            case 25:
                return "[" + getString(R.string.chat_0028) + "]";
            case 31:
                return "[" + getString(R.string.otc_list_0001) + "]";
            case 40:
                return "[" + getString(R.string.chat_0042) + "]";
            case 56:
                // For code 56 the body's title follows the bracketed label after a single space.
                return "[" + getString(R.string.Universal_0454) + "] "+ messageBean.getTitle();
            case 61:
                return "[" + getString(R.string.chat_createcommunity_0012) + "] " + messageBean.getName();
            default:
                return "[" + getString(R.string.chat_0117) + "]";
        }
    }
}

package com.valsalio.didi.view.markdown;

import android.content.Context;
import android.text.util.Linkify;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * TextView that renders message text: markdown modes become rich text (links, images, styles),
 * anything else is shown as plain text with its web links made clickable.
 */
public class MarkDownTextView extends AppCompatTextView {
    /** setContentText result: the text was rendered as markdown. */
    public static final int TYPE_MARKDOWN = 1;
    /** setContentText result: the text was shown as plain text with links. */
    public static final int TYPE_TEXT = 2;

    private String contentText = "";
    private OnMarkDownClickCallBack onMarkDownClickCallBack;
    private OnMarkdownParseComplete onMarkdownParseComplete;

    public interface OnMarkdownParseComplete {
        void onComplete();
    }

    public MarkDownTextView(Context context) {
        super(context);
    }

    public MarkDownTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MarkDownTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnMarkDownClickCallBack(OnMarkDownClickCallBack callBack) {
        this.onMarkDownClickCallBack = callBack;
    }

    public void setOnMarkdownParseComplete(OnMarkdownParseComplete listener) {
        this.onMarkdownParseComplete = listener;
    }

    public String getContentText() {
        return contentText;
    }

    public int setContentText(String content, String parseMode, String fromId) {
        return setContentText(content, parseMode, fromId, false);
    }

    /** Shows content; returns TYPE_MARKDOWN or TYPE_TEXT. */
    public int setContentText(String content, String parseMode, String fromId, boolean isSend) {
        contentText = content == null ? "" : content;
        if (MarkDownConfig.INSTANCE.isMarkDown(parseMode)) {
            MarkDownToHtmlParser.INSTANCE.setContent(MarkDownToHtmlParser.INSTANCE.parse(contentText), this, fromId,
                    onMarkDownClickCallBack, onMarkdownParseComplete, isSend);
            return TYPE_MARKDOWN;
        }
        showPlainText(this, contentText);
        return TYPE_TEXT;
    }

    static void showPlainText(TextView textView, String content) {
        textView.setText(content);
        Linkify.addLinks(textView, Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES);
    }
}

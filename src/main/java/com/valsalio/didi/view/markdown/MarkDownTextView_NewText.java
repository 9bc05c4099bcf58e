/*
 * Holds the same content flow as MarkDownTextView on a different base view. setContentText stores
 * the text with null as empty, then either hands a markdown parse mode to MarkDownToHtmlParser
 * with the stored click and parse-complete callbacks, or uses MarkDownTextView's plain text path,
 * returning MarkDownTextView's result codes.
 */
package com.valsalio.didi.view.markdown;

import android.content.Context;
import android.util.AttributeSet;

import com.valsalio.didi.view.BubbleTextView_NewText;

/**
 * Chat bubble text that renders markdown modes as rich text and other text as plain text with
 * clickable web links (see MarkDownTextView).
 */
public class MarkDownTextView_NewText extends BubbleTextView_NewText {
    private String contentText = "";
    private OnMarkDownClickCallBack onMarkDownClickCallBack;
    private OnMarkdownParseComplete onMarkdownParseComplete;

    /**
     * A type of its own, separate from MarkDownTextView.OnMarkdownParseComplete though shaped the
     * same, so the two listeners are not interchangeable.
     */
    public interface OnMarkdownParseComplete {
        void onComplete();
    }

    public MarkDownTextView_NewText(Context context) {
        super(context);
    }

    public MarkDownTextView_NewText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MarkDownTextView_NewText(Context context, AttributeSet attrs, int defStyleAttr) {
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

    /** Shows content; returns MarkDownTextView.TYPE_MARKDOWN or MarkDownTextView.TYPE_TEXT. */
    public int setContentText(String content, String parseMode, String fromId, boolean isSend) {
        contentText = content == null ? "" : content;
        // isMarkDown is false for a null or blank mode and true for markdown, markdownv2 or html,
        // ignoring case and surrounding spaces.
        if (MarkDownConfig.INSTANCE.isMarkDown(parseMode)) {
            // The callbacks are read at this call, so they must be set before setContentText to
            // take effect for this content.
            MarkDownToHtmlParser.INSTANCE.setContent(MarkDownToHtmlParser.INSTANCE.parse(contentText), this, fromId,
                    onMarkDownClickCallBack, onMarkdownParseComplete, isSend);
            return MarkDownTextView.TYPE_MARKDOWN;
        }
        MarkDownTextView.showPlainText(this, contentText);
        return MarkDownTextView.TYPE_TEXT;
    }
}

package com.valsalio.didi.main.opinion.fragments;

import android.content.Context;

import com.valsalio.didi.model.SquareList;

/**
 * The share card of a blog post: author, title, text, and the QR code of the shared link.
 */
public class ShareView extends ShareCardView {

    private SquareList.RowsBean info;

    public ShareView(Context context) {
        super(context);
    }

    public SquareList.RowsBean getInfo() {
        return info;
    }

    public void setInfo(SquareList.RowsBean info, String url) {
        this.info = info;
        removeAllViews();
        if (info == null) return;
        addLine(info.getUserNickName(), 16, true);
        addLine(info.getTitle(), 16, true);
        String content = info.getContent();
        if (content != null && content.length() > 200) content = content.substring(0, 200) + "...";
        addLine(content, 14, false);
        addQr(url);
    }
}

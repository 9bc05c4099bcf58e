package com.valsalio.didi.main.opinion.fragments;

import android.content.Context;

import com.valsalio.didi.model.ShareModel;

/**
 * The share card of a deposit address: the coin's title lines, the address and its QR code.
 */
public class ShareCoinView extends ShareCardView {

    private ShareModel info;

    public ShareCoinView(Context context) {
        super(context);
    }

    public ShareModel getInfo() {
        return info;
    }

    public void setInfo(ShareModel info) {
        this.info = info;
        removeAllViews();
        if (info == null) return;
        addLine(info.getNickName(), 18, true);
        addLine(info.getMineName(), 14, false);
        addQr(info.getShareUrl());
        addLine(info.getShareUrl(), 13, false);
    }
}

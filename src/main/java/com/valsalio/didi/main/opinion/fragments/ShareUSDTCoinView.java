package com.valsalio.didi.main.opinion.fragments;

import android.content.Context;

import com.valsalio.didi.model.ShareModel;

/**
 * The share card of a deposit address on a multi-chain coin: as ShareCoinView, plus the chains
 * (carried in inviteCode) and the address memo/tag (label) when there is one.
 */
public class ShareUSDTCoinView extends ShareCardView {

    private ShareModel info;

    public ShareUSDTCoinView(Context context) {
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
        addLine(info.getInviteCode(), 13, false);
        addQr(info.getShareUrl());
        addLine(info.getShareUrl(), 13, false);
        addLine(info.getLabel(), 13, false);
    }
}

package com.valsalio.didi.model;

/**
 * Constant order fixes ordinal(); inserting a value in the middle shifts any stored or switched-on
 * ordinals.
 */
public enum ShareType {
    SHARE_BLOG, // 分享博客
    SHARE_BUSINESS_CARD,//个人名片
    SHARE_QR,// 分享二维码
    SHARE_MINE, // 分享个人页面
    SHARE_OTHER, // 分享链接
    SHARE_ACTIVITY,//分享活动页面
    SHARE_NEW_MINE;//新分享个人页面
}

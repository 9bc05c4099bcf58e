/*
 * String tags for conversation context menu items, compared with equals in contextMenuItemFilter
 * to decide each item's result per message type.
 */
package com.valsalio.didi.main.im.viewholder;

public interface MessageContextMenuItemTags {
    String TAG_TRANSLATION = "translation";
    String TAG_ORIGIN = "originText";
    String TAG_DELETE = "delete";
    String TAG_MULTI_CHECK = "multiCheck";
    String TAG_FORWARD = "forward";
    String TAG_QUOTE = "quote";
    String TAG_RECALL = "recall";
    String TAG_STICKY = "sticky";
    String TAG_AGAIN_SEND = "againSend";
    String TAG_CLIP = "clip";
    String TAG_CHANEL_PRIVATE_CHAT = "chanelPrivateChat";
}

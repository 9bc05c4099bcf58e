/*
 * String tags that identify conversation context menu items. The interface holds only these
 * constants.
 */
package com.valsalio.didi.main.im.viewholder;

public interface ConversationContextMenuItemTags {
    String TAG_CANCEL_TOP = "cancel_stick_top";
    String TAG_TOP = "stick_top";
    String TAG_UNREAD = "unread";
    String TAG_READ = "read";
    String TAG_REMOVE = "remove";
    String TAG_CLEAR = "clear";
}

/*
 * Opens the shared full-screen preview for the given media list, starting at a position, by
 * passing both through the parent preview's extras. A null context, a null list or an empty list
 * opens nothing.
 */
package com.valsalio.didi.main.im.media;

import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

/**
 * The same full-screen preview for pictures outside the chats (avatars, posts, articles).
 */
public class OtherPreviewActivity extends MMPreviewActivity {

    public static void startActivity(Context context, List<MediaEntry> entries, int position) {
        if (context == null || entries == null || entries.isEmpty()) {
            return;
        }
        Intent intent = new Intent(context, OtherPreviewActivity.class);
        intent.putParcelableArrayListExtra(EXTRA_ENTRIES, new ArrayList<>(entries));
        intent.putExtra(EXTRA_POSITION, position);
        // Android requires a new task when an activity is started from a context that is not an
        // activity.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}

/*
 * Builds the content URIs used for change notifications: one fixed URI for the whole conversation
 * list, and a per-thread URI made from a table name and a thread id under the same authority.
 */
package com.valsalio.didi.services.database;

import android.net.Uri;

/**
 * Content URIs that the chat tables notify when conversations change.
 */
public class DatabaseContentProviders {

    private static final String AUTHORITY = "com.didi.message.database";

    public static class ConversationList {
        public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/conversation-list");
    }

    public static class Conversation {
        private static final String CONTENT_URI_STRING = "content://" + AUTHORITY + "/conversation/";

        /**
         * The table name and id are appended as path segments, so table "messages" with thread 42
         * ends in "/conversation/messages/42".
         */
        public static Uri getUriForThread(String tableName, long threadId) {
            return Uri.parse(CONTENT_URI_STRING + tableName + "/" + threadId);
        }
    }
}

package com.valsalio.didi.utils

import android.content.Context
import android.net.Uri
import android.provider.OpenableColumns

/** The display name of a picked file. */
class UriToFileNameUtil {
    companion object {
        /** The name the provider shows for the Uri, else its last path segment; "" when none. */
        @JvmStatic
        fun uriToFileName(context: Context, uri: Uri?): String {
            if (uri == null) {
                return ""
            }
            if ("content".equals(uri.scheme, ignoreCase = true)) {
                try {
                    context.contentResolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)?.use { cursor ->
                        if (cursor.moveToFirst()) {
                            val name = cursor.getString(0)
                            if (!name.isNullOrEmpty()) {
                                return name
                            }
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            return uri.lastPathSegment?.substringAfterLast('/') ?: ""
        }
    }
}

/*
 * Checks FileUtils.getPath on a content URI whose authority is served by FilesProvider. The
 * provider's query returns one row with a display name that includes a folder prefix, and the
 * shadow resolver gets a fixed input stream for the URI. The test expects getPath to copy that
 * stream into the cache directory under the last segment of the name only. The provider's other
 * methods only satisfy ContentProvider's abstract methods.
 */
package com.valsalio.didi.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class FileUtilsTest {

    /** Another app's provider, which names its file with the folder it is in. */
    public static class FilesProvider extends ContentProvider {
        @Override
        public boolean onCreate() {
            // Returning true reports the provider as loaded.
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // Returns only DISPLAY_NAME, whatever projection, URI or selection is asked for; the
            // slash in the name is the part getPath must strip.
            MatrixCursor cursor = new MatrixCursor(new String[]{OpenableColumns.DISPLAY_NAME});
            cursor.addRow(new Object[]{"Download/report.txt"});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // Every URI reports plain text.
            return "text/plain";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Writes are unsupported: insert yields null, while delete and update report zero
            // rows.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    /** A file shared from another app's provider is copied into the cache under its own name. */
    @Test
    public void sharedFileIsCopiedIntoTheCache() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Registers FilesProvider for the authority used in the URI below, so the resolver's query
        // reaches it.
        Robolectric.setupContentProvider(FilesProvider.class, "files.example");
        Uri uri = Uri.parse("content://files.example/shared/7");
        // The bytes come from this registered stream; FilesProvider overrides no openFile.
        shadowOf(context.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream("hello".getBytes(StandardCharsets.UTF_8)));
        String path = FileUtils.getPath(context, uri);
        // Example: the name Download/report.txt ends up as report.txt directly in the cache
        // directory.
        assertEquals(new File(context.getCacheDir(), "report.txt").getAbsolutePath(), path);
        assertEquals("hello", new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8));
    }
}

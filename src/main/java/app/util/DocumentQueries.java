/*
 * Small wrappers that ask the content resolver for one column of one document and turn every
 * failure into a default value. Each query closes its cursor in a finally block through
 * closeQuietly.
 */
package app.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

/**
 * Single-column queries on a document URI, as the storage-access documents need them.
 */
public class DocumentQueries {

    /**
     * Checked exceptions from close are dropped, but a RuntimeException is rethrown; since it
     * comes from a finally block, it escapes even the callers' catch-all handlers.
     */
    public static void closeQuietly(AutoCloseable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (RuntimeException rethrown) {
                throw rethrown;
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * The column's text, or defaultValue when the row or the value is missing or the query fails.
     */
    public static String queryString(Context context, Uri uri, String column, String defaultValue) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{column}, null, null, null);
            if (cursor != null && cursor.moveToFirst() && !cursor.isNull(0))
                return cursor.getString(0);
            // Only the first row is read; any further rows are ignored.
            return defaultValue;
        } catch (Exception e) {
            return defaultValue;
        } finally {
            closeQuietly(cursor);
        }
    }

    /**
     * The document's size, or 0 when unknown.
     */
    public static long queryLength(Context context, Uri uri) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{"_size"}, null, null, null);
            if (cursor != null && cursor.moveToFirst() && !cursor.isNull(0))
                return cursor.getLong(0);
            // 0 is also returned for an empty document, so callers cannot tell empty from unknown.
            return 0L;
        } catch (Exception e) {
            return 0L;
        } finally {
            closeQuietly(cursor);
        }
    }

    public static boolean exists(Context context, Uri uri) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{"document_id"}, null, null, null);
            // Existence means the query returned at least one row; the document_id value itself is
            // never read.
            return cursor != null && cursor.getCount() > 0;
        } catch (Exception e) {
            return false;
        } finally {
            closeQuietly(cursor);
        }
    }
}

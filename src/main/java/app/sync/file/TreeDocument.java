/*
 * Document addressed by a document-tree URI: attributes come from DocumentQueries, deletion goes
 * through DocumentsContract, and listing asks the provider for child document IDs, builds a URI
 * for each under the same tree, and wraps it as a TreeDocument whose parent is this one.
 */
package app.sync.file;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.util.Log;

import app.util.DocumentQueries;

import java.io.FileNotFoundException;
import java.util.ArrayList;

public class TreeDocument
extends DocumentBase {
    public Context context;
    public Uri uri;

    @Override
    public boolean delete() {
        try {
            // A missing document reports false; other exceptions from the provider reach the
            // caller.
            return DocumentsContract.deleteDocument(context.getContentResolver(), uri);
        }
        catch (FileNotFoundException fileNotFoundException) {
            return false;
        }
    }

    @Override
    public boolean exists() {
        return DocumentQueries.exists(this.context, this.uri);
    }

    @Override
    public String getName() {
        return DocumentQueries.queryString(context, uri, "_display_name", null);
    }

    @Override
    public Uri getUri() {
        return this.uri;
    }

    @Override
    public boolean isDirectory() {
        return "vnd.android.document/directory".equals(DocumentQueries.queryString(context, uri, "mime_type", null));
    }

    @Override
    public long getLength() {
        return DocumentQueries.queryLength(this.context, this.uri);
    }

    @Override
    public DocumentBase[] listChildren() {
        ContentResolver contentResolver = context.getContentResolver();
        // Combines the tree URI with this document's own ID, so the query returns the direct
        // children of this document within the same tree.
        Uri childrenUri = DocumentsContract.buildChildDocumentsUriUsingTree(uri, DocumentsContract.getDocumentId(uri));
        ArrayList<Uri> childUris = new ArrayList<Uri>();
        Cursor cursor = null;
        try {
            // Only the document_id column is requested; any failure, including a null cursor, is
            // logged and keeps whatever IDs were collected before it, so a failed query returns a
            // partial or empty array.
            cursor = contentResolver.query(childrenUri, new String[]{"document_id"}, null, null, null);
            while (cursor.moveToNext()) {
                childUris.add(DocumentsContract.buildDocumentUriUsingTree(uri, cursor.getString(0)));
            }
        }
        catch (Exception exception) {
            Log.w("DocumentFile", "Failed query: " + exception);
        }
        finally {
            // Runs whether the query succeeded, threw midway, or never assigned a cursor.
            DocumentQueries.closeQuietly(cursor);
        }
        Uri[] uris = childUris.toArray(new Uri[childUris.size()]);
        DocumentBase[] children = new DocumentBase[uris.length];
        for (int i = 0; i < uris.length; ++i) {
            children[i] = new TreeDocument(this, this.context, uris[i]);
        }
        return children;
    }

    public TreeDocument(DocumentBase documentBase, Context context, Uri uri) {
        super(documentBase);
        this.context = context;
        this.uri = uri;
    }
}

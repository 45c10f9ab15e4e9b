/*
 * Document for a single content URI: name, mime type, length and existence come from
 * DocumentQueries provider lookups, deletion goes through DocumentsContract, and listing children
 * is unsupported and throws.
 */
package app.sync.file;

import android.content.Context;
import android.net.Uri;
import android.provider.DocumentsContract;

import app.util.DocumentQueries;

import java.io.FileNotFoundException;

public class SingleDocument
extends DocumentBase {
    public Context context;
    public Uri uri;

    @Override
    public boolean delete() {
        try {
            // A missing document and an unsupported URI both report false instead of propagating
            // the exception.
            return DocumentsContract.deleteDocument(context.getContentResolver(), uri);
        }
        catch (FileNotFoundException fileNotFoundException) {
            return false;
        }
        catch (IllegalArgumentException illegalArgumentException) {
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
        // Directory status is an exact mime-type string match; a null query result compares
        // unequal, so it yields false.
        return "vnd.android.document/directory".equals(DocumentQueries.queryString(context, uri, "mime_type", null));
    }

    @Override
    public long getLength() {
        return DocumentQueries.queryLength(this.context, this.uri);
    }

    @Override
    public DocumentBase[] listChildren() {
        throw new UnsupportedOperationException();
    }

    public SingleDocument(DocumentBase documentBase, Context context, Uri uri) {
        super(null);
        this.context = context;
        this.uri = uri;
    }
}

package app.sync.file;

import android.content.Context;
import android.net.Uri;
import android.provider.DocumentsContract;

/**
 * A file or a storage-access document: a plain File (FileDocument), one document URI
 * (SingleDocument) or a document inside a granted tree (TreeDocument).
 */
public abstract class DocumentBase {
    public final DocumentBase parent;

    public DocumentBase(DocumentBase parent) {
        this.parent = parent;
    }

    /**
     * The root document of a tree URI granted through ACTION_OPEN_DOCUMENT_TREE.
     */
    public static DocumentBase fromTreeUri(Context context, Uri treeUri) {
        String documentId = DocumentsContract.isDocumentUri(context, treeUri)
                ? DocumentsContract.getDocumentId(treeUri) : DocumentsContract.getTreeDocumentId(treeUri);
        return new TreeDocument(null, context, DocumentsContract.buildDocumentUriUsingTree(treeUri, documentId));
    }

    public static DocumentBase fromUri(Context context, Uri uri) {
        return new SingleDocument(null, context, uri);
    }

    public abstract boolean delete();

    public abstract boolean exists();

    public abstract String getName();

    public abstract Uri getUri();

    public abstract boolean isDirectory();

    public abstract long getLength();

    public abstract DocumentBase[] listChildren();

    public boolean canRead() {
        return exists();
    }

    public boolean isValid() {
        return exists();
    }
}

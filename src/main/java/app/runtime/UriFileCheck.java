/*
 * Stopwatch.Condition that is true only when StorageUtils.canAccess accepts the file and the
 * single-document Uri exists.
 */
package app.runtime;

import android.net.Uri;

import androidx.documentfile.provider.DocumentFile;

import java.io.File;

public final class UriFileCheck implements Stopwatch.Condition {
    public final Uri uri;
    public final File file;

    @Override
    public final boolean check() {
        // The DocumentFile is rebuilt on every check, even when the file test then fails.
        DocumentFile document = DocumentFile.fromSingleUri(AppContext.instance, uri);
        return StorageUtils.canAccess(file) && document.exists();
    }

    public UriFileCheck(Uri uri, File file) {
        this.uri = uri;
        this.file = file;
    }
}

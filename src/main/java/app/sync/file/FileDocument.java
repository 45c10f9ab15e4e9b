/*
 * Document backed by a plain File: queries pass straight to java.io.File, each listed child is
 * wrapped as a FileDocument with this one as parent, and deletion empties a directory tree before
 * removing the file itself.
 */
package app.sync.file;

import android.net.Uri;
import android.util.Log;

import app.runtime.StorageUtils;

import java.io.File;
import java.util.ArrayList;

public class FileDocument
extends DocumentBase {
    public File file;

    /**
     * Deletes everything under the given file depth first, but not the file itself; a failed child
     * delete sets the result to false yet the loop continues with the rest. A null listing deletes
     * nothing and returns true.
     */
    public static boolean deleteRecursively(File file) {
        boolean success = true;
        File[] children = StorageUtils.listFiles(file);
        int index = 0;
        if (children != null) {
            int count = children.length;
            while (index < count) {
                File child = children[index];
                if (child.isDirectory()) {
                    success &= FileDocument.deleteRecursively(child);
                }
                if (!child.delete()) {
                    Log.w("DocumentFile", "Failed to delete " + child);
                    success = false;
                }
                ++index;
            }
        }
        return success;
    }

    @Override
    public boolean delete() {
        // The recursive result is ignored; the outcome rests only on removing this file, which
        // fails for a directory that still has entries left.
        FileDocument.deleteRecursively(this.file);
        return this.file.delete();
    }

    @Override
    public boolean exists() {
        return this.file.exists();
    }

    @Override
    public String getName() {
        return this.file.getName();
    }

    @Override
    public Uri getUri() {
        return Uri.fromFile(this.file);
    }

    @Override
    public boolean isDirectory() {
        return this.file.isDirectory();
    }

    @Override
    public long getLength() {
        return this.file.length();
    }

    @Override
    public DocumentBase[] listChildren() {
        ArrayList<FileDocument> children = new ArrayList<FileDocument>();
        File[] files = StorageUtils.listFiles(this.file);
        // A null listing yields an empty array, never null.
        if (files != null) {
            int count = files.length;
            for (int i = 0; i < count; ++i) {
                children.add(new FileDocument(this, files[i]));
            }
        }
        return children.toArray(new DocumentBase[children.size()]);
    }

    public FileDocument(DocumentBase documentBase, File file) {
        super(documentBase);
        this.file = file;
    }
}

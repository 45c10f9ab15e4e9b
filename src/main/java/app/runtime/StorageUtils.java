/*
 * Thin static wrappers over java.io.File queries and a FileOutputStream opener. Alongside them are
 * the interfaces of the storage-tree flow: PathResolver maps a File to its DocumentFile tree root
 * and volume root, and it processes an activity result, reporting the outcome through Callback.
 */
package app.runtime;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import androidx.documentfile.provider.DocumentFile;

/**
 * Plain file access plus the callbacks of the storage-tree (SD card) access flow.
 */
public class StorageUtils {

    public static boolean exists(File file) {
        return file.exists();
    }

    public static boolean isDirectory(File file) {
        return file.isDirectory();
    }

    public static File[] listFiles(File file) {
        // File.listFiles returns null when the path is not a readable directory, and that null is
        // passed straight on to the caller.
        return file.listFiles();
    }

    public static long fileLength(File file) {
        return file.length();
    }

    public static boolean canAccess(File file) {
        // Both checks must pass, so a missing file is reported as inaccessible before canRead is
        // consulted.
        return file.exists() && file.canRead();
    }

    public static boolean isWritable(File file) {
        return file.canWrite();
    }

    /**
     * Context.MODE_APPEND in mode appends; any other mode truncates.
     */
    public static OutputStream openOutputStream(File file, int mode) throws IOException {
        // Only the MODE_APPEND bit is tested. For example, MODE_PRIVATE|MODE_APPEND appends, while
        // MODE_PRIVATE alone (0) truncates the file.
        return new FileOutputStream(file, (mode & Context.MODE_APPEND) != 0);
    }

    public interface Callback {
        void onAccessResult(boolean granted);
    }

    public interface ConfirmCallback {
        void onConfirm(boolean allowed);
    }

    public interface PathResolver {
        DocumentFile getRoot(File file);

        String getVolumeRoot(File file);

        void handleResult(Activity activity, int resultCode, Intent intent, Callback callback);
    }
}

/*
 * File helpers for deletion and writability tests: deleteRecursive removes a tree depth-first and
 * can broadcast a media scan for each removed entry, canWriteDir proves a directory writable by
 * creating, measuring and deleting a small test file, and scanMediaFile sends the scan broadcast.
 * Stream opening and file queries go through StorageUtils, and openOutputStream is synchronized on
 * the class, the same lock canWriteDir takes around its call.
 */
package app.runtime;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class FileUtils {
    /**
     * Mode value handed to StorageUtils.openOutputStream by canWriteDir; set to 0 in the static
     * block.
     */
    public final static int DEFAULT_MODE;

    static {
        DEFAULT_MODE = 0;
    }

    // returns false if delete failed
    @SuppressWarnings("SameParameterValue")
    public static boolean deleteRecursive(File fileOrDirectory, boolean scan) {
        AppContext context = AppContext.instance;
        boolean fileOrDirectoryIsDirectory = StorageUtils.isDirectory(fileOrDirectory);
        if (fileOrDirectoryIsDirectory) {
            // A null listing is treated as having no children. Children go first because a
            // directory must be empty for File.delete to succeed.
            File[] children = StorageUtils.listFiles(fileOrDirectory);
            if (children != null) {
                for (File child : children) {
                    // A child's failure is not returned directly; it shows up when the parent's
                    // own delete then fails.
                    deleteRecursive(child, scan);
                }
            }

            if (fileOrDirectory.delete()) {
                if (scan) {
                    scanMediaFile(context, fileOrDirectory);
                }
            } else {
                return false;
            }
        } else {
            if (fileOrDirectory.delete()) {
                if (scan) {
                    scanMediaFile(context, fileOrDirectory);
                }
            } else {
                return false;
            }
        }
        return true;
    }

    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    public static synchronized OutputStream openOutputStream(File f, @SuppressWarnings("SameParameterValue") int mode) throws IOException {
        return StorageUtils.openOutputStream(f, mode);
    }

    // Returns true when a test file was written and deleted again, false otherwise.
    public static boolean canWriteDir(String path, boolean buffered) {
        // Stays false when the directory is not writable or any step throws, since exceptions are
        // swallowed below.
        boolean result = false;
        if (path != null && path.length() > 0) {
            try {
                File f = new File(path);
                if (f.canWrite()) {
                    File dir = null;
                    File file;
                    // From Lollipop on the test file goes into a new subdirectory named by
                    // nanoTime; its mkdir result is ignored, but a failed mkdir makes the write
                    // throw and the result stay false. Earlier versions write straight into path.
                    if (DeviceUtils.isLollipopOrLater()) {
                        dir = new File(path + File.separator + System.nanoTime());
                        dir.mkdir();
                        file = new File(dir, String.valueOf(System.nanoTime()));
                    } else {
                        file = new File(path + File.separator + System.nanoTime());
                    }
                    OutputStream out;
                    if (buffered) {
                        out = new BufferedOutputStream(new FileOutputStream(file));
                    } else {
                        synchronized (FileUtils.class) {
                            out = openOutputStream(file, DEFAULT_MODE);
                        }
                    }

                    try {
                        // Four bytes in ASCII-compatible charsets, so a working write gives a size
                        // of 4 below.
                        out.write("TEst".getBytes());
                    } finally {
                        out.close();
                    }
                    long size = 0;
                    if (file.exists()) {
                        if (buffered) {
                            size = file.length();
                        } else {
                            size = StorageUtils.fileLength(file);
                        }
                        // result turns true only when a non-empty test file was found and its
                        // delete succeeded.
                        if (size > 0) {
                            if (file.delete()) {
                                result = true;
                            }
                        } else {
                            file.delete();
                        }
                    }
                    // Removed last, after the test file, since deleting a non-empty directory
                    // would fail.
                    if (dir != null && dir.exists()) {
                        dir.delete();
                    }
                }
            } catch (Exception ignored) {

            }
        } else {
            result = false;
        }
        return result;
    }

    public static void scanMediaFile(Context context, File file) {
        try {
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                    Uri.fromFile(file));
            // Tags the broadcast with a "from" extra; failures to build or send it are logged, not
            // thrown.
            intent.putExtra("from", "sampleapps");
            context.sendBroadcast(intent);
        } catch (Exception e) {
            AppLog.logError(e);
        }
    }
}

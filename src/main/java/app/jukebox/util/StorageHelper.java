/*
 * Resolves the Storage Access Framework tree root the user granted and tells which volume a file
 * path lies on, serving StorageUtils through pathResolver. resolveRoot keeps its result in
 * cachedRoot, so a non-null root is reused without reading TempStore again. When the granted tree
 * can't be read but the volume's path still exists, the stored grant is cleared and null is
 * returned.
 */
package app.jukebox.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.aldelia.jukebox.MusicApp;

import app.runtime.DeviceUtils;
import app.runtime.JobRunner;
import app.runtime.StorageDevices;
import app.runtime.StorageUtils;
import androidx.documentfile.provider.DocumentFile;

import java.io.File;

public class StorageHelper {
    /**
     * Shared result of resolveRoot; null (no lookup yet, or the last one failed) makes the next
     * call resolve again.
     */
    public static DocumentFile cachedRoot;

    public static DocumentFile getRoot() {
        return resolveRoot();
    }

    public static StorageLocation locationOf(String path) {
        return detectLocation(path);
    }

    public static DocumentFile resolveRoot() {
        DocumentFile result = cachedRoot;
        if (result != null) return result;
        // DocumentFile.fromTreeUri needs Lollipop (API 21), so earlier devices get null.
        if (!DeviceUtils.isLollipopOrLater()) return null;

        StorageDevices.Info details = StorageInfoHolder.getInfo();
        Uri uri = TempStore.getTreeUri();
        // A missing or empty stored URI means no grant was made; null is returned without touching
        // the cache.
        if (uri == null || uri.toString().length() <= 0) return null;

        result = DocumentFile.fromTreeUri(MusicApp.context, uri);
        if (result == null || !result.canRead()) {
            // The volume checked is the SD card unless the device info prefers internal storage.
            // If that path is empty or absent on disk, the grant is kept and the null or
            // unreadable tree is cached and returned as it is.
            String candidate = details.getSdCardPath();
            if (details.prefersInternal())
                candidate = details.getInternalPath();
            // the storage is still there, so the granted tree is stale: forget it
            if (candidate != null && candidate.length() > 0 && new File(candidate).exists()) {
                TempStore.setTreeUri(null);
                TempStore.setAccessGranted(false);
                result = null;
            }
        }

        cachedRoot = result;
        return result;
    }

    public static StorageLocation detectLocation(String path) {
        // Starts as Internal, so null device info or a path under neither root still counts as
        // internal; only a prefix match on a mounted SD card's path gives SDCard.
        StorageLocation result = StorageLocation.Internal;
        StorageDevices.Info details = StorageInfoHolder.getInfo();

        if (details != null) {
            if (details.isSdCardMounted()) {
                String sdCardPath = details.getSdCardPath();
                if (path.startsWith(sdCardPath)) result = StorageLocation.SDCard;
            }
            if (result == StorageLocation.Internal && details.hasInternalPath()) {
                String internalPath = details.getInternalPath();
                if (path.startsWith(internalPath)) result = StorageLocation.Internal;
            }
        }

        return result;
    }

    public enum StorageLocation {
        SDCard, Internal
    }

    /**
     * Connects StorageHelper to StorageUtils. A file's volume root is the root path of the volume
     * it is on, and access results are handled by SdCardAccessHandler on a background job.
     */
    public static StorageUtils.PathResolver pathResolver = new StorageUtils.PathResolver() {

        @Override
        public DocumentFile getRoot(File file) {
            return StorageHelper.getRoot();
        }

        @Override
        public String getVolumeRoot(File file) {
            StorageLocation location = StorageHelper.locationOf(file.getAbsolutePath());
            StorageDevices.Info result;

            // An SD card path maps to the card's root; every other path, including one on no known
            // volume, maps to the primary storage root.
            switch (location) {
                case SDCard:
                    result = StorageDevices.getInfo();
                    return result.getSdCardPath();
                default:
                    result = StorageDevices.getInfo();
                    return result.getPrimaryStoragePath();
            }
        }

        @Override
        public void handleResult(Activity activity, int resultCode, Intent intent, StorageUtils.Callback callback) {
            // The returned intent is processed as a background job, off the calling thread.
            JobRunner.runInBackgroundSafely(new SdCardAccessHandler(intent, activity, callback));
        }
    };
}

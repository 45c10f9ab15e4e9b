/*
 * Deletes a playlist, identified by its media store id, through the content provider and reports
 * the outcome to a MediaQuery.PlaylistDeleteCallback. With useRequest on Android 11 or later and
 * target API 30 or higher, it goes through MediaStore.createDeleteRequest and
 * MediaQuery.pendingRequest (code 2201). Without useRequest there, it deletes the provider entry
 * directly. Otherwise it reads the playlist's file path and checks that the file and its .plb
 * companion are writable. If they are not and useRequest is set, it stores a
 * MediaQuery.PlaylistPendingDelete and asks for tree access (code 2202). Files are only checked;
 * removal goes through the provider.
 */
package app.playlist.ops;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import app.runtime.AppContext;
import app.runtime.AppLog;
import app.runtime.DeviceUtils;
import app.runtime.JobRunner;
import app.runtime.ReceiverUtils;
import app.runtime.StorageUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Background task that deletes a playlist from the media store and its file on disk.
 */
public final class PlaylistDeleteTask implements JobRunner.BackgroundTask {
    public final Activity activity;
    public final boolean useRequest;
    public final long playlistId;
    public final MediaQuery.PlaylistDeleteCallback callback;

    public PlaylistDeleteTask(Activity activity, boolean useRequest, long playlistId, MediaQuery.PlaylistDeleteCallback callback) {
        this.activity = activity;
        this.useRequest = useRequest;
        this.playlistId = playlistId;
        this.callback = callback;
    }

    @Override
    public final void execute() {
        Activity resolvedActivity = activity;
        boolean resolvedUseRequest = useRequest;
        long resolvedPlaylistId = playlistId;
        MediaQuery.PlaylistDeleteCallback resolvedCallback = callback;
        Uri playlistUri = null;
        boolean filesystemAccessible = true;
        boolean mediaStoreOnly = false;
        try {
            // Check activity is valid
            if (resolvedActivity == null || resolvedActivity.isFinishing()) {
                resolvedCallback.onDeleted(false);
                return;
            }
            // Android 11+ with target SDK 30+: no direct file access
            if (DeviceUtils.isAndroid11OrLater()) {
                AppContext app = AppContext.instance;
                boolean targetsApi30;
                // The target SDK result is cached in AppContext.targetSdk30, so later deletes skip
                // getApplicationInfo(). For example, targetSdkVersion 30 meets
                // Build.VERSION_CODES.R (30) and yields true.
                if (app.targetSdk30 == null) {
                    try {
                        app.targetSdk30 = app.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.R;
                        targetsApi30 = app.targetSdk30;
                    } catch (Throwable error) {
                        // If reading the target SDK fails, the fallback is the device check, which
                        // is true inside this branch. The app is then treated as targeting API 30,
                        // and nothing is cached.
                        targetsApi30 = DeviceUtils.isAndroid11OrLater();
                    }
                } else {
                    targetsApi30 = app.targetSdk30;
                }
                if (targetsApi30) {
                    if (resolvedUseRequest) {
                        // Ask the user to confirm the delete through MediaStore.createDeleteRequest()
                        Uri requestUri = ContentUris.withAppendedId(
                                MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI, resolvedPlaylistId);
                        ArrayList<Uri> uris = new ArrayList<>(1);
                        uris.add(requestUri);
                        PendingIntent pendingIntent = MediaStore.createDeleteRequest(
                                resolvedActivity.getContentResolver(), uris);
                        // The request holds the single-item URI list and the callback, so the
                        // result for code 2201 can finish the delete. Returning here leaves the
                        // callback uncalled until then.
                        MediaQuery.pendingRequest = new MediaQuery.PlaylistDeleteRequest(
                                resolvedActivity, uris, resolvedCallback);
                        resolvedActivity.startIntentSenderForResult(
                                pendingIntent.getIntentSender(),
                                2201, null, 0, 0, 0, null);
                        return;
                    }
                    // Without a consent request, the provider entry is deleted directly further
                    // down, and the file checks are skipped.
                    mediaStoreOnly = true;
                }
            }
            if (!mediaStoreOnly) {
                // Look up the playlist file and remove it, with its .plb companion, from disk
                String[] dataProjection = new String[] { MediaStore.Audio.Playlists.DATA };
                playlistUri = ContentUris.withAppendedId(
                        MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI, resolvedPlaylistId);
                // Only the first row's DATA value is used. A missing row or a null or empty path
                // leaves checkFile null, which is treated as accessible.
                Cursor dataCursor = AppContext.instance.getContentResolver().query(
                        playlistUri, dataProjection, null, null, null);
                File checkFile = null;
                if (dataCursor != null) {
                    try {
                        if (dataCursor.moveToFirst()) {
                            String data = dataCursor.getString(0);
                            if (data != null && data.length() > 0) {
                                checkFile = new File(data);
                            }
                        }
                    } finally {
                        dataCursor.close();
                    }
                }
                if (checkFile != null) {
                    try {
                        filesystemAccessible = StorageUtils.isWritable(checkFile);
                        if (filesystemAccessible) {
                            String absolutePath = checkFile.getAbsolutePath();
                            // The companion path swaps a trailing .m3u, in any letter case, for
                            // .plb, so /music/Mix.M3U becomes /music/Mix.plb. Other extensions
                            // keep the playlist's own path, so the second check retests the same
                            // file.
                            String companionPath = absolutePath.toLowerCase(Locale.US).endsWith(".m3u")
                                    ? absolutePath.replaceAll("\\.[Mm]3[Uu]$", ".plb") : absolutePath;
                            File companionFile = new File(companionPath);
                            if (StorageUtils.exists(companionFile)) {
                                filesystemAccessible = StorageUtils.isWritable(companionFile);
                            }
                        }
                    } catch (SecurityException | IllegalStateException ignored) {
                        filesystemAccessible = false;
                    } catch (Exception e) {
                        if (!(e instanceof FileNotFoundException)) {
                            throw e;
                        }
                        // File is already gone
                        filesystemAccessible = true;
                    }
                } else {
                    filesystemAccessible = true;
                }
                // filesystemAccessible can only be false when checkFile was set, so
                // requestTreeAccess receives the playlist file here. Without useRequest, or before
                // Lollipop, the provider delete runs despite the failed check.
                if (resolvedUseRequest && !filesystemAccessible && DeviceUtils.isLollipopOrLater()) {
                    MediaQuery.PlaylistPendingDelete pendingDelete =
                            new MediaQuery.PlaylistPendingDelete(2);
                    pendingDelete.playlistId = resolvedPlaylistId;
                    pendingDelete.callback = resolvedCallback;
                    MediaQuery.pendingDelete = pendingDelete;
                    ReceiverUtils.requestTreeAccess(resolvedActivity, checkFile, null, 2202);
                    return;
                }
            }
        } catch (Exception e) {
            AppLog.logError(e);
            MediaQuery.pendingRequest = null;
            resolvedCallback.onDeleted(false);
            return;
        }
        if (mediaStoreOnly) {
            // Delete the playlist entry via content provider only
            int rows = 0;
            try {
                try {
                    Uri entryUri = ContentUris.withAppendedId(
                            MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI, resolvedPlaylistId);
                    // Security and state errors from the provider leave rows at 0, so they become
                    // an ordinary failed delete.
                    rows = AppContext.instance.getContentResolver().delete(entryUri, null, null);
                } catch (SecurityException | IllegalStateException ignored) {
                }
                MediaQuery.pendingRequest = null;
                if (rows > 0) {
                    resolvedActivity.getContentResolver().notifyChange(
                            Uri.parse("content://media"), null);
                    if (resolvedCallback != null) {
                        resolvedCallback.onDeleted(true);
                    }
                    return;
                }
                if (resolvedCallback != null) {
                    resolvedCallback.onDeleted(false);
                }
                return;
            } catch (Exception e) {
                AppLog.logError(e);
                MediaQuery.pendingRequest = null;
                resolvedCallback.onDeleted(false);
                return;
            }
        }
        // Delete the playlist entry via content provider
        int rows = 0;
        try {
            try {
                rows = AppContext.instance.getContentResolver().delete(playlistUri, null, null);
            } catch (SecurityException | IllegalStateException ignored) {
            }
            // pendingRequest is cleared whether or not this delete removed a row.
            MediaQuery.pendingRequest = null;
            // Fails when the provider removed no entry or refused the delete
            if (rows <= 0) {
                resolvedCallback.onDeleted(false);
                return;
            }
            resolvedActivity.getContentResolver().notifyChange(
                    Uri.parse("content://media"), null);
            resolvedCallback.onDeleted(true);
        } catch (Exception e) {
            AppLog.logError(e);
            MediaQuery.pendingRequest = null;
            resolvedCallback.onDeleted(false);
        }
    }
}

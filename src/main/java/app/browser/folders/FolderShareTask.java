/*
 * Shares the audio files of one folder, as a background job. The folder's songs come from
 * queryAudioFiles. Each song id is then looked up in MediaStore, one query at a time, to read its
 * stored data path. The ids and paths go together to shareFiles. Any error during the run is
 * logged and not rethrown.
 */
package app.browser.folders;

import android.app.Activity;
import android.database.Cursor;
import android.provider.MediaStore;

import androidx.collection.LruCache;

import com.aldelia.jukebox.MusicApp;

import app.runtime.AppLog;
import app.runtime.JobRunner;
import app.runtime.ReceiverUtils;
import app.jukebox.util.ArtPlaceholders;
import app.media.actions.MediaUtils;
import app.library.album.Song;

import java.io.File;
import java.util.ArrayList;

public final class FolderShareTask implements JobRunner.BackgroundTask {
    public final FolderBrowserFragment folderBrowserFragment;
    public final File file;
    public final Activity activity;

    public FolderShareTask(FolderBrowserFragment folderBrowserFragment, File file, Activity activity) {
        this.folderBrowserFragment = folderBrowserFragment;
        this.file = file;
        this.activity = activity;
    }

    @Override
    public final void execute() {
        FolderBrowserFragment folderBrowserFragment = this.folderBrowserFragment;
        File file = this.file;
        Activity activity = this.activity;
        try {
            LruCache<String, String> cache = ArtPlaceholders.artCache;
            ArrayList<Song> queryAudioFiles = folderBrowserFragment.queryAudioFiles(file);
            ArrayList<String> arrayList = new ArrayList<>();
            // Resolve the file path of every song in the folder
            for (int i = 0; i < queryAudioFiles.size(); i++) {
                // Column 1 of this projection is _data, the path read below.
                String[] strArr = {"_id", "_data", "album_id"};
                long id = queryAudioFiles.get(i).id;
                // The selection matches a single _id, so n songs cost n queries. A song missing
                // from MediaStore adds no path, so the path list can end up shorter than the id
                // list.
                Cursor query = MusicApp.appContext.getContentResolver()
                        .query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, strArr, "_id IN (" + id + ")", null, null);
                if (query != null) {
                    try {
                        if (query.moveToFirst()) {
                            arrayList.add(query.getString(1).replaceFirst("file://", "").replaceAll("%20", " "));
                        }
                    } finally {
                        // The finally block closes each cursor even if reading it throws.
                        query.close();
                    }
                }
            }
            folderBrowserFragment.requireContext();
            file.getName();
            LruCache<String, String> sameCache = ArtPlaceholders.artCache;
            ReceiverUtils.shareFiles(activity, MediaUtils.toIdList(queryAudioFiles), arrayList, null);
        } catch (Throwable th) {
            AppLog.logError(th);
        }
    }
}

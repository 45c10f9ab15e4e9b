/*
 * Starts playback of a folder's songs from a tapped file, as a background job. The tapped file's
 * path is first resolved to a library song id. The fetcher's current file list is then walked to
 * build the queue of ids and to find where the tapped song sits in it.
 */
package app.browser.folders;

import com.aldelia.jukebox.MusicApp;

import app.runtime.JobRunner;
import app.jukebox.util.PlaybackController;
import app.library.loader.SongLoader;

import java.io.File;
import java.util.ArrayList;

public final class FolderPlayTask implements JobRunner.BackgroundTask {
    public final FolderBrowserFragment folderBrowserFragment;
    public final File file;

    public FolderPlayTask(FolderBrowserFragment folderBrowserFragment, File file) {
        this.folderBrowserFragment = folderBrowserFragment;
        this.file = file;
    }

    @Override
    public final void execute() {
        FolderBrowserFragment folderBrowserFragment = this.folderBrowserFragment;
        File file = this.file;
        long id = SongLoader.getSongByPath(file.getAbsolutePath(), MusicApp.appContext).id;
        FolderBrowserFragment.DirectoryFetcher directoryFetcher = folderBrowserFragment.fetcher;
        // With no fetcher, nothing is played.
        if (directoryFetcher != null) {
            ArrayList ids = new ArrayList();
            int startIndex = -1;
            // Queue every playable file of the folder, starting at the tapped one
            synchronized (directoryFetcher.files) {
                for (File entry : directoryFetcher.files) {
                    if (!entry.isDirectory()) {
                        long entryId = SongLoader.getSongByPath(entry.getAbsolutePath(), MusicApp.appContext).id;
                        // Directories and files with no library id (-1) are skipped, so the index
                        // counts only playable entries. For example, files [a.mp3, sub/, b.mp3]
                        // with b tapped give ids [a, b] and startIndex 1.
                        if (entryId != -1) {
                            if (entryId == id) {
                                startIndex = ids.size();
                            }
                            ids.add(Long.valueOf(entryId));
                        }
                    }
                }
            }
            PlaybackController.PlayQueue playQueue = new PlaybackController.PlayQueue(ids);
            // If the tapped file's id never matched, the position stays -1.
            playQueue.position = startIndex;
            folderBrowserFragment.getActivity();
            PlaybackController.play(playQueue);
        }
    }
}

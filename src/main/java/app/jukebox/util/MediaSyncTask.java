/*
 * Collects every song from TrackRepository and writes all their ids into playlist -4 through
 * PlaylistDatabase.updatePlaylist. It then queues one SongCleanupTask per song on a background
 * thread.
 */
package app.jukebox.util;

import com.aldelia.jukebox.MusicApp;

import app.playlist.ops.PlaylistDatabase;
import app.runtime.JobRunner;
import app.library.album.Song;
import app.jukebox.util.tracks.SongCleanupTask;
import app.jukebox.util.tracks.TrackRepository;

import java.util.ArrayList;

public final class MediaSyncTask implements JobRunner.BackgroundTask {
    public static final MediaSyncTask INSTANCE = new MediaSyncTask();

    @Override
    public final void execute() {
        MusicApp app = MusicApp.instance;

        TrackRepository repository = TrackRepository.getInstance();

        ArrayList<Song> list = repository.getAllSongs();

        // An empty repository skips both the playlist write and the cleanup tasks.
        if (list.size() > 0) {
            ArrayList ids = new ArrayList(list.size());
            for (Song next : list) {
                ids.add(Long.valueOf(next.id));
            }
            // The playlist write finishes before any cleanup task is queued.
            PlaylistDatabase.updatePlaylist(true, ids, -4L);
            for (Song song : list) {
                JobRunner.runInBackground(new SongCleanupTask(repository, song));
            }
        }
    }
}

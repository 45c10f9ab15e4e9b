/*
 * Background job that loads the owning album fragment's songs by its albumId and starts playback
 * of their ids as a new queue. Unlike the folder tasks, the queue is tagged with the album id and
 * the Album source type before play is called.
 */
package app.browser.folders;

import app.jukebox.util.PlaybackController;
import app.media.actions.MediaUtils;
import app.media.util.MediaHelpers;
import app.runtime.JobRunner;

import java.util.ArrayList;

import app.library.album.Song;

public final class PlayAlbumTask implements JobRunner.BackgroundTask {

    public final AlbumFragment owner;

    public PlayAlbumTask(AlbumFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void execute() {
        // The list is fetched when the job runs, not when it is created, so it reflects the album
        // at that moment.
        ArrayList<Song> list = MediaHelpers.getAlbumSongs(owner.albumId);
        PlaybackController.PlayQueue playQueue = new PlaybackController.PlayQueue(MediaUtils.toIdList(list));
        playQueue.sourceId = owner.albumId;
        playQueue.sourceType = MediaUtils.MediaSourceType.Album;
        owner.getActivity();
        PlaybackController.play(playQueue);
    }
}

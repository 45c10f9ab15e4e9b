/*
 * Main-thread task that sets both like controls on a PlayerFragment to liked when songId matches
 * the id of any Song in the given list, and to unliked otherwise.
 */
package app.nowplaying.menu;

import app.library.album.Song;
import app.runtime.JobRunner;

import java.util.List;

public final class LikeStateUpdater implements JobRunner.MainTask {
    public final PlayerFragment fragment;
    public final List songs;
    public final long songId;

    public LikeStateUpdater(PlayerFragment playerFragment, List songs, long songId) {
        this.fragment = playerFragment;
        this.songs = songs;
        this.songId = songId;
    }

    @Override
    public final void execute() {
        PlayerFragment fragment = this.fragment;
        List list = this.songs;
        long songId = this.songId;
        boolean found = false;
        // Linear scan that stops at the first match. An empty list leaves found false.
        for (int i = 0; i < list.size(); i++) {
            if (songId == ((Song) list.get(i)).id) {
                found = true;
                break;
            }
        }
        // Both controls get the same state. The check on likeButton skips the update when the
        // fragment's views are not set.
        if (fragment.likeButton != null) {
            fragment.likeButton.setLiked(found);
            fragment.unlikeButton.setLiked(found);
        }
    }
}

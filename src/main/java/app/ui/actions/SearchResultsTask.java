/*
 * Background task that plays search results. It walks the activity's results while holding their
 * lock, collects songs into one list and starts a new play queue at a chosen position.
 */
package app.ui.actions;

import com.aldelia.jukebox.activities.SearchActivity;

import app.jukebox.util.PlaybackController;
import app.library.album.Song;
import app.library.song.AlbumGridAdapter;
import app.library.song.ArtistAdapter;
import app.library.song.SongListAdapter;
import app.media.actions.MediaUtils;
import app.runtime.JobRunner;
import item.Item;

import java.util.ArrayList;

public final class SearchResultsTask implements JobRunner.BackgroundTask {
    public final SearchActivity activity;
    public final int position;
    public final SongListAdapter song;

    @Override
    public final void execute() {
        SearchActivity activity = this.activity;
        int position = this.position;
        SongListAdapter song = this.song;
        ArrayList<Song> list = new ArrayList<>(activity.results.size());
        synchronized (activity.results) {
            int index = 0;
            for (Item item : activity.results) {
                // position becomes the index, counted over results, of the last item equal to
                // song; with no match, the constructor's value is kept.
                if (item.equals(song)) {
                    position = index;
                }
                if (item instanceof SongListAdapter) {
                    list.add(((SongListAdapter) item).song);
                } else if (activity.query.length() > 1 && list.size() < 1000) {
                    if (item instanceof AlbumGridAdapter) {
                        list.addAll(((AlbumGridAdapter) item).album.getSongs());
                    } else if (item instanceof ArtistAdapter) {
                        list.addAll(((ArtistAdapter) item).artist.getSongs());
                    }
                }
                index++;
            }
        }
        PlaybackController.PlayQueue queue = new PlaybackController.PlayQueue(MediaUtils.toIdList(list));
        queue.position = position;
        PlaybackController.play(queue);
    }

    public SearchResultsTask(SearchActivity activity, int position, SongListAdapter song) {
        this.activity = activity;
        this.position = position;
        this.song = song;
    }
}

/*
 * Background job that plays a folder listing, starting from the song the user picked. It takes the
 * Song from each NamedFolderAdapter in the given item list and skips other item kinds and adapters
 * without a song. It turns those songs into a queue of ids and sets the queue position to the
 * picked song's index among them.
 */
package app.browser.folders;

import java.util.ArrayList;

import item.Item;
import app.jukebox.util.PlaybackController;
import app.library.album.Song;
import app.library.song.NamedFolderAdapter;
import app.runtime.JobRunner;

public final class PlaySelectedTask implements JobRunner.BackgroundTask {

    public final FolderFragment owner;
    public final Song song;
    public final ArrayList songs;

    public PlaySelectedTask(FolderFragment frag, Song entry, ArrayList extraSongs) {
        owner = frag;
        song = entry;
        songs = extraSongs;
    }

    @Override
    public final void execute() {
        FolderFragment frag = owner;
        Song entry = song;
        ArrayList items = songs;

        long selectedId = entry.id;
        ArrayList<Song> folderSongs = new ArrayList<>();
        for (Item item : (ArrayList<Item>) items) {
            if (item instanceof NamedFolderAdapter) {
                Song folderSong = ((NamedFolderAdapter) item).song;
                if (folderSong != null) {
                    folderSongs.add(folderSong);
                }
            }
        }

        // Collect the ids and find where the chosen song sits in the list
        ArrayList<Long> ids = new ArrayList<>(folderSongs.size());
        // If the selected id is not found, startPosition stays 0 and playback starts at the first
        // song.
        int startPosition = 0;
        // index counts only collected songs, so skipped items do not shift it. For example, in
        // [folder without song, song 7, song 9] with 9 selected, the position is 1.
        int index = 0;
        for (Song folderSong : folderSongs) {
            ids.add(Long.valueOf(folderSong.id));
            // There is no break, so with duplicate ids the last match wins: for ids [5, 7, 5] with
            // 5 selected, the position is 2.
            if (folderSong.id == selectedId) {
                startPosition = index;
            }
            index++;
        }

        PlaybackController.PlayQueue playQueue = new PlaybackController.PlayQueue(ids);
        playQueue.position = startPosition;
        frag.getActivity();
        PlaybackController.play(playQueue);
    }
}

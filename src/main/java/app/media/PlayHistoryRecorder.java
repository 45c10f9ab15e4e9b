/*
 * Two static store calls keyed by song.id: the id is added to the recent history first, then its
 * play count is increased.
 */
package app.media;

import android.content.Context;

import app.jukebox.util.db.RecentHistoryStore;
import app.jukebox.util.db.SongPlayCountStore;
import app.library.album.Song;

/**
 * Records a song that started playing in the recent-history and play-count stores.
 */
public final class PlayHistoryRecorder {
    public static void record(Context context, Song song, int kind) {
        RecentHistoryStore.getInstance().addSongId(song.id);
        SongPlayCountStore.getInstance().bumpSongCount(song.id);
    }
}

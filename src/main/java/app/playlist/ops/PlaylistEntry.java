/*
 * Holds one song id and its stored _pos value as read from the "playlistM" table.
 */
package app.playlist.ops;

/**
 * One song of a stored playlist (a row of the "playlistM" table).
 */
public class PlaylistEntry {
    public final long songId;
    public final int position;

    public PlaylistEntry(long songId, int position) {
        this.songId = songId;
        this.position = position;
    }
}

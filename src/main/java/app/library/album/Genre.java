/*
 * Immutable value: all three fields are final and set once by the constructor with no checks, so a
 * null title or any count is stored as given.
 */
package app.library.album;

/**
 * A genre: its id, title and song count. A count of -1 means not counted yet.
 */
public class Genre {
    public final long id;
    public final String title;
    public final int songCount;

    public Genre(long id, String title, int songCount) {
        this.id = id;
        this.title = title;
        this.songCount = songCount;
    }
}

package app.library.album;

/**
 * One row of a titled group of songs (a genre): its id, title and song count. A count of -1 means
 * not counted yet.
 */
public class AlbumListData {
    public final long id;
    public final String title;
    public final int songCount;

    public AlbumListData(long id, String title, int songCount) {
        this.id = id;
        this.title = title;
        this.songCount = songCount;
    }
}

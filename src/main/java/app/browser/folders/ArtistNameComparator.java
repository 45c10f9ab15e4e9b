package app.browser.folders;

import app.library.album.Artist;

import java.util.Comparator;

/**
 * Raw Comparator: both arguments must be Artist objects, or a ClassCastException is thrown. Artists
 * are ordered by name using String.compareTo.
 */
public final class AlbumNameComparator implements Comparator {
    public static final AlbumNameComparator INSTANCE = new AlbumNameComparator();

    @Override
    public final int compare(Object first, Object second) {
        Artist album = (Artist) first;
        Artist album2 = (Artist) second;
        return album.name.compareTo(album2.name);
    }
}

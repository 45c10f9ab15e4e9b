package app.browser.folders;

import app.library.album.Artist;

import java.util.Comparator;

/**
 * Raw Comparator: both arguments must be Artist objects, or a ClassCastException is thrown. Artists
 * are ordered by name using String.compareTo.
 */
public final class SongComparator implements Comparator {
    public static final SongComparator INSTANCE = new SongComparator();

    @Override
    public final int compare(Object obj, Object obj2) {
        Artist album = (Artist) obj;
        Artist album2 = (Artist) obj2;
        return album.name.compareTo(album2.name);
    }
}

package app.browser.folders;

import app.library.album.Album;

import java.util.Comparator;

/**
 * Raw Comparator: both arguments must be Album objects, or a ClassCastException is thrown. Albums
 * are ordered by name using String.compareTo.
 */
public final class SongComparator implements Comparator {
    public static final SongComparator INSTANCE = new SongComparator();

    @Override
    public final int compare(Object obj, Object obj2) {
        Album album = (Album) obj;
        Album album2 = (Album) obj2;
        return album.name.compareTo(album2.name);
    }
}

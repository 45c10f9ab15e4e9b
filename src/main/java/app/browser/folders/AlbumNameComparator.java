package app.browser.folders;

import app.library.album.Album;

import java.util.Comparator;

/**
 * Raw Comparator: both arguments must be Album objects, or a ClassCastException is thrown. Albums
 * are ordered by name using String.compareTo.
 */
public final class AlbumNameComparator implements Comparator {
    public static final AlbumNameComparator INSTANCE = new AlbumNameComparator();

    @Override
    public final int compare(Object first, Object second) {
        Album album = (Album) first;
        Album album2 = (Album) second;
        return album.name.compareTo(album2.name);
    }
}

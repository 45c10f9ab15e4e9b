/*
 * Orders artists by name and holds no state, so the shared INSTANCE can serve every sort.
 */
package app.browser.folders;

import app.library.album.Artist;

import java.util.Comparator;

/**
 * Raw Comparator: both arguments must be Artist objects, or a ClassCastException is thrown. Artists
 * are ordered by name using String.compareTo.
 */
public final class ArtistNameComparator implements Comparator {
    public static final ArtistNameComparator INSTANCE = new ArtistNameComparator();

    @Override
    public final int compare(Object first, Object second) {
        Artist artist = (Artist) first;
        Artist artist2 = (Artist) second;
        // String.compareTo compares UTF-16 code units and is case-sensitive, so "Zed" sorts before
        // "abba". A null name on either artist throws NullPointerException.
        return artist.name.compareTo(artist2.name);
    }
}

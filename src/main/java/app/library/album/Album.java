/*
 * Holds an album's id, name and artist name, with equality and hashing based on the id alone. Its
 * songs are fetched on demand through MediaHelpers using that id.
 */
package app.library.album;

import androidx.annotation.Nullable;

import app.media.util.MediaHelpers;

import java.util.ArrayList;

public class Album {

    public final long id;
    public final String name;
    public final String artistName;

    /**
     * Only the id, album name and artist name are kept from these arguments, and a null album name
     * becomes an empty string.
     */
    public Album(long id, String albumName, String artistName, long artistId, int songCount, int year) {
        this.id = id;

        if (albumName == null) {
            name = "";
        } else {
            name = albumName;
        }

        this.artistName = artistName;
    }

    public Album() {
        name = "";
        artistName = "";

        id = -1L;
    }

    public ArrayList<Song> getSongs() {
        return MediaHelpers.getAlbumSongs(id);
    }

    @Override
    public boolean equals(@Nullable Object object) {
        return (object instanceof Album) && ((Album) object).id == id;
    }

    @Override
    public int hashCode() {
        return (int) id;
    }
}

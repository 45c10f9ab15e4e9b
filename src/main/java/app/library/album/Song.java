/*
 * Holds one track's ids, names and duration, and precomputes a formatted duration. Missing or
 * "<unknown>" artist and album names are replaced with the platform's unknown-name string.
 * Equality and hashing use the song id only.
 */
package app.library.album;

import androidx.annotation.Nullable;

import app.media.actions.MediaUtils;
import app.runtime.AppContext;

import java.io.Serializable;

public class Song implements Serializable {

    public long id, albumId, artistId;
    public String title, artistName, albumName, durationText;

    public int duration, trackNumber;


    public Song(long id, long albumId, long artistId, String title, String artistName, String albumName, int duration, int trackNumber) {
        this.id = id;
        this.albumId = albumId;
        this.artistId = artistId;
        this.title = title;
        this.artistName = artistName;

        // A null, empty or "<unknown>" artist name is replaced so that a displayable name is shown
        // instead.
        if (this.artistName == null
                || this.artistName.length() == 0
                || "<unknown>".equals(this.artistName)) {

            this.artistName = MediaUtils.getStringSafe(android.R.string.unknownName);
        }

        this.albumName = albumName;

        if (this.albumName == null
                || albumName.length() == 0
                || "<unknown>".equals(this.albumName)) {
            this.albumName = MediaUtils.getStringSafe(android.R.string.unknownName);
        }

        this.duration = duration;
        this.trackNumber = trackNumber;
        // Integer division by 1000 drops the remainder before formatting, so a duration of 125900
        // becomes 125.
        durationText = MediaUtils.formatDuration(duration / 1000);
    }

    /**
     * The copy constructor copies every field except durationText, which stays null in the copy.
     */
    public Song(Song other) {
        id = other.id;
        albumId = other.albumId;
        artistId = other.artistId;
        title = other.title;
        artistName = other.artistName;
        albumName = other.albumName;
        duration = other.duration;
        trackNumber = other.trackNumber;
    }

    /**
     * Placeholder song: -1 marks the ids, duration and track number as unknown, the names are
     * empty, and durationText stays null.
     */
    public Song() {

        id = -1L;
        albumId = -1L;
        artistId = -1L;

        title = "";
        artistName = "";
        albumName = "";

        duration = -1;
        trackNumber = -1;
    }

    @Override
    public boolean equals(@Nullable Object object) {
        return (object instanceof Song) && id == ((Song) object).id;
    }

    @Override
    public int hashCode() {
        return (int) id;
    }

    @Override
    public String toString() {

        return "Song name:" + title + "------";
    }
}

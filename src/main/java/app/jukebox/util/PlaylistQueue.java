package app.jukebox.util;

import com.aldelia.jukebox.helpers.MusicPlaybackTrack;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.ListIterator;

/**
 * Thread-safe playlist queue for the playback service.
 * Stores tracks, the current and next positions, and a shared list of queue indices.
 */
public class PlaylistQueue {

    // Single lock for all operations
    public static final Object LOCK = new Object();

    // Track IDs corresponding to playlist tracks
    public long[] trackIds = null;

    // Next position to play
    public int nextIndex = -1;

    // Current playing track position
    public int currentIndex = -1;

    // Playlist tracks
    public final ArrayList<MusicPlaybackTrack> tracks = new ArrayList<>(100);

    // Indices played before the current one, shifted or dropped when tracks are removed
    public static LinkedList<Integer> history = new LinkedList<>();

    /**
     * Remove all tracks from the playlist.
     * Clears the track list while preserving current position.
     */
    public void clearTracks() {
        // currentIndex, nextIndex and history keep their values here, so they can point
        // past the now-empty list. getTrack returns null for any such index.
        synchronized (LOCK) {
            tracks.clear();
        }
    }

    /**
     * Get copy of all playlist tracks.
     * Returns snapshot for safe external use.
     *
     * @return ArrayList of playlist tracks
     */
    public ArrayList<MusicPlaybackTrack> getTracks() {
        synchronized (LOCK) {
            // The list is copied under the lock so callers can iterate it without holding LOCK.
            // The copy is shallow, so the track objects themselves are shared.
            return new ArrayList<>(tracks);
        }
    }

    /**
     * Get current playing track index.
     *
     * @return Current track index
     */
    public int getCurrentIndex() {
        synchronized (LOCK) {
            return currentIndex;
        }
    }

    /**
     * Get current playing track.
     * Returns track at current index or null.
     *
     * @return Current track or null
     */
    public MusicPlaybackTrack getCurrentTrack() {
        // getTrack takes LOCK again. Java monitors are reentrant, so this nesting cannot deadlock.
        synchronized (LOCK) {
            return getTrack(currentIndex);
        }
    }

    /**
     * Get next track index.
     *
     * @return Next index or -1
     */
    public int getNextIndex() {
        synchronized (LOCK) {
            return nextIndex;
        }
    }

    /**
     * Get track at specified index.
     * Returns null if index is invalid.
     *
     * @param index Track position
     * @return Track at index or null
     */
    public MusicPlaybackTrack getTrack(int index) {
        synchronized (LOCK) {
            // This bounds check also covers the -1 "no position" value and indices left stale by
            // clearTracks.
            if (index >= 0 && index < tracks.size()) {
                return tracks.get(index);
            }
            return null;
        }
    }

    /**
     * Remove tracks in specified range.
     * Adjusts the current position and the stored queue indices.
     *
     * @param first Start index (inclusive)
     * @param last End index (inclusive)
     * @return True if current track was removed
     */
    public boolean removeRange(int first, int last) {
        synchronized (LOCK) {
            if (first < 0) first = 0;
            if (last >= tracks.size()) last = tracks.size() - 1;
            boolean gotonext;
            // The current track is inside the range: move to its start; behind it: shift back
            if (currentIndex >= first && currentIndex <= last) {
                // The track that followed the range slides into index first once the range is
                // removed. For example, current 5 with range 3..6 gives 3, and the caller is told
                // to move on.
                currentIndex = first;
                gotonext = true;
            } else if (currentIndex > last) {
                // The same track stays current after the shift. For example, current 8 with range
                // 2..4 gives 8 - 3 = 5.
                currentIndex -= last - first + 1;
                gotonext = false;
            } else {
                gotonext = false;
            }
            int num = last - first + 1;
            // When the whole list is removed, both positions go back to -1 and the shared index
            // list is emptied, instead of removing tracks one by one.
            if (first == 0 && last == tracks.size() - 1) {
                currentIndex = -1;
                nextIndex = -1;
                tracks.clear();
                history.clear();
            } else {
                // Each removal at first shifts the later items down, so num removals at that same
                // index drop exactly first..last.
                for (int i = 0; i < num; i++) tracks.remove(first);
                // Drop indices inside the removed range, shift those after it
                ListIterator<Integer> iter = history.listIterator();
                // history is static, so this adjustment applies to every PlaylistQueue
                // instance. For example, range 2..4 (num 3) turns [1, 3, 7] into [1, 4].
                while (iter.hasNext()) {
                    int elem = iter.next();
                    if (elem >= first && elem <= last) iter.remove();
                    else if (elem > last) iter.set(elem - num);
                }
            }
            return gotonext;
        }
    }

    /**
     * Set track IDs corresponding to playlist items.
     *
     * @param trackIds Array of track IDs
     */
    public void setTrackIds(long[] trackIds) {
        synchronized (LOCK) {
            this.trackIds = trackIds;
        }
    }

    /**
     * Set next playing position.
     * Controls which track plays after current.
     *
     * @param pos Next track position
     */
    public void setNextIndex(int pos) {
        synchronized (LOCK) {
            this.nextIndex = pos;
        }
    }

    /**
     * Set currently playing track position.
     * Changes current playback location.
     *
     * @param pos Current track position
     */
    public void setCurrentIndex(int pos) {
        synchronized (LOCK) {
            this.currentIndex = pos;
        }
    }

    /**
     * Get total playlist track count.
     *
     * @return Number of tracks in playlist
     */
    public int size() {
        synchronized (LOCK) {
            return tracks.size();
        }
    }
}

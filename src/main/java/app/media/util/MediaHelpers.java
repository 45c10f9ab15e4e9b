/*
 * Static helpers that read the device media store through MusicApp.instance's content resolver and
 * turn its rows into Song, Album, Artist and Playlist lists, using sort orders and cut-offs kept
 * in AppPrefs. Genre songs go through a check-and-repair path. The genre's members are counted and
 * their title_key order is verified. If either check fails, the genre is rewritten with
 * rebuildGenreMembers and queried again before any rows are read. Playlist songs join entries from
 * PlaylistDatabase with one media-store query and then restore playlist order. Beside these sit
 * readers for length-prefixed chunks in a Parcel built on readChunkSize, logging tag helpers,
 * navigation to album, artist and playlist screens, a shared string store, permission lists and
 * small string and view checks.
 */
package app.media.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.transition.Transition;
import android.transition.TransitionInflater;
import android.util.Log;
import android.util.Pair;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.aldelia.jukebox.MusicApp;
import com.aldelia.jukebox.activities.MainActivity;
import com.aldelia.jukebox.activities.PlaylistDetailActivity;
import com.aldelia.jukebox.activities.SplashActivity;
import com.jukebox.music.player.R;

import app.media.actions.MediaUtils;
import app.media.actions.OpenEqualizerTask;
import app.jukebox.util.AppPrefs;
import app.jukebox.util.PlaybackController;
import app.library.loader.SongLoader;
import app.jukebox.util.cursor.SongCursor;
import app.browser.folders.ArtistDetailFragment;
import app.browser.folders.AlbumFragment;
import app.calnoro.PlaylistsFragment;
import app.library.album.Artist;
import app.library.album.Album;
import app.library.album.Song;
import app.playlist.ops.MediaQuery;
import app.playlist.ops.Playlist;
import app.playlist.ops.PlaylistDatabase;
import app.playlist.ops.PlaylistEntry;
import app.runtime.AppLog;
import app.runtime.DeviceUtils;
import app.runtime.JobRunner;
import app.runtime.LogTags;
import app.runtime.ResumeStore;



import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.TreeMap;
import java.util.regex.Pattern;

public final class MediaHelpers {

    /**
     * Returns the genre's member rows limited to music with a non-empty title, sorted by
     * title_key, or null when the provider refuses permission. getGenreSongs reads title_key as an
     * integer position, and rebuildGenreMembers writes it that way, so this sort order is the
     * order the rebuild stored.
     */
    public static final Cursor queryGenreMembers(Long genreId) {
        try {
            return MusicApp.instance.getContentResolver().query(MediaStore.Audio.Genres.Members.getContentUri("external", genreId.longValue()), new String[]{"_id", "audio_id", "title", "artist", "album_id", "artist_id", "album", "duration", "track", "title_key"}, "is_music=1 AND title != ''", null, "title_key");
        } catch (SecurityException ex) {
            return null;
        }
    }

    /**
     * Replaces every member of genre genreId with the cursor's audio_id values, in cursor order, as
     * one batch. A missing audio_id column throws before anything is written. Any failure of the
     * batch is swallowed, so callers cannot tell whether the rewrite happened.
     */
    public static void rebuildGenreMembers(long genreId, Cursor cursor) {
        int columnIndexOrThrow = cursor.getColumnIndexOrThrow("audio_id");
        ContentResolver resolver = MusicApp.instance.getContentResolver();
        Uri contentUri = MediaStore.Audio.Genres.Members.getContentUri("external", genreId);
        ArrayList operations = new ArrayList();
        // The delete goes first in the batch so the inserts that follow land on an emptied member
        // set rather than adding to the old one.
        operations.add(ContentProviderOperation.newDelete(contentUri).build());
        // An empty cursor leaves a batch holding only the delete, so applying it clears the genre
        // entirely.
        if (cursor.moveToFirst() && cursor.getCount() > 0) {
            do {
                // title_key is set to the cursor position (0, 1, 2, ...), so the rewritten members
                // keep the cursor's order and each key is unique. getGenreSongs depends on that
                // uniqueness when it checks consecutive keys.
                ContentProviderOperation.Builder insert = ContentProviderOperation.newInsert(contentUri).withValue("title_key", Integer.valueOf(cursor.getPosition())).withValue("audio_id", Long.valueOf(cursor.getLong(columnIndexOrThrow)));
                // Yield is allowed on every hundredth insert, at positions 99, 199 and so on, so a
                // long batch gives the provider chances to let other work run between chunks.
                if ((cursor.getPosition() + 1) % 100 == 0) {
                    insert.withYieldAllowed(true);
                }
                operations.add(insert.build());
            } while (cursor.moveToNext());
        }
        try {
            resolver.applyBatch("media", operations);
        } catch (Throwable ignored) {
        }
    }

    public static final Cursor queryRecentlyAdded() {
        try {
            // date_added is compared in seconds, so the current time is converted from
            // milliseconds first.
            long nowSeconds = System.currentTimeMillis() / 1000;
            // The floor is a fixed number of seconds before now. The effective cut-off is the
            // later of this floor and the stored cut-off. With the default stored value 0,
            // cutoffSeconds starts at 0, is below the floor and is raised to it, so an old or
            // missing preference never widens the window.
            long floorSeconds = nowSeconds - 2419200;
            // The cut-off is stored in milliseconds; date_added counts seconds.
            long cutoffSeconds = AppPrefs.getLong("last_added_cutoff", 0) / 1000;
            if (cutoffSeconds < floorSeconds) {
                cutoffSeconds = floorSeconds;
            }
            // Rows come newest first. The column order of this projection fixes the indexes that
            // getRecentlyAddedSongs reads.
            return MusicApp.instance.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, new String[]{"_id", "title", "artist", "album", "duration", "track", "artist_id", "album_id"}, "is_music=1 AND title != '' AND date_added>" + cutoffSeconds, null, "date_added DESC");
        } catch (SecurityException ex) {
            // A permission failure is logged and reported as null, which getRecentlyAddedSongs
            // turns into an empty list.
            AppLog.logError(ex);
            return null;
        }
    }

    public static ArrayList<Song> getRecentlyAddedSongs() {
        ArrayList<Song> arrayList = new ArrayList<>();
        Cursor queryRecentlyAdded = queryRecentlyAdded();
        if (queryRecentlyAdded != null) {
            try {
                if (queryRecentlyAdded.moveToFirst()) {
                    do {
                        // Indexes follow queryRecentlyAdded's projection: 0 is _id, 7 is album_id,
                        // 6 is artist_id, then 1 title, 2 artist, 3 album, 4 duration and 5 track,
                        // matching the Song constructor's order of id, album, artist, title,
                        // artist name, album name, duration and track.
                        arrayList.add(new Song(queryRecentlyAdded.getLong(0), queryRecentlyAdded.getLong(7), queryRecentlyAdded.getInt(6), queryRecentlyAdded.getString(1), queryRecentlyAdded.getString(2), queryRecentlyAdded.getString(3), queryRecentlyAdded.getInt(4), queryRecentlyAdded.getInt(5)));
                    } while (queryRecentlyAdded.moveToNext());
                }
            } finally {
                // Closing in finally releases the cursor even if building a Song throws partway
                // through.
                queryRecentlyAdded.close();
            }
        }
        return arrayList;
    }

    public static Cursor queryArtists(String selection, String[] selectionArgs) {
        try {
            // Sort order comes from AppPrefs.getArtistSortOrder, and a SecurityException yields
            // null instead of propagating.
            return MusicApp.instance.getContentResolver().query(MediaStore.Audio.Artists.EXTERNAL_CONTENT_URI, new String[]{"_id", "artist", "number_of_albums", "number_of_tracks"}, selection, selectionArgs, AppPrefs.getArtistSortOrder());
        } catch (SecurityException ex) {
            return null;
        }
    }

    /**
     * Consumes and closes the given cursor, so callers must not reuse it. A null cursor gives an
     * empty list.
     */
    public static ArrayList<Artist> readArtists(Cursor cursor) {
        ArrayList<Artist> arrayList = new ArrayList<>();
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    do {
                        String name = cursor.getString(1);
                        // Rows with a null artist name are skipped, so the list can be shorter
                        // than the cursor.
                        if (name != null) {
                            // Only the first character decides what is stripped. A leading '<'
                            // removes every angle bracket and a leading '(' removes every
                            // parenthesis, so "<unknown>" becomes "unknown" while "A (live)" stays
                            // unchanged.
                            if (name.startsWith("<")) {
                                arrayList.add(new Artist(cursor.getLong(0), name.replaceAll("[<>]", ""), cursor.getInt(2), cursor.getInt(3)));
                            } else if (name.startsWith("(")) {
                                arrayList.add(new Artist(cursor.getLong(0), name.replaceAll("[()]", ""), cursor.getInt(2), cursor.getInt(3)));
                            } else {
                                arrayList.add(new Artist(cursor.getLong(0), name, cursor.getInt(2), cursor.getInt(3)));
                            }
                        }
                    } while (cursor.moveToNext());
                }
            } finally {
                cursor.close();
            }
        }
        return arrayList;
    }

    public static Cursor queryAlbums(String selection, String[] selectionArgs) {
        String sortOrder = AppPrefs.getAlbumSortOrder();
        try {
            return MusicApp.instance.getContentResolver().query(MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI, new String[]{"_id", "album", "artist", "artist_id", "numsongs", "minyear"}, selection, selectionArgs, sortOrder);
        } catch (SecurityException ex) {
            return null;
        }
    }

    /**
     * Never returns null. A default Album is returned when no row matches or the query fails.
     */
    public static Album getAlbumById(long albumId) {
        Cursor cursor = queryAlbums("_id=?", new String[]{String.valueOf(albumId)});
        Album album = new Album();
        // Only the first matching row is used. The default Album survives when the cursor is null
        // or empty.
        if (cursor != null && cursor.moveToFirst()) {
            album = new Album(cursor.getLong(0), cursor.getString(1), cursor.getString(2), cursor.getLong(3), cursor.getInt(4), cursor.getInt(5));
        }
        if (cursor != null) {
            cursor.close();
        }
        return album;
    }

    public static List<Album> readAlbums(Cursor cursor) {
        ArrayList<Album> arrayList = new ArrayList<>();
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    do {
                        // Indexes follow queryAlbums's projection: _id, album, artist, artist_id,
                        // numsongs, then minyear as the last int.
                        arrayList.add(new Album(cursor.getLong(0), cursor.getString(1), cursor.getString(2), cursor.getLong(3), cursor.getInt(4), cursor.getInt(5)));
                    } while (cursor.moveToNext());
                }
            } finally {
                cursor.close();
            }
        }
        return arrayList;
    }

    /**
     * When withDefaults is true, the three built-in playlists come first in fixed order, followed by the
     * stored playlists.
     */
    public static ArrayList<Playlist> getPlaylistsWithDefaults(boolean withDefaults) {
        ArrayList<Playlist> arrayList = new ArrayList<Playlist>();
        if (withDefaults) {
            MusicApp.instance.getResources();
            // Each built-in entry takes its id and title resource from MediaUtils.PlaylistType,
            // and the title is resolved through MediaUtils.getStringSafe.
            arrayList.add(new Playlist(MediaUtils.PlaylistType.LastAdded.mId, MediaUtils.getStringSafe(MediaUtils.PlaylistType.LastAdded.mTitleId)));
            arrayList.add(new Playlist(MediaUtils.PlaylistType.RecentlyPlayed.mId, MediaUtils.getStringSafe(MediaUtils.PlaylistType.RecentlyPlayed.mTitleId)));
            arrayList.add(new Playlist(MediaUtils.PlaylistType.TopTracks.mId, MediaUtils.getStringSafe(MediaUtils.PlaylistType.TopTracks.mTitleId)));
        }
        ArrayList<Playlist> storedPlaylists = PlaylistDatabase.getPlaylists(true);
        LogTags.logPlaylistDb("Internal playlist size = " + storedPlaylists.size());
        // Stored playlists are appended in the order PlaylistDatabase returns them, after any
        // built-in ones.
        for (Playlist playlist : storedPlaylists) {
            arrayList.add(playlist);
        }
        return arrayList;
    }

    public static ArrayList<Song> getAllSongs() {
        ArrayList<Song> arrayList = new ArrayList<>();
        // SongCursor's column order sets the indexes below: 0 id, 3 album id, 7 artist id, 1
        // title, 2 artist, 4 album, 5 duration, 6 track.
        SongCursor songCursor = new SongCursor();
        try {
            if (songCursor.moveToFirst()) {
                do {
                    arrayList.add(new Song(
                            songCursor.getLong(0), songCursor.getLong(3),
                            songCursor.getInt(7), songCursor.getString(1),
                            songCursor.getString(2), songCursor.getString(4),
                            songCursor.getInt(5), songCursor.getInt(6)));
                } while (songCursor.moveToNext());
            }
        } finally {
            // The cursor is closed in finally, so a failure while reading still releases it.
            songCursor.close();
        }
        return arrayList;
    }

    public static ArrayList<Long> getAllSongIds() {
        // Builds full Song objects for the whole library and then reduces them to ids, so it costs
        // as much as getAllSongs.
        return MediaUtils.toIdList(getAllSongs());
    }

    /**
     * The songs of the player's queue, in queue order; ids no longer in the media store are left
     * out.
     */
    public static ArrayList<Song> getQueue() {
        ArrayList<Song> songs = new ArrayList<>();
        for (long id : PlaybackController.getQueue()) {
            // One SongLoader lookup per queued id. A queue of n ids means n separate lookups.
            Song song = SongLoader.getSongForId(id);
            if (song != null) songs.add(song);
        }
        return songs;
    }

    public static ArrayList<Song> getAlbumSongs(long albumId) {
        Cursor cursor;
        ContentResolver resolver = MusicApp.instance.getContentResolver();
        // The preference holds a raw SQL ORDER BY clause, defaulting to track then title_key.
        String sortOrder = AppPrefs.getString("album_song_sort_order", "track, title_key");
        Uri uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        // albumId is concatenated into the selection as a numeric literal rather than bound as an
        // argument.
        String selection = "is_music=1 AND title != '' AND album_id=" + albumId;
        try {
            cursor = resolver.query(uri, new String[]{"_id", "title", "artist", "album", "duration", "track", "artist_id"}, selection, null, sortOrder);
        } catch (SecurityException ex) {
            // A permission failure leaves cursor null and the method returns an empty list.
            cursor = null;
        }
        ArrayList<Song> arrayList = new ArrayList<>();
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    TreeMap<Float, Song> treeMap = new TreeMap<>();
                    do {
                        int track = cursor.getInt(5);
                        // Repeated subtraction removes any thousands part of the track number, so
                        // 2005 becomes 5 and 12 stays 12. Negative values are left as they are.
                        while (track >= 1000) {
                            track -= 1000;
                        }
                        Song song = new Song(cursor.getLong(0), albumId, cursor.getInt(6), cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getInt(4), track);
                        // When DeviceUtils.isAndroid10OrLater() is true, songs are reordered by
                        // track number no matter what sort order the query used. Otherwise they
                        // keep cursor order.
                        if (DeviceUtils.isAndroid10OrLater()) {
                            float key = (float) track;
                            // A clash raises the key by 0.001 until it is free, so three songs
                            // with track 1 get keys 1.0, 1.001 and 1.002 and keep their cursor
                            // order among themselves.
                            while (treeMap.get(Float.valueOf(key)) != null) {
                                key += 0.001f;
                            }
                            treeMap.put(Float.valueOf(key), song);
                        } else {
                            arrayList.add(song);
                        }
                    } while (cursor.moveToNext());
                    // On the older path the map stays empty, so this loop adds nothing there.
                    for (Song song2 : treeMap.values()) {
                        arrayList.add(song2);
                    }
                }
            } finally {
                cursor.close();
            }
        }
        return arrayList;
    }

    public static ArrayList<Song> getArtistSongs(long artistId) {
        // The artist filter is built the same way as the album one. The sort preference defaults
        // to title_key.
        Cursor cursor = MediaQuery.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, new String[]{"_id", "title", "artist", "album", "duration", "track", "album_id"}, "is_music=1 AND title != '' AND artist_id=" + artistId, null, AppPrefs.getString("artist_song_sort_order", "title_key"));
        HashMap<String, TreeMap<Float, Song>> hashMap = new HashMap<>();
        ArrayList<Song> arrayList = new ArrayList<>();
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    do {
                        int track = cursor.getInt(5);
                        while (track >= 1000) {
                            track -= 1000;
                        }
                        // album_id is read as an int and widened to long for the Song.
                        long albumId = (long) cursor.getInt(6);
                        String album = cursor.getString(3);
                        // A null album name is grouped under the empty string so it can serve as a
                        // map key.
                        if (album == null) {
                            album = "";
                        }
                        // One TreeMap per album name orders that album's songs by track. Songs are
                        // grouped by name, so different albums with the same name share one group.
                        TreeMap treeMap = hashMap.get(album);
                        if (treeMap == null) {
                            treeMap = new TreeMap();
                        }
                        Song song = new Song(cursor.getLong(0), albumId, artistId, cursor.getString(1), cursor.getString(2), album, cursor.getInt(4), track);
                        // Track clashes within an album use the same 0.001 offset as
                        // getAlbumSongs, keeping cursor order among equal tracks.
                        float key = (float) track;
                        while (treeMap.get(Float.valueOf(key)) != null) {
                            key += 0.001f;
                        }
                        treeMap.put(Float.valueOf(key), song);
                        hashMap.put(album, treeMap);
                    } while (cursor.moveToNext());
                }
            } finally {
                cursor.close();
            }
        }
        // Groups are emitted in HashMap iteration order, which has no defined order. Only the
        // order within each album, by track, is guaranteed.
        for (String album : hashMap.keySet()) {
            TreeMap albumSongs = (TreeMap) hashMap.get(album);
            Iterator<Float> itr = albumSongs.keySet().iterator();
            while (itr.hasNext()) {
                arrayList.add((Song) albumSongs.get(itr.next()));
            }
        }
        return arrayList;
    }

    public static ArrayList<Song> getGenreSongs(long genreId) {
        ArrayList<Song> arrayList = new ArrayList<>();
        Cursor cursor = null;
        boolean needsRebuild = false;
        int count;
        try {
            // First pass: count every raw member of the genre with no music or title filter. The
            // count is compared against the filtered query below.
            cursor = MusicApp.instance.getContentResolver().query(MediaStore.Audio.Genres.Members.getContentUri("external", genreId), new String[]{"audio_id"}, null, null, "genre_id");
            // A null cursor counts as zero members.
            count = cursor != null ? cursor.getCount() : 0;
        } catch (SecurityException ex) {
            count = 0;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        Cursor members = queryGenreMembers(genreId);
        try {
            if (members != null) {
                int memberCount = members.getCount();
                // A mismatch forces a rebuild. For example, 12 raw members of which 11 pass the
                // filters triggers a rewrite down to those 11, so the next call finds both counts
                // equal.
                if (memberCount != count) {
                    needsRebuild = true;
                }
                if (!needsRebuild && members.moveToFirst()) {
                    // Walks the rows in title_key order and compares each key with the one before.
                    // After a rebuild the keys are 0 to n-1 and never repeat.
                    int keyColumn = members.getColumnIndexOrThrow("title_key");
                    int previousKey = -1;
                    while (true) {
                        int key = members.getInt(keyColumn);
                        if (key == previousKey) {
                            // a repeated consecutive key also forces a rebuild
                            needsRebuild = true;
                            break;
                        } else if (!members.moveToNext()) {
                            break;
                        } else {
                            // previousKey is updated only after moving to a next row, so the last
                            // key is compared but never stored.
                            previousKey = key;
                        }
                    }
                }
                if (needsRebuild) {
                    // The rebuild reads the same filtered cursor. That cursor is then closed and
                    // the query is run again so the loop below sees the rewritten rows.
                    rebuildGenreMembers(genreId, members);
                    members.close();
                    members = queryGenreMembers(genreId);
                }
            }
            if (members != null && members.moveToFirst()) {
                do {
                    // Columns are looked up by name because this projection differs from the
                    // others. The song id comes from audio_id, not the member row's own _id.
                    arrayList.add(new Song(members.getLong(members.getColumnIndexOrThrow("audio_id")), members.getLong(members.getColumnIndexOrThrow("album_id")), members.getLong(members.getColumnIndexOrThrow("artist_id")), members.getString(members.getColumnIndexOrThrow("title")), members.getString(members.getColumnIndexOrThrow("artist")), members.getString(members.getColumnIndexOrThrow("album")), (int) members.getLong(members.getColumnIndexOrThrow("duration")), members.getInt(members.getColumnIndexOrThrow("track"))));
                } while (members.moveToNext());
            }
        } catch (Throwable throwable) {
            members.close();
            throw throwable;
        }
        if (members != null) {
            members.close();
        }
        return arrayList;
    }

    public static ArrayList<Song> getPlaylistSongs(long playlistId) {
        ArrayList<Song> arrayList = new ArrayList<>();
        ArrayList<PlaylistEntry> playlistEntries = PlaylistDatabase.getPlaylistEntries(playlistId);
        // A set removes repeated song ids so each appears once in the IN clause.
        HashSet ids = new HashSet(playlistEntries.size());
        Iterator<PlaylistEntry> entries = playlistEntries.iterator();
        while (entries.hasNext()) {
            ids.add(Long.valueOf(entries.next().songId));
        }
        HashMap<Long, Song> songsById = new HashMap<>(playlistEntries.size());
        StringBuilder sb = new StringBuilder();
        sb.append("is_music=1");
        sb.append(" AND title != ''");
        sb.append(" AND " + "_id");
        sb.append(" IN ( ");
        // Ids are separated by commas, so ids 3 and 8 give "_id IN ( 3 , 8 ) ".
        int appended = 0;
        Iterator idIterator = ids.iterator();
        while (idIterator.hasNext()) {
            Long id = (Long) idIterator.next();
            if (appended != 0) {
                sb.append(" , ");
            }
            sb.append(id);
            appended++;
        }
        sb.append(" ) ");
        Cursor cursor = null;
        try {
            // No sort order is requested because playlist order is restored from the entries
            // afterwards.
            cursor = MusicApp.instance.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, new String[]{"_id", "title", "artist", "album_id", "artist_id", "album", "duration", "track"}, sb.toString(), null, null);
        } catch (SecurityException ex) {
        }
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    do {
                        // Songs are indexed by _id so each playlist entry can be matched in one
                        // lookup.
                        songsById.put(Long.valueOf(cursor.getLong(cursor.getColumnIndexOrThrow("_id"))), new Song(cursor.getLong(cursor.getColumnIndexOrThrow("_id")), cursor.getLong(cursor.getColumnIndexOrThrow("album_id")), cursor.getLong(cursor.getColumnIndexOrThrow("artist_id")), cursor.getString(cursor.getColumnIndexOrThrow("title")), cursor.getString(cursor.getColumnIndexOrThrow("artist")), cursor.getString(cursor.getColumnIndexOrThrow("album")), cursor.getInt(cursor.getColumnIndexOrThrow("duration")), cursor.getInt(cursor.getColumnIndexOrThrow("track"))));
                    } while (cursor.moveToNext());
                }
            } finally {
                cursor.close();
            }
        }
        // Walks the entries in playlist order. An id repeated in the playlist adds the same Song
        // object each time, and entries whose song is not in the media store are dropped.
        Iterator<PlaylistEntry> inOrder = playlistEntries.iterator();
        while (inOrder.hasNext()) {
            Song song = songsById.get(Long.valueOf(inOrder.next().songId));
            if (song != null) {
                arrayList.add(song);
            }
        }
        return arrayList;
    }

    public static void openEqualizer(Activity activity) {
        // The work runs through JobRunner.runInBackground, so this returns before the task
        // finishes.
        JobRunner.runInBackground(new OpenEqualizerTask(activity));
    }

    /**
     * The size is taken from the header's upper 16 bits unless all of them are set. In that case
     * the size is read as the next int, which moves the data position. Header 0x00200005 gives 32
     * without reading. A header whose upper half is 0xFFFF reads the next int.
     */
    public static int readChunkSize(@NonNull Parcel parcel, int header) {
        int upperBits = header & -65536;
        if (upperBits != -65536) {
            return (header >> 16) & 65535;
        }
        return parcel.readInt();
    }

    public static void skipChunk(@NonNull Parcel parcel, int header) {
        int readChunkSize = readChunkSize(parcel, header);
        // Moves past the chunk's payload without parsing it. The position must sit just after the
        // header, or after the size int for the long form.
        parcel.setDataPosition(parcel.dataPosition() + readChunkSize);
    }

    /**
     * Linear map from the range [fromStart, fromEnd] onto [toStart, toEnd], with no clamping.
     * Example: mapRange(5, 0, 10, 100, 200) is 150. When fromStart equals fromEnd the result is
     * infinite or NaN rather than an exception.
     */
    public static double mapRange(double value, double fromStart, double fromEnd, double toStart, double toEnd) {
        return (value - fromStart) / (fromEnd - fromStart) * (toEnd - toStart) + toStart;
    }

    public static String getStoredString(Context context, String key) {
        // Missing keys read as "". The same named store is shared with putStoredString and
        // clearStrings.
        return ResumeStore.getInstance(context, "JukeBoxString").getString(key, "");
    }

    public static void putStoredString(Context context, String key, String value) {
        ResumeStore.getInstance(context, "JukeBoxString").putString(key, value);
    }

    public static void clearStrings(Context context) {
        ResumeStore instance = ResumeStore.getInstance(context, "JukeBoxString");
        Set strings = instance.entries.keySet();
        // The loop walks a copy of the key set, so removing entries does not change the collection
        // being iterated.
        for (Object key : new HashSet(strings)) {
            instance.remove((String) key);
        }
    }

    @NonNull
    public static BigDecimal readBigDecimal(@NonNull Parcel parcel, int header) {
        // All the chunk readers follow one pattern. They read the size, note the payload start,
        // return null for size 0 without moving, read the value, then jump to start plus size. The
        // next field is then read from the chunk end even if the value used fewer bytes.
        int readChunkSize = readChunkSize(parcel, header);
        int dataPosition = parcel.dataPosition();
        if (readChunkSize == 0) {
            return null;
        }
        byte[] createByteArray = parcel.createByteArray();
        int readInt = parcel.readInt();
        parcel.setDataPosition(dataPosition + readChunkSize);
        // The bytes are the two's-complement big-endian unscaled value and the int is the scale.
        // For example, bytes 0x04 0xD2 (1234) with scale 2 give 12.34.
        return new BigDecimal(new BigInteger(createByteArray), readInt);
    }

    @NonNull
    public static BigInteger readBigInteger(@NonNull Parcel parcel, int header) {
        int readChunkSize = readChunkSize(parcel, header);
        int dataPosition = parcel.dataPosition();
        if (readChunkSize == 0) {
            return null;
        }
        byte[] createByteArray = parcel.createByteArray();
        parcel.setDataPosition(dataPosition + readChunkSize);
        // The jump to the chunk end happens after the array is read, so the next read starts at
        // the following field.
        return new BigInteger(createByteArray);
    }

    @NonNull
    public static String readString(@NonNull Parcel parcel, int header) {
        int readChunkSize = readChunkSize(parcel, header);
        int dataPosition = parcel.dataPosition();
        if (readChunkSize == 0) {
            return null;
        }
        // As with the other readers, setting the position afterwards discards any padding between
        // the string's end and the chunk boundary.
        String readString = parcel.readString();
        parcel.setDataPosition(dataPosition + readChunkSize);
        return readString;
    }

    @NonNull
    public static IBinder readBinder(@NonNull Parcel parcel, int header) {
        int readChunkSize = readChunkSize(parcel, header);
        int dataPosition = parcel.dataPosition();
        if (readChunkSize == 0) {
            return null;
        }
        IBinder readStrongBinder = parcel.readStrongBinder();
        parcel.setDataPosition(dataPosition + readChunkSize);
        return readStrongBinder;
    }

    @NonNull
    public static Bundle readBundle(@NonNull Parcel parcel, int header) {
        int readChunkSize = readChunkSize(parcel, header);
        int dataPosition = parcel.dataPosition();
        if (readChunkSize == 0) {
            return null;
        }
        // Reads the bundle with Parcel.readBundle's default class loader and then realigns to the
        // chunk end.
        Bundle readBundle = parcel.readBundle();
        parcel.setDataPosition(dataPosition + readChunkSize);
        return readBundle;
    }

    @NonNull
    public static byte[] readByteArray(@NonNull Parcel parcel, int header) {
        int readChunkSize = readChunkSize(parcel, header);
        int dataPosition = parcel.dataPosition();
        if (readChunkSize == 0) {
            return null;
        }
        byte[] createByteArray = parcel.createByteArray();
        parcel.setDataPosition(dataPosition + readChunkSize);
        return createByteArray;
    }

    @NonNull
    public static int[] readIntArray(@NonNull Parcel parcel, int header) {
        int readChunkSize = readChunkSize(parcel, header);
        int dataPosition = parcel.dataPosition();
        if (readChunkSize == 0) {
            return null;
        }
        // Same size-then-jump pattern as readByteArray, applied to an int array.
        int[] createIntArray = parcel.createIntArray();
        parcel.setDataPosition(dataPosition + readChunkSize);
        return createIntArray;
    }

    @NonNull
    public static String[] readStringArray(@NonNull Parcel parcel, int header) {
        int readChunkSize = readChunkSize(parcel, header);
        int dataPosition = parcel.dataPosition();
        if (readChunkSize == 0) {
            return null;
        }
        String[] createStringArray = parcel.createStringArray();
        parcel.setDataPosition(dataPosition + readChunkSize);
        return createStringArray;
    }

    @NonNull
    public static ArrayList<String> readStringArrayList(@NonNull Parcel parcel, int header) {
        int readChunkSize = readChunkSize(parcel, header);
        int dataPosition = parcel.dataPosition();
        if (readChunkSize == 0) {
            return null;
        }
        // Size 0 means no list was written. A list that was written but empty still has a non-zero
        // chunk size.
        ArrayList<String> createStringArrayList = parcel.createStringArrayList();
        parcel.setDataPosition(dataPosition + readChunkSize);
        return createStringArrayList;
    }

    @NonNull
    public static <T> ArrayList<T> readTypedList(@NonNull Parcel parcel, int header, @NonNull Parcelable.Creator<T> creator) {
        int readChunkSize = readChunkSize(parcel, header);
        int dataPosition = parcel.dataPosition();
        if (readChunkSize == 0) {
            return null;
        }
        // The creator builds each element in turn. The position is then forced to the chunk end
        // regardless of how many bytes the elements used.
        ArrayList<T> createTypedArrayList = parcel.createTypedArrayList(creator);
        parcel.setDataPosition(dataPosition + readChunkSize);
        return createTypedArrayList;
    }

    @NonNull
    public static <T> T[] readTypedArray(@NonNull Parcel parcel, int header, @NonNull Parcelable.Creator<T> creator) {
        int readChunkSize = readChunkSize(parcel, header);
        int dataPosition = parcel.dataPosition();
        if (readChunkSize == 0) {
            return null;
        }
        T[] createTypedArray = parcel.createTypedArray(creator);
        parcel.setDataPosition(dataPosition + readChunkSize);
        return createTypedArray;
    }

    @NonNull
    public static <T extends Parcelable> T readParcelable(@NonNull Parcel parcel, int header, @NonNull Parcelable.Creator<T> creator) {
        int readChunkSize = readChunkSize(parcel, header);
        int dataPosition = parcel.dataPosition();
        if (readChunkSize == 0) {
            return null;
        }
        // The creator reads directly from the shared parcel, so the jump to the chunk end is what
        // keeps later reads aligned.
        T createFromParcel = creator.createFromParcel(parcel);
        parcel.setDataPosition(dataPosition + readChunkSize);
        return createFromParcel;
    }

    @NonNull
    public static Parcel readParcel(@NonNull Parcel parcel, int header) {
        int readChunkSize = readChunkSize(parcel, header);
        int dataPosition = parcel.dataPosition();
        if (readChunkSize == 0) {
            return null;
        }
        // Copies the chunk's raw bytes into a separate Parcel from Parcel.obtain. The source
        // parcel only advances past the chunk.
        Parcel obtain = Parcel.obtain();
        obtain.appendFrom(parcel, dataPosition, readChunkSize);
        parcel.setDataPosition(dataPosition + readChunkSize);
        return obtain;
    }

    public static void logVerbose(String tag, String message) {
        boolean loggable = Log.isLoggable(tag, Log.VERBOSE);
    }

    public static void logDebug(String tag, String message, Object arg) {
        if (Log.isLoggable(buildTag(tag), Log.DEBUG)) {
            String.format(message, new Object[]{arg});
        }
    }

    public static void logDebugArgs(String tag, String message, Object... args) {
        if (Log.isLoggable(buildTag(tag), Log.DEBUG)) {
            String.format(message, args);
        }
    }

    public static void logInfo(String tag, String message, Object arg) {
        if (Log.isLoggable(buildTag(tag), Log.INFO)) {
            String.format(message, new Object[]{arg});
        }
    }

    public static void logWarning(String tag, String message) {
        if (Log.isLoggable(tag, Log.WARN)) {
            Log.w(tag, message);
            return;
        }
    }

    public static void logError(String tag, String message, Throwable error) {
        // The prefixed tag is used both for the loggability check and for the log call itself.
        String buildTag = buildTag(tag);
        if (Log.isLoggable(buildTag, Log.ERROR)) {
            Log.e(buildTag, message, error);
        }
    }

    /**
     * From Android O on, the full prefixed tag is kept. Earlier versions cut it to 23 characters,
     * so "TRuntime." plus a 20-character tag (29 characters) keeps only its first 23.
     */
    public static String buildTag(String tag) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return "TRuntime." + tag;
        }
        String fullTag = "TRuntime." + tag;
        return fullTag.length() > 23 ? fullTag.substring(0, 23) : fullTag;
    }

    @NonNull
    public static String getStatusCodeString(int statusCode) {
        // Codes without a case, such as 1, 9, 11 or 12, fall to the default text with the number
        // appended.
        switch (statusCode) {
            case -1:
                return "SUCCESS_CACHE";
            case 0:
                return "SUCCESS";
            case 2:
                return "SERVICE_VERSION_UPDATE_REQUIRED";
            case 3:
                return "SERVICE_DISABLED";
            case 4:
                return "SIGN_IN_REQUIRED";
            case 5:
                return "INVALID_ACCOUNT";
            case 6:
                return "RESOLUTION_REQUIRED";
            case 7:
                return "NETWORK_ERROR";
            case 8:
                return "INTERNAL_ERROR";
            case 10:
                return "DEVELOPER_ERROR";
            case 13:
                return "ERROR";
            case 14:
                return "INTERRUPTED";
            case 15:
                return "TIMEOUT";
            case 16:
                return "CANCELED";
            case 17:
                return "API_NOT_CONNECTED";
            case 18:
                return "DEAD_CLIENT";
            case 19:
                return "REMOTE_EXCEPTION";
            case 20:
                return "CONNECTION_SUSPENDED_DURING_CALL";
            case 21:
                return "RECONNECTION_TIMED_OUT_DURING_UPDATE";
            case 22:
                return "RECONNECTION_TIMED_OUT";
            default:
                return "unknown status code: " + statusCode;
        }
    }

    public static String[] getStoragePermissions() {

        // Three tiers by SDK level. From Tiramisu on, only READ_MEDIA_AUDIO is requested. From R
        // up to Tiramisu, only read access is requested. Below R, write and read are both
        // requested.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return new String[]{android.Manifest.permission.READ_MEDIA_AUDIO};
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            return new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE};
        }
        return new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE};
    }

    public static Intent createNowPlayingIntent(Context context, boolean fromNotification) {
        // The intent targets SplashActivity with a navigation action rather than opening the
        // player screen directly.
        Intent intent = new Intent(context, SplashActivity.class);
        intent.setAction("navigate_nowplaying");
        // The extra's key marks the source: "notification" when fromNotification is true, "widget"
        // otherwise. Its value is always true.
        intent.putExtra(fromNotification ? "notification" : "widget", true);
        return intent;
    }

    public static void navigateToAlbum(Activity activity, long albumId) {
        // Inside MainActivity the album fragment is swapped in place. From any other activity
        // MainActivity is started with the action and album_id extra, and handling them is left to
        // it.
        if (activity instanceof MainActivity) {
            FragmentTransaction beginTransaction = ((AppCompatActivity) activity).getSupportFragmentManager().beginTransaction();
            Fragment newInstance;
            // Both branches set the same slide animations. The only difference is the
            // shared-element enter transition, which is added when MediaUtils.isAtLeastLollipop()
            // and the animation preference are both true.
            if (MediaUtils.isAtLeastLollipop() && AppPrefs.isAnimationsEnabled()) {
                Transition inflateTransition = TransitionInflater.from(activity).inflateTransition(R.transition.image_transform);
                beginTransaction.setCustomAnimations(R.anim.activity_bottom_top, R.anim.activity_top_bottom);
                newInstance = AlbumFragment.newInstance(albumId);
                newInstance.setSharedElementEnterTransition(inflateTransition);
            } else {
                beginTransaction.setCustomAnimations(R.anim.activity_bottom_top, R.anim.activity_top_bottom);
                newInstance = AlbumFragment.newInstance(albumId);
            }
            // Replacing the fragment in fragment_container and adding it to the back stack lets
            // Back return to the previous screen.
            beginTransaction.replace(R.id.fragment_container, newInstance);
            try {
                // commit throws IllegalStateException when the activity's state is already saved.
                // Here it is logged and the navigation is dropped.
                beginTransaction.addToBackStack(null).commit();
            } catch (IllegalStateException ex) {
                AppLog.logError(ex);
            }
        } else {
            Intent intent = new Intent(activity, MainActivity.class);
            intent.setAction("navigate_album");
            intent.putExtra("album_id", albumId);
            activity.startActivity(intent);
        }
    }

    public static void navigateToArtist(Activity activity, long artistId) {
        // Same two routes as navigateToAlbum: a fragment swap inside MainActivity, or an intent
        // carrying artist_id.
        if (activity instanceof MainActivity) {
            FragmentTransaction beginTransaction = ((AppCompatActivity) activity).getSupportFragmentManager().beginTransaction();
            Fragment newInstance;
            if (MediaUtils.isAtLeastLollipop() && AppPrefs.isAnimationsEnabled()) {
                Transition inflateTransition = TransitionInflater.from(activity).inflateTransition(R.transition.image_transform);
                beginTransaction.setCustomAnimations(R.anim.activity_bottom_top, R.anim.activity_top_bottom);
                newInstance = ArtistDetailFragment.newInstance(artistId);
                newInstance.setSharedElementEnterTransition(inflateTransition);
            } else {
                beginTransaction.setCustomAnimations(R.anim.activity_bottom_top, R.anim.activity_top_bottom);
                newInstance = ArtistDetailFragment.newInstance(artistId);
            }
            beginTransaction.replace(R.id.fragment_container, newInstance);
            // Unlike navigateToAlbum, a commit IllegalStateException here propagates to the
            // caller.
            beginTransaction.addToBackStack(null).commit();
        } else {
            Intent intent = new Intent(activity, MainActivity.class);
            intent.setAction("navigate_artist");
            intent.putExtra("artist_id", artistId);
            activity.startActivity(intent);
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static void openPlaylistDetail(Activity activity, String action, String name, long playlistId, ArrayList<Pair> arrayList) {
        Intent intent = new Intent(activity, PlaylistDetailActivity.class);
        // SINGLE_TOP is set only when AppPrefs reports system animations disabled.
        if (!AppPrefs.isSystemAnimationsEnabled()) {
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        }
        intent.setAction(action);
        intent.putExtra("playlist_id", playlistId);
        intent.putExtra("playlist_name", name);
        // activity_transition is set to false on every call.
        intent.putExtra("activity_transition", false);
        // The result comes back to the calling activity's onActivityResult under
        // PlaylistsFragment.requestCode.
        activity.startActivityForResult(intent, PlaylistsFragment.requestCode);
    }

    public static String readRawResource(Context context, int resId) {
        try {
            InputStream openRawResource = context.getResources().openRawResource(resId);
            // try-with-resources closes the reader, and that also closes the wrapped resource
            // stream. Bytes are decoded with the platform default charset.
            try (BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(openRawResource))) {
                StringBuilder sb = new StringBuilder();
                while (true) {
                    String readLine = bufferedReader.readLine();
                    if (readLine != null) {
                        // readLine strips line endings and none are re-added, so a file holding
                        // "a" and "b" on two lines yields "ab".
                        sb.append(readLine);
                    } else {
                        return sb.toString();
                    }
                }
            }
        } catch (IOException ex) {
            // Any read failure is printed and reported as an empty string, so callers cannot tell
            // it apart from an empty resource.
            ex.printStackTrace();
            return "";
        }
    }

    public static void requireNotNull(Object reference, String message) {
        if (reference == null) {
            // Null is reported as IllegalArgumentException carrying the caller's message, not as
            // NullPointerException.
            throw new IllegalArgumentException(message);
        }
    }

    public static void checkNotEmpty(String string, String message) {
        // TextUtils.isEmpty treats both null and "" as empty, so either one throws.
        if (TextUtils.isEmpty(string)) {
            throw new IllegalArgumentException(message);
        }
    }

    /**
     * first must be the same length as second or exactly one character longer. Characters alternate
     * starting with first. Example: ("ace", "bd") gives "abcde".
     */
    public static String interleaveChars(String first, String second) {
        // The difference must be 0 or 1. For example, ("ab", "abc") gives -1 and throws.
        int length = first.length() - second.length();
        if (length < 0 || length > 1) {
            throw new IllegalArgumentException("Invalid input received");
        }
        StringBuilder sb = new StringBuilder(first.length() + second.length());
        for (int i = 0; i < first.length(); i++) {
            sb.append(first.charAt(i));
            // This guard matters only when first is one longer. Its last character is appended
            // with nothing after it.
            if (second.length() > i) {
                sb.append(second.charAt(i));
            }
        }
        return sb.toString();
    }

    public static String getViewabilityReason(View view) {
        // Checks run in a fixed order: attachment, then visibility, then alpha. The first failing
        // check names the reason, and null means the view passed all three.
        if (!view.isAttachedToWindow()) {
            return "notAttached";
        }
        int visibility = view.getVisibility();
        if (visibility != View.VISIBLE) {
            if (visibility == View.INVISIBLE) {
                return "viewInvisible";
            }
            // Covers visibility values other than VISIBLE, INVISIBLE and GONE.
            if (visibility != View.GONE) {
                return "viewNotVisible";
            }
            return "viewGone";
        } else if (view.getAlpha() == 0.0f) {
            return "viewAlphaZero";
        } else {
            return null;
        }
    }

}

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
import app.browser.folders.AlbumDetailFragment;
import app.browser.folders.AlbumFragment;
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
import java.util.AbstractMap;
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
     * Rows are ordered by title_key, which rebuildGenreMembers overwrites with positions. Returns
     * null when the query throws SecurityException.
     */
    public static final Cursor queryGenreMembers(Long l11) {
        try {
            return MusicApp.instance.getContentResolver().query(MediaStore.Audio.Genres.Members.getContentUri("external", l11.longValue()), new String[]{"_id", "audio_id", "title", "artist", "album_id", "artist_id", "album", "duration", "track", "title_key"}, "is_music=1 AND title != ''", null, "title_key");
        } catch (SecurityException ex) {
            return null;
        }
    }

    /**
     * Replaces every member of genre j11 with the cursor's audio_id values, in cursor order, as
     * one batch. A missing audio_id column throws before anything is written. Any failure of the
     * batch is swallowed, so callers cannot tell whether the rewrite happened.
     */
    public static void rebuildGenreMembers(long j11, Cursor cursor) {
        int columnIndexOrThrow = cursor.getColumnIndexOrThrow("audio_id");
        ContentResolver resolver = MusicApp.instance.getContentResolver();
        Uri contentUri = MediaStore.Audio.Genres.Members.getContentUri("external", j11);
        ArrayList arrayList = new ArrayList();
        // The delete must run first in the batch; otherwise the inserts would add to the old rows.
        arrayList.add(ContentProviderOperation.newDelete(contentUri).build());
        // With an empty cursor the batch holds only the delete, so the genre ends up with no
        // members.
        if (cursor.moveToFirst() && cursor.getCount() > 0) {
            do {
                // title_key receives the row position (0, 1, 2, ...), so later reads ordered by
                // title_key return this order with distinct keys.
                ContentProviderOperation.Builder withValue = ContentProviderOperation.newInsert(contentUri).withValue("title_key", Integer.valueOf(cursor.getPosition())).withValue("audio_id", Long.valueOf(cursor.getLong(columnIndexOrThrow)));
                // Allows a yield after every 100th row (positions 99, 199, ...) so a long batch
                // does not hold the provider the whole time.
                if ((cursor.getPosition() + 1) % 100 == 0) {
                    withValue.withYieldAllowed(true);
                }
                arrayList.add(withValue.build());
            } while (cursor.moveToNext());
        }
        try {
            resolver.applyBatch("media", arrayList);
        } catch (Throwable ignored) {
        }
    }

    /**
     * The cutoff is the later of the stored cutoff and 2,419,200 seconds (28 days) before now.
     * Example: now = 1,700,000,000 gives a floor of 1,697,580,800. With the default stored value
     * of 0, only the 28-day window applies. Returns null when the query throws SecurityException.
     */
    public static final Cursor queryRecentlyAdded() {
        try {
            long s11 = System.currentTimeMillis() / 1000;
            long s12 = s11 - 2419200;
            // The cut-off is stored in milliseconds; date_added counts seconds.
            long j12 = AppPrefs.getLong("last_added_cutoff", 0) / 1000;
            if (j12 < s12) {
                j12 = s12;
            }
            return MusicApp.instance.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, new String[]{"_id", "title", "artist", "album", "duration", "track", "artist_id", "album_id"}, "is_music=1 AND title != '' AND date_added>" + j12, null, "date_added DESC");
        } catch (SecurityException ex) {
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
                        // Indexes follow queryRecentlyAdded's projection: 7 is album_id and 6 is
                        // artist_id. Reordering that projection breaks this.
                        arrayList.add(new Song(queryRecentlyAdded.getLong(0), queryRecentlyAdded.getLong(7), queryRecentlyAdded.getInt(6), queryRecentlyAdded.getString(1), queryRecentlyAdded.getString(2), queryRecentlyAdded.getString(3), queryRecentlyAdded.getInt(4), queryRecentlyAdded.getInt(5)));
                    } while (queryRecentlyAdded.moveToNext());
                }
            } finally {
                queryRecentlyAdded.close();
            }
        }
        return arrayList;
    }

    public static Cursor queryArtists(String str, String[] strArr) {
        try {
            return MusicApp.instance.getContentResolver().query(MediaStore.Audio.Artists.EXTERNAL_CONTENT_URI, new String[]{"_id", "artist", "number_of_albums", "number_of_tracks"}, str, strArr, AppPrefs.getArtistSortOrder());
        } catch (SecurityException ex) {
            return null;
        }
    }

    /**
     * Skips rows whose name is null. A name starting with "<" or "(" loses every bracket of that
     * kind anywhere in it. Example: "<unknown>" becomes "unknown".
     */
    public static ArrayList<Artist> readArtists(Cursor cursor) {
        ArrayList<Artist> arrayList = new ArrayList<>();
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    do {
                        String string = cursor.getString(1);
                        if (string != null) {
                            if (string.startsWith("<")) {
                                arrayList.add(new Artist(cursor.getLong(0), string.replaceAll("[<>]", ""), cursor.getInt(2), cursor.getInt(3)));
                            } else if (string.startsWith("(")) {
                                arrayList.add(new Artist(cursor.getLong(0), string.replaceAll("[()]", ""), cursor.getInt(2), cursor.getInt(3)));
                            } else {
                                arrayList.add(new Artist(cursor.getLong(0), string, cursor.getInt(2), cursor.getInt(3)));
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

    public static Cursor queryAlbums(String str, String[] strArr) {
        String sortOrder = AppPrefs.getAlbumSortOrder();
        try {
            return MusicApp.instance.getContentResolver().query(MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI, new String[]{"_id", "album", "artist", "artist_id", "numsongs", "minyear"}, str, strArr, sortOrder);
        } catch (SecurityException ex) {
            return null;
        }
    }

    /**
     * Never returns null. A default Album is returned when no row matches or the query fails.
     */
    public static Album getAlbumById(long j11) {
        Cursor queryAlbums = queryAlbums("_id=?", new String[]{String.valueOf(j11)});
        Album album = new Album();
        if (queryAlbums != null && queryAlbums.moveToFirst()) {
            album = new Album(queryAlbums.getLong(0), queryAlbums.getString(1), queryAlbums.getString(2), queryAlbums.getLong(3), queryAlbums.getInt(4), queryAlbums.getInt(5));
        }
        if (queryAlbums != null) {
            queryAlbums.close();
        }
        return album;
    }

    public static List<Album> readAlbums(Cursor cursor) {
        ArrayList<Album> arrayList = new ArrayList<>();
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    do {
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
     * When z11 is true, the three built-in playlists come first in fixed order, followed by the
     * stored playlists.
     */
    public static ArrayList<Playlist> getPlaylistsWithDefaults(boolean z11) {
        ArrayList<Playlist> arrayList = new ArrayList<Playlist>();
        if (z11) {
            MusicApp app = MusicApp.instance;
            app.getResources();
            arrayList.add(new Playlist(MediaUtils.PlaylistType.LastAdded.mId, MediaUtils.getStringSafe(MediaUtils.PlaylistType.LastAdded.mTitleId)));
            arrayList.add(new Playlist(MediaUtils.PlaylistType.RecentlyPlayed.mId, MediaUtils.getStringSafe(MediaUtils.PlaylistType.RecentlyPlayed.mTitleId)));
            arrayList.add(new Playlist(MediaUtils.PlaylistType.TopTracks.mId, MediaUtils.getStringSafe(MediaUtils.PlaylistType.TopTracks.mTitleId)));
        }
        ArrayList<Playlist> ouPlaylists = PlaylistDatabase.getPlaylists(true);
        LogTags.logPlaylistDb("Internal playlist size = " + ouPlaylists.size());
        for (Playlist playlist : ouPlaylists) {
            arrayList.add(playlist);
        }
        return arrayList;
    }

    public static ArrayList<Song> getAllSongs() {
        ArrayList<Song> arrayList = new ArrayList<>();
        SongCursor songCursor = new SongCursor();
        try {
            if (songCursor.moveToFirst()) {
                do {
                    // Column indexes must match SongCursor's column order.
                    arrayList.add(new Song(
                            songCursor.getLong(0), songCursor.getLong(3),
                            songCursor.getInt(7), songCursor.getString(1),
                            songCursor.getString(2), songCursor.getString(4),
                            songCursor.getInt(5), songCursor.getInt(6)));
                } while (songCursor.moveToNext());
            }
        } finally {
            songCursor.close();
        }
        return arrayList;
    }

    public static ArrayList<Long> getAllSongIds() {
        return MediaUtils.toIdList(getAllSongs());
    }

    /**
     * The songs of the player's queue, in queue order; ids no longer in the media store are left
     * out.
     */
    public static ArrayList<Song> getQueue() {
        ArrayList<Song> songs = new ArrayList<>();
        for (long id : PlaybackController.getQueue()) {
            Song song = SongLoader.getSongForId(id);
            if (song != null) songs.add(song);
        }
        return songs;
    }

    /**
     * The sort order comes from preferences. On Android 10 and later, songs are re-sorted by track
     * number and that ordering replaces the query order. Earlier versions keep the query order.
     */
    public static ArrayList<Song> getAlbumSongs(long j11) {
        Cursor cursor;
        ContentResolver resolver = MusicApp.instance.getContentResolver();
        String string = AppPrefs.getString("album_song_sort_order", "track, title_key");
        Uri uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        String str = "is_music=1 AND title != '' AND album_id=" + j11;
        try {
            cursor = resolver.query(uri, new String[]{"_id", "title", "artist", "album", "duration", "track", "artist_id"}, str, null, string);
        } catch (SecurityException ex) {
            cursor = null;
        }
        ArrayList<Song> arrayList = new ArrayList<>();
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    TreeMap<Float, Song> treeMap = new TreeMap<>();
                    do {
                        int columnIndex = cursor.getInt(5);
                        // Drops whole thousands from the track value. Example: 2005 becomes 5.
                        while (columnIndex >= 1000) {
                            columnIndex -= 1000;
                        }
                        Song song = new Song(cursor.getLong(0), j11, cursor.getInt(6), cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getInt(4), columnIndex);
                        if (DeviceUtils.isAndroid10OrLater()) {
                            float f11 = (float) columnIndex;
                            // Equal track numbers are spread by steps of 0.001 so no song
                            // overwrites another; ties keep their arrival order.
                            while (treeMap.get(Float.valueOf(f11)) != null) {
                                f11 += 0.001f;
                            }
                            treeMap.put(Float.valueOf(f11), song);
                        } else {
                            arrayList.add(song);
                        }
                    } while (cursor.moveToNext());
                    // The map stays empty before Android 10, so this adds nothing there.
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

    /**
     * Songs are grouped by album name, with null names mapped to "". Within a group they are
     * ordered by track number modulo 1000, with ties offset by 0.001. The order of the groups
     * follows HashMap iteration, which is unspecified.
     */
    public static ArrayList<Song> getArtistSongs(long j11) {
        Cursor query = MediaQuery.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, new String[]{"_id", "title", "artist", "album", "duration", "track", "album_id"}, "is_music=1 AND title != '' AND artist_id=" + j11, null, AppPrefs.getString("artist_song_sort_order", "title_key"));
        HashMap<String, TreeMap<Float, Song>> hashMap = new HashMap<>();
        ArrayList<Song> arrayList = new ArrayList<>();
        if (query != null) {
            try {
                if (query.moveToFirst()) {
                    do {
                        int i11 = query.getInt(5);
                        while (i11 >= 1000) {
                            i11 -= 1000;
                        }
                        long j12 = (long) query.getInt(6);
                        String string = query.getString(3);
                        if (string == null) {
                            string = "";
                        }
                        TreeMap treeMap = hashMap.get(string);
                        if (treeMap == null) {
                            treeMap = new TreeMap();
                        }
                        Song song = new Song(query.getLong(0), j12, j11, query.getString(1), query.getString(2), string, query.getInt(4), i11);
                        float f11 = (float) i11;
                        while (treeMap.get(Float.valueOf(f11)) != null) {
                            f11 += 0.001f;
                        }
                        treeMap.put(Float.valueOf(f11), song);
                        hashMap.put(string, treeMap);
                    } while (query.moveToNext());
                }
            } finally {
                query.close();
            }
        }
        for (String driveToken : hashMap.keySet()) {
            TreeMap treeMap2 = (TreeMap) hashMap.get(driveToken);
            Iterator<Float> itr = treeMap2.keySet().iterator();
            while (itr.hasNext()) {
                arrayList.add((Song) treeMap2.get(itr.next()));
            }
        }
        return arrayList;
    }

    /**
     * Counts all members of the genre, then counts only those that pass the music and title
     * filter. If the counts differ, or two neighbouring title_key values repeat, membership is
     * rewritten from the filtered rows and queried again. A rewrite therefore drops members the
     * filter excludes. When the count query throws SecurityException, count becomes 0, so any
     * non-empty filtered result forces a rewrite.
     */
    public static ArrayList<Song> getGenreSongs(long j11) {
        ArrayList<Song> arrayList = new ArrayList<>();
        Cursor cursor = null;
        boolean needsRebuild = false;
        int count;
        try {
            cursor = MusicApp.instance.getContentResolver().query(MediaStore.Audio.Genres.Members.getContentUri("external", j11), new String[]{"audio_id"}, null, null, "genre_id");
            count = cursor != null ? cursor.getCount() : 0;
        } catch (SecurityException ex) {
            count = 0;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        Cursor query2 = queryGenreMembers(j11);
        try {
            if (query2 != null) {
                int count2 = query2.getCount();
                if (count2 != count) {
                    needsRebuild = true;
                }
                if (!needsRebuild && query2.moveToFirst()) {
                    int columnIndexOrThrow = query2.getColumnIndexOrThrow("title_key");
                    int i12 = -1;
                    while (true) {
                        int i13 = query2.getInt(columnIndexOrThrow);
                        // Comparing only neighbouring rows is enough because the query sorts by
                        // title_key.
                        if (i13 == i12) {
                            // a repeated consecutive key also forces a rebuild
                            needsRebuild = true;
                            break;
                        } else if (!query2.moveToNext()) {
                            break;
                        } else {
                            i12 = i13;
                        }
                    }
                }
                if (needsRebuild) {
                    // rebuildGenreMembers rewinds the cursor itself. The cursor is then replaced
                    // so the list reflects the rewritten order. A rewrite that failed silently
                    // leaves the old rows in place.
                    rebuildGenreMembers(j11, query2);
                    query2.close();
                    query2 = queryGenreMembers(j11);
                }
            }
            if (query2 != null && query2.moveToFirst()) {
                do {
                    arrayList.add(new Song(query2.getLong(query2.getColumnIndexOrThrow("audio_id")), query2.getLong(query2.getColumnIndexOrThrow("album_id")), query2.getLong(query2.getColumnIndexOrThrow("artist_id")), query2.getString(query2.getColumnIndexOrThrow("title")), query2.getString(query2.getColumnIndexOrThrow("artist")), query2.getString(query2.getColumnIndexOrThrow("album")), (int) query2.getLong(query2.getColumnIndexOrThrow("duration")), query2.getInt(query2.getColumnIndexOrThrow("track"))));
                } while (query2.moveToNext());
            }
        } catch (Throwable throwable) {
            query2.close();
            throw throwable;
        }
        if (query2 != null) {
            query2.close();
        }
        return arrayList;
    }

    /**
     * Result order follows the playlist entries, and an id listed twice yields the same Song
     * twice. Entries with no matching row are left out, including every entry when the query
     * throws.
     */
    public static ArrayList<Song> getPlaylistSongs(long j11) {
        ArrayList<Song> arrayList = new ArrayList<>();
        ArrayList<PlaylistEntry> playlistEntries = PlaylistDatabase.getPlaylistEntries(j11);
        // The set removes duplicate ids before they go into the IN clause.
        HashSet hashSet = new HashSet(playlistEntries.size());
        Iterator<PlaylistEntry> it2 = playlistEntries.iterator();
        while (it2.hasNext()) {
            hashSet.add(Long.valueOf(it2.next().songId));
        }
        HashMap<Long, Song> hashMap = new HashMap<>(playlistEntries.size());
        StringBuilder sb = new StringBuilder();
        sb.append("is_music=1");
        sb.append(" AND title != ''");
        sb.append(" AND " + "_id");
        sb.append(" IN ( ");
        int i11 = 0;
        Iterator it3 = hashSet.iterator();
        while (it3.hasNext()) {
            Long l11 = (Long) it3.next();
            if (i11 != 0) {
                sb.append(" , ");
            }
            // The ids are Longs, so only digits and a minus sign reach the SQL text.
            sb.append(l11);
            i11++;
        }
        sb.append(" ) ");
        Cursor cursor = null;
        try {
            cursor = MusicApp.instance.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, new String[]{"_id", "title", "artist", "album_id", "artist_id", "album", "duration", "track"}, sb.toString(), null, null);
        } catch (SecurityException e12) {
        }
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    do {
                        hashMap.put(Long.valueOf(cursor.getLong(cursor.getColumnIndexOrThrow("_id"))), new Song(cursor.getLong(cursor.getColumnIndexOrThrow("_id")), cursor.getLong(cursor.getColumnIndexOrThrow("album_id")), cursor.getLong(cursor.getColumnIndexOrThrow("artist_id")), cursor.getString(cursor.getColumnIndexOrThrow("title")), cursor.getString(cursor.getColumnIndexOrThrow("artist")), cursor.getString(cursor.getColumnIndexOrThrow("album")), cursor.getInt(cursor.getColumnIndexOrThrow("duration")), cursor.getInt(cursor.getColumnIndexOrThrow("track"))));
                    } while (cursor.moveToNext());
                }
            } finally {
                cursor.close();
            }
        }
        Iterator<PlaylistEntry> it4 = playlistEntries.iterator();
        while (it4.hasNext()) {
            Song song = (Song) hashMap.get(Long.valueOf(it4.next().songId));
            if (song != null) {
                arrayList.add(song);
            }
        }
        return arrayList;
    }

    public static void initializeSdk(Activity activity) {
        JobRunner.runInBackground(new OpenEqualizerTask(activity));
    }

    /**
     * The upper 16 bits of a field header hold the field's byte size, unless they are all ones
     * (mask 0xFFFF0000). In that case the size is stored in the next int, which this call then
     * consumes. Example: header 0x00080003 gives size 8; header 0xFFFF0003 reads the following int
     * as the size.
     */
    public static int readChunkSize(@NonNull Parcel parcel, int i11) {
        int i12 = i11 & -65536;
        if (i12 != -65536) {
            return (i11 >> 16) & 65535;
        }
        return parcel.readInt();
    }

    /**
     * Moves forward by the field size with no check against the object end or the parcel size.
     */
    public static void skipChunk(@NonNull Parcel parcel, int i11) {
        int readChunkSize = readChunkSize(parcel, i11);
        parcel.setDataPosition(parcel.dataPosition() + readChunkSize);
    }

    /**
     * Linear map from the range [d12, d13] onto [d14, d15], with no clamping. Example: mapRange(5,
     * 0, 10, 100, 200) is 150. When d12 equals d13 the result is infinite or NaN rather than an
     * exception.
     */
    public static double mapRange(double d11, double d12, double d13, double d14, double d15) {
        return (d11 - d12) / (d13 - d12) * (d15 - d14) + d14;
    }

    /**
     * A missing key reads as "".
     */
    public static String getStoredString(Context context, String str) {
        return ResumeStore.getInstance(context, "JukeBoxString").getString(str, "");
    }

    public static void putStoredString(Context context, String str, String str2) {
        ResumeStore.getInstance(context, "JukeBoxString").putString(str, str2);
    }

    public static void clearStrings(Context context) {
        ResumeStore instance = ResumeStore.getInstance(context, "JukeBoxString");
        Set strings = ((AbstractMap) instance.entries).keySet();
        // The keys are copied first because removing entries while iterating the live key set
        // would throw ConcurrentModificationException.
        for (Object key : new HashSet(strings)) {
            instance.remove((String) key);
        }
    }

    @NonNull
    public static BigDecimal readBigDecimal(@NonNull Parcel parcel, int i11) {
        int readChunkSize = readChunkSize(parcel, i11);
        int dataPosition = parcel.dataPosition();
        if (readChunkSize == 0) {
            return null;
        }
        // Field layout is the unscaled value as a byte array, then the scale. Example: the bytes
        // of 12345 with scale 2 give 123.45.
        byte[] createByteArray = parcel.createByteArray();
        int readInt = parcel.readInt();
        parcel.setDataPosition(dataPosition + readChunkSize);
        return new BigDecimal(new BigInteger(createByteArray), readInt);
    }

    @NonNull
    public static BigInteger readBigInteger(@NonNull Parcel parcel, int i11) {
        int readChunkSize = readChunkSize(parcel, i11);
        int dataPosition = parcel.dataPosition();
        if (readChunkSize == 0) {
            return null;
        }
        byte[] createByteArray = parcel.createByteArray();
        parcel.setDataPosition(dataPosition + readChunkSize);
        return new BigInteger(createByteArray);
    }

    /**
     * Variable-size fields share one rule: a size of 0 means the field is absent and null is
     * returned. After reading, the position is forced to start plus size, so bytes inside the
     * field that were not consumed are skipped.
     */
    @NonNull
    public static String readString(@NonNull Parcel parcel, int i11) {
        int readChunkSize = readChunkSize(parcel, i11);
        int dataPosition = parcel.dataPosition();
        if (readChunkSize == 0) {
            return null;
        }
        String readString = parcel.readString();
        parcel.setDataPosition(dataPosition + readChunkSize);
        return readString;
    }

    @NonNull
    public static IBinder readBinder(@NonNull Parcel parcel, int i11) {
        int readChunkSize = readChunkSize(parcel, i11);
        int dataPosition = parcel.dataPosition();
        if (readChunkSize == 0) {
            return null;
        }
        IBinder readStrongBinder = parcel.readStrongBinder();
        parcel.setDataPosition(dataPosition + readChunkSize);
        return readStrongBinder;
    }

    @NonNull
    public static Bundle readBundle(@NonNull Parcel parcel, int i11) {
        int readChunkSize = readChunkSize(parcel, i11);
        int dataPosition = parcel.dataPosition();
        if (readChunkSize == 0) {
            return null;
        }
        Bundle readBundle = parcel.readBundle();
        parcel.setDataPosition(dataPosition + readChunkSize);
        return readBundle;
    }

    @NonNull
    public static byte[] readByteArray(@NonNull Parcel parcel, int i11) {
        int readChunkSize = readChunkSize(parcel, i11);
        int dataPosition = parcel.dataPosition();
        if (readChunkSize == 0) {
            return null;
        }
        byte[] createByteArray = parcel.createByteArray();
        parcel.setDataPosition(dataPosition + readChunkSize);
        return createByteArray;
    }

    @NonNull
    public static int[] readIntArray(@NonNull Parcel parcel, int i11) {
        int readChunkSize = readChunkSize(parcel, i11);
        int dataPosition = parcel.dataPosition();
        if (readChunkSize == 0) {
            return null;
        }
        int[] createIntArray = parcel.createIntArray();
        parcel.setDataPosition(dataPosition + readChunkSize);
        return createIntArray;
    }

    @NonNull
    public static String[] readStringArray(@NonNull Parcel parcel, int i11) {
        int readChunkSize = readChunkSize(parcel, i11);
        int dataPosition = parcel.dataPosition();
        if (readChunkSize == 0) {
            return null;
        }
        String[] createStringArray = parcel.createStringArray();
        parcel.setDataPosition(dataPosition + readChunkSize);
        return createStringArray;
    }

    @NonNull
    public static ArrayList<String> readStringArrayList(@NonNull Parcel parcel, int i11) {
        int readChunkSize = readChunkSize(parcel, i11);
        int dataPosition = parcel.dataPosition();
        if (readChunkSize == 0) {
            return null;
        }
        ArrayList<String> createStringArrayList = parcel.createStringArrayList();
        parcel.setDataPosition(dataPosition + readChunkSize);
        return createStringArrayList;
    }

    @NonNull
    public static <T> ArrayList<T> readTypedList(@NonNull Parcel parcel, int i11, @NonNull Parcelable.Creator<T> creator) {
        int readChunkSize = readChunkSize(parcel, i11);
        int dataPosition = parcel.dataPosition();
        if (readChunkSize == 0) {
            return null;
        }
        ArrayList<T> createTypedArrayList = parcel.createTypedArrayList(creator);
        parcel.setDataPosition(dataPosition + readChunkSize);
        return createTypedArrayList;
    }

    @NonNull
    public static <T> T[] readTypedArray(@NonNull Parcel parcel, int i11, @NonNull Parcelable.Creator<T> creator) {
        int readChunkSize = readChunkSize(parcel, i11);
        int dataPosition = parcel.dataPosition();
        if (readChunkSize == 0) {
            return null;
        }
        T[] createTypedArray = parcel.createTypedArray(creator);
        parcel.setDataPosition(dataPosition + readChunkSize);
        return createTypedArray;
    }

    @NonNull
    public static <T extends Parcelable> T readParcelable(@NonNull Parcel parcel, int i11, @NonNull Parcelable.Creator<T> creator) {
        int readChunkSize = readChunkSize(parcel, i11);
        int dataPosition = parcel.dataPosition();
        if (readChunkSize == 0) {
            return null;
        }
        T createFromParcel = creator.createFromParcel(parcel);
        parcel.setDataPosition(dataPosition + readChunkSize);
        return createFromParcel;
    }

    @NonNull
    public static Parcel readParcel(@NonNull Parcel parcel, int i11) {
        int readChunkSize = readChunkSize(parcel, i11);
        int dataPosition = parcel.dataPosition();
        if (readChunkSize == 0) {
            return null;
        }
        // The copy comes from Parcel.obtain, so the caller owns it and should recycle it. The
        // source parcel is only advanced, not consumed.
        Parcel obtain = Parcel.obtain();
        obtain.appendFrom(parcel, dataPosition, readChunkSize);
        parcel.setDataPosition(dataPosition + readChunkSize);
        return obtain;
    }

    public static void logVerbose(String str, String str2) {
        boolean loggable = Log.isLoggable(str, 2);
    }

    public static void logDebug(String str, String str2, Object obj) {
        if (Log.isLoggable(buildTag(str), 3)) {
            String.format(str2, new Object[]{obj});
        }
    }

    public static void logDebugArgs(String str, String str2, Object... objArr) {
        if (Log.isLoggable(buildTag(str), 3)) {
            String.format(str2, objArr);
        }
    }

    public static void logInfo(String str, String str2, Object obj) {
        if (Log.isLoggable(buildTag(str), 4)) {
            String.format(str2, new Object[]{obj});
        }
    }

    /**
     * Uses the tag as given, without the prefix buildTag adds.
     */
    public static void logWarning(String str, String str2) {
        if (Log.isLoggable(str, 5)) {
            Log.w(str, str2);
            return;
        }
    }

    public static void logError(String str, String str2, Throwable th2) {
        String buildTag = buildTag(str);
        if (Log.isLoggable(buildTag, 6)) {
            Log.e(buildTag, str2, th2);
        }
    }

    /**
     * Before API 26 a tag longer than 23 characters makes Log.isLoggable throw, so the tag is cut.
     * Example: "TRuntime.CctTransportBackend" (28 characters) becomes "TRuntime.CctTransportBa".
     */
    public static String buildTag(String str) {
        if (Build.VERSION.SDK_INT >= 26) {
            return "TRuntime." + str;
        }
        String str2 = "TRuntime." + str;
        return str2.length() > 23 ? str2.substring(0, 23) : str2;
    }

    /**
     * Codes not listed, such as 1, 9, 11 and 12, map to "unknown status code: " followed by the
     * number.
     */
    @NonNull
    public static String getStatusCodeString(int i11) {
        switch (i11) {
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
                return "unknown status code: " + i11;
        }
    }

    /**
     * API 33 and later ask only for READ_MEDIA_AUDIO. API 30 to 32 ask for read access. Older
     * versions ask for both write and read.
     */
    public static String[] getStoragePermissions() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return new String[]{android.Manifest.permission.READ_MEDIA_AUDIO};
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            return new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE};
        }
        return new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE};
    }

    public static Intent createNowPlayingIntent(Context context, boolean z11) {
        Intent intent = new Intent(context, SplashActivity.class);
        intent.setAction("navigate_nowplaying");
        // The extra's key marks the source: "notification" when z11 is true, "widget" otherwise.
        // Its value is always true.
        intent.putExtra(z11 ? "notification" : "widget", true);
        return intent;
    }

    /**
     * Inside MainActivity the fragment is swapped in place. From any other activity, MainActivity
     * is started with an action and the album id.
     */
    public static void navigateToAlbum(Activity activity, long j11) {
        if (activity instanceof MainActivity) {
            FragmentTransaction beginTransaction = ((AppCompatActivity) activity).getSupportFragmentManager().beginTransaction();
            Fragment newInstance;
            if (MediaUtils.isAtLeastLollipop() && AppPrefs.isAnimationsEnabled()) {
                Transition inflateTransition = TransitionInflater.from(activity).inflateTransition(R.transition.image_transform);
                beginTransaction.setCustomAnimations(R.anim.activity_bottom_top, R.anim.activity_top_bottom);
                newInstance = AlbumFragment.newInstance(j11);
                newInstance.setSharedElementEnterTransition(inflateTransition);
            } else {
                beginTransaction.setCustomAnimations(R.anim.activity_bottom_top, R.anim.activity_top_bottom);
                newInstance = AlbumFragment.newInstance(j11);
            }
            beginTransaction.replace(R.id.fragment_container, newInstance);
            try {
                // commit throws IllegalStateException after the activity has saved its state; that
                // case is logged and the navigation is dropped.
                beginTransaction.addToBackStack((String) null).commit();
            } catch (IllegalStateException e11) {
                AppLog.logError(e11);
            }
        } else {
            Intent intent = new Intent(activity, MainActivity.class);
            intent.setAction("navigate_album");
            intent.putExtra("album_id", j11);
            activity.startActivity(intent);
        }
    }

    public static void navigateToArtist(Activity activity, long j11) {
        if (activity instanceof MainActivity) {
            FragmentTransaction beginTransaction = ((AppCompatActivity) activity).getSupportFragmentManager().beginTransaction();
            Fragment newInstance;
            if (MediaUtils.isAtLeastLollipop() && AppPrefs.isAnimationsEnabled()) {
                Transition inflateTransition = TransitionInflater.from(activity).inflateTransition(R.transition.image_transform);
                beginTransaction.setCustomAnimations(R.anim.activity_bottom_top, R.anim.activity_top_bottom);
                newInstance = AlbumDetailFragment.newInstance(j11);
                newInstance.setSharedElementEnterTransition(inflateTransition);
            } else {
                beginTransaction.setCustomAnimations(R.anim.activity_bottom_top, R.anim.activity_top_bottom);
                newInstance = AlbumDetailFragment.newInstance(j11);
            }
            beginTransaction.replace(R.id.fragment_container, newInstance);
            beginTransaction.addToBackStack((String) null).commit();
        } else {
            Intent intent = new Intent(activity, MainActivity.class);
            intent.setAction("navigate_artist");
            intent.putExtra("artist_id", j11);
            activity.startActivity(intent);
        }
    }

    @TargetApi(21)
    public static void openPlaylistDetail(Activity activity, String str, String str2, long j11, ArrayList<Pair> arrayList) {
        Intent intent = new Intent(activity, PlaylistDetailActivity.class);
        if (!AppPrefs.isSystemAnimationsEnabled()) {
            // The flag is set only when system animations are off. The result returns with request
            // code 111.
            intent.setFlags(536870912);
        }
        intent.setAction(str);
        intent.putExtra("playlist_id", j11);
        intent.putExtra("playlist_name", str2);
        intent.putExtra("activity_transition", false);
        activity.startActivityForResult(intent, 111);
    }

    /**
     * Lines are joined without separators, so "a\nb" reads as "ab". Decoding uses the platform
     * default charset. An IOException returns "".
     */
    public static String readRawResource(Context context, int i11) {
        try {
            InputStream openRawResource = context.getResources().openRawResource(i11);
            try (BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(openRawResource))) {
                StringBuilder sb2 = new StringBuilder();
                while (true) {
                    String readLine = bufferedReader.readLine();
                    if (readLine != null) {
                        sb2.append(readLine);
                    } else {
                        return sb2.toString();
                    }
                }
            }
        } catch (IOException e11) {
            e11.printStackTrace();
            return "";
        }
    }

    public static void requireNotNull(Object obj, String str) {
        if (obj == null) {
            throw new IllegalArgumentException(str);
        }
    }

    public static void checkNotEmpty(String str, String str2) {
        if (TextUtils.isEmpty(str)) {
            throw new IllegalArgumentException(str2);
        }
    }

    /**
     * str must be the same length as str2 or exactly one character longer. Characters alternate
     * starting with str. Example: ("ace", "bd") gives "abcde".
     */
    public static String interleaveChars(String str, String str2) {
        int length = str.length() - str2.length();
        if (length < 0 || length > 1) {
            throw new IllegalArgumentException("Invalid input received");
        }
        StringBuilder sb2 = new StringBuilder(str.length() + str2.length());
        for (int i11 = 0; i11 < str.length(); i11++) {
            sb2.append(str.charAt(i11));
            if (str2.length() > i11) {
                sb2.append(str2.charAt(i11));
            }
        }
        return sb2.toString();
    }

    /**
     * Returns null only when the view is attached, VISIBLE and has non-zero alpha. Only this view
     * is checked, not its parents.
     */
    public static String getViewabilityReason(View view) {
        if (!view.isAttachedToWindow()) {
            return "notAttached";
        }
        int visibility = view.getVisibility();
        if (visibility != 0) {
            if (visibility == 4) {
                return "viewInvisible";
            }
            if (visibility != 8) {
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

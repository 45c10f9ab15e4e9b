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
import androidx.annotation.RecentlyNonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.aldelia.jukebox.MusicApp;
import com.aldelia.jukebox.activities.MainActivity;
import com.aldelia.jukebox.activities.PlaylistDetailActivity;
import com.aldelia.jukebox.activities.SplashActivity;
import com.google.android.gms.common.api.Status;
import com.jukebox.music.player.R;

import app.media.util.f_2;
import e.b.a.a.a.c.m_2;
import e.b.a.a.a.c.n_2;
import e.c.a.a.c_2;
import e.c.a.a.h0;
import app.media.actions.MediaUtils;
import app.media.actions.OpenEqualizerTask;
import app.jukebox.util.AppPrefs;
import app.jukebox.util.cursor.SongCursor;
import app.browser.folders.AlbumDetailFragment;
import app.browser.folders.AlbumFragment;
import app.library.album.Album;
import app.library.album.Artist;
import app.library.album.Song;
import e.g.b.d.d.i.g_2;
import e.g.b.d.d.l.o.a;
import app.playlist.ops.MediaQuery;
import app.playlist.ops.Playlist;
import app.playlist.ops.PlaylistDatabase;
import app.playlist.ops.PlaylistEntry;
import app.runtime.AppLog;
import app.runtime.DeviceUtils;
import app.runtime.JobRunner;
import app.runtime.LogTags;
import app.runtime.ResumeStore;

import j.a.s;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;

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
            long j12 = AppPrefs.getLong("last_added_cutoff", 0);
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
    public static ArrayList<Album> readArtists(Cursor cursor) {
        ArrayList<Album> arrayList = new ArrayList<>();
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    do {
                        String string = cursor.getString(1);
                        if (string != null) {
                            if (string.startsWith("<")) {
                                arrayList.add(new Album(cursor.getLong(0), string.replaceAll("[<>]", ""), cursor.getInt(2), cursor.getInt(3)));
                            } else if (string.startsWith("(")) {
                                arrayList.add(new Album(cursor.getLong(0), string.replaceAll("[()]", ""), cursor.getInt(2), cursor.getInt(3)));
                            } else {
                                arrayList.add(new Album(cursor.getLong(0), string, cursor.getInt(2), cursor.getInt(3)));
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
     * Never returns null. A default Artist is returned when no row matches or the query fails.
     */
    public static Artist getAlbumById(long j11) {
        Cursor queryAlbums = queryAlbums("_id=?", new String[]{String.valueOf(j11)});
        Artist album = new Artist();
        if (queryAlbums != null && queryAlbums.moveToFirst()) {
            album = new Artist(queryAlbums.getLong(0), queryAlbums.getString(1), queryAlbums.getString(2), queryAlbums.getLong(3), queryAlbums.getInt(4), queryAlbums.getInt(5));
        }
        if (queryAlbums != null) {
            queryAlbums.close();
        }
        return album;
    }

    public static List<Artist> readAlbums(Cursor cursor) {
        ArrayList<Artist> arrayList = new ArrayList<>();
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    do {
                        arrayList.add(new Artist(cursor.getLong(0), cursor.getString(1), cursor.getString(2), cursor.getLong(3), cursor.getInt(4), cursor.getInt(5)));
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
                    // The cast binds before the division, so this is the millisecond duration
                    // truncated to whole seconds. Example: 215400 gives 215.
                    arrayList.add(new Song(query2.getLong(query2.getColumnIndexOrThrow("audio_id")), query2.getLong(query2.getColumnIndexOrThrow("album_id")), query2.getLong(query2.getColumnIndexOrThrow("artist_id")), query2.getString(query2.getColumnIndexOrThrow("title")), query2.getString(query2.getColumnIndexOrThrow("artist")), query2.getString(query2.getColumnIndexOrThrow("album")), (int) query2.getLong(query2.getColumnIndexOrThrow("duration")) / 1000, query2.getInt(query2.getColumnIndexOrThrow("track"))));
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

    @NonNull
    public static e.g.b.d.d.i.b_2 toApiException(@NonNull Status status) {
        boolean z11 = true;
        // A g_2 is returned when status.k is set; otherwise a plain b_2 is returned.
        if (status.k == null) {
            z11 = false;
        }
        if (!Boolean.valueOf(z11).booleanValue()) {
            return new e.g.b.d.d.i.b_2(status);
        }
        return new g_2(status);
    }

    /**
     * The position must equal the end exactly, so both reading too little and reading too much
     * throw.
     */
    public static void validateParcelEnd(@NonNull Parcel parcel, int i11) {
        if (parcel.dataPosition() != i11) {
            throw new a("Overread allowed size end=" + i11, parcel);
        }
    }

    /**
     * Reads an object header and returns the absolute offset where the object ends. The size is
     * read before the header check, so an extended size int is consumed even when the check then
     * throws.
     */
    public static int readObjectHeader(@NonNull Parcel parcel) {
        int readInt = parcel.readInt();
        int readChunkSize = readChunkSize(parcel, readInt);
        int dataPosition = parcel.dataPosition();
        // Only the low 16 bits of the header int are compared with 20293; the upper bits carry the
        // size.
        if (((char) readInt) != 20293) {
            throw new a("Expected object header. Got 0x".concat(String.valueOf(Integer.toHexString(readInt))), parcel);
        }
        // Example: a size of 40 read when the position is 8 gives an end of 48.
        int i11 = readChunkSize + dataPosition;
        // The first test catches an end that wrapped past Integer.MAX_VALUE or lies before the
        // start. The second test rejects an end beyond the parcel's data.
        if (i11 < dataPosition || i11 > parcel.dataSize()) {
            throw new a("Size read is invalid start=" + dataPosition + " end=" + i11, parcel);
        }
        return i11;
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
     * Consumes the extended size int when present, then requires the size to equal i12. Readers of
     * fixed-width values call this before reading.
     */
    public static void checkFixedChunkSize(Parcel parcel, int i11, int i12) {
        int readChunkSize = readChunkSize(parcel, i11);
        if (readChunkSize != i12) {
            String hexString = Integer.toHexString(readChunkSize);
            StringBuilder sb2 = new StringBuilder();
            sb2.append("Expected size ");
            sb2.append(i12);
            sb2.append(" got ");
            sb2.append(readChunkSize);
            sb2.append(" (0x");
            sb2.append(hexString);
            sb2.append(")");
            throw new a(sb2.toString(), parcel);
        }
    }

    /**
     * Moves forward by the field size with no check against the object end or the parcel size.
     */
    public static void skipChunk(@NonNull Parcel parcel, int i11) {
        int readChunkSize = readChunkSize(parcel, i11);
        parcel.setDataPosition(parcel.dataPosition() + readChunkSize);
    }

    public static void validateChunkSize(Parcel parcel, int i11, int i12, int i13) {
        if (i12 != i13) {
            String hexString = Integer.toHexString(i12);
            StringBuilder sb2 = new StringBuilder();
            sb2.append("Expected size ");
            sb2.append(i13);
            sb2.append(" got ");
            sb2.append(i12);
            sb2.append(" (0x");
            sb2.append(hexString);
            sb2.append(")");
            throw new a(sb2.toString(), parcel);
        }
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

    public static int readInt(@NonNull Parcel parcel, int i11) {
        checkFixedChunkSize(parcel, i11, 4);
        return parcel.readInt();
    }

    public static long readLong(@NonNull Parcel parcel, int i11) {
        checkFixedChunkSize(parcel, i11, 8);
        return parcel.readLong();
    }

    /**
     * Returns null when the field was written with size 0; any other size must be exactly 8.
     */
    @NonNull
    public static Long readLongObject(@NonNull Parcel parcel, int i11) {
        int readChunkSize = readChunkSize(parcel, i11);
        if (readChunkSize == 0) {
            return null;
        }
        validateChunkSize(parcel, i11, readChunkSize, 8);
        return Long.valueOf(parcel.readLong());
    }

    public static float readFloat(@NonNull Parcel parcel, int i11) {
        checkFixedChunkSize(parcel, i11, 4);
        return parcel.readFloat();
    }

    public static boolean readBoolean(@NonNull Parcel parcel, int i11) {
        checkFixedChunkSize(parcel, i11, 4);
        // Any non-zero int reads as true.
        return parcel.readInt() != 0;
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

    public static void assertNativeImpression(m_2 adSession) {
        e.b.a.a.a.c.d_2 adSessionContext = adSession.c;
        // A null context throws NullPointerException before the type check.
        Objects.requireNonNull(adSessionContext);
        if (!(e.b.a.a.a.c.j_2.NATIVE == adSessionContext.a)) {
            throw new IllegalStateException("Impression event is not expected from the Native AdSession");
        }
    }

    /**
     * HTML that is null or empty throws IllegalArgumentException. Comment ranges run from the
     * index of "<!--" to the index of "-->". An unterminated comment runs to the end of the
     * string. The ranges are passed to every j_2 call.
     */
    public static String injectScriptIntoHtml(String str, String str2) {
        Pattern pattern = e.b.a.a.a.j_2.a;
        String str3 = "<script type=\"text/javascript\">" + str + "</script>";
        checkNotEmpty(str2, "HTML is null or empty");
        ArrayList arrayList = new ArrayList();
        int length = str2.length();
        int i11 = 0;
        while (i11 < length) {
            int indexOf = str2.indexOf("<!--", i11);
            if (indexOf >= 0) {
                i11 = str2.indexOf("-->", indexOf);
                if (i11 >= 0) {
                    arrayList.add(new int[]{indexOf, i11});
                    i11 += 3;
                    continue;
                } else {
                    arrayList.add(new int[]{indexOf, length});
                }
            }
            i11 = length;
        }
        int[][] iArr = (int[][]) arrayList.toArray(new int[0][]);
        int length2 = str2.length();
        StringBuilder sb2 = new StringBuilder(length2 + 16 + str3.length());
        // The j_2 calls are tried in this order and the first that returns true decides the
        // result. If none matches, the script is put before the whole HTML.
        if (e.b.a.a.a.j_2.c(str2, sb2, e.b.a.a.a.j_2.b, str3, iArr) || e.b.a.a.a.j_2.b(str2, sb2, e.b.a.a.a.j_2.a, str3, iArr) || e.b.a.a.a.j_2.c(str2, sb2, e.b.a.a.a.j_2.d, str3, iArr) || e.b.a.a.a.j_2.b(str2, sb2, e.b.a.a.a.j_2.c, str3, iArr) || e.b.a.a.a.j_2.c(str2, sb2, e.b.a.a.a.j_2.f, str3, iArr) || e.b.a.a.a.j_2.b(str2, sb2, e.b.a.a.a.j_2.e, str3, iArr) || e.b.a.a.a.j_2.b(str2, sb2, e.b.a.a.a.j_2.g, str3, iArr)) {
            return sb2.toString();
        }
        return str3 + str2;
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

    public static void checkSessionNotFinished(m_2 adSession) {
        if (adSession.h) {
            throw new IllegalStateException("AdSession is finished");
        }
    }

    /**
     * g is checked before h, so a session that has neither set reports that it is not started.
     */
    public static void checkSessionStarted(m_2 adSession) {
        if (!adSession.g) {
            throw new IllegalStateException("AdSession is not started");
        } else if (adSession.h) {
            throw new IllegalStateException("AdSession is finished");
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

    public static void logOmidError(String str, Exception exc) {
        int i11 = f_2.a;
        Log.e("OMIDLIB", str, exc);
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

    /**
     * Starts the g call with an n_2 callback wrapping a new deferred, then awaits that deferred.
     * The value returned is either the result or the suspension marker, as Kotlin's continuation
     * convention requires.
     */
    @RecentlyNonNull
    public static final Object awaitAdResult(@RecentlyNonNull c_2 billingClient, @RecentlyNonNull e.c.a.a.p_2 billingParams, @RecentlyNonNull Continuation<? super e.c.a.a.r> continuation) {
        j.a.r deferred = e.h.a.a.c.i.a.b(null, 1);
        billingClient.g(billingParams, new n_2(deferred));
        Object await = ((s) deferred).E((Continuation) continuation);
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        return await;
    }

    /**
     * A null bundle and any missing or null list return h0.j. A non-zero response code returns a
     * new result carrying that code and the debug message. h0.k is returned only when all three
     * lists are present; their lengths are not compared.
     */
    public static e.c.a.a.j_2 validatePurchasesBundle(Bundle bundle, String str, String str2) {
        e.c.a.a.j_2 errorResult = h0.j;
        if (bundle == null) {
            e.g.b.d.g.j.i_2.f("BillingClient", String.format("%s got null owned items list", str2));
            return errorResult;
        }
        int responseCode = e.g.b.d.g.j.i_2.a(bundle, "BillingClient");
        String debugMessage = e.g.b.d.g.j.i_2.d(bundle, "BillingClient");
        e.c.a.a.j_2 result = new e.c.a.a.j_2();
        result.a_4 = responseCode;
        result.b = debugMessage;
        if (responseCode != 0) {
            e.g.b.d.g.j.i_2.f("BillingClient", String.format("%s failed. Response code: %s", str2, Integer.valueOf(responseCode)));
            return result;
        }
        if (bundle.containsKey("INAPP_PURCHASE_ITEM_LIST") && bundle.containsKey("INAPP_PURCHASE_DATA_LIST")
                && bundle.containsKey("INAPP_DATA_SIGNATURE_LIST")) {
            ArrayList<String> skuList = bundle.getStringArrayList("INAPP_PURCHASE_ITEM_LIST");
            ArrayList<String> purchaseDataList = bundle.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
            ArrayList<String> signatureList = bundle.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
            if (skuList == null) {
                e.g.b.d.g.j.i_2.f("BillingClient", String.format("Bundle returned from %s contains null SKUs list.", str2));
                return errorResult;
            }
            if (purchaseDataList == null) {
                e.g.b.d.g.j.i_2.f("BillingClient", String.format("Bundle returned from %s contains null purchases list.", str2));
                return errorResult;
            }
            if (signatureList == null) {
                e.g.b.d.g.j.i_2.f("BillingClient", String.format("Bundle returned from %s contains null signatures list.", str2));
                return errorResult;
            }
            return h0.k;
        }
        e.g.b.d.g.j.i_2.f("BillingClient", String.format("Bundle returned from %s doesn't contain required fields.", str2));
        return errorResult;
    }

    /**
     * Calls the task at most max(1, i11) times in total. Example with i11 = 3: call, redirect,
     * call, redirect, call; the loop stops and returns the third response, even if it carries a
     * redirect. With i11 of 0 or 1 there is exactly one call.
     */
    public static <TInput, TResult, TException extends Throwable> TResult retryWithRedirects(int i11, TInput tinput, e.g.b.b.i.b_2<TInput, TResult, TException> retryableTask, e.g.b.b.j.b0.a<TInput, TResult> responseTransformer) throws TException {
        if (i11 < 1) {
            return retryableTask.a(tinput);
        }
        TResult execute;
        do {
            execute = retryableTask.a(tinput);
            // Assumes TInput is d_2.a and TResult is d_2.b_2; any other type throws
            // ClassCastException here.
            e.g.b.b.i.d_2.a request = (e.g.b.b.i.d_2.a) tinput;
            e.g.b.b.i.d_2.b_2 response = (e.g.b.b.i.d_2.b_2) execute;
            URL url = response.b;
            if (url != null) {
                logDebug("CctTransportBackend", "Following redirect to: %s", url);
                // The new request keeps the old request's b and c fields and only replaces the
                // URL.
                tinput = (TInput) new e.g.b.b.i.d_2.a(response.b, request.b, request.c);
            } else {
                tinput = null;
            }
            if (tinput == null) {
                return execute;
            }
            i11--;
        } while (i11 >= 1);
        return execute;
    }

}

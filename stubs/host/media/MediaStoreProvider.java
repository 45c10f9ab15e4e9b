package host.media;

import android.app.PendingIntent;
import android.content.ClipData;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.os.Bundle;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * STAND-IN for the host's MediaStore provider (authority "media", android.provider.MediaStore),
 * which Robolectric does not provide. It keeps its rows in an in-memory SQLite database and does
 * the real SQL work: projection, selection + selectionArgs, sortOrder and the "limit" query
 * parameter go to SQLite unchanged. Any volume name (external, internal, external_primary) maps
 * to the same tables.
 *
 * <p>URIs: audio/media[/#], audio/albums[/#] (view grouped by album_id), audio/artists[/#] (view
 * grouped by artist_id), audio/genres[/#], audio/genres/#/members[/#], audio/playlists[/#],
 * audio/playlists/#/members[/#] (update of .../members/FROM?move=true with play_order=TO is
 * Playlists.Members.moveItem). Albums and artists count only rows with is_music=1, like the host.
 * Inserting a media row fills title_key/artist_key/album_key, artist_id and album_id (one id per
 * distinct artist name / album name), _display_name, mime_type, date_added and is_music=1 when
 * absent. Deleting a media row removes it from genres and playlists too. Opening an audio/media/# uri
 * (openInputStream, openFileDescriptor) opens the file its _data names.
 *
 * <p>Use (tests, start example):
 * <pre>
 *   MediaStoreProvider.install();                       // registers it for "media" (Robolectric)
 *   long id = MediaStoreProvider.addSong("Title", "Artist", "Album", 180000, "/sdcard/Music/a.mp3");
 *   ContentValues v = new ContentValues(); v.put("title", "T"); v.put("year", 2001);
 *   long id2 = MediaStoreProvider.addSong(v);            // any media columns
 *   long g = MediaStoreProvider.addGenre("Rock", id, id2);
 *   long p = MediaStoreProvider.addPlaylist("Mix", id2, id);
 *   MediaStoreProvider.addFromList(new File("tracks.txt")); // lines: path|title|artist|album|durationMs
 * </pre>
 *
 * <p>MediaStore.createDeleteRequest (Android 11+) answers a PendingIntent for the host's
 * confirmation screen (action {@link #ACTION_DELETE_REQUEST}) and keeps the uris in
 * {@link #pendingDeleteRequest}; {@link #answerDeleteRequest(boolean)} plays the user's answer: on
 * true it deletes those rows as the host does. The test then hands the activity its result.
 */
public class MediaStoreProvider extends ContentProvider {

    public static final String AUTHORITY = "media";

    /** The provider that install() registered last (the one the app's resolver reaches). */
    public static MediaStoreProvider instance;

    static final String[] AUDIO_COLUMNS = {
            "_data TEXT", "_display_name TEXT", "_size INTEGER", "mime_type TEXT",
            "title TEXT", "title_key TEXT", "artist TEXT", "artist_id INTEGER", "artist_key TEXT",
            "album TEXT", "album_id INTEGER", "album_key TEXT", "album_artist TEXT", "composer TEXT",
            "duration INTEGER", "track INTEGER", "year INTEGER", "date_added INTEGER",
            "date_modified INTEGER", "is_music INTEGER DEFAULT 1", "is_ringtone INTEGER DEFAULT 0",
            "is_alarm INTEGER DEFAULT 0", "is_notification INTEGER DEFAULT 0",
            "is_podcast INTEGER DEFAULT 0", "bookmark INTEGER", "original_document_id TEXT",
            "volume_name TEXT DEFAULT 'external'", "relative_path TEXT"};

    public static final String ACTION_DELETE_REQUEST = "host.media.DELETE_REQUEST";

    /** The uris of the last createDeleteRequest not yet answered, or null. */
    public static ArrayList<Uri> pendingDeleteRequest;

    private SQLiteOpenHelper helper;

    /** Registers a new, empty provider for authority "media" with Robolectric and returns it. */
    public static MediaStoreProvider install() {
        try {
            Class<?> robolectric = Class.forName("org.robolectric.Robolectric");
            instance = (MediaStoreProvider) robolectric
                    .getMethod("setupContentProvider", Class.class, String.class)
                    .invoke(null, MediaStoreProvider.class, AUTHORITY);
        } catch (Exception e) {
            throw new IllegalStateException("MediaStoreProvider.install needs Robolectric", e);
        }
        return instance;
    }

    /** Adds a music row; returns its _id. */
    public static long addSong(String title, String artist, String album, long durationMs, String path) {
        ContentValues v = new ContentValues();
        v.put("title", title);
        v.put("artist", artist);
        v.put("album", album);
        v.put("duration", durationMs);
        v.put("_data", path);
        return addSong(v);
    }

    /** Adds a media row with any audio columns; returns its _id. */
    public static long addSong(ContentValues values) {
        return ContentUris.parseId(instance.insert(uri("audio/media"), values));
    }

    /** Adds a genre holding the given songs; returns its _id. */
    public static long addGenre(String name, long... songIds) {
        ContentValues v = new ContentValues();
        v.put("name", name);
        long id = ContentUris.parseId(instance.insert(uri("audio/genres"), v));
        for (long songId : songIds) {
            ContentValues m = new ContentValues();
            m.put("audio_id", songId);
            instance.insert(uri("audio/genres/" + id + "/members"), m);
        }
        return id;
    }

    /** Adds a media-store playlist holding the given songs in order; returns its _id. */
    public static long addPlaylist(String name, long... songIds) {
        ContentValues v = new ContentValues();
        v.put("name", name);
        long id = ContentUris.parseId(instance.insert(uri("audio/playlists"), v));
        for (long songId : songIds) {
            ContentValues m = new ContentValues();
            m.put("audio_id", songId);
            instance.insert(uri("audio/playlists/" + id + "/members"), m);
        }
        return id;
    }

    /** Adds one song per line "path|title|artist|album|durationMs" (missing fields: defaults). */
    public static int addFromList(File list) throws IOException {
        int n = 0;
        try (BufferedReader in = new BufferedReader(new FileReader(list))) {
            for (String line; (line = in.readLine()) != null; ) {
                if (line.trim().isEmpty() || line.startsWith("#")) continue;
                String[] f = line.split("\\|", -1);
                ContentValues v = new ContentValues();
                v.put("_data", f[0].trim());
                if (f.length > 1 && !f[1].isEmpty()) v.put("title", f[1]);
                if (f.length > 2 && !f[2].isEmpty()) v.put("artist", f[2]);
                if (f.length > 3 && !f[3].isEmpty()) v.put("album", f[3]);
                if (f.length > 4 && !f[4].isEmpty()) v.put("duration", Long.parseLong(f[4].trim()));
                addSong(v);
                n++;
            }
        }
        return n;
    }

    /**
     * The user's answer to the pending delete request: true deletes its rows. Returns the result
     * code the host's screen gives back (Activity.RESULT_OK or RESULT_CANCELED).
     */
    public static int answerDeleteRequest(boolean allow) {
        ArrayList<Uri> uris = pendingDeleteRequest;
        pendingDeleteRequest = null;
        if (!allow || uris == null) return 0;
        for (Uri u : uris) instance.delete(u, null, null);
        return -1;
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        if ("create_delete_request".equals(method) && extras != null) {
            ClipData clip = extras.getParcelable("clip_data");
            if (clip == null) {
                for (String k : extras.keySet()) {
                    if (extras.get(k) instanceof ClipData) clip = (ClipData) extras.get(k);
                }
            }
            ArrayList<Uri> uris = new ArrayList<>();
            for (int i = 0; clip != null && i < clip.getItemCount(); i++) uris.add(clip.getItemAt(i).getUri());
            pendingDeleteRequest = uris;
            android.content.Intent intent = new android.content.Intent(ACTION_DELETE_REQUEST);
            intent.setPackage(getContext().getPackageName());
            Bundle result = new Bundle();
            result.putParcelable("result", PendingIntent.getActivity(getContext(), 0, intent,
                    PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT));
            return result;
        }
        return super.call(method, arg, extras);
    }

    static Uri uri(String path) {
        return Uri.parse("content://media/external/" + path);
    }

    /** Direct access to the database, for checks. */
    public SQLiteDatabase db() {
        return helper.getWritableDatabase();
    }

    @Override
    public boolean onCreate() {
        helper = new SQLiteOpenHelper(getContext(), null, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                StringBuilder cols = new StringBuilder("_id INTEGER PRIMARY KEY AUTOINCREMENT");
                StringBuilder names = new StringBuilder();
                for (String c : AUDIO_COLUMNS) {
                    cols.append(", ").append(c);
                    String name = c.substring(0, c.indexOf(' '));
                    if (!name.equals("title_key")) names.append("a.").append(name).append(", ");
                }
                db.execSQL("CREATE TABLE audio (" + cols + ")");
                db.execSQL("CREATE TABLE artist_ids (_id INTEGER PRIMARY KEY AUTOINCREMENT, k TEXT UNIQUE)");
                db.execSQL("CREATE TABLE album_ids (_id INTEGER PRIMARY KEY AUTOINCREMENT, k TEXT UNIQUE)");
                db.execSQL("CREATE VIEW albums AS SELECT album_id AS _id, album_id, album, album_key,"
                        + " MAX(artist) AS artist, MAX(artist_id) AS artist_id, MAX(artist_key) AS artist_key,"
                        + " COUNT(*) AS numsongs, MIN(year) AS minyear, MAX(year) AS maxyear,"
                        + " NULL AS album_art FROM audio WHERE is_music=1 GROUP BY album_id");
                db.execSQL("CREATE VIEW artists AS SELECT artist_id AS _id, artist_id, artist, artist_key,"
                        + " COUNT(DISTINCT album_id) AS number_of_albums, COUNT(*) AS number_of_tracks"
                        + " FROM audio WHERE is_music=1 GROUP BY artist_id");
                db.execSQL("CREATE TABLE genres (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT)");
                db.execSQL("CREATE TABLE genres_map (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                        + " genre_id INTEGER, audio_id INTEGER, title_key TEXT)");
                db.execSQL("CREATE VIEW genre_members AS SELECT " + names + "a._id AS _id, m.audio_id AS audio_id,"
                        + " m.genre_id AS genre_id, COALESCE(m.title_key, a.title_key) AS title_key"
                        + " FROM genres_map m JOIN audio a ON a._id = m.audio_id");
                db.execSQL("CREATE TABLE playlists (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT,"
                        + " _data TEXT, date_added INTEGER, date_modified INTEGER)");
                db.execSQL("CREATE TABLE playlists_map (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                        + " playlist_id INTEGER, audio_id INTEGER, play_order INTEGER)");
                db.execSQL("CREATE VIEW playlist_members AS SELECT " + names + "a.title_key AS title_key,"
                        + " m._id AS _id, m.audio_id AS audio_id, m.playlist_id AS playlist_id,"
                        + " m.play_order AS play_order FROM playlists_map m JOIN audio a ON a._id = m.audio_id");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    /** The parsed uri: kind (media, albums, artists, genres, playlists), id, member kind, member id. */
    private static final class Target {
        String kind;
        long id = -1;
        boolean members;
        long memberId = -1;

        Target(Uri uri) {
            List<String> s = uri.getPathSegments();
            // [volume, "audio", kind, id?, "members"?, memberId?]
            if (s.size() < 3 || !"audio".equals(s.get(1))) {
                throw new IllegalArgumentException("Unknown media uri " + uri);
            }
            kind = s.get(2);
            if (s.size() > 3) id = Long.parseLong(s.get(3));
            if (s.size() > 4 && "members".equals(s.get(4))) members = true;
            if (s.size() > 5) memberId = Long.parseLong(s.get(5));
        }

        String table(boolean forWrite) {
            switch (kind) {
                case "media": return "audio";
                case "albums": return "albums";
                case "artists": return "artists";
                case "genres": return members ? (forWrite ? "genres_map" : "genre_members") : "genres";
                case "playlists": return members ? (forWrite ? "playlists_map" : "playlist_members") : "playlists";
                default: throw new IllegalArgumentException("Unknown media uri kind " + kind);
            }
        }

        /** The uri's own ids as a where clause (with arguments added to args). */
        String where(String selection, List<String> args, boolean forWrite) {
            StringBuilder w = new StringBuilder();
            if (members) {
                w.append(kind.equals("genres") ? "genre_id=?" : "playlist_id=?");
                args.add(String.valueOf(id));
                if (memberId >= 0) {
                    w.append(" AND _id=?");
                    args.add(String.valueOf(memberId));
                }
            } else if (id >= 0) {
                w.append("_id=?");
                args.add(String.valueOf(id));
            }
            if (selection != null && !selection.trim().isEmpty()) {
                if (w.length() > 0) w.append(" AND ");
                w.append('(').append(selection).append(')');
            }
            return w.length() == 0 ? null : w.toString();
        }
    }

    private static String[] args(List<String> pre, String[] selectionArgs) {
        ArrayList<String> all = new ArrayList<>(pre);
        if (selectionArgs != null) {
            for (String a : selectionArgs) all.add(a);
        }
        return all.isEmpty() ? null : all.toArray(new String[0]);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Target t;
        try {
            t = new Target(uri);
            t.table(false);
        } catch (IllegalArgumentException e) {
            return null; // e.g. audio/albumart: no rows
        }
        ArrayList<String> pre = new ArrayList<>();
        String where = t.where(selection, pre, false);
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        qb.setTables(t.table(false));
        Cursor c = qb.query(db(), projection, where, args(pre, selectionArgs), null, null, sortOrder,
                uri.getQueryParameter("limit"));
        if (getContext() != null) c.setNotificationUri(getContext().getContentResolver(), uri);
        return c;
    }

    @Override
    public String getType(Uri uri) {
        Target t = new Target(uri);
        boolean item = t.members ? t.memberId >= 0 : t.id >= 0;
        // The type is built from the path segment, so audio/media gives
        // vnd.android.cursor.dir/media here, while the host's MediaStore answers its own
        // constants, such as vnd.android.cursor.dir/audio for audio/media.
        return (item ? "vnd.android.cursor.item/" : "vnd.android.cursor.dir/") + t.kind;
    }

    /**
     * Lets ContentResolver.openInputStream(uri) read the row's file through Robolectric's resolver
     * hook, which needs no ParcelFileDescriptor (those need --add-opens java.base/java.io on JDK 17+).
     */
    private void registerFile(Uri item, String path) {
        if (path == null || getContext() == null) return;
        java.util.function.Supplier<java.io.InputStream> file = () -> {
            try {
                return new java.io.FileInputStream(path);
            } catch (IOException e) {
                return null;
            }
        };
        try {
            Object shadow = Class.forName("org.robolectric.shadow.api.Shadow").getMethod("extract", Object.class)
                    .invoke(null, getContext().getContentResolver());
            shadow.getClass().getMethod("registerInputStreamSupplier", Uri.class, java.util.function.Supplier.class)
                    .invoke(shadow, item, file);
        } catch (Exception ignored) {
            // not under Robolectric: openFile below serves the stream
        }
    }

    /** Opens the file a media row names in _data (ContentResolver.openFileDescriptor of an item uri). */
    @Override
    public android.os.ParcelFileDescriptor openFile(Uri uri, String mode) throws java.io.FileNotFoundException {
        String path = null;
        try (Cursor c = query(uri, new String[]{"_data"}, null, null, null)) {
            if (c != null && c.moveToFirst()) path = c.getString(0);
        }
        if (path == null) throw new java.io.FileNotFoundException("No file for " + uri);
        return android.os.ParcelFileDescriptor.open(new File(path), android.os.ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        Target t = new Target(uri);
        ContentValues v = values == null ? new ContentValues() : new ContentValues(values);
        SQLiteDatabase db = db();
        long now = System.currentTimeMillis() / 1000;
        long id;
        if (t.kind.equals("media")) {
            // Missing title, artist and album come only from the given values or the file name,
            // and the file's tags are never read, while on the host the media scanner takes them
            // from the file itself.
            fillMedia(db, v, now);
            id = db.insertOrThrow("audio", null, v);
            registerFile(uri("audio/media/" + id), v.getAsString("_data"));
        } else if (t.members) {
            ContentValues m = new ContentValues();
            m.put("audio_id", v.getAsLong("audio_id"));
            if (t.kind.equals("genres")) {
                m.put("genre_id", t.id);
                if (v.containsKey("title_key")) m.put("title_key", v.getAsString("title_key"));
                id = db.insertOrThrow("genres_map", null, m);
            } else {
                m.put("playlist_id", t.id);
                Long order = v.getAsLong("play_order");
                if (order == null) {
                    order = longOf(db, "SELECT COALESCE(MAX(play_order) + 1, 0) FROM playlists_map WHERE playlist_id=?",
                            String.valueOf(t.id));
                }
                m.put("play_order", order);
                id = db.insertOrThrow("playlists_map", null, m);
            }
        } else if (t.kind.equals("genres") || t.kind.equals("playlists")) {
            if (t.kind.equals("playlists")) {
                if (!v.containsKey("date_added")) v.put("date_added", now);
                if (!v.containsKey("date_modified")) v.put("date_modified", now);
            }
            id = db.insertOrThrow(t.kind, null, v);
        } else {
            throw new UnsupportedOperationException("Cannot insert into " + uri);
        }
        notifyChange(uri);
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        Target t = new Target(uri);
        SQLiteDatabase db = db();
        int n;
        if (t.members && t.kind.equals("playlists") && uri.getQueryParameter("move") != null) {
            n = move(db, t.id, (int) t.memberId, values.getAsInteger("play_order"));
        } else if (t.kind.equals("albums") || t.kind.equals("artists")) {
            throw new UnsupportedOperationException("Cannot update " + uri);
        } else {
            ContentValues v = new ContentValues(values);
            if (t.kind.equals("media")) fillKeys(db, v);
            ArrayList<String> pre = new ArrayList<>();
            String where = t.where(selection, pre, true);
            n = db.update(t.table(true), v, where, args(pre, selectionArgs));
        }
        if (n > 0) notifyChange(uri);
        return n;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        Target t = new Target(uri);
        SQLiteDatabase db = db();
        ArrayList<String> pre = new ArrayList<>();
        String where = t.where(selection, pre, true);
        String[] args = args(pre, selectionArgs);
        int n;
        db.beginTransaction();
        try {
            // Only rows are removed here, and the file named in _data stays on disk, unlike the
            // host's MediaStore, which deletes the media file together with its row.
            if (t.kind.equals("media")) {
                String sub = "SELECT _id FROM audio" + (where == null ? "" : " WHERE " + where);
                db.execSQL("DELETE FROM genres_map WHERE audio_id IN (" + sub + ")", args == null ? new String[0] : args);
                db.execSQL("DELETE FROM playlists_map WHERE audio_id IN (" + sub + ")", args == null ? new String[0] : args);
            } else if (!t.members && (t.kind.equals("genres") || t.kind.equals("playlists"))) {
                String map = t.kind.equals("genres") ? "genres_map" : "playlists_map";
                String col = t.kind.equals("genres") ? "genre_id" : "playlist_id";
                String sub = "SELECT _id FROM " + t.kind + (where == null ? "" : " WHERE " + where);
                db.execSQL("DELETE FROM " + map + " WHERE " + col + " IN (" + sub + ")", args == null ? new String[0] : args);
            } else if (!t.members) {
                throw new UnsupportedOperationException("Cannot delete from " + uri);
            }
            n = db.delete(t.table(true), where, args);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        if (n > 0) notifyChange(uri);
        return n;
    }

    /** Playlists.Members.moveItem: moves the entry at position from to position to. */
    private int move(SQLiteDatabase db, long playlistId, int from, int to) {
        ArrayList<Long> ids = new ArrayList<>();
        long base = 0;
        try (Cursor c = db.rawQuery("SELECT _id, play_order FROM playlists_map WHERE playlist_id=? ORDER BY play_order, _id",
                new String[]{String.valueOf(playlistId)})) {
            while (c.moveToNext()) {
                if (ids.isEmpty()) base = c.getLong(1);
                ids.add(c.getLong(0));
            }
        }
        if (from < 0 || from >= ids.size() || to < 0 || to >= ids.size()) return 0;
        ids.add(to, ids.remove(from));
        for (int i = 0; i < ids.size(); i++) {
            ContentValues v = new ContentValues();
            v.put("play_order", base + i);
            db.update("playlists_map", v, "_id=?", new String[]{String.valueOf(ids.get(i))});
        }
        return 1;
    }

    private void fillMedia(SQLiteDatabase db, ContentValues v, long now) {
        String path = v.getAsString("_data");
        String file = path == null ? null : new File(path).getName();
        if (!v.containsKey("_display_name") && file != null) v.put("_display_name", file);
        if (v.getAsString("title") == null) {
            v.put("title", file == null ? "" : (file.lastIndexOf('.') > 0 ? file.substring(0, file.lastIndexOf('.')) : file));
        }
        if (v.getAsString("artist") == null) v.put("artist", "<unknown>");
        if (v.getAsString("album") == null) v.put("album", "<unknown>");
        if (!v.containsKey("mime_type") && file != null) v.put("mime_type", mimeOf(file));
        if (!v.containsKey("_size") && path != null && new File(path).exists()) v.put("_size", new File(path).length());
        if (!v.containsKey("date_added")) v.put("date_added", now);
        if (!v.containsKey("date_modified")) v.put("date_modified", now);
        fillKeys(db, v);
    }

    /** Keys and ids follow title, artist and album, as the host derives them. */
    private void fillKeys(SQLiteDatabase db, ContentValues v) {
        if (v.containsKey("title")) v.put("title_key", key(v.getAsString("title")));
        if (v.containsKey("artist")) {
            v.put("artist_key", key(v.getAsString("artist")));
            v.put("artist_id", idFor(db, "artist_ids", key(v.getAsString("artist"))));
        }
        if (v.containsKey("album")) {
            v.put("album_key", key(v.getAsString("album")));
            v.put("album_id", idFor(db, "album_ids", key(v.getAsString("album"))));
        }
    }

    private static long idFor(SQLiteDatabase db, String table, String k) {
        Long id = null;
        try (Cursor c = db.rawQuery("SELECT _id FROM " + table + " WHERE k=?", new String[]{k})) {
            if (c.moveToFirst()) id = c.getLong(0);
        }
        if (id != null) return id;
        ContentValues v = new ContentValues();
        v.put("k", k);
        return db.insertOrThrow(table, null, v);
    }

    private static long longOf(SQLiteDatabase db, String sql, String arg) {
        try (Cursor c = db.rawQuery(sql, new String[]{arg})) {
            return c.moveToFirst() ? c.getLong(0) : 0;
        }
    }

    /** A sort key: lower case, trimmed (the host's keys sort the same way for plain names). */
    static String key(String name) {
        return name == null ? "" : name.trim().toLowerCase(Locale.ROOT);
    }

    static String mimeOf(String file) {
        String f = file.toLowerCase(Locale.ROOT);
        if (f.endsWith(".mp3")) return "audio/mpeg";
        if (f.endsWith(".wav")) return "audio/x-wav";
        if (f.endsWith(".ogg")) return "audio/ogg";
        if (f.endsWith(".m4a") || f.endsWith(".aac") || f.endsWith(".mp4")) return "audio/mp4";
        if (f.endsWith(".flac")) return "audio/flac";
        if (f.endsWith(".amr")) return "audio/amr";
        return "audio/*";
    }

    private void notifyChange(Uri uri) {
        Context context = getContext();
        if (context != null) context.getContentResolver().notifyChange(uri, null);
    }
}

package host.contacts;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

/**
 * STAND-IN for the host's contacts provider (authority "com.android.contacts",
 * android.provider.ContactsContract), which Robolectric does not provide. It keeps the aggregated
 * contacts in an in-memory SQLite table and does the real SQL work: projection, selection +
 * selectionArgs and sortOrder go to SQLite unchanged. URIs: contacts and contacts/#.
 *
 * <p>Columns: _id, display_name, custom_ringtone, starred, times_contacted, last_time_contacted.
 *
 * <p>Use (tests, start): {@code ContactsProvider.install();
 * long id = ContactsProvider.addContact("Ann", true);}
 */
public class ContactsProvider extends ContentProvider {

    public static final String AUTHORITY = "com.android.contacts";

    /** The provider that install() registered last. */
    public static ContactsProvider instance;

    private SQLiteOpenHelper helper;

    /** Registers a new, empty provider for authority "com.android.contacts" with Robolectric. */
    public static ContactsProvider install() {
        try {
            Class<?> robolectric = Class.forName("org.robolectric.Robolectric");
            instance = (ContactsProvider) robolectric
                    .getMethod("setupContentProvider", Class.class, String.class)
                    .invoke(null, ContactsProvider.class, AUTHORITY);
        } catch (Exception e) {
            throw new IllegalStateException("ContactsProvider.install needs Robolectric", e);
        }
        return instance;
    }

    /** Adds a contact; returns its _id. */
    public static long addContact(String displayName, boolean starred) {
        ContentValues v = new ContentValues();
        v.put("display_name", displayName);
        v.put("starred", starred ? 1 : 0);
        return ContentUris.parseId(instance.insert(Uri.parse("content://" + AUTHORITY + "/contacts"), v));
    }

    /** The custom ringtone of a contact, or null. */
    public static String customRingtone(long contactId) {
        try (Cursor c = instance.db().rawQuery("SELECT custom_ringtone FROM contacts WHERE _id=?",
                new String[]{String.valueOf(contactId)})) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    public SQLiteDatabase db() {
        return helper.getWritableDatabase();
    }

    @Override
    public boolean onCreate() {
        helper = new SQLiteOpenHelper(getContext(), null, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT, display_name TEXT,"
                        + " custom_ringtone TEXT, starred INTEGER DEFAULT 0, times_contacted INTEGER DEFAULT 0,"
                        + " last_time_contacted INTEGER DEFAULT 0)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    /** The uri's id (contacts/#) as a where clause added before the caller's selection. */
    private static String where(Uri uri, String selection, List<String> args, String[] selectionArgs) {
        List<String> s = uri.getPathSegments();
        // Only contacts and contacts/# are known, and any other path throws
        // IllegalArgumentException here, while the host's provider also serves paths such as
        // raw_contacts and data.
        if (s.isEmpty() || !"contacts".equals(s.get(0))) {
            throw new IllegalArgumentException("Unknown contacts uri " + uri);
        }
        StringBuilder w = new StringBuilder();
        if (s.size() > 1) {
            w.append("_id=?");
            args.add(s.get(1));
        }
        if (selection != null && !selection.trim().isEmpty()) {
            if (w.length() > 0) w.append(" AND ");
            w.append('(').append(selection).append(')');
        }
        if (selectionArgs != null) {
            for (String a : selectionArgs) args.add(a);
        }
        return w.length() == 0 ? null : w.toString();
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        ArrayList<String> args = new ArrayList<>();
        String where = where(uri, selection, args, selectionArgs);
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        qb.setTables("contacts");
        Cursor c = qb.query(db(), projection, where, args.isEmpty() ? null : args.toArray(new String[0]),
                null, null, sortOrder);
        if (getContext() != null) c.setNotificationUri(getContext().getContentResolver(), uri);
        return c;
    }

    @Override
    public String getType(Uri uri) {
        return uri.getPathSegments().size() > 1 ? "vnd.android.cursor.item/contact" : "vnd.android.cursor.dir/contact";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        where(uri, null, new ArrayList<>(), null);
        long id = db().insertOrThrow("contacts", null, values);
        notifyChange(uri);
        return ContentUris.withAppendedId(Uri.parse("content://" + AUTHORITY + "/contacts"), id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        ArrayList<String> args = new ArrayList<>();
        String where = where(uri, selection, args, selectionArgs);
        int n = db().update("contacts", values, where, args.isEmpty() ? null : args.toArray(new String[0]));
        if (n > 0) notifyChange(uri);
        return n;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        ArrayList<String> args = new ArrayList<>();
        String where = where(uri, selection, args, selectionArgs);
        int n = db().delete("contacts", where, args.isEmpty() ? null : args.toArray(new String[0]));
        if (n > 0) notifyChange(uri);
        return n;
    }

    private void notifyChange(Uri uri) {
        if (getContext() != null) getContext().getContentResolver().notifyChange(uri, null);
    }
}

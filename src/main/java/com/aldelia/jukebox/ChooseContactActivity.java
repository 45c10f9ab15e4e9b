/*
 * Shows the device contacts, starred first, then most often and most recently contacted, then by
 * name, and narrows the list as the user types into a search field. onCreate calls
 * setupContactList, which asks for contact permissions once on Android 6 and later and, if reading
 * is allowed, binds a row adapter and starts a loader. onCreateLoader builds the query,
 * onLoadFinished hands the cursor to the adapter, and each text change restarts the loader with
 * the new filter. A permission result runs setupContactList again so the list can appear once
 * access is granted.
 */
package com.aldelia.jukebox;

import android.Manifest;
import android.app.ListActivity;
import android.app.LoaderManager;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.Loader;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract.Contacts;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.jukebox.music.player.R;

import app.jukebox.core.ContactClickListener;
import app.jukebox.core.ContactViewBinder;
import app.media.actions.MediaUtils;
import app.runtime.AppLog;
import app.runtime.DeviceUtils;

public class ChooseContactActivity extends ListActivity implements TextWatcher, LoaderManager.LoaderCallbacks {
/**
 * One id is shared by initLoader and restartLoader, so a filter change replaces the running query
 * instead of adding a second one.
 */
public static final int LOADER_ID = 0;
public TextView filterView;
public SimpleCursorAdapter contactsAdapter;
public Uri dataUri;
/**
 * Set after the first permission request, so the setupContactList call made from
 * onRequestPermissionsResult does not ask again.
 */
public boolean permissionRequested;

public final void setupContactList() {

// Before Android 6, permissions are granted at install time, so both flags default to true.
boolean read = true;
boolean write = true;

if (DeviceUtils.isMarshmallowOrLater()) {
read = checkSelfPermission( Manifest.permission.READ_CONTACTS)==PackageManager.PERMISSION_GRANTED;
write = checkSelfPermission( Manifest.permission.WRITE_CONTACTS)==PackageManager.PERMISSION_GRANTED;
// Asks for both permissions if either one is missing, but only the first time.
if (!(read && write) && !permissionRequested) {
requestPermissions(new String[] {Manifest.permission.WRITE_CONTACTS, Manifest.permission.READ_CONTACTS}, GET_CONTACTS_REQUEST_ID);
permissionRequested = true; 
}
}

// Without read access the adapter stays null, which afterTextChanged checks for. Missing write
// access alone does not stop the list from being built.
if (!read)
return;

try {
// The cursor starts null and the loader supplies it later. The three columns map in order to the
// three row views, and the view binder set below controls how each value is drawn.
contactsAdapter = new SimpleCursorAdapter(this, R.layout.contact_row, null, new String[] {
	Contacts.CUSTOM_RINGTONE, 
	Contacts.STARRED, 
	Contacts.DISPLAY_NAME
	}, new int[] {
	R.id.row_ringtone, 
	R.id.row_starred, 
	R.id.row_display_name}, 0);

setListAdapter(contactsAdapter);

contactsAdapter.setViewBinder(ContactViewBinder.INSTANCE);

getListView().setOnItemClickListener(new ContactClickListener(this));

// initLoader reuses an existing loader with this id, so running setup a second time does not start
// a duplicate query.
getLoaderManager().initLoader(LOADER_ID, null, this);

} catch (SecurityException e) {
AppLog.logException(e);
}
}

@Override
public void afterTextChanged(Editable s) {

// Without read access there is no list to filter (see setupContactList).
if (contactsAdapter == null)
return;

final Bundle args = new Bundle();
// Sends the whole current text of the field rather than the single edit, so each query matches
// what is on screen.
args.putString("filter", filterView.getText().toString());
getLoaderManager().restartLoader(LOADER_ID, args, this);
}
@Override
public void beforeTextChanged(CharSequence s, int start, int count, int after) {
}

@Override
public void onTextChanged(CharSequence s, int start, int before, int count) {
}

public void showContacts(Cursor cursor) {
AppLog.log(cursor.getCount() + " contacts");
contactsAdapter.swapCursor(cursor);
}

@Override
public void onCreate(Bundle savedInstanceState) {
super.onCreate(savedInstanceState);

setTitle(MediaUtils.getStringSafe(R.string.choose_contact_title));
			
final Intent intent = getIntent();
dataUri = intent.getData();

setContentView(R.layout.choose_contact);

setupContactList();

filterView = findViewById(R.id.search_filter);
if(filterView != null)
filterView.addTextChangedListener(this);

}

private static final int GET_CONTACTS_REQUEST_ID = 1411;

@NonNull
@Override
@SuppressWarnings("unchecked")
public Loader<Cursor> onCreateLoader(int id, Bundle args) {

final String filter;
if(args != null)
filter = args.getString("filter");
else 
filter = null;

String selection = null;
String[] selectionArgs = null;
// A missing or empty filter leaves selection null, so every contact is returned. For example,
// typing "an" gives DISPLAY_NAME LIKE '%an%'.
if(filter != null && filter.length() > 0) {
selection = "(DISPLAY_NAME LIKE ?)";
selectionArgs = new String[] {"%" + filter + "%"};
}

// The projection includes _ID because a cursor adapter needs that column.
return new CursorLoader(this,
Contacts.CONTENT_URI, 
new String[] {
Contacts._ID, 
Contacts.CUSTOM_RINGTONE, 
Contacts.DISPLAY_NAME,
Contacts.LAST_TIME_CONTACTED,
Contacts.STARRED,
Contacts.TIMES_CONTACTED
}, 
selection, 
selectionArgs, 
Contacts.STARRED + " DESC, " +
Contacts.TIMES_CONTACTED + " DESC, " + 
Contacts.LAST_TIME_CONTACTED + " DESC, " +
Contacts.DISPLAY_NAME + " ASC");
}

@Override
public void onLoadFinished(@NonNull Loader loader, Object data) {
showContacts((Cursor) data);

}

@Override
public void onLoaderReset(@NonNull Loader loader) {
// Drops the adapter's reference to the old cursor before the loader closes it.
contactsAdapter.swapCursor(null);
}

@Override
public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
super.onRequestPermissionsResult(requestCode, permissions, grantResults);
// Running setup again builds the list if read access was just granted. permissionRequested stops
// it from asking a second time.
if (requestCode == GET_CONTACTS_REQUEST_ID)
setupContactList();
} 
}

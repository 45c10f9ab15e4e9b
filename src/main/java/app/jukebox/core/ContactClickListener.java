/*
 * Reads the tapped row from the adapter's cursor and writes the activity's data uri as that
 * contact's ringtone through the content resolver. It then shows a toast and finishes the
 * activity. The activity must have a contactsAdapter with a cursor and a non-null dataUri.
 */
package app.jukebox.core;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract.Contacts;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.aldelia.jukebox.ChooseContactActivity;
import com.jukebox.music.player.R;

import app.media.actions.MediaUtils;
import app.runtime.ReceiverUtils;

/**
 * A tap on a contact row makes the activity's ringtone (its data uri) that contact's ringtone,
 * confirms it by toast and closes the list.
 */
public final class ContactClickListener implements AdapterView.OnItemClickListener {
    public final ChooseContactActivity activity;

    public ContactClickListener(ChooseContactActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Cursor cursor = activity.contactsAdapter.getCursor();
        // Moves the adapter's shared cursor, taking the list position to be the cursor row.
        cursor.moveToPosition(position);
        // getColumnIndexOrThrow throws IllegalArgumentException if the cursor lacks the _ID or
        // DISPLAY_NAME column.
        String contactId = cursor.getString(cursor.getColumnIndexOrThrow(Contacts._ID));
        String displayName = cursor.getString(cursor.getColumnIndexOrThrow(Contacts.DISPLAY_NAME));
        Uri contactUri = Uri.withAppendedPath(Contacts.CONTENT_URI, contactId);
        ContentValues values = new ContentValues();
        values.put(Contacts.CUSTOM_RINGTONE, activity.dataUri.toString());
        // Needs write access to contacts. The returned row count is not checked, so the toast
        // shows even when no row changed.
        activity.getContentResolver().update(contactUri, values, null, null);
        // The resource string is a format that takes the display name as its one argument.
        ReceiverUtils.showToast(String.format(MediaUtils.getStringSafe(R.string.contact_ringtone_set), displayName), Toast.LENGTH_SHORT);
        activity.finish();
    }
}

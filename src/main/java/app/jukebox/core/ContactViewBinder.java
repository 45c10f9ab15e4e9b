/*
 * One stateless shared instance sets the visibility of the two indicator columns and leaves every
 * other column to the adapter.
 */
package app.jukebox.core;

import android.database.Cursor;
import android.provider.ContactsContract.Contacts;
import android.view.View;
import android.widget.SimpleCursorAdapter;

/**
 * Contact rows: the ringtone mark shows when the contact has a custom ringtone, the star when it
 * is starred; the name is bound as text by the adapter.
 */
public final class ContactViewBinder implements SimpleCursorAdapter.ViewBinder {
    public static final ContactViewBinder INSTANCE = new ContactViewBinder();

    @Override
    public boolean setViewValue(View view, Cursor cursor, int columnIndex) {
        String column = cursor.getColumnName(columnIndex);
        if (Contacts.CUSTOM_RINGTONE.equals(column)) {
            String ringtone = cursor.getString(columnIndex);
            // INVISIBLE rather than GONE keeps the row layout steady; a null or empty ringtone
            // hides the mark.
            view.setVisibility(ringtone != null && ringtone.length() > 0 ? View.VISIBLE : View.INVISIBLE);
            return true;
        }
        if (Contacts.STARRED.equals(column)) {
            // Any nonzero STARRED value shows the star.
            view.setVisibility(cursor.getInt(columnIndex) != 0 ? View.VISIBLE : View.INVISIBLE);
            return true;
        }
        // false lets SimpleCursorAdapter bind the column itself, as it does for the name text.
        return false;
    }
}

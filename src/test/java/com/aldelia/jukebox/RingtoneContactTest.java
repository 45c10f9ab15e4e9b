/*
 * Drives ChooseContactActivity under Robolectric against an installed contacts provider and media
 * store. Opened with a ringtone's content uri, the activity asks for contacts permissions and
 * builds no adapter until they are granted. It then lists contacts, narrows them by the text typed
 * into the search field, and on a row click stores the ringtone uri as that contact's custom
 * ringtone and finishes. The static waitFor helper pumps the main looper between short sleeps so
 * the asynchronous contact loader can deliver its rows.
 */
package com.aldelia.jukebox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentUris;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.jukebox.music.player.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import host.contacts.ContactsProvider;
import host.media.MediaStoreProvider;

/**
 * Issue 9 job 6: ChooseContactActivity, started with a ringtone's uri, gives a contact that
 * ringtone (contacts from the contacts stand-in).
 */
@RunWith(RobolectricTestRunner.class)
public class RingtoneContactTest {

    @Test
    public void aContactGetsTheRingtoneAfterThePermissionIsGrantedAndTheFilterPicksIt() throws Exception {
        Application context = RuntimeEnvironment.getApplication();
        MediaStoreProvider.install();
        // The ringtone uri is the new media store row id appended to the external audio uri; its
        // string form is what the contact must hold at the end.
        Uri ringtone = ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                MediaStoreProvider.addSong("Tone", "Ann", "Tones", 1000, "/sdcard/Ringtones/tone.mp3"));
        ContactsProvider.install();
        ContactsProvider.addContact("Ann Able", true);
        long bob = ContactsProvider.addContact("Bob Baker", false);
        Intent intent = new Intent(context, ChooseContactActivity.class).setData(ringtone);
        ChooseContactActivity choose = Robolectric.buildActivity(ChooseContactActivity.class, intent).setup().get();
        // No adapter exists before a permission result, so no contact query has run yet.
        assertEquals(null, choose.contactsAdapter);
        // Index 1 of the last request must be READ_CONTACTS, so the activity asks for more than
        // one permission in a single request.
        assertEquals(Manifest.permission.READ_CONTACTS, shadowOf(choose).getLastRequestedPermission().requestedPermissions[1]);

        shadowOf(context).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);
        // The result arrays are empty, so the list that follows loads because of the permissions
        // granted on the application just above, not because of these arrays.
        choose.onRequestPermissionsResult(1411, new String[0], new int[0]);
        ListView list = choose.getListView();
        waitFor(list, 2);
        ((EditText) choose.findViewById(R.id.search_filter)).setText("bob");
        // The lowercase filter "bob" still matches "Bob Baker", leaving one row out of two.
        waitFor(list, 1);
        View row = list.getChildAt(0);
        assertEquals("Bob Baker", ((android.widget.TextView) row.findViewById(R.id.row_display_name)).getText().toString());
        // Bob was added with false, and his row keeps the ringtone view's space but hides it
        // (INVISIBLE rather than GONE).
        assertEquals(View.INVISIBLE, row.findViewById(R.id.row_ringtone).getVisibility());
        // The click passes bob's row id, the contact the ringtone must be written to.
        list.performItemClick(row, 0, bob);
        assertEquals(ringtone.toString(), ContactsProvider.customRingtone(bob));
        assertTrue(choose.isFinishing());
    }

    @Test
    public void typingAFilterAfterThePermissionIsDeniedListsNothing() throws Exception {
        ContactsProvider.install();
        ContactsProvider.addContact("Ann Able", true);
        ChooseContactActivity choose = Robolectric.buildActivity(ChooseContactActivity.class).setup().get();
        // Both permissions are denied, so typing a filter must not start a query.
        choose.onRequestPermissionsResult(1411, new String[]{Manifest.permission.WRITE_CONTACTS, Manifest.permission.READ_CONTACTS},
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        ((EditText) choose.findViewById(R.id.search_filter)).setText("ann");
        // Nothing is expected to change, so there is no condition to wait on: the loop lets the
        // looper and any background work run for about one second (50 rounds of 20 ms) before
        // checking.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(null, choose.contactsAdapter);
    }

    /** Lets the loader run until the list shows that many rows, laid out. */
    static void waitFor(ListView list, int rows) throws Exception {
        // At most 750 rounds of 20 ms, about 15 seconds; a count that never arrives fails at the
        // assert below instead of hanging.
        for (int i = 0; i < 750 && list.getCount() != rows; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(rows, list.getCount());
        // ListView creates child views only when laid out, so measuring and laying it out at a
        // fixed 1080 by 1920 is what lets getChildAt return a row.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
    }
}

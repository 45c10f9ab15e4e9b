/*
 * Drives the song row popup menu on the main screen under Robolectric, using an in-test media
 * store that holds two songs, and checks what each menu item leads to. setUp seeds the store,
 * starts MainActivity, drains the launches the start made, and finds the song "Alpha" through its
 * album, so the tests act on the same Song the app would list. Each test calls tap to open the
 * popup and fire one item. It then uses await to run the main looper until the asynchronous effect
 * appears (a started intent, a toast, a dialog or a store request) and asserts on it.
 */
package app.media.actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.PopupMenu;

import androidx.fragment.app.Fragment;

import com.aldelia.jukebox.activities.ActivityEditRingtone;
import com.aldelia.jukebox.activities.MainActivity;
import com.jukebox.music.player.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import app.browser.folders.ArtistDetailFragment;
import app.browser.folders.AlbumFragment;
import app.library.album.Song;
import app.library.song.SongListAdapter;
import app.media.util.MediaHelpers;
import host.media.MediaStoreProvider;

/**
 * The song popup's actions (issue 3 job 6): send, delete through the media store, set as
 * ringtone, cut, go to album / artist, on the main screen with songs from the media store.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SongActionsTest {
    /**
     * The activity built in setUp. Every popup is anchored to it, and started intents and
     * intent-sender requests are read from its shadow.
     */
    private MainActivity activity;
    /**
     * The song "Alpha" as MediaHelpers reads it back from the store. Its id, albumId and artistId
     * are the expected values in every test.
     */
    private Song song;

    @Before
    public void setUp() {
        // Installs the in-test media store before songs are added and before the activity starts,
        // so the activity's queries see both rows.
        MediaStoreProvider.install();
        // Only Alpha's id is kept. Beta makes the store hold more than one song, so lookups must
        // pick the right row.
        long id = MediaStoreProvider.addSong("Alpha", "Ann", "First", 61000, "/sdcard/Music/alpha.mp3");
        MediaStoreProvider.addSong("Beta", "Bob", "Second", 62000, "/sdcard/Music/beta.mp3");
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Empties the queue of started activities, so a later getNextStartedActivity returns only
        // what a tapped item started.
        while (shadowOf(activity).getNextStartedActivity() != null) {
            // the start's own launches are not under test
        }
        // Only Alpha belongs to album "First". Its first song is taken, and the assert below
        // confirms the lookup found the row added above.
        long albumId = MediaHelpers.readAlbums(MediaHelpers.queryAlbums("album=?", new String[]{"First"})).get(0).id;
        song = MediaHelpers.getAlbumSongs(albumId).get(0);
        assertEquals(id, song.id);
    }

    /** Opens the song row's popup (playlist-song menu or general song menu) and taps an item. */
    private void tap(boolean playlistMenu, int itemId) {
        // The adapter is built only to carry the song into showSongMenu; the popup's items then
        // act on that song.
        SongListAdapter row = new SongListAdapter(null, song, true, null, null);
        // Anchors the popup to a fresh, unattached view at offset 0,0. The last argument picks the
        // playlist-song menu instead of the general one.
        SongListAdapter.showSongMenu(activity, new View(activity), 0, 0, row, null, playlistMenu);
        // Robolectric records the most recently shown popup, so this is the one just opened.
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // Calls the item's click listener directly, as a tap on the item would, so the popup never
        // has to be laid out on screen.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(itemId));
    }

    /**
     * Polls the condition, running queued main-looper work between checks, and fails after 15
     * seconds. The 10 ms sleep gives background threads time to post their results.
     */
    private static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            shadowOf(Looper.getMainLooper()).idle();
            if (System.currentTimeMillis() > end) fail("timed out");
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // Wrapping the interrupt keeps await free of checked exceptions, so tests can call
                // it with plain lambdas.
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * Counts store rows at the song's own content URI: 1 while the song exists, 0 once it is
     * deleted.
     */
    private int rowsOf(long id) {
        try (Cursor c = activity.getContentResolver().query(
                ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, id), null, null, null, null)) {
            return c.getCount();
        }
    }

    @Test
    public void sendSharesTheSongsMediaUri() {
        tap(false, R.id.popup_send);
        // The chooser may start only after background work, so the test peeks until an intent is
        // queued before taking it.
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real ACTION_SEND intent in EXTRA_INTENT. Its stream extra must be
        // the song's URI in the external audio table.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, song.id),
                send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void deleteAsksTheMediaStoreThenRemovesTheRow() {
        tap(false, R.id.popup_song_delete);
        // The delete goes through the store's delete request. The provider records the URIs it was
        // asked for, and the first must be the song's.
        await(() -> MediaStoreProvider.pendingDeleteRequest != null);
        assertEquals(ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, song.id),
                MediaStoreProvider.pendingDeleteRequest.get(0));
        // The activity launches the request as an intent sender with code 2201. The test hands the
        // answer back to onActivityResult under that same code.
        await(() -> shadowOf(activity).getLastIntentSenderRequest() != null);
        assertEquals(2201, shadowOf(activity).getLastIntentSenderRequest().requestCode);
        // the user confirms in the host's screen, which hands the result back
        activity.onActivityResult(2201, MediaStoreProvider.answerDeleteRequest(true), null);
        // Waiting for the toast ensures the row count is taken only after the app has handled the
        // confirmed result.
        await(() -> "1 track deleted".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, rowsOf(song.id));
    }

    @Test
    public void deleteDeclinedKeepsTheRow() {
        // Counts toasts before the tap, so the test can show that a declined delete adds none.
        int toasts = ShadowToast.shownToastCount();
        tap(false, R.id.popup_song_delete);
        await(() -> shadowOf(activity).getLastIntentSenderRequest() != null);
        activity.onActivityResult(2201, MediaStoreProvider.answerDeleteRequest(false), null);
        // One idle lets any work posted by the declined result run before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, rowsOf(song.id));
        assertEquals(toasts, ShadowToast.shownToastCount());
    }

    @Test
    public void setAsRingtoneAfterConfirmingMakesTheSongTheDefault() {
        // With WRITE_SETTINGS granted, the ringtone item goes straight to its confirmation dialog.
        shadowOf(activity.getApplication()).grantPermissions(android.Manifest.permission.WRITE_SETTINGS);
        tap(true, R.id.popup_song_ringtone);
        await(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Confirming writes the default ringtone; the success toast waited for next marks that the
        // write is done.
        dialog.findViewById(R.id.dialogButtonOK).performClick();
        await(() -> activity.getString(R.string.success).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, song.id),
                RingtoneManager.getActualDefaultRingtoneUri(activity, RingtoneManager.TYPE_RINGTONE));
        // The dialog is expected to close by itself after the success.
        await(() -> !dialog.isShowing());
    }

    @Test
    public void cutOpensTheCutterOnTheSong() {
        tap(true, R.id.popup_song_cut);
        // No await is needed here: the cutter's intent is queued during the click itself.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(ActivityEditRingtone.class.getName(), started.getComponent().getClassName());
        // The cutter receives the song id in the "id" extra. The -1 default makes a missing extra
        // fail the assert.
        assertEquals(song.id, started.getLongExtra("id", -1));
    }

    @Test
    public void goToAlbumAndArtistOpenTheirDetails() {
        tap(false, R.id.popup_song_goto_album);
        // Idling runs the pending fragment transaction, so the container holds the new fragment.
        shadowOf(Looper.getMainLooper()).idle();
        Fragment shown = activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        assertTrue(shown instanceof AlbumFragment);
        assertEquals(song.albumId, shown.getArguments().getLong("album_id"));

        tap(false, R.id.popup_song_goto_artist);
        shadowOf(Looper.getMainLooper()).idle();
        shown = activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        assertTrue(shown instanceof ArtistDetailFragment);
        // The artist screen receives the artist id under the same "album_id" argument key that the
        // album screen uses.
        assertEquals(song.artistId, shown.getArguments().getLong("album_id"));
    }
}

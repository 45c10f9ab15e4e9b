/*
 * Drives the app's playlist store, PlaylistDatabase, and the screens built on it (playlist detail,
 * favorites and the generated lists) as a user would, with three songs in the in-test media store.
 * setUp seeds the store and resets the static database, so each test opens it on the current
 * application. Tests that need playback start MusicService through startService. waitFor idles the
 * main looper, and the playback looper while a session exists, until a condition holds. row,
 * titles and holds find rows by their text after forcing a layout. Assertions read both the app
 * store (songIds) and the media store's playlist members, which the app keeps in step.
 */
package app.playlist.ops;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.aldelia.jukebox.MusicService;
import com.aldelia.jukebox.activities.ActivityFavorites;
import com.aldelia.jukebox.activities.EmptyFavoritesActivity;
import com.aldelia.jukebox.activities.MainActivity;
import com.aldelia.jukebox.activities.PlaylistDetailActivity;
import com.jukebox.music.player.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import app.jukebox.util.PlaybackController;
import app.jukebox.util.TempStore;
import app.media.util.MediaHelpers;
import app.nowplaying.menu.AddToFavoritesTask;
import app.runtime.ReceiverUtils;
import host.media.MediaStoreProvider;

/**
 * Issue 6: the app's playlist store and the screens on it, driven as a user would.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PlaylistsTest {
    /**
     * Null until startService runs; tearDown destroys the service only in that case.
     */
    ServiceController<MusicService> service;
    long a, b, c;

    @Before
    public void setUp() {
        MediaStoreProvider.install();
        a = song("Alpha", "/sdcard/Music/a.mp3");
        b = song("Beta", "/sdcard/Music/b.mp3");
        c = song("Gamma", "/sdcard/Music/c.mp3");
        // A new application object per test: the store opens on it.
        PlaylistDatabase.database = null;
        // Reloads the cached playlists from the fresh store before any screen reads them.
        PlaylistDatabase.refreshPlaylists(false, false);
    }

    @After
    public void tearDown() {
        // Destroys only a service this test started and that is still live.
        if (service != null && MusicService.instance != null) service.destroy();
    }

    static long song(String title, String path) {
        // Registers the path with the player shadow so playback can prepare. All songs share one
        // artist and one album.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(60000, 0));
        return MediaStoreProvider.addSong(title, "Artist", "Album", 60000, path);
    }

    void startService() {
        service = Robolectric.buildService(MusicService.class).create().startCommand(0, 1);
        // PlaybackController reaches the service only through this reference.
        PlaybackController.serviceRef = new java.lang.ref.WeakReference<>(service.get());
    }

    static void waitFor(Callable<Boolean> condition) throws Exception {
        // Up to 750 rounds of 20 ms, about 15 seconds. The loop stops early once the condition
        // holds, and the final assert reports a timeout.
        for (int i = 0; i < 750 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            MusicService s = MusicService.instance;
            // The playback looper exists only while a service and its session do, hence the null
            // checks on both.
            if (s != null && s.playbackSession != null) shadowOf(s.playbackSession.thread.getLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("condition not reached", condition.call());
    }

    /**
     * Lays the list out so children exist, then returns the first row whose view tree holds a
     * TextView with exactly this text, or null if none does.
     */
    static View row(RecyclerView list, String text) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (holds(list.getChildAt(i), text)) return list.getChildAt(i);
        }
        return null;
    }

    static boolean holds(View view, String text) {
        // Depth-first: checks the view itself, then each child of a group in order.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (holds(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    /** Titles of the screen's rows, top to bottom. */
    static List<String> titles(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Every row must have a song_title view; a row without one would throw here.
            titles.add(((TextView) list.getChildAt(i).findViewById(R.id.song_title)).getText().toString());
        }
        return titles;
    }

    static List<Long> songIds(long playlistId) {
        List<Long> ids = new ArrayList<>();
        // Song ids in the order the store returns the entries, so reorders are visible in the
        // list.
        for (PlaylistEntry entry : PlaylistDatabase.getPlaylistEntries(playlistId)) ids.add(entry.songId);
        return ids;
    }

    static List<Long> ids(long... values) {
        List<Long> ids = new ArrayList<>();
        for (long v : values) ids.add(v);
        return ids;
    }

    /** The detail screen as MediaHelpers.openPlaylistDetail starts it. */
    static PlaylistDetailActivity openDetail(String action, String name, long id) throws Exception {
        // openPlaylistDetail starts the screen for result, so a bare activity hosts the call. Its
        // recorded intent then builds the detail screen.
        Activity host = Robolectric.buildActivity(Activity.class).create().get();
        MediaHelpers.openPlaylistDetail(host, action, name, id, null);
        Intent intent = shadowOf(host).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(PlaylistDetailActivity.class, intent).setup().get();
    }

    static int mediaStoreMembers(long mediaId) {
        try (Cursor cursor = MediaStoreProvider.instance.query(
                MediaStore.Audio.Playlists.Members.getContentUri("external", mediaId), null, null, null, null)) {
            // Returns -1 when the provider gives no cursor, which keeps that case apart from an
            // empty playlist.
            return cursor == null ? -1 : cursor.getCount();
        }
    }

    static void enterName(String name) {
        // Acts on the latest dialog, which must be the name dialog when this is called.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.name)).setText(name);
        dialog.findViewById(R.id.dialogButtonOK).performClick();
    }

    @Test
    public void saveAsPlaylistCreatesItWithTheSongsRejectsAnEmptyNameAndReusesAnExistingOne() throws Exception {
        // From the app's start: the new-music notification opens "Last added".
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent("newmusic")).create().get();
        Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals("navigate_playlist_lastadded", intent.getAction());
        PlaylistDetailActivity lastAdded = Robolectric.buildActivity(PlaylistDetailActivity.class, intent).setup().get();
        RecyclerView list = lastAdded.findViewById(R.id.recyclerview);
        // The list fills asynchronously; all three seeded songs are expected.
        waitFor(() -> list.getAdapter().getItemCount() == 3);

        shadowOf(lastAdded).clickMenuItem(R.id.action_save_as_playlist);
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.create_new) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.create_new).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.name) != null);
        // The name is typed with spaces around it, and the saved name is "Road", so surrounding
        // spaces are dropped.
        enterName(" Road ");
        waitFor(() -> PlaylistDatabase.getPlaylists(true).size() == 1 && songIds(PlaylistDatabase.getPlaylists(true).get(0).id).size() == 3);
        Playlist road = PlaylistDatabase.getPlaylists(true).get(0);
        assertEquals("Road", road.name);
        // The media store playlist, found by mediaId, gets the same three members.
        waitFor(() -> mediaStoreMembers(road.mediaId) == 3);

        // A row of the dialog adds the songs the playlist lacks: only the new one.
        long d = song("Delta", "/sdcard/Music/d.mp3");
        // reset clears the recorded latest dialog, so the wait below sees only the new one.
        ShadowDialog.reset();
        shadowOf(lastAdded).clickMenuItem(R.id.action_save_as_playlist);
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        ListView playlists = ShadowDialog.getLatestDialog().findViewById(R.id.playist_list);
        // The picker lists the one existing playlist, Road.
        assertEquals(1, playlists.getAdapter().getCount());
        // getView builds row 0 as the picker shows it. Clicking it adds only Delta, the song Road
        // lacks, at the end of the playlist.
        playlists.getAdapter().getView(0, null, playlists).performClick();
        waitFor(() -> songIds(road.id).size() == 4 && songIds(road.id).get(3) == d);

        // An empty name is refused with the notice.
        ShadowDialog.reset();
        shadowOf(lastAdded).clickMenuItem(R.id.action_save_as_playlist);
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.create_new) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.create_new).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.name) != null);
        // A name of only spaces is refused. The dialog shows the name_exists text, and the
        // playlist count stays at 1.
        enterName("   ");
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.already_exist_bg) != null);
        assertEquals(lastAdded.getString(R.string.name_exists),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialogtexttt)).getText().toString());
        assertEquals(1, PlaylistDatabase.getPlaylists(true).size());
    }

    @Test
    public void userPlaylistPlaysReordersRemovesRenamesAndDeletes() throws Exception {
        startService();
        // Creates the media store playlist first, then the app row that points at it through the
        // _pMDID column, so both stores hold "Mix".
        long mediaId = MediaQuery.createPlaylist("Mix");
        android.content.ContentValues values = new Playlist(0, "Mix").toContentValues();
        values.put("_pMDID", mediaId);
        long id = PlaylistDatabase.insert("playlist", values);
        // Fills the app playlist with a, b, c in that order.
        assertTrue(PlaylistDatabase.updatePlaylist(true, ids(a, b, c), id));

        PlaylistDetailActivity detail = openDetail("navigate_playlist", "Mix", id);
        RecyclerView list = detail.findViewById(R.id.recyclerview);
        waitFor(() -> titles(list).equals(List.of("Alpha", "Beta", "Gamma")));

        row(list, "Beta").performClick();
        waitFor(() -> PlaybackController.getCurrentAudioId() == b && PlaybackController.isPlaying());

        // Drag Alpha below Gamma.
        detail.onItemMoved(detail.adapter.getItem(0), 0, detail.adapter.getItem(2), 2);
        waitFor(() -> songIds(id).equals(ids(b, c, a)));
        waitFor(() -> titles(list).equals(List.of("Beta", "Gamma", "Alpha")));

        row(list, "Gamma").findViewById(R.id.dummy).performClick();
        PopupMenu menu = org.robolectric.shadows.ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.popup_song_remove_playlist));
        waitFor(() -> songIds(id).equals(ids(b, a)) && titles(list).equals(List.of("Beta", "Alpha")));
        // Removing from the app playlist also removes the member from the media store copy,
        // leaving two.
        waitFor(() -> mediaStoreMembers(mediaId) == 2);

        shadowOf(detail).clickMenuItem(R.id.action_rename);
        enterName("Evening");
        // Renaming closes the screen, so the test reopens it under the new name.
        waitFor(() -> "Evening".equals(PlaylistDatabase.getPlaylist(id).name) && detail.isFinishing());

        PlaylistDetailActivity again = openDetail("navigate_playlist", "Evening", id);
        shadowOf(again).clickMenuItem(R.id.action_delete_playlist);
        // Confirming removes the playlist, its entries and the media store playlist row, as the
        // checks below show.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialogButtonOK).performClick();
        waitFor(() -> PlaylistDatabase.getPlaylists(true).isEmpty() && PlaylistDatabase.getPlaylistEntries(id).isEmpty());
        try (Cursor cursor = MediaStoreProvider.instance.query(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI,
                null, "_id = ?", new String[]{String.valueOf(mediaId)}, null)) {
            assertEquals(0, cursor.getCount());
        }
    }

    @Test
    public void theStorageTreePickedForAPlaylistDeleteIsGranted() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // What the delete asks before Android 11 when the playlist file is not writable.
        ReceiverUtils.requestTreeAccess(main, new File("/sdcard/Playlists/Mix.m3u"), null, 2202);
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, pick.getAction());

        Uri tree = Uri.parse("content://com.android.externalstorage.documents/tree/primary%3A");
        // Returns the picked tree as the result. The app saves it in TempStore and confirms with a
        // toast.
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(tree));
        waitFor(() -> main.getString(R.string.access_granted).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(tree, TempStore.getTreeUri());
    }

    @Test
    public void favoritesFromTheDrawerListPlayAndRemoveTheLikedSong() throws Exception {
        startService();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.navigationView.getMenu().performIdentifierAction(R.id.nav_favorites, 0);
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        // With no favorites, the drawer item opens the empty-favorites screen.
        assertEquals(EmptyFavoritesActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // Like the playing song (the now-playing heart).
        List<Long> queue = ids(a, b);
        PlaybackController.play(new PlaybackController.PlayQueue(queue));
        waitFor(() -> PlaybackController.getCurrentAudioId() == a);
        // Runs the task the now-playing heart runs, on the current song a. It stores the song in
        // the list read back through id -4.
        new AddToFavoritesTask(null).execute();
        // Checked right after execute, with no wait.
        assertEquals(ids(a), songIds(-4L));

        main.navigationView.getMenu().performIdentifierAction(R.id.nav_favorites, 0);
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals("navigate_Favorite", intent.getAction());
        ActivityFavorites favorites = Robolectric.buildActivity(ActivityFavorites.class, intent).setup().get();
        RecyclerView list = favorites.findViewById(R.id.recyclerview);
        waitFor(() -> titles(list).equals(List.of("Alpha")));

        // Playing c first makes the later switch to a by play-all observable.
        PlaybackController.play(new PlaybackController.PlayQueue(ids(c)));
        waitFor(() -> PlaybackController.getCurrentAudioId() == c);
        shadowOf(favorites).clickMenuItem(R.id.popup_playall);
        waitFor(() -> PlaybackController.getCurrentAudioId() == a);

        row(list, "Alpha").findViewById(R.id.dummy).performClick();
        PopupMenu menu = org.robolectric.shadows.ShadowPopupMenu.getLatestPopupMenu();
        // In the favorites list the delete item asks to remove the favorite, as the dialog's
        // remove_favorite text shows.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.popup_song_delete));
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals(favorites.getString(R.string.remove_favorite),
                ((TextView) confirm.findViewById(R.id.dialogtexttt)).getText().toString());
        confirm.findViewById(R.id.dialogButtonOK).performClick();
        // Confirming empties both the stored list and the screen's adapter.
        waitFor(() -> songIds(-4L).isEmpty() && list.getAdapter().getItemCount() == 0);

        main.navigationView.getMenu().performIdentifierAction(R.id.nav_favorites, 0);
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        assertEquals(EmptyFavoritesActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // The empty screen shows its no_favs view.
        assertNotNull(Robolectric.buildActivity(EmptyFavoritesActivity.class).setup().get().findViewById(R.id.no_favs));
    }

    @Test
    public void generatedListsFollowPlaysAndClearingEmptiesThem() throws Exception {
        startService();
        // Plays b, then a, then b again, each until it is current and playing.
        for (long id : new long[]{b, a, b}) {
            PlaybackController.play(new PlaybackController.PlayQueue(ids(id)));
            waitFor(() -> PlaybackController.getCurrentAudioId() == id && PlaybackController.isPlaying());
        }
        PlaylistDetailActivity recent = openDetail("navigate_playlist_recent", "Recently played", -4L);
        RecyclerView recentList = recent.findViewById(R.id.recyclerview);
        // Recently played lists each song once, latest first: b, then a.
        waitFor(() -> titles(recentList).equals(List.of("Beta", "Alpha")));

        PlaylistDetailActivity top = openDetail("navigate_playlist_toptracks", "Top tracks", -5L);
        RecyclerView topList = top.findViewById(R.id.recyclerview);
        // Top tracks orders songs by plays: b played twice, a once.
        waitFor(() -> titles(topList).equals(List.of("Beta", "Alpha")));
        shadowOf(top).clickMenuItem(R.id.action_clear_auto_playlist);
        // Clearing sets RESULT_OK on the screen.
        assertEquals(Activity.RESULT_OK, shadowOf(top).getResultCode());
        // Clearing top tracks leaves recently played untouched, still holding two songs.
        assertEquals(0, openDetail("navigate_playlist_toptracks", "Top tracks", -5L).getSongs().size());
        assertEquals(2, openDetail("navigate_playlist_recent", "Recently played", -4L).getSongs().size());

        PlaylistDetailActivity lastAdded = openDetail("navigate_playlist_lastadded", "Last added", -3L);
        // Last added holds all three seeded songs until it is cleared.
        assertEquals(3, lastAdded.getSongs().size());
        shadowOf(lastAdded).clickMenuItem(R.id.action_clear_auto_playlist);
        assertEquals(0, lastAdded.getSongs().size());
        // A song added after the clear is listed again.
        Thread.sleep(1100);
        // Delta is added more than a second after the clear, and a newly opened last-added screen
        // lists only it.
        song("Delta", "/sdcard/Music/d.mp3");
        assertEquals(1, openDetail("navigate_playlist_lastadded", "Last added", -3L).getSongs().size());
    }
}

/*
 * Drives the main screen under Robolectric, starting from the launcher or a launch intent, over
 * four songs seeded through MediaStoreProvider. Each song has an empty file whose duration is
 * registered with ShadowMediaPlayer. A test launches, switches tabs with tab(), reads row texts
 * after laying the list out at a fixed 1080x4000 size, and then fires menu items, popups, clicks
 * and back presses. Lists load off the main thread, so await repeatedly idles the main looper and
 * sleeps until a condition holds. Playback is checked through PlaybackController, whose serviceRef
 * points at the MusicService built in setUp.
 */
package app.browser.folders;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import com.aldelia.jukebox.MusicService;
import com.aldelia.jukebox.NightModeRule;
import com.aldelia.jukebox.activities.MainActivity;
import com.aldelia.jukebox.activities.PlaylistDetailActivity;
import com.aldelia.jukebox.activities.SplashActivity;
import com.jukebox.music.player.R;
import com.ogaclejapan.smarttablayout.SmartTabLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import activity.RecyclerFragment;
import app.calnoro.MainTabsFragment;
import app.jukebox.util.PlaybackController;
import app.library.song.SongListAdapter;
import app.playlist.ops.Playlist;
import app.playlist.ops.PlaylistDatabase;
import host.media.MediaStoreProvider;
import item.Item;

/**
 * Issue 3: the main screen's five tabs, the album and artist details and the launch actions, from
 * the launcher on, with four songs by two artists on two albums in the media-store stand-in.
 * Ann: Alpha (First), Delta (Second); Bob: Bravo, Charlie (Second).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LibraryTabsTest {
    @Rule
    public NightModeRule nightMode = new NightModeRule();
    Context context;
    File root;
    /**
     * Media-store ids returned by song(). Queue assertions compare against these values.
     */
    long alpha, bravo, charlie, delta;
    ServiceController<MusicService> service;
    MainActivity main;
    MainTabsFragment tabs;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        MediaStoreProvider.install();
        // The static database field is cleared before the refresh, so each test builds its
        // playlists from its own state.
        PlaylistDatabase.database = null;
        PlaylistDatabase.refreshPlaylists(false, false);
        // The folder tab's storage root is the volume of the app's external files dir.
        String dir = context.getExternalFilesDirs("external")[0].getAbsolutePath();
        // For a dir such as /storage/emulated/0/Android/data/pkg/files/external, the root is
        // /storage/emulated/0, in canonical form.
        root = new File(dir.substring(0, dir.lastIndexOf("/Android/data"))).getCanonicalFile();
        // The durations give the order Bravo 100000, Charlie 200000, Alpha 300000, Delta 400000.
        // That is the order the duration sort test expects.
        alpha = song("Alpha", "Ann", "First", 300000, "Music/First/alpha.mp3");
        bravo = song("Bravo", "Bob", "Second", 100000, "Music/Second/bravo.mp3");
        charlie = song("Charlie", "Bob", "Second", 200000, "Music/Second/charlie.mp3");
        delta = song("Delta", "Ann", "Second", 400000, "Music/Second/delta.mp3");
        service = Robolectric.buildService(MusicService.class).create().startCommand(0, 1);
        // Points PlaybackController at the service built here, so queue and playback queries reach
        // it.
        PlaybackController.serviceRef = new java.lang.ref.WeakReference<>(service.get());
    }

    @After
    public void tearDown() {
        // The service is destroyed only while MusicService.instance is set.
        if (MusicService.instance != null) service.destroy();
    }

    /**
     * Creates an empty file at root/path and registers its duration with the shadow media player.
     * It then adds the song to the media store and returns the new song's id.
     */
    long song(String title, String artist, String album, int ms, String path) throws Exception {
        File file = new File(root, path);
        file.getParentFile().mkdirs();
        file.createNewFile();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()), new ShadowMediaPlayer.MediaInfo(ms, 0));
        return MediaStoreProvider.addSong(title, artist, album, ms, file.getPath());
    }

    /** Launcher intent, the splash, then the main activity it starts, on its library tabs. */
    void launch(Intent intent) {
        // A null intent follows the real launch path: the launcher intent starts SplashActivity,
        // and the intent it then starts opens MainActivity.
        if (intent == null) {
            Intent start = context.getPackageManager().getLaunchIntentForPackage("com.jukebox.music.player");
            SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, start).setup().get();
            intent = shadowOf(splash).getNextStartedActivity();
        }
        main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        idle();
        // Each call pops one started activity. Draining them here means that later
        // getNextStartedActivity calls see only launches caused by the test.
        while (shadowOf(main).getNextStartedActivity() != null) {
            // the start's own launches are not under test
        }
        Fragment shown = shown();
        // tabs is set only when the tabs fragment is shown. A launch straight into a detail screen
        // leaves it as it was.
        if (shown instanceof MainTabsFragment) tabs = (MainTabsFragment) shown;
    }

    Fragment shown() {
        return main.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Loads run on the list's reload thread and land on the main looper. */
    void await(BooleanSupplier condition) {
        // Gives up after 1500 rounds of about 10 ms each, roughly 15 seconds, and an interrupt
        // also ends the wait. Both cases fail the test.
        for (int i = 0; i < 1500; i++) {
            idle();
            if (condition.getAsBoolean()) return;
            try { Thread.sleep(10); } catch (InterruptedException e) { break; }
        }
        fail("condition not reached");
    }

    RecyclerFragment tab(int index, int rows) {
        tabs.viewPager.setCurrentItem(index);
        // The page's fragment only exists after the looper runs, so the adapter's fragment list is
        // read after idling.
        idle();
        RecyclerFragment fragment = (RecyclerFragment) ((MainTabsFragment.TabPagerAdapter) tabs.viewPager.getAdapter()).fragments.get(index);
        // Waits until the fragment's adapter exists and holds exactly the expected number of rows.
        await(() -> fragment.adapter != null && fragment.adapter.getItemCount() == rows);
        return fragment;
    }

    static List<String> texts(RecyclerFragment fragment, int id) {
        List<String> texts = new ArrayList<>();
        // A forced measure and layout creates holders for the rows, so every row can be read. The
        // tests rely on 4000 px being tall enough for all their rows.
        fragment.recyclerView.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        fragment.recyclerView.layout(0, 0, 1080, 4000);
        for (int i = 0; i < fragment.adapter.getItemCount(); i++)
            texts.add(String.valueOf(((TextView) holder(fragment, i).itemView.findViewById(id)).getText()));
        return texts;
    }

    static RecyclerView.ViewHolder holder(RecyclerFragment fragment, int position) {
        RecyclerView.ViewHolder holder = fragment.recyclerView.findViewHolderForAdapterPosition(position);
        // A row may have no holder yet, for example right after the adapter changed. One more
        // layout pass is run, and the holder can still come back null.
        if (holder == null) {
            fragment.recyclerView.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
            fragment.recyclerView.layout(0, 0, 1080, 4000);
            holder = fragment.recyclerView.findViewHolderForAdapterPosition(position);
        }
        return holder;
    }

    void awaitQueue(long... ids) {
        // Arrays.equals compares both the order and the length of the whole queue.
        await(() -> java.util.Arrays.equals(ids, PlaybackController.getQueue()));
    }

    void menu(Fragment fragment, int id) {
        // Calls the fragment's handler directly with a menu item that carries only the id, with no
        // real menu involved.
        fragment.onOptionsItemSelected(new RoboMenuItem(id));
        idle();
    }

    void popup(int id) {
        // Takes the popup most recently shown, for example by a long press, and calls its listener
        // with the chosen item.
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(id));
        idle();
    }

    @Test
    public void albumsTabSortsOpensTheAlbumAndPlaysIt() {
        launch(null);
        RecyclerFragment albums = tab(0, 2);
        assertEquals(List.of("First", "Second"), texts(albums, R.id.album_title));
        menu(albums, R.id.menu_sort_by_album);
        // After this sort item, Second comes before First.
        await(() -> texts(albums, R.id.album_title).equals(List.of("Second", "First")));

        // Row 0 is now Second, so the detail lists its three songs.
        holder(albums, 0).itemView.performClick();
        idle();
        AlbumFragment detail = (AlbumFragment) shown();
        await(() -> detail.adapter.getItemCount() == 3);
        assertEquals(List.of("Bravo", "Charlie", "Delta"), texts(detail, R.id.song_title));
        menu(detail, R.id.popup_playall);
        awaitQueue(bravo, charlie, delta);
        menu(detail, R.id.popup_shuffle_all);
        // Shuffle keeps all three songs queued and only turns shuffleMode from 0.
        await(() -> PlaybackController.getQueueLength() == 3 && service.get().playbackSession.shuffleMode != 0);
    }

    @Test
    public void artistsTabCountsSortsAndOpensTheArtistsSongs() {
        launch(null);
        RecyclerFragment artists = tab(1, 2);
        assertEquals(List.of("Ann", "Bob"), texts(artists, R.id.artist_name));
        // Ann has one song on each album, while both of Bob's songs are on Second.
        assertEquals(List.of("2 albums | 2 songs", "1 album | 2 songs"), texts(artists, R.id.album_song_count));
        menu(artists, R.id.menu_sort_by_album);
        await(() -> texts(artists, R.id.artist_name).equals(List.of("Bob", "Ann")));

        // After the sort, row 1 is Ann. Her song order is not fixed, so containsAll is used.
        holder(artists, 1).itemView.performClick();
        idle();
        ArtistDetailFragment detail = (ArtistDetailFragment) shown();
        await(() -> detail.adapter.getItemCount() == 2);
        List<String> titles = texts(detail, R.id.song_title);
        assertTrue(titles.toString(), titles.containsAll(List.of("Alpha", "Delta")));
        // Play all plays the artist's songs, not an album's.
        menu(detail, R.id.popup_playall);
        await(() -> PlaybackController.getQueueLength() == 2);
        long[] queue = PlaybackController.getQueue();
        // Sorting drops the queue order from the check. It expects ids to rise in the order the
        // songs were added.
        java.util.Arrays.sort(queue);
        assertArrayEquals(new long[]{alpha, delta}, queue);
    }

    @Test
    public void songsTabSortsPlaysFromTheTappedSongAndSelectsSeveral() {
        launch(null);
        RecyclerFragment songs = tab(2, 4);
        assertEquals(List.of("Alpha", "Bravo", "Charlie", "Delta"), texts(songs, R.id.song_title));
        menu(songs, R.id.menu_sort_by_duration);
        await(() -> texts(songs, R.id.song_title).equals(List.of("Bravo", "Charlie", "Alpha", "Delta")));

        // Position 2 in duration order is Alpha. The whole list is queued in shown order, and
        // playback starts at the tapped song.
        holder(songs, 2).itemView.performClick();
        awaitQueue(bravo, charlie, alpha, delta);
        await(() -> PlaybackController.getCurrentAudioId() == alpha);
        // Play all starts again from the first row, Bravo.
        menu(songs, R.id.popup_playall);
        await(() -> PlaybackController.getCurrentAudioId() == bravo);

        // Long press starts the selection, a tap adds to it; add to queue queues the two.
        SongListFragment list = (SongListFragment) songs;
        holder(songs, 0).itemView.performLongClick();
        holder(songs, 3).itemView.performClick();
        idle();
        // Rows 0 and 3 in duration order are Bravo and Delta, which are then appended to the
        // queue.
        assertEquals(2, list.selectedSongs.size());
        list.actionModeCallback.onActionItemClicked(list.actionMode, new RoboMenuItem(R.id.popup_song_addto_queue));
        awaitQueue(bravo, charlie, alpha, delta, bravo, delta);
        // The action closes the selection mode.
        assertEquals(null, list.actionMode);
    }

    @Test
    public void playlistsTabShowsAutoAndUserPlaylistsAndOpensOne() {
        Playlist mix = new Playlist(0, "Mix");
        long id = PlaylistDatabase.insert("playlist", mix.toContentValues());
        // A user playlist Mix holding Alpha and Bravo is stored before launch, so the tab loads
        // it.
        PlaylistDatabase.updatePlaylist(false, List.of(alpha, bravo), id);
        launch(null);
        RecyclerFragment playlists = tab(3, 4);
        List<String> titles = texts(playlists, R.id.album_title);
        // Mix is the fourth row, after three others.
        assertEquals("Mix", titles.get(3));
        assertEquals("2 Songs", texts(playlists, R.id.album_artist).get(3));

        menu(playlists, R.id.action_view_auto_playlists);
        // After this menu item a single row remains. Its opening intent carries Mix's id.
        await(() -> playlists.adapter.getItemCount() == 1);
        holder(playlists, 0).itemView.performClick();
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(PlaylistDetailActivity.class.getName(), opened.getComponent().getClassName());
        // A tapped playlist starts PlaylistDetailActivity with the navigate_playlist action and
        // the playlist's id as an extra.
        assertEquals("navigate_playlist", opened.getAction());
        assertEquals(id, opened.getLongExtra("playlist_id", -1));
    }

    @Test
    public void directoryTabEntersAFolderGoesBackUpAndPlaysAFile() {
        launch(null);
        // An album and an artist opened first: the tabs' view is built anew on each return.
        for (int index = 0; index < 2; index++) {
            holder(tab(index, 2), 0).itemView.performClick();
            idle();
            assertTrue(!(shown() instanceof MainTabsFragment));
            main.onBackPressed();
            idle();
        }
        // At the top level the folder tab lists one row, the storage root's name.
        RecyclerFragment folders = tab(4, 1);
        // The first pass walks down and back up again. The second pass walks down once more, to
        // show that entering still works after going back.
        for (int pass = 0; pass < 2; pass++) {
            assertEquals(List.of(root.getName()), texts(folders, R.id.folder_title));
            holder(folders, 0).itemView.performClick();
            await(() -> texts(folders, R.id.folder_title).equals(List.of("Music")));
            holder(folders, 0).itemView.performClick();
            await(() -> sorted(texts(folders, R.id.folder_title)).equals(List.of("First", "Second")));
            // Folder order is not asserted, so rows are found by name.
            holder(folders, texts(folders, R.id.folder_title).indexOf("Second")).itemView.performClick();
            await(() -> sorted(texts(folders, R.id.folder_title)).equals(List.of("bravo.mp3", "charlie.mp3", "delta.mp3")));
            if (pass == 1) break;
            // Back goes one folder up a press, to the storage roots, instead of leaving the app.
            for (String folder : new String[]{"First", "Music", root.getName()}) {
                main.onBackPressed();
                // After back, the sorted first name is the level above: First, then Music, then
                // the root.
                await(() -> sorted(texts(folders, R.id.folder_title)).get(0).equals(folder));
                assertTrue(!main.isFinishing());
            }
        }
        holder(folders, texts(folders, R.id.folder_title).indexOf("charlie.mp3")).itemView.performClick();
        // A tapped file plays, and the queue holds the three files of its folder.
        await(() -> PlaybackController.getCurrentAudioId() == charlie && PlaybackController.getQueueLength() == 3);
        // A tap on a file leaves the scan state at 2, as at the roots: back then leaves.
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    static List<String> sorted(List<String> list) {
        // Sorts a copy, so the shown order stays available for indexOf lookups.
        List<String> copy = new ArrayList<>(list);
        java.util.Collections.sort(copy);
        return copy;
    }

    /** A finger on the shown strip's label: a touch at its centre, dispatched to the window. */
    View tapLabel(int index) {
        // Exactly one of the two tab strips is shown.
        assertTrue(tabs.tabLayoutSecondary.isShown() != tabs.tabLayout.isShown());
        SmartTabLayout strip = tabs.tabLayout.isShown() ? tabs.tabLayout : tabs.tabLayoutSecondary;
        Rect label = new Rect();
        // The label's rectangle in window coordinates. The touch lands on its centre.
        assertTrue(strip.getTabAt(index).getGlobalVisibleRect(label));
        View window = main.getWindow().getDecorView();
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same point and time make a tap.
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP})
            window.dispatchTouchEvent(MotionEvent.obtain(now, now, action, label.exactCenterX(), label.exactCenterY(), 0));
        // The pager scrolls to the page frame by frame; no frame is drawn here, so step them.
        for (int frame = 0; frame < 60; frame++) {
            // 60 frames of 16 ms let about 960 ms of scrolling run.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(16));
            tabs.viewPager.computeScroll();
        }
        return strip;
    }

    @Test
    public void tabLabelsSwitchTheTabAndEachTabsFirstRowLiesBelowTheStrip() {
        // Each theme gets its own launch and strip checks.
        for (String theme : new String[]{"7", "0"}) {
            NightModeRule.useTheme(theme);
            launch(null);
            for (int index = 0; index < 5; index++) {
                View strip = tapLabel(index);
                assertEquals(index, tabs.viewPager.getCurrentItem());
                RecyclerFragment page = (RecyclerFragment) ((MainTabsFragment.TabPagerAdapter) tabs.viewPager.getAdapter()).fragments.get(index);
                await(() -> page.recyclerView.getChildCount() > 0);
                Rect row = new Rect(), above = new Rect();
                strip.getGlobalVisibleRect(above);
                // The first row's top must not lie above the strip's bottom, which would mean the
                // strip covers it.
                assertTrue(theme + " tab " + index, page.recyclerView.getChildAt(0).getGlobalVisibleRect(row) && row.top >= above.bottom);
            }
        }
    }

    @Test
    public void albumAndArtistPopupsPlayTheirSongs() {
        launch(null);
        RecyclerFragment albums = tab(0, 2);
        // A long press on First opens its popup. Play queues only Alpha.
        holder(albums, 0).itemView.performLongClick();
        popup(R.id.popup_album_play);
        awaitQueue(alpha);
        RecyclerFragment artists = tab(1, 2);
        // Row 1 is Bob. Add to queue appends Bravo and Charlie after Alpha.
        holder(artists, 1).itemView.performLongClick();
        popup(R.id.popup_album_addto_queue);
        awaitQueue(alpha, bravo, charlie);
    }

    @Test
    public void launchActionsOpenTheAlbumAndTheArtist() {
        long second = MediaStoreProviderIds.album("Second");
        // A navigate_album intent goes straight to MainActivity, skipping the splash, and shows
        // the album.
        launch(new Intent(context, MainActivity.class).setAction("navigate_album").putExtra("album_id", second));
        AlbumFragment album = (AlbumFragment) shown();
        await(() -> album.adapter != null && album.adapter.getItemCount() == 3);

        long ann = MediaStoreProviderIds.artist("Ann");
        // A second launch builds a new MainActivity for the artist.
        launch(new Intent(context, MainActivity.class).setAction("navigate_artist").putExtra("artist_id", ann));
        ArtistDetailFragment artist = (ArtistDetailFragment) shown();
        await(() -> artist.adapter != null && artist.adapter.getItemCount() == 2);
    }

    @Test
    public void fastScrollLettersAndLiveRefresh() {
        launch(null);
        RecyclerFragment songs = tab(2, 4);
        // Section names are the first letters of the titles: Alpha gives A, and Delta gives D.
        assertEquals("A", songs.adapter.getSectionName(0));
        assertEquals("D", songs.adapter.getSectionName(3));
        MediaStoreProvider.addSong("Echo", "Eve", "Third", 1000, new File(root, "Music/echo.mp3").getPath());
        // The broadcast makes the open list reload. Echo sorts last, as section E.
        context.sendBroadcast(new Intent("media.db.updated"));
        await(() -> songs.adapter.getItemCount() == 5);
        assertEquals("E", songs.adapter.getSectionName(4));
        List<Item> rows = new ArrayList<>();
        for (int i = 0; i < 5; i++) rows.add(songs.adapter.getItem(i));
        assertEquals("Echo", ((SongListAdapter) rows.get(4)).song.title);
    }

    // Issue 23: the playlist, artist detail and folder browser steps below.

    @Test
    public void playlistSaveAsAfterTheScreenIsGoneSkipsTheDialog() {
        launch(null);
        // Without a user playlist this tab has three rows.
        RecyclerFragment playlists = tab(3, 3);
        // Recently played reads the play history under the database helper's lock; held here, its
        // songs reach the main thread only after the screen is gone (the activity is recreated).
        synchronized (app.jukebox.util.db.DatabaseHelper.getInstance()) {
            holder(playlists, 1).itemView.performLongClick();
            popup(R.id.action_save_as_playlist);
            main.recreate();
            idle();
        }
        // About a second of idling lets the delayed songs reach the main thread after the
        // recreate.
        for (int i = 0; i < 100; i++) {
            idle();
            try { Thread.sleep(10); } catch (InterruptedException e) { break; }
        }
        // No dialog is shown for the activity that is gone.
        assertEquals(null, org.robolectric.shadows.ShadowDialog.getLatestDialog());
    }

    @Test
    public void artistDetailDeletesTheSelectedSongsInOneRequest() {
        launch(null);
        holder(tab(1, 2), 0).itemView.performClick();
        idle();
        ArtistDetailFragment detail = (ArtistDetailFragment) shown();
        await(() -> detail.adapter.getItemCount() == 2);
        holder(detail, 0).itemView.performLongClick();
        holder(detail, 1).itemView.performClick();
        idle();
        assertEquals(2, detail.selectedSongs.size());
        detail.actionCallback.onActionItemClicked(detail.actionMode, new RoboMenuItem(R.id.popup_song_delete));
        // The confirmation screen each delete request starts; a second one would follow at once.
        List<Intent> requests = new ArrayList<>();
        BooleanSupplier more = () -> {
            // Drains every started activity and keeps only the delete requests.
            for (Intent next; (next = shadowOf(main).getNextStartedActivity()) != null; )
                if (MediaStoreProvider.ACTION_DELETE_REQUEST.equals(next.getAction())) requests.add(next);
            return !requests.isEmpty();
        };
        await(more);
        // Waits a further 500 ms and drains again, so that a late second request would be counted.
        try { Thread.sleep(500); } catch (InterruptedException e) { }
        more.getAsBoolean();
        assertEquals(1, requests.size());
        // Both selected songs are pending in that single request.
        assertEquals(2, MediaStoreProvider.pendingDeleteRequest.size());
    }

    @Test
    public void directoryTabInRootModeListsTheRootAndAFolderGoneFromDiskAsEmpty() {
        // Root mode is set before launch, so the folder tab starts at the roots.
        app.runtime.ResumeStore.getInstance(context).putBoolean("rootmode", true);
        launch(null);
        RecyclerFragment folders = tab(4, 2);
        // Root mode adds a row for the filesystem root, whose name is empty, beside the storage
        // root.
        assertEquals(List.of("", root.getName()), sorted(texts(folders, R.id.folder_title)));
        holder(folders, texts(folders, R.id.folder_title).indexOf("")).itemView.performClick();
        // For /storage/emulated/0, split gives "", "storage" and so on, so index 1 is the top
        // folder, "storage".
        String top = root.getAbsolutePath().split("/")[1];
        await(() -> texts(folders, R.id.folder_title).equals(List.of(top)));
        main.onBackPressed();
        // Back from the filesystem root returns to the two root rows.
        await(() -> folders.adapter.getItemCount() == 2);
        holder(folders, texts(folders, R.id.folder_title).indexOf(root.getName())).itemView.performClick();
        await(() -> texts(folders, R.id.folder_title).equals(List.of("Music")));
        holder(folders, 0).itemView.performClick();
        await(() -> sorted(texts(folders, R.id.folder_title)).equals(List.of("First", "Second")));
        // The folder goes while its listing waits on the fetcher's thread: it then lists as null.
        org.robolectric.shadows.ShadowLooper fetcher = shadowOf(((FolderBrowserFragment) folders).fetcher.thread.getLooper());
        // Pausing the fetcher's looper holds the listing of First until the folder and its file
        // are deleted. The listing then yields no rows.
        fetcher.pause();
        holder(folders, texts(folders, R.id.folder_title).indexOf("First")).itemView.performClick();
        File first = new File(root, "Music/First");
        assertTrue(new File(first, "alpha.mp3").delete() && first.delete());
        fetcher.unPause();
        await(() -> folders.adapter.getItemCount() == 0);
    }

    /** Ids the media store gave the albums and artists. */
    static class MediaStoreProviderIds {
        static long album(String name) {
            return app.media.util.MediaHelpers.readAlbums(app.media.util.MediaHelpers.queryAlbums("album=?", new String[]{name})).get(0).id;
        }

        static long artist(String name) {
            return app.media.util.MediaHelpers.readArtists(app.media.util.MediaHelpers.queryArtists("artist=?", new String[]{name})).get(0).id;
        }
    }
}

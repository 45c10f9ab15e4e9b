/*
 * Exercises the mini player bar, the now-playing screen and the queue screen against a real
 * MusicService started by Robolectric, with three one-minute songs in the in-test media store.
 * setUp seeds the store, registers each path with ShadowMediaPlayer so playback can prepare,
 * starts the service and points PlaybackController at it. Tests then drive views and check
 * PlaybackController state. Playback work runs on the service's own looper thread, so await idles
 * both the main looper and that thread's looper until a condition holds. playThree queues a, b, c;
 * laidOut forces a layout pass so RecyclerView children exist to click.
 */
package app.nowplaying;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.aldelia.jukebox.MusicService;
import com.aldelia.jukebox.activities.ActivityQueue;
import com.aldelia.jukebox.activities.MainActivity;
import com.aldelia.jukebox.activities.NowPlayingActivity;
import com.aldelia.jukebox.activities.SearchActivity;
import com.aldelia.jukebox.activities.SplashActivity;
import com.jukebox.music.player.R;
import com.like.LikeButton;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.util.DataSource;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import activity.RecyclerFragment;
import app.calnoro.MainTabsFragment;
import app.jukebox.util.PlaybackController;
import app.library.album.Song;
import app.library.loader.SongLoader;
import app.media.actions.MediaUtils;
import app.media.actions.NowPlayingTouchListener;
import app.media.util.MediaHelpers;
import app.nowplaying.menu.NowPlayingFragment;
import app.nowplaying.ui.PlaybackControlsFragment;
import app.playlist.ops.Playlist;
import app.playlist.ops.PlaylistDatabase;
import host.media.MediaStoreProvider;

/**
 * Issue 5: the now-playing bar, the now-playing screen and the queue screen, with three songs
 * playing in MusicService.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NowPlayingTest {
    /**
     * Length in ms given to both the player shadow and the store. The seek bar maximum and the
     * shown duration are checked against it.
     */
    static final int DURATION = 60000;
    ServiceController<MusicService> controller;
    MusicService service;
    /**
     * Store ids of Alpha, Beta and Gamma, queued in this order by playThree.
     */
    long a, b, c;

    @Before
    public void setUp() {
        MediaStoreProvider.install();
        a = song("Alpha", "/sdcard/Music/a.mp3");
        b = song("Beta", "/sdcard/Music/b.mp3");
        c = song("Gamma", "/sdcard/Music/c.mp3");
        // create followed by startCommand puts the service into its started state, with flags 0
        // and start id 1.
        controller = Robolectric.buildService(MusicService.class).create().startCommand(0, 1);
        service = controller.get();
        // PlaybackController reaches the service only through this weak reference, so its calls in
        // the tests go to this instance.
        PlaybackController.serviceRef = new WeakReference<>(service);
    }

    @After
    public void tearDown() {
        // Skips destroy when MusicService.instance is already null, so a service that has already
        // ended is not destroyed again.
        if (MusicService.instance != null) controller.destroy();
    }

    static long song(String title, String path) {
        // Without media info for the path, the shadow player has nothing to prepare. It gets the
        // 60000 ms duration and a preparation delay of 0.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(DURATION, 0));
        // Artist and album are derived from the title: "Alpha" gets "Artist Alpha" and "Album
        // Alpha", which the now-playing test reads back.
        return MediaStoreProvider.addSong(title, "Artist " + title, "Album " + title, DURATION, path);
    }

    /** Runs the main and player loopers (background jobs run on real threads) until cond holds. */
    void await(BooleanSupplier cond) {
        for (long end = System.currentTimeMillis() + 15000; System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            // The playback session runs on its own looper thread. Idling that looper runs the
            // player commands queued there.
            shadowOf(service.playbackSession.thread.getLooper()).idle();
            if (cond.getAsBoolean()) return;
            // The pause between rounds lets real background threads make progress before the
            // condition is checked again.
            SystemClock.sleep(10);
        }
        // Reached only after 15 seconds without the condition holding.
        fail("condition not reached");
    }

    void playThree() {
        PlaybackController.play(new PlaybackController.PlayQueue(new ArrayList<>(Arrays.asList(a, b, c))));
        // Returns only once a is current and playing, so each test starts from a known state.
        await(() -> PlaybackController.getCurrentAudioId() == a && PlaybackController.isPlaying());
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static MotionEvent at(int action, float x) {
        // Builds an event at x and y = 10 with zero times. The swipes below are pairs of such
        // events that differ only in x.
        return MotionEvent.obtain(0, 0, action, x, 10, 0);
    }

    static RecyclerView laidOut(RecyclerView list) {
        // Without a measure and layout pass, RecyclerView creates no child views. A 1080 by 1920
        // frame leaves room for every row.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    @Test
    public void miniBarShowsTheTrackTogglesSkipsAndOpensThePlayer() {
        // From the launcher: the splash hands over to the main screen; the songs tab plays.
        Intent start = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.jukebox.music.player");
        // Built with the launcher intent, the splash starts the next screen. The main activity is
        // then built from that recorded intent.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, start).setup().get();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
        await(() -> main.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof MainTabsFragment);
        MainTabsFragment tabs = (MainTabsFragment) main.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        // Index 2 of the pager is the songs tab; the cast of fragments.get(2) below relies on
        // this.
        tabs.viewPager.setCurrentItem(2);
        RecyclerFragment songs = (RecyclerFragment) ((MainTabsFragment.TabPagerAdapter) tabs.viewPager.getAdapter()).fragments.get(2);
        await(() -> songs.adapter != null && songs.adapter.getItemCount() == 3);
        // Clicking the first row plays from Alpha with the whole list as the queue, as the array
        // check confirms.
        laidOut(songs.recyclerView).findViewHolderForAdapterPosition(0).itemView.performClick();
        await(() -> PlaybackController.getCurrentAudioId() == a && PlaybackController.isPlaying());
        assertArrayEquals(new long[]{a, b, c}, PlaybackController.getQueue());
        await(() -> main.getSupportFragmentManager().findFragmentById(R.id.quickcontrols_container) != null);
        PlaybackControlsFragment bar = (PlaybackControlsFragment)
                main.getSupportFragmentManager().findFragmentById(R.id.quickcontrols_container);
        View view = bar.requireView();
        await(() -> "Alpha".equals(text(view, R.id.title)));
        assertEquals(View.VISIBLE, view.findViewById(R.id.title).getVisibility());
        // The button's played flag follows the playing state: true here, false after the toggle
        // below.
        assertTrue(bar.mPlayPauseButton.played);

        view.findViewById(R.id.play_pause_wrapper).performClick();
        await(() -> !PlaybackController.isPlaying());
        assertFalse(bar.mPlayPauseButton.played);

        // Takes the touch listener on the bar's root view and builds its inner gesture handler, so
        // flings and taps can be sent without a real touch stream.
        NowPlayingTouchListener touch = (NowPlayingTouchListener) shadowOf((View) view.findViewById(R.id.root_view)).getOnTouchListener();
        NowPlayingTouchListener.PlaybackGestureHandler gestures = touch.new PlaybackGestureHandler();
        // A fling from x 0 to x 400, with horizontal velocity 1000 and no vertical velocity, skips
        // to the next track, b.
        gestures.onFling(at(MotionEvent.ACTION_DOWN, 0), at(MotionEvent.ACTION_UP, 400), 1000, 0);
        await(() -> PlaybackController.getCurrentAudioId() == b);
        await(() -> "Beta".equals(text(view, R.id.title)));

        // Drains earlier launches, so the next started activity is the one the tap opens.
        while (shadowOf(main).getNextStartedActivity() != null) {
            // screens the start opened are not under test
        }
        // A confirmed single tap on the bar opens the now-playing screen.
        gestures.onSingleTapConfirmed(at(MotionEvent.ACTION_UP, 10));
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(NowPlayingActivity.class.getName(), opened.getComponent().getClassName());
    }

    @Test
    public void miniBarHidesWhileNothingIsLoaded() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        await(() -> main.getSupportFragmentManager().findFragmentById(R.id.quickcontrols_container) != null);
        PlaybackControlsFragment bar = (PlaybackControlsFragment)
                main.getSupportFragmentManager().findFragmentById(R.id.quickcontrols_container);
        // Sends the app's metadata broadcast, limited to its own package, with the privTrack extra
        // as given. The bar is expected to hide its title and art in response.
        main.sendBroadcast(new Intent("com.aldelia.jukebox.metachanged2").setPackage(main.getPackageName())
                .putExtra("privTrack", "{\"s\":\"!^!\"}"));
        await(() -> bar.mTitle.getVisibility() == View.INVISIBLE);
        assertEquals(View.INVISIBLE, bar.albumartview.getVisibility());
    }

    @Test
    public void nowPlayingShowsTheTrackAndEachButtonSteersThePlayer() {
        playThree();
        NowPlayingActivity screen = Robolectric.buildActivity(NowPlayingActivity.class).setup().get();
        NowPlayingFragment player = (NowPlayingFragment) screen.getSupportFragmentManager().findFragmentById(R.id.container);
        View view = player.requireView();
        await(() -> "Alpha".equals(text(view, R.id.song_title)));
        assertEquals("Artist Alpha", text(view, R.id.song_artist));
        assertEquals("Album Alpha", text(view, R.id.song_album));
        // The duration is formatted from seconds: 60000 ms is passed as 60.
        assertEquals(MediaUtils.formatDuration(DURATION / 1000), text(view, R.id.song_duration));
        SeekBar seek = view.findViewById(R.id.song_progress);
        assertEquals(DURATION, seek.getMax());

        // Calls the listener as a user drag would (fromUser true) to seek to 30000 ms, half of the
        // track.
        shadowOf(seek).getOnSeekBarChangeListener().onProgressChanged(seek, 30000, true);
        await(() -> PlaybackController.getPosition() >= 30000);
        // Advancing the main clock by two seconds lets the screen's scheduled progress updates
        // run, so the seek bar catches up with the new position.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        await(() -> seek.getProgress() >= 30000);

        view.findViewById(R.id.next).performClick();
        await(() -> PlaybackController.getCurrentAudioId() == b);
        await(() -> "Beta".equals(text(view, R.id.song_title)));
        view.findViewById(R.id.previous).performClick();
        await(() -> PlaybackController.getCurrentAudioId() == a);

        view.findViewById(R.id.playpausefloating).performClick();
        // Gives the play/pause button's posted work time to run before the paused state is polled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        await(() -> !PlaybackController.isPlaying());

        // Repeat cycles off -> one -> all; the icon follows the service's mode.
        ImageView repeat = view.findViewById(R.id.repeat);
        // Repeat starts with the img_repeat2 icon. Icons are compared by the resource id they were
        // created from.
        assertEquals(R.drawable.img_repeat2, shadowOf(repeat.getDrawable()).getCreatedFromResId());
        repeat.performClick();
        // Mode 1 shows img_repeat_12 and mode 2 goes back to img_repeat2. The icon alone cannot
        // tell the first state from mode 2, so the mode is checked as well.
        await(() -> PlaybackController.getRepeatMode() == 1
                && shadowOf(repeat.getDrawable()).getCreatedFromResId() == R.drawable.img_repeat_12);
        repeat.performClick();
        await(() -> PlaybackController.getRepeatMode() == 2
                && shadowOf(repeat.getDrawable()).getCreatedFromResId() == R.drawable.img_repeat2);

        view.findViewById(R.id.shuffle).performClick();
        await(() -> service.getShuffleMode() != 0);
        // Shuffle changes the service's mode, but the queue still holds all three songs.
        assertEquals(PlaybackController.getQueueLength(), 3);
    }

    @Test
    public void likeAddsTheTrackToFavoritesAndUnlikeRemovesIt() {
        playThree();
        NowPlayingActivity screen = Robolectric.buildActivity(NowPlayingActivity.class).setup().get();
        LikeButton like = screen.getSupportFragmentManager().findFragmentById(R.id.container).requireView().findViewById(R.id.addtofav);
        assertEquals(View.VISIBLE, like.getVisibility());
        like.performClick();
        // The like is saved asynchronously, so the test polls playlist -4 for a Song built by
        // songOf with a's id.
        await(() -> MediaHelpers.getPlaylistSongs(-4L).contains(songOf(a)));

        // A screen opened later shows the heart of a favorite set, and unliking there removes it.
        NowPlayingActivity again = Robolectric.buildActivity(NowPlayingActivity.class).setup().get();
        LikeButton heart = again.getSupportFragmentManager().findFragmentById(R.id.container).requireView().findViewById(R.id.addtofav);
        // A new screen loads the heart's state asynchronously, so the state is polled instead of
        // read at once.
        await(heart::isLiked);
        heart.performClick();
        await(() -> MediaHelpers.getPlaylistSongs(-4L).isEmpty());
    }

    @Test
    public void nowPlayingMenusOpenTheAlbumAndTheSearch() {
        playThree();
        NowPlayingActivity screen = Robolectric.buildActivity(NowPlayingActivity.class).setup().get();
        View view = screen.getSupportFragmentManager().findFragmentById(R.id.container).requireView();
        view.findViewById(R.id.nowplaying_menu).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // This screen's song menu hides the add-to-playlist item.
        assertFalse(popup.getMenu().findItem(R.id.popup_song_addto_playlist).isVisible());
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(R.id.popup_song_goto_album));
        await(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent album = shadowOf(screen).getNextStartedActivity();
        // Going to the album starts another screen with the navigate_album action and the playing
        // song's album id.
        assertEquals("navigate_album", album.getAction());
        assertEquals(SongLoader.getSongForId(a).albumId, album.getLongExtra("album_id", -1));

        shadowOf(screen).clickMenuItem(R.id.search);
        assertEquals(SearchActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    static Song songOf(long id) {
        // Only the id is set; every other field is zero or an empty string.
        return new Song(id, 0, 0, "", "", "", 0, 0);
    }

    @Test
    public void queueListsTheSongsAndItsRowsAndMenusChangeTheQueue() {
        playThree();
        ActivityQueue queue = Robolectric.buildActivity(ActivityQueue.class).setup().get();
        RecyclerView list = queue.findViewById(R.id.queue_recyclerview_horizontal);
        // The row count is polled with a fresh layout each time, because the adapter fills in
        // after the queue is read.
        await(() -> laidOut(list).getChildCount() == 3);
        assertEquals("Alpha", text(list.getChildAt(0), R.id.song_title));
        assertEquals("Gamma", text(list.getChildAt(2), R.id.song_title));
        // The current track's row is marked.
        assertTrue(list.getChildAt(0).findViewById(R.id.ll_listitem).getBackground() instanceof ColorDrawable);
        // The current track's row is painted with one of two translucent colours, so either one is
        // accepted.
        int marked = ((ColorDrawable) list.getChildAt(0).findViewById(R.id.ll_listitem).getBackground()).getColor();
        assertTrue(marked == ContextCompat.getColor(queue, R.color.dark_translucent)
                || marked == ContextCompat.getColor(queue, R.color.white_translucent));

        // Clicking the second row jumps playback to b.
        list.getChildAt(1).performClick();
        await(() -> PlaybackController.getCurrentAudioId() == b);

        // Drag the first row by its handle to the end: the handle starts the drag, then the
        // touch helper's callback sees the row pass the other two and the drop.
        list.getChildAt(0).findViewById(R.id.reorder).dispatchTouchEvent(at(MotionEvent.ACTION_DOWN, 5));
        // The helper's callback is private, so it is read by reflection. Two onMove calls and
        // clearView then act as a drag of row 0 past rows 1 and 2 followed by a drop.
        ItemTouchHelper.Callback drag = dragCallback(queue.itemTouchHelper);
        RecyclerView.ViewHolder first = list.getChildViewHolder(list.getChildAt(0));
        drag.onMove(list, first, list.getChildViewHolder(list.getChildAt(1)));
        drag.onMove(list, first, list.getChildViewHolder(list.getChildAt(2)));
        // clearView ends the drag. The queue becomes b, c, a, and b keeps playing because only the
        // order changed.
        drag.clearView(list, first);
        await(() -> Arrays.equals(new long[]{b, c, a}, PlaybackController.getQueue()));
        assertEquals(b, PlaybackController.getCurrentAudioId());

        // Row menu: remove the last row (a) from the queue.
        await(() -> laidOut(list).getChildCount() == 3 && "Alpha".equals(text(list.getChildAt(2), R.id.song_title)));
        // The row's dummy view opens that row's menu; the remove item takes a out of the queue.
        list.getChildAt(2).findViewById(R.id.dummy).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        assertNotNull(popup);
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(R.id.popup_song_remove_playlist));
        await(() -> Arrays.equals(new long[]{b, c}, PlaybackController.getQueue()));
        await(() -> laidOut(list).getChildCount() == 2);

        // Screen menu: save the queue as a playlist, then clear the queue.
        shadowOf(queue).clickMenuItem(R.id.action_save_as_playlist);
        // The save command opens its name dialog asynchronously, so the test waits until that
        // dialog is showing.
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.name)).setText("Queue mix");
        dialog.findViewById(R.id.dialogButtonOK).performClick();
        // The new playlist is looked up by name and must hold the queue's two songs, with b first.
        await(() -> playlist("Queue mix") != null && MediaHelpers.getPlaylistSongs(playlist("Queue mix").id).size() == 2);
        assertEquals(b, MediaHelpers.getPlaylistSongs(playlist("Queue mix").id).get(0).id);

        shadowOf(queue).clickMenuItem(R.id.action_clear_auto_playlist);
        // Clearing empties the queue, and the screen then starts the main activity.
        await(() -> PlaybackController.getQueue().length == 0);
        assertArrayEquals(new long[0], PlaybackController.getQueue());
        assertEquals(MainActivity.class.getName(), shadowOf(queue).getNextStartedActivity().getComponent().getClassName());
    }

    static ItemTouchHelper.Callback dragCallback(ItemTouchHelper helper) {
        try {
            // Reads ItemTouchHelper's internal mCallback field. If the field is missing, the test
            // fails with an AssertionError.
            Field field = ItemTouchHelper.class.getDeclaredField("mCallback");
            field.setAccessible(true);
            return (ItemTouchHelper.Callback) field.get(helper);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Linear search over the playlists by name. Returns null when none matches, so conditions
     * check for null before reading the id.
     */
    static Playlist playlist(String name) {
        for (Playlist p : PlaylistDatabase.getPlaylists(false)) {
            if (name.equals(p.name)) return p;
        }
        return null;
    }
}

/*
 * Robolectric tests of MusicService and PlaybackController on a running service. setUp installs
 * the fake media store, adds three 60-second songs (a, b, c) and starts the service through a
 * ServiceController, pointing PlaybackController at it; tearDown destroys it unless a test already
 * has. The session handles commands on its own thread's looper, so the helpers drive both loopers:
 * settle runs one pass, await polls a condition, and elapse moves the clock so the shadow player
 * can reach the end of a track. Tests act through PlaybackController statics, notification and
 * widget intents, receivers and session messages, then check getters, shadows, broadcasts and the
 * database.
 */
package com.aldelia.jukebox;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;

import com.aldelia.jukebox.activities.SplashActivity;
import com.aldelia.jukebox.helpers.MediaButtonIntentReceiver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.jukebox.util.PlaybackController;
import app.jukebox.util.PlaybackSession;
import app.jukebox.util.EqualizerSession;
import app.jukebox.util.db.DatabaseHelper;
import app.media.actions.MediaUtils;
import app.nowplaying.menu.NextRepeatListener;
import app.playlist.ops.PlayerStateJson;
import app.sync.audio.BaseMediaButtonReceiver;
import host.media.MediaStoreProvider;

/** MusicService and PlaybackController on a started service, three songs in the media store. */
@RunWith(RobolectricTestRunner.class)
public class PlaybackTest {
    /**
     * Used for both the shadow player and the media store, so the two lengths agree;
     * elapse(DURATION + 10) lands 10 ms past a track's end.
     */
    static final int DURATION = 60000;
    Context app;
    /**
     * Kept so the service can be destroyed in tearDown or mid-test.
     */
    ServiceController<MusicService> controller;
    MusicService service;
    /**
     * Media store ids returned by song in setUp.
     */
    long a, b, c;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        MediaStoreProvider.install();
        a = song("Alpha", "/sdcard/Music/a.mp3");
        b = song("Beta", "/sdcard/Music/b.mp3");
        c = song("Gamma", "/sdcard/Music/c.mp3");
        startService();
    }

    @After
    public void tearDown() {
        // Skipped when MusicService.instance is null, that is, when the service is already gone.
        if (MusicService.instance != null) controller.destroy();
    }

    long song(String title, String path) {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(DURATION, 0));
        return MediaStoreProvider.addSong(title, "Artist", "Album", DURATION, path);
    }

    void startService() {
        // create and then startCommand with flags 0 and start id 1, as the system would start it.
        controller = Robolectric.buildService(MusicService.class).create().startCommand(0, 1);
        service = controller.get();
        // The field service is the strong reference that keeps the weakly held service alive.
        PlaybackController.serviceRef = new java.lang.ref.WeakReference<>(service);
    }

    PlaybackSession session() {
        return service.playbackSession;
    }

    /** Runs the main and session loopers until cond holds (background jobs run on real threads). */
    void await(BooleanSupplier cond) {
        for (int i = 0; i < 1500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            // Robolectric runs the session thread's looper only when asked, so it is idled on
            // every round, after the main looper.
            shadowOf(session().thread.getLooper()).idle();
            if (cond.getAsBoolean()) return;
            // An interrupt ends the wait early, which then fails like a timeout.
            try { Thread.sleep(10); } catch (InterruptedException e) { break; }
        }
        // 1500 rounds of about 10 ms give the condition about 15 s before the test fails.
        fail("condition not reached");
    }

    /** Lets the session handle everything sent so far. */
    void settle() {
        shadowOf(Looper.getMainLooper()).idle();
        // Main first, then session: messages the main thread sends to the session are handled in
        // the same call, while replies the session posts back wait for the next settle.
        shadowOf(session().thread.getLooper()).idle();
    }

    void play(int position, long... ids) {
        List<Long> list = new ArrayList<>();
        for (long id : ids) list.add(id);
        PlaybackController.PlayQueue queue = new PlaybackController.PlayQueue(list);
        // Picks the start index; play(1, a, b, c) starts at b.
        queue.position = position;
        PlaybackController.play(queue);
        // Copied into a local so the lambda can capture it.
        long want = ids[position];
        await(() -> PlaybackController.getCurrentAudioId() == want && PlaybackController.isPlaying());
    }

    long current() {
        return PlaybackController.getCurrentAudioId();
    }

    /** Moves the clock by ms; the session's player sees it and may finish its track. */
    void elapse(long ms) {
        // idleFor advances the shadow clock, and the shadow player's position follows it, so
        // passing a track's duration completes the track.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        settle();
        // Two passes, so work each looper posts to the other in the first pass is also handled.
        settle();
    }

    @Test
    public void playsTheChosenTrackOfAList() {
        play(1, a, b, c);
        assertEquals("/sdcard/Music/b.mp3", PlaybackController.getCurrentSongPath());
        ShadowMediaPlayer player = shadowOf(session().player);
        assertEquals(DataSource.toDataSource("/sdcard/Music/b.mp3"), player.getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());
        // The queue keeps the given order, not the start position.
        assertArrayEquals(new long[]{a, b, c}, PlaybackController.getQueue());
    }

    @Test
    public void pauseResumeAndSeek() {
        play(0, a, b, c);
        PlaybackController.togglePlayPause();
        await(() -> !PlaybackController.isPlaying());
        assertEquals(ShadowMediaPlayer.State.PAUSED, shadowOf(session().player).getState());
        PlaybackController.togglePlayPause();
        await(PlaybackController::isPlaying);
        // Seeking goes straight to the service; one settle lets the session apply it before the
        // position is read.
        service.seek(20000);
        settle();
        assertEquals(20000, PlaybackController.getPosition());
    }

    @Test
    public void nextAndPreviousWithTheRestartRule() {
        play(0, a, b, c);
        PlaybackController.next(true);
        await(() -> current() == b);
        // 5 s in is past the 3 s line noted below.
        elapse(5000);
        // Later than 3 s into the track, previous restarts it.
        PlaybackController.previous(false);
        settle();
        assertEquals(b, current());
        assertEquals(0, PlaybackController.getPosition());
        // Right after the restart the position is 0, under 3 s, so this previous moves to a.
        PlaybackController.previous(false);
        await(() -> current() == a);
        // Forced next on the last track wraps; previous on the first goes to the last.
        PlaybackController.previous(false);
        await(() -> current() == c);
        PlaybackController.next(true);
        await(() -> current() == a);
    }

    @Test
    public void endOfTrackFollowsRepeatAndShuffle() {
        play(2, a, b, c);
        // Position 2 is the last track; with repeat off its end leaves c current and playback
        // stopped.
        elapse(DURATION + 10);
        assertEquals(c, current());
        assertFalse("repeat off stops at the end", PlaybackController.isPlaying());

        PlaybackController.toggleRepeatMode();
        settle();
        // Toggling from off gives mode 1, asserted below to replay the same track; a second toggle
        // gives 2, which wraps.
        assertEquals(1, PlaybackController.getRepeatMode());
        PlaybackController.togglePlayPause();
        await(PlaybackController::isPlaying);
        elapse(DURATION + 10);
        assertEquals("repeat one plays the track again", c, current());
        assertTrue(PlaybackController.isPlaying());

        PlaybackController.toggleRepeatMode();
        settle();
        assertEquals(2, PlaybackController.getRepeatMode());
        elapse(DURATION + 10);
        assertEquals("repeat all wraps to the first", a, current());

        PlaybackController.cycleShuffle();
        settle();
        assertEquals(1, service.getShuffleMode());
        List<Long> seen = new ArrayList<>();
        seen.add(current());
        elapse(DURATION + 10);
        seen.add(current());
        elapse(DURATION + 10);
        seen.add(current());
        // Three tracks seen and all three ids contained means each was played exactly once.
        assertTrue("shuffle plays each track once per round", seen.containsAll(Arrays.asList(a, b, c)));
    }

    @Test
    public void queueEditing() {
        play(0, a, b);
        PlaybackController.enqueue(Arrays.asList(c), -1L, MediaUtils.MediaSourceType.NA);
        settle();
        assertArrayEquals(new long[]{a, b, c}, PlaybackController.getQueue());
        PlaybackController.playNext(app, Arrays.asList(c), -1L, MediaUtils.MediaSourceType.NA);
        settle();
        // playNext puts c right after the current track at index 0, so the queue may hold c twice.
        assertArrayEquals(new long[]{a, c, b, c}, PlaybackController.getQueue());
        // removeTrack drops every entry with that id, both copies of c.
        PlaybackController.removeTrack(c);
        settle();
        assertArrayEquals(new long[]{a, b}, PlaybackController.getQueue());
        // After this message the queue reads b, a and the current index follows a from 0 to 1.
        service.messenger.obtainMessage(27, 0, 1).sendToTarget();
        settle();
        assertArrayEquals(new long[]{b, a}, PlaybackController.getQueue());
        assertEquals("moving keeps the current track", 1, service.messenger.getCurrentIndex());
        assertEquals(a, current());
        // After this message the entry at index 0, b, becomes current.
        service.messenger.obtainMessage(24, 0).sendToTarget();
        await(() -> current() == b);
        // Removing the playing entry moves playback to the next one, a.
        PlaybackController.removeFromQueue(0);
        await(() -> current() == a);
        assertArrayEquals(new long[]{a}, PlaybackController.getQueue());
        PlaybackController.clearQueue();
        settle();
        assertEquals(0, PlaybackController.getQueueLength());
        // An empty queue reports -1 as the current id.
        assertEquals(-1L, current());
        assertFalse(PlaybackController.isPlaying());
    }

    @Test
    public void aRangeFromBeforeTheFirstToPastTheLastEmptiesTheQueue() {
        play(0, a, b, c);
        // Bounds reach past both ends of the indices 0..2; the call reports success and removes
        // all three.
        assertTrue(session().queue.removeRange(-1, 3));
        assertEquals(0, session().queue.size());
    }

    @Test
    public void broadcastsCarryThePlayerState() throws Exception {
        play(1, a, b, c);
        Intent meta = lastBroadcast("com.aldelia.jukebox.metachanged2");
        PlayerStateJson state = PlayerStateJson.fromIntent(meta);
        assertEquals("Beta", state.getTitle());
        assertEquals(DURATION, state.getDuration());
        // The meta broadcast is addressed to the app's own package.
        assertEquals(app.getApplicationInfo().packageName, meta.getPackage());
        PlaybackController.toggleRepeatMode();
        settle();
        assertNotNull(lastBroadcast("com.aldelia.jukebox.repeatmodechanged").getStringExtra("privTrack"));
        PlaybackController.cycleShuffle();
        settle();
        assertNotNull(lastBroadcast("com.aldelia.jukebox.shufflemodechanged"));
        assertNotNull(lastBroadcast("com.aldelia.jukebox.queuechanged2"));
        assertNotNull(lastBroadcast("com.aldelia.jukebox.playstatechanged2"));
        PlaybackController.cycleShuffle();
        settle();
        // A track the media store no longer has cannot play: trackerror.
        MediaStoreProvider.instance.delete(android.content.ContentUris.withAppendedId(
                android.provider.MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, c), null, null);
        PlaybackController.next(true);
        await(() -> current() == c);
        assertNotNull(lastBroadcast("com.aldelia.jukebox.trackerror"));
        assertEquals("!^!", PlayerStateJson.fromIntent(lastBroadcast("com.aldelia.jukebox.metachanged2")).getTitle());
    }

    Intent lastBroadcast(String action) {
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // Searches from the end, so the newest matching broadcast is returned.
        for (int i = sent.size() - 1; i >= 0; i--)
            if (action.equals(sent.get(i).getAction())) return sent.get(i);
        fail("no broadcast " + action);
        // fail always throws; the return is only there for the compiler.
        return null;
    }

    Notification notification() {
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Waits for the notice and for the foreground state to match: foreground while playing,
        // stopped foreground while paused.
        await(() -> shadowOf(nm).getNotification(MusicService.NOTIFICATION_ID) != null
                && shadowOf(service).isForegroundStopped() == !PlaybackController.isPlaying());
        return shadowOf(nm).getNotification(MusicService.NOTIFICATION_ID);
    }

    @Test
    public void foregroundNotificationWithButtons() {
        play(0, a, b, c);
        Notification n = notification();
        assertEquals("Alpha", n.extras.getString(Notification.EXTRA_TITLE));
        // Three buttons; the sends below show index 2 as next, 1 as play/pause and 0 as previous.
        assertEquals(3, n.actions.length);
        assertTrue(shadowOf(service).getLastForegroundNotificationId() == MusicService.NOTIFICATION_ID);
        Intent content = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals("navigate_nowplaying", content.getAction());
        assertEquals(SplashActivity.class.getName(), content.getComponent().getClassName());
        // Next, then play/pause, as the buttons send them.
        service.onStartCommand(shadowOf(n.actions[2].actionIntent).getSavedIntent(), 0, 2);
        await(() -> current() == b);
        service.onStartCommand(shadowOf(n.actions[1].actionIntent).getSavedIntent(), 0, 3);
        await(() -> !PlaybackController.isPlaying());
        service.onStartCommand(shadowOf(n.actions[0].actionIntent).getSavedIntent(), 0, 4);
        // Paused near the start of b, previous moves to a.
        await(() -> current() == a);
    }

    @Test
    public void mediaButtonsUnplugAndHoldToSeek() {
        play(0, a, b, c);
        MediaButtonIntentReceiver receiver = new MediaButtonIntentReceiver();
        receiver.onReceive(app, new Intent(Intent.ACTION_MEDIA_BUTTON).putExtra(Intent.EXTRA_KEY_EVENT,
                new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PAUSE)));
        await(() -> !PlaybackController.isPlaying());
        receiver.onReceive(app, new Intent(Intent.ACTION_MEDIA_BUTTON).putExtra(Intent.EXTRA_KEY_EVENT,
                new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE)));
        await(PlaybackController::isPlaying);
        receiver.onReceive(app, new Intent(Intent.ACTION_MEDIA_BUTTON).putExtra(Intent.EXTRA_KEY_EVENT,
                new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_NEXT)));
        await(() -> current() == b);
        receiver.onReceive(app, new Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
        await(() -> !PlaybackController.isPlaying());
        // Holding next for 3 s seeks 30 s forward from where the hold began.
        BaseMediaButtonReceiver.lastPosition = -1L;
        NextRepeatListener.INSTANCE.onRepeat(0, 0);
        await(() -> BaseMediaButtonReceiver.lastPosition == 0L);
        // 3000 ms of holding from a start at 0 ends at 30000 ms, 30 s forward.
        NextRepeatListener.INSTANCE.onRepeat(3000, -1);
        await(() -> PlaybackController.getPosition() == 30000);
    }

    @Test
    public void audioFocusPausesDucksAndResumes() {
        play(0, a, b, c);
        // The session id is set once playing and is the same one the controller reports.
        assertNotEquals(-1, EqualizerSession.audioSessionId);
        assertEquals(EqualizerSession.audioSessionId, PlaybackController.getAudioSessionId());
        session().focusListener.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK);
        settle();
        // A duckable loss lowers the volume to 0.2 instead of pausing.
        assertEquals(0.2f, shadowOf(session().player).getLeftVolume(), 0.001f);
        session().focusListener.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        settle();
        assertFalse(PlaybackController.isPlaying());
        session().focusListener.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        settle();
        assertTrue(PlaybackController.isPlaying());
        // Gaining focus after a transient loss resumes and restores full volume.
        assertEquals(1f, shadowOf(session().player).getLeftVolume(), 0.001f);
        session().focusListener.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
        // A lasting loss followed by a gain, with one settle for both.
        session().focusListener.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        settle();
        assertFalse("a lasting loss does not resume", PlaybackController.isPlaying());
    }

    @Test
    public void queueOutlivesTheServiceAndPlaysAreRecorded() {
        play(1, a, b, c);
        PlaybackController.toggleRepeatMode();
        PlaybackController.cycleShuffle();
        settle();
        // Destroying the service clears MusicService.instance; the new service restores queue,
        // current track, repeat and shuffle but stays paused.
        controller.destroy();
        assertNull(MusicService.instance);
        startService();
        await(() -> current() == b);
        assertArrayEquals(new long[]{a, b, c}, PlaybackController.getQueue());
        assertEquals(1, PlaybackController.getRepeatMode());
        assertEquals(1, service.getShuffleMode());
        assertFalse(PlaybackController.isPlaying());
        // The one play of b is recorded once in recenthistory and once in songplaycount, with a
        // count of 1.
        await(() -> count("SELECT songid FROM recenthistory WHERE songid=" + b) == 1
                && count("SELECT songid FROM songplaycount WHERE playcount=1 AND songid=" + b) == 1);
    }

    int count(String sql) {
        Cursor cursor = DatabaseHelper.getInstance().openDatabase().rawQuery(sql, null);
        try {
            return cursor.getCount();
        } finally {
            cursor.close();
            // Every openDatabase is paired with closeDatabase, and the finally closes both even if
            // getCount throws.
            DatabaseHelper.getInstance().closeDatabase();
        }
    }

    @Test
    public void openingAnAudioFileFromAnotherAppPlaysIt() {
        // A VIEW intent for c's file is posted to the service handler; the path is the only link
        // to c, and the test expects c to become current and play.
        service.handler.obtainMessage(32, new Intent(Intent.ACTION_VIEW, Uri.fromFile(new File("/sdcard/Music/c.mp3"))))
                .sendToTarget();
        await(() -> current() == c && PlaybackController.isPlaying());
    }
}

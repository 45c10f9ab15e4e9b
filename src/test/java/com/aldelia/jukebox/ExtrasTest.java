/*
 * Robolectric tests that drive the app's extra features end to end against a fake media store and
 * the shadow media player. setUp grants READ_MEDIA_AUDIO and installs the store before each test.
 * startPlaying adds two three-minute songs, starts MusicService, points PlaybackController at it
 * and waits until the first song plays. Much of the app's work finishes on other threads or later
 * looper turns, so results are polled with waitFor, which pumps the main looper between short real
 * sleeps. Some tests move static state directly (serviceRef, MusicService.instance, stopwatch
 * start times, stored prefs) to reach the state they need, and that state persists across tests in
 * the same run.
 */
package com.aldelia.jukebox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.media.audiofx.Equalizer;
import android.net.Uri;
import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.aldelia.jukebox.activities.EqualizerNew;
import com.aldelia.jukebox.activities.SleepTimerActivity;
import com.jukebox.music.player.R;
import com.shawnlin.numberpicker.NumberPicker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.lang.ref.WeakReference;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.Callable;

import app.jukebox.util.AppPrefs;
import app.jukebox.util.PlaybackController;
import app.jukebox.util.NewMusicNotifier;
import app.media.util.MediaHelpers;
import app.ui.widget.MusicWidget;
import host.media.MediaStoreProvider;

/**
 * Issue 8: sleep timer, equalizer, home-screen widget, new-music notification and alarm receiver.
 */
@RunWith(RobolectricTestRunner.class)
public class ExtrasTest {
    Context context;
    /**
     * Media store ids returned by song; only startPlaying sets them, and the widget test compares
     * the current audio id against them.
     */
    long first, second;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // Granted for every test, so any code that checks READ_MEDIA_AUDIO finds it allowed.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_MEDIA_AUDIO);
        MediaStoreProvider.install();
    }

    /** Two songs in the media store, the service started and the first one playing. */
    MusicService startPlaying() throws Exception {
        first = song("First Song", "/sdcard/Music/first.mp3");
        second = song("Second Song", "/sdcard/Music/second.mp3");
        MusicService service = Robolectric.setupService(MusicService.class);
        // The controller holds the service only through a WeakReference; the reference
        // startPlaying returns is what keeps the service alive during the test.
        PlaybackController.serviceRef = new WeakReference<>(service);
        PlaybackController.play(new PlaybackController.PlayQueue(new ArrayList<>(Arrays.asList(first, second))));
        // Playback starts asynchronously after play, so the test polls instead of asserting at
        // once.
        waitFor(service::isPlaying);
        return service;
    }

    static long song(String title, String path) {
        // The shadow player only prepares data sources it knows: this one gets a 180000 ms
        // duration and no preparation delay, matching the length stored in the media store.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(180000, 0));
        return MediaStoreProvider.addSong(title, "Artist", "Album", 180000, path);
    }

    /** Lets the main looper and the app's worker threads run until the condition holds (15 s at most). */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        // At most 750 rounds of 20 ms, about 15 s. The condition is checked before each round, so
        // a condition that already holds costs no wait.
        for (int i = 0; i < 750 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // One last check after the loop, so a condition that never held fails here with the
        // message.
        assertTrue("condition not reached", condition.call());
    }

    /** Taps the view that opens the minutes dialog, picks one minute and confirms. */
    void setOneMinuteTimer(SleepTimerActivity activity, int tappedView) {
        activity.findViewById(tappedView).performClick();
        // The dialog opened by the click is the latest one the shadow recorded.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((NumberPicker) dialog.findViewById(R.id.number_picker)).setValue(1);
        dialog.findViewById(R.id.ok).performClick();
    }

    @Test
    public void oneMinuteSleepTimerCountsDownAndPausesTheMusic() throws Exception {
        MusicService service = startPlaying();
        SleepTimerActivity activity = Robolectric.buildActivity(SleepTimerActivity.class).setup().get();

        // Tapping enterMinutes here; the reset test taps countdownText instead, so both views are
        // shown to open the same dialog.
        setOneMinuteTimer(activity, R.id.enterMinutes);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        TextView countdown = activity.findViewById(R.id.countdownText);
        // One minute is 60 s; after 1 s of clock, 60 - 1 = 59 leaves "00:00:59", and playback is
        // still untouched.
        assertEquals("00:00:59", countdown.getText().toString());
        assertTrue(service.isPlaying());

        // 61 s in total is past the end of the timer; the pause may land after this looper run, so
        // it is polled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        waitFor(() -> !service.isPlaying());
        assertEquals(context.getString(R.string.stop), countdown.getText().toString());
        // A timer that has fired leaves no active timer behind.
        assertEquals(null, SleepTimerActivity.activeTimer);
    }

    @Test
    public void resetStopsTheSleepTimerAndTheMusicPlaysOn() throws Exception {
        MusicService service = startPlaying();
        SleepTimerActivity activity = Robolectric.buildActivity(SleepTimerActivity.class).setup().get();
        setOneMinuteTimer(activity, R.id.countdownText);

        activity.findViewById(R.id.resetTimer).performClick();
        // The clock runs 10 s past the point where the cancelled timer would have fired, and the
        // sleep gives other threads time to act, so a timer that was not stopped would have paused
        // the music by now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(70));
        Thread.sleep(200);
        assertTrue(service.isPlaying());
        assertEquals(null, SleepTimerActivity.activeTimer);
        // After a reset the countdown view goes back to the timer label.
        assertEquals(context.getString(R.string.timer), ((TextView) activity.findViewById(R.id.countdownText)).getText().toString());
        activity.findViewById(R.id.slp_cancel).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void equalizerAsksForMusicWhenNothingPlays() throws Exception {
        // Both ways to reach a service are cleared, so openEqualizer finds nothing playing.
        PlaybackController.serviceRef = new WeakReference<>(null);
        MusicService.instance = null;
        Activity host = Robolectric.setupActivity(Activity.class);
        MediaHelpers.openEqualizer(host);
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(context.getString(R.string.play_some_music), ShadowToast.getTextOfLatestToast());
        // The toast replaces the equalizer: no activity was started.
        assertEquals(null, shadowOf(host).getNextStartedActivity());
    }

    @Test
    public void equalizerShowsTheSessionBandsAndAChangeReachesTheEffect() throws Exception {
        startPlaying();
        Activity host = Robolectric.setupActivity(Activity.class);
        // No system effect panel on this device: the app's own equalizer opens.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // Backdates the static sinceLastLaunch stopwatch by 3 s, as if the equalizer had last
        // launched that long ago; being static, the shift stays for the rest of the run.
        EqualizerNew.sinceLastLaunch.startTime -= 3000;
        // Stored levels for every band: Robolectric's Equalizer shadow can only read back levels
        // that were set.
        for (int band = 0; band < 10; band++)
            AppPrefs.putInt("eq_band" + band, 0);
        MediaHelpers.openEqualizer(host);
        // The equalizer screen is started asynchronously, so the test waits for the started intent
        // before taking it.
        waitFor(() -> shadowOf(host).peekNextStartedActivity() != null);
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(EqualizerNew.class.getName(), intent.getComponent().getClassName());

        EqualizerNew screen = Robolectric.buildActivity(EqualizerNew.class, intent).setup().get();
        Equalizer effect = EqualizerNew.effectsManager.equalizer;
        LinearLayout bands = screen.findViewById(R.id.eq_bands);
        // One bar per band of the live effect; the bands layout holds two child views for each
        // band.
        assertEquals(effect.getNumberOfBands(), screen.bandBars.size());
        assertEquals(2 * effect.getNumberOfBands(), bands.getChildCount());

        SeekBar band = screen.bandBars.get(1);
        short min = effect.getBandLevelRange()[0];
        band.setProgress(band.getMax());
        // setProgress is followed by a direct call to the listener with fromUser true, the form a
        // drag delivers. The level set is the progress shifted by the range minimum: with a range
        // of -1500..1500 and a max of 3000, progress 3000 gives 3000 + (-1500) = 1500.
        shadowOf(band).getOnSeekBarChangeListener().onProgressChanged(band, band.getMax(), true);
        assertEquals(band.getMax() + min, effect.getBandLevel((short) 1));

        // A new session gets the stored setting again.
        EqualizerNew.onSessionChanged(4321);
        // The effect is read again from effectsManager after the session change instead of reusing
        // the earlier local.
        assertEquals(band.getMax() + min, EqualizerNew.effectsManager.equalizer.getBandLevel((short) 1));
        screen.findViewById(R.id.eq_back).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void widgetShowsTheTrackOnEveryUpdateAndItsButtonsSkip() throws Exception {
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        // The shadow inflates widget_music for a new widget id, and the views it holds are what
        // shown reads.
        int id = shadowOf(manager).createWidget(MusicWidget.class, R.layout.widget_music);
        MusicService service = startPlaying();

        // The service's last track broadcast, as the update worker hands it to the widget (under
        // Robolectric the app reports another package name, so onReceive finds no widget ids).
        Intent[] meta = new Intent[1];
        waitFor(() -> {
            // The loop keeps overwriting meta[0], so after the scan it holds the last metachanged2
            // broadcast sent.
            for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents())
                if ("com.aldelia.jukebox.metachanged2".equals(sent.getAction())) meta[0] = sent;
            return meta[0] != null;
        });
        new MusicWidget().updateWidgets(new int[]{id}, meta[0].getExtras());
        assertEquals("First Song", shown(id, R.id.widget_title));
        // A system update (widget placed, reboot, resize) has no extras: the service's track.
        new MusicWidget().onUpdate(context, manager, new int[]{id});
        assertEquals("First Song Artist", shown(id, R.id.widget_title) + " " + shown(id, R.id.widget_artist));
        // Right after the switch the new track is still near its start, so previous goes back to
        // the first song instead of restarting the second.
        press(service, id, R.id.widget_next);
        waitFor(() -> PlaybackController.getCurrentAudioId() == second);
        press(service, id, R.id.widget_previous);
        waitFor(() -> PlaybackController.getCurrentAudioId() == first);
        // Nothing loaded: the app name.
        PlaybackController.clearQueue();
        // The queue is cleared asynchronously; the widget is updated only once the session has no
        // track.
        waitFor(() -> service.playbackSession.track == null);
        new MusicWidget().onUpdate(context, manager, new int[]{id});
        assertEquals(context.getString(R.string.app_name), shown(id, R.id.widget_title));
    }

    /** Clicks a widget button and hands the command it starts to the service. */
    void press(MusicService service, int id, int viewId) {
        // Clicking the widget's button fires its pending intent, which Robolectric records as a
        // started service instead of running it.
        shadowOf(AppWidgetManager.getInstance(context)).getViewFor(id).findViewById(viewId).performClick();
        Intent command = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // Other started services recorded earlier are skipped until the music command is found.
        while (!MusicService.SERVICECMD.equals(command.getAction()))
            command = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(MusicService.class.getName(), command.getComponent().getClassName());
        // Robolectric only records started-service intents, so the command is delivered to the
        // service by hand.
        service.onStartCommand(command, 0, 1);
    }

    String shown(int id, int viewId) {
        // Reads the text of one view in the widget as the shadow currently renders it.
        return ((TextView) shadowOf(AppWidgetManager.getInstance(context)).getViewFor(id).findViewById(viewId)).getText().toString();
    }

    @Test
    public void newMusicCheckPostsItsNoticeAndTurnOffCancelsIt() throws Exception {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // "aal" is stored as one minute ago and "aam" as seven hours ago, and the check stopwatch
        // is backdated 11 s, so the check runs from this state.
        AppPrefs.putLong("aal", System.currentTimeMillis() - 60_000L);
        AppPrefs.putLong("aam", System.currentTimeMillis() - 7 * 3600_000L);
        song("New One", "/sdcard/Music/n1.mp3");
        song("New Two", "/sdcard/Music/n2.mp3");
        NewMusicNotifier.checkStopwatch.startTime -= 11_000;

        // The system's media scan has finished (addressed to the receiver: Robolectric registers
        // manifest filters by action only, so the file: data would not match).
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_FINISHED, Uri.parse("file:///sdcard"))
                .setClass(context, MediaScanner.class));
        // Exactly one notice is expected for the two new songs.
        waitFor(() -> shadowOf(nm).getAllNotifications().size() == 1);
        Notification notice = shadowOf(nm).getAllNotifications().get(0);
        assertEquals(context.getString(R.string.new_music), shadowOf(notice).getContentTitle().toString());

        // The notice's first action turns the feature off: the notice is cancelled and the
        // preference reads disabled.
        notice.actions[0].actionIntent.send();
        waitFor(() -> shadowOf(nm).getAllNotifications().isEmpty());
        assertFalse(AppPrefs.isNewMusicNotifEnabled());
    }

    @Test
    public void alarmRunsTheNewMusicCheck() throws Exception {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        AppPrefs.putLong("aal", System.currentTimeMillis() - 60_000L);
        AppPrefs.putLong("aam", System.currentTimeMillis() - 7 * 3600_000L);
        song("New One", "/sdcard/Music/n1.mp3");
        song("New Two", "/sdcard/Music/n2.mp3");
        NewMusicNotifier.checkStopwatch.startTime -= 11_000;

        // Same stored state as the previous test, but the check starts from the alarm receiver
        // instead of a finished scan.
        context.sendBroadcast(new Intent(context, AlarmReceiver.class));
        shadowOf(Looper.getMainLooper()).idle();
        // A plain looper pass is not enough: the check needs clock time, so nothing is posted yet.
        assertTrue(shadowOf(nm).getAllNotifications().isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // After 2 s of looper clock the check has run and posted one notice.
        waitFor(() -> shadowOf(nm).getAllNotifications().size() == 1);
    }
}

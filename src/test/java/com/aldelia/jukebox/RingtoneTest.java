/*
 * Exercises the ringtone picker, its search screen and the ActivityEditRingtone cutter under
 * Robolectric with native graphics. setUp writes a 3 s WAV and a 115-frame MP3 into a temporary
 * folder and registers both with the installed media store. The cutter helper holds the media
 * player's preparation on a latch to check the faded play button, and saveSelection types times,
 * optionally drags a marker, fills the save dialog and returns the saved row's uri. The tests then
 * read the cut file's bytes and the media store columns to check what was written, and which
 * default sound the follow-up dialogs set.
 */
package com.aldelia.jukebox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import com.aldelia.jukebox.activities.ActivityEditRingtone;
import com.aldelia.jukebox.activities.ActivityMp3Search;
import com.aldelia.jukebox.activities.MP3RingtoneSelectionActivity;
import com.aldelia.jukebox.activities.MainActivity;
import com.aldelia.jukebox.activities.SplashActivity;
import com.jukebox.music.player.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import app.jukebox.util.FileSaveDialog;
import host.media.MediaStoreProvider;

/**
 * Issue 9: the MP3 picker and its search, the cutter on a WAV and on an MP3 written by the test,
 * saving a cut as ringtone (or notification): times typed, then a marker dragged with a finger.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RingtoneTest {
    /**
     * Gives each test fresh files for the generated audio and deletes them afterwards.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    @Rule
    public NightModeRule nightMode = new NightModeRule();
    Application context;
    /**
     * Media store ids of the two songs, compared with the "id" extra that the picker and search
     * put into the cutter's intent.
     */
    long wavId;
    long mp3Id;

    @Before
    public void setUp() throws IOException {
        context = RuntimeEnvironment.getApplication();
        MediaStoreProvider.install();
        // Both songs are registered with 3000 ms; the WAV holds 3 s of samples and the MP3 holds
        // 115 frames of 1152 samples, about 3.00 s.
        wavId = MediaStoreProvider.addSong("Beep Wave", "Ann", "Waves", 3000, wav(tmp.newFile("beep.wav"), 3));
        mp3Id = MediaStoreProvider.addSong("Buzz Layer", "Bob", "Layers", 3000, mp3(tmp.newFile("buzz.mp3"), 115));
    }

    /** 16-bit mono PCM at 44100 Hz: quiet first second, loud after. */
    static String wav(File file, int seconds) throws IOException {
        // n mono samples of two bytes each, so the data chunk is 2n bytes long.
        int n = 44100 * seconds;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write("RIFF".getBytes());
        // The RIFF size counts everything after this field: 4 bytes of "WAVE", 24 of the fmt
        // chunk, 8 of the data chunk header and 2n of samples, hence 36 + 2n.
        le(out, 36 + 2 * n, 4);
        out.write("WAVEfmt ".getBytes());
        // fmt chunk: body length 16, PCM format 1, one channel, 44100 samples per second, 88200
        // bytes per second (44100 × 2), block align 2, 16 bits per sample.
        le(out, 16, 4); le(out, 1, 2); le(out, 1, 2); le(out, 44100, 4); le(out, 88200, 4); le(out, 2, 2); le(out, 16, 2);
        out.write("data".getBytes());
        le(out, 2 * n, 4);
        for (int i = 0; i < n; i++)
            le(out, (int) ((i < 44100 ? 1000 : 20000) * Math.sin(i * 0.06)), 2);
        Files.write(file.toPath(), out.toByteArray());
        return file.getPath();
    }

    /** An ID3v2 tag, then MPEG-1 layer III frames (128 kbps, 44100 Hz, mono, 417 bytes) with rising global gain. */
    static String mp3(File file, int frames) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // ID3 header declaring a 20-byte tag body, which the next line fills with zeros, so the
        // first frame starts at offset 30.
        out.write(new byte[]{'I', 'D', '3', 3, 0, 0, 0, 0, 0, 20});
        out.write(new byte[20]);
        for (int f = 0; f < frames; f++) {
            byte[] frame = new byte[417];
            frame[0] = (byte) 0xff; frame[1] = (byte) 0xfb; frame[2] = (byte) 0x90; frame[3] = (byte) 0xc0;
            // Frame f gets gain 100 + f, so a cut's first frame can be identified from its gain.
            // Bit b of the gain, most significant first, lands 39 + b bits after the header: b = 0
            // is the lowest bit of frame[8], b = 1 to 7 are the top seven bits of frame[9]. The
            // MP3 test reads it back from those two bytes.
            int gain = 100 + f;
            // global_gain sits 39 bits into the mono side information, right after the header.
            for (int b = 0; b < 8; b++)
                if ((gain >> (7 - b) & 1) != 0) frame[4 + (39 + b) / 8] |= (byte) (0x80 >> ((39 + b) % 8));
            out.write(frame);
        }
        Files.write(file.toPath(), out.toByteArray());
        return file.getPath();
    }

    /**
     * Writes the low `bytes` bytes of value, least significant first; each write keeps only the
     * low 8 bits of the shifted int.
     */
    static void le(ByteArrayOutputStream out, int value, int bytes) {
        for (int i = 0; i < bytes; i++) out.write(value >> (8 * i));
    }

    static void waitFor(Callable<Boolean> condition) throws Exception {
        // Bounded to about 15 seconds (750 × 20 ms); idling the main looper each round runs
        // callbacks posted by background loading.
        for (int i = 0; i < 750 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // The condition is evaluated once more so that a timeout fails with a message rather than
        // returning silently.
        assertTrue("condition not reached", condition.call());
    }

    static View row(ViewGroup list, String text) {
        // Laying out at a fixed 1080 by 1920 makes the RecyclerView bind rows for its current
        // items; null is returned when no child shows the text.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        for (int i = 0; i < list.getChildCount(); i++)
            if (holds(list.getChildAt(i), text)) return list.getChildAt(i);
        return null;
    }

    static boolean holds(View view, String text) {
        // Depth-first search for a TextView whose whole text equals the given one.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return true;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                if (holds(((ViewGroup) view).getChildAt(i), text)) return true;
        return false;
    }

    /** The play button's most opaque pixel as its row (no background) draws it. */
    static int shownAlpha(View button) {
        // The parent row is drawn, not the button alone, so any alpha the row applies to the
        // button shows in the pixels; the row has no background, so only the button adds opacity.
        View row = (View) button.getParent();
        Bitmap bitmap = Bitmap.createBitmap(row.getWidth(), row.getHeight(), Bitmap.Config.ARGB_8888);
        row.draw(new Canvas(bitmap));
        // The button's bounds are in its parent's coordinates, which match the row bitmap, so the
        // scan covers exactly the button's area.
        int alpha = 0;
        for (int x = button.getLeft(); x < button.getRight(); x++)
            for (int y = button.getTop(); y < button.getBottom(); y++)
                alpha = Math.max(alpha, Color.alpha(bitmap.getPixel(x, y)));
        return alpha;
    }

    /** A finger (so the window is in touch mode) drags the marker dx pixels. */
    static void drag(View marker, float dx) {
        assertTrue(marker.isInTouchMode());
        long now = SystemClock.uptimeMillis();
        // Coordinates are in the marker's own space: down at (8, 100), then move and up at x = 8 +
        // dx, 50 ms apart, all sharing one down time.
        marker.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 8, 100, 0));
        marker.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 8 + dx, 100, 0));
        marker.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 8 + dx, 100, 0));
    }

    /** Opens the cutter on the song and waits until its waveform is shown; play is faded until the player is ready. */
    ActivityEditRingtone cutter(long id) throws Exception {
        // The latch blocks the media player's preparation so the play button can be checked while
        // the player is not ready.
        CountDownLatch loading = new CountDownLatch(1);
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            try {
                // Waits at most 10 seconds, so preparation still ends if the test fails before
                // countDown; interruption is ignored.
                loading.await(10, TimeUnit.SECONDS);
            } catch (InterruptedException ignored) {
            }
            // Reports a 3000 ms duration and no preparation delay.
            return new ShadowMediaPlayer.MediaInfo(3000, 0);
        });
        Intent intent = new Intent(context, ActivityEditRingtone.class).putExtra("id", id);
        ActivityEditRingtone cutter = Robolectric.buildActivity(ActivityEditRingtone.class, intent).setup().get();
        waitFor(() -> cutter.playButton != null && cutter.playButton.isLaidOut());
        // While preparation is blocked, the play button draws at about half opacity: 128 out of
        // 255, give or take 2.
        assertEquals(128, shownAlpha(cutter.playButton), 2);
        // Releasing the latch lets preparation finish; the next wait also needs the file's title
        // and info text loaded, ready set and the progress dialog closed.
        loading.countDown();
        waitFor(() -> cutter.infoText != null && cutter.title != null && cutter.ready
                && !cutter.progressDialog.isShowing());
        // One more idle runs work posted when the player became ready, before the opacity is read
        // again.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(255, shownAlpha(cutter.playButton));
        return cutter;
    }

    /**
     * Types the selection's times, drags the marker (if any) dx pixels, checks that the fields show
     * the markers' times, saves the selection under the type and returns the saved row's uri.
     */
    Uri saveSelection(ActivityEditRingtone cutter, String start, String end, View marker, float dx, int type) throws Exception {
        EditText startText = cutter.findViewById(R.id.starttext);
        startText.requestFocus();
        startText.setText(start);
        EditText endText = cutter.findViewById(R.id.endtext);
        endText.requestFocus();
        endText.setText(end);
        if (marker != null) drag(marker, dx);
        // After typing and any drag, both fields must show the markers' positions as formatted by
        // formatTime.
        assertEquals(cutter.formatTime(cutter.startPos), startText.getText().toString());
        assertEquals(cutter.formatTime(cutter.endPos), endText.getText().toString());
        cutter.findViewById(R.id.save_ringtone).performClick();
        FileSaveDialog save = (FileSaveDialog) ShadowDialog.getLatestDialog();
        // The save dialog's default name is the song title followed by " Ringtone".
        assertEquals(cutter.title + " Ringtone", save.filenameInput.getText().toString());
        // The spinner position picks the sound type; the tests use 3 for a ringtone and 2 for a
        // notification, as the is_ringtone and is_notification columns show.
        save.typeSpinner.setSelection(type);
        save.filenameInput.setText("My Cut");
        save.findViewById(R.id.save).performClick();
        // Waiting ends once a dialog newer than the save dialog is showing and is not a progress
        // dialog, which is the dialog offered after saving.
        waitFor(() -> ShadowDialog.getLatestDialog() != save && !(ShadowDialog.getLatestDialog() instanceof android.app.ProgressDialog));
        // The saved row's uri comes back as the data of the cutter's result intent.
        Uri saved = shadowOf(cutter).getResultIntent().getData();
        assertEquals("My Cut", column(saved, "title"));
        return saved;
    }

    String column(Uri uri, String name) {
        try (Cursor c = context.getContentResolver().query(uri, new String[]{name}, null, null, null)) {
            // A missing row fails here instead of reaching getString.
            assertTrue(c.moveToFirst());
            return c.getString(0);
        }
    }

    @Test
    public void pickerFromTheDrawerListsBothSongsSearchFindsOneAndATapOpensTheCutter() throws Exception {
        // Starts like the launcher: the package's launch intent opens the splash, whose next
        // started activity is handed to MainActivity.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage("com.jukebox.music.player");
        Activity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        ActivityController<MainActivity> mainController = Robolectric.buildActivity(MainActivity.class, shadowOf(splash).getNextStartedActivity()).setup();
        MainActivity main = mainController.get();
        // Runs main-looper work scheduled within the next second before the drawer is used.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(main.navigationView.getMenu().performIdentifierAction(R.id.nav_ringtone_cutter, 0));
        Intent intent = shadowOf(main).getNextStartedActivity();
        // Main is paused and stopped, as when the picker covers it.
        mainController.pause().stop();
        assertEquals(MP3RingtoneSelectionActivity.class.getName(), intent.getComponent().getClassName());
        MP3RingtoneSelectionActivity picker = Robolectric.buildActivity(MP3RingtoneSelectionActivity.class, intent).setup().get();
        RecyclerView list = picker.findViewById(R.id.recyclerview);
        // Waits until the adapter holds both songs and both rows are laid out as children.
        waitFor(() -> list.getAdapter().getItemCount() == 2 && list.getChildCount() == 2);
        // As laid out on screen (the banner is gone): the first row lies inside the window.
        Rect window = new Rect(), first = new Rect();
        picker.getWindow().getDecorView().getGlobalVisibleRect(window);
        // The first row's visible rectangle must lie inside the window's; on failure the message
        // prints the row's rectangle.
        assertTrue(first.toString(), list.getChildAt(0).getGlobalVisibleRect(first) && window.contains(first));
        assertNotNull(row(list, "Buzz Layer"));
        assertNotNull(row(list, "Beep Wave"));

        picker.onOptionsItemSelected(new RoboMenuItem(R.id.search));
        intent = shadowOf(picker).getNextStartedActivity();
        assertEquals(ActivityMp3Search.class.getName(), intent.getComponent().getClassName());
        ActivityMp3Search search = Robolectric.buildActivity(ActivityMp3Search.class, intent).setup().get();
        RecyclerView found = search.findViewById(R.id.recyclerview);
        // Submits the query, not just typing it.
        search.searchView.setQuery("buzz", true);
        waitFor(() -> found.getAdapter().getItemCount() == 1 && row(found, "Buzz Layer") != null);
        row(found, "Buzz Layer").performClick();
        intent = shadowOf(search).getNextStartedActivity();
        assertEquals(ActivityEditRingtone.class.getName(), intent.getComponent().getClassName());
        assertEquals(mp3Id, intent.getLongExtra("id", -1));

        // The picker is still alive; clicking the WAV row must start the cutter with wavId.
        row(list, "Beep Wave").performClick();
        assertEquals(wavId, shadowOf(picker).getNextStartedActivity().getLongExtra("id", -1));
        // The same under a dark theme.
        NightModeRule.useTheme("0");
        // A new picker built from the same intent after the theme change; its first row must also
        // fit within the window rectangle measured earlier.
        RecyclerView dark = Robolectric.buildActivity(MP3RingtoneSelectionActivity.class, picker.getIntent()).setup().get().findViewById(R.id.recyclerview);
        waitFor(() -> dark.getChildCount() == 2);
        assertTrue(dark.getChildAt(0).getGlobalVisibleRect(first) && window.contains(first));
    }

    @Test
    public void cutterShowsTheWavWaveformPlaysMovesMarkersAndSavesTheDraggedSelectionAsTheDefaultRingtone() throws Exception {
        ActivityEditRingtone cutter = cutter(wavId);
        WaveformView waveform = cutter.waveformView;
        // 3 s of 44100 Hz in frames of 1024 samples: 130 frames, one pixel each at the first zoom level.
        assertEquals(130, waveform.maxPos());
        // The tolerance is one frame's length, 1024 / 44100 ≈ 0.023 s.
        assertEquals(3.0, waveform.pixelsToSeconds(waveform.maxPos()), 1024 / 44100.0);
        // Frame 10 starts about 0.23 s in, in the quiet first second; frame 100 starts about 2.32
        // s in, in the loud part.
        assertTrue(waveform.heights[10] < 0.1 && waveform.heights[100] > 0.9);
        assertEquals("0.00", ((TextView) cutter.findViewById(R.id.starttext)).getText().toString());
        // The end field starts at maxPos, so the whole file is selected.
        assertEquals(cutter.formatTime(cutter.maxPos), ((TextView) cutter.findViewById(R.id.endtext)).getText().toString());
        assertEquals("Beep Wave - Ann", cutter.getTitle().toString());

        cutter.findViewById(R.id.play).performClick();
        assertTrue(cutter.mediaPlayer.isPlaying());
        cutter.findViewById(R.id.play).performClick();
        assertFalse(cutter.mediaPlayer.isPlaying());

        // Keys move the start marker and the end with it; zooming in keeps the markers' times.
        cutter.endPos = 100;
        // The key is handled with a null event, so the marker cannot depend on the event object.
        cutter.startMarker.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, null);
        assertEquals(1, cutter.startPos);
        assertEquals(101, cutter.endPos);
        double endSeconds = waveform.pixelsToSeconds(cutter.endPos);
        cutter.findViewById(R.id.zoom_in).performClick();
        // Zooming in doubles the pixel count from 130 to 260, and endPos is rescaled so its time
        // moves by under 0.001 s.
        assertEquals(260, cutter.maxPos);
        assertEquals(endSeconds, waveform.pixelsToSeconds(cutter.endPos), 0.001);
        // Left held on the end marker: the step grows to 2 when the end is 1 past the start, and
        // the end stops at the start.
        cutter.startPos = 50;
        cutter.endPos = 56;
        for (int i = 0; i < 6; i++) cutter.endMarker.onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, null);
        assertEquals(50, cutter.startPos);
        assertEquals(50, cutter.endPos);
        cutter.endMarker.onKeyUp(KeyEvent.KEYCODE_DPAD_LEFT, null);

        // Typed times, then the end marker dragged 20 pixels (10 frames) left: the field follows it.
        Uri saved = saveSelection(cutter, "0.50", "1.50", cutter.endMarker, -20, 3);
        // At this zoom 1.50 s is about 129 pixels (1.50 × 44100 / 1024 × 2); 20 pixels back gives
        // 109, and 109 / 2 × 1024 / 44100 ≈ 1.27 s.
        assertEquals("1.27", cutter.endText.getText().toString());
        assertEquals("1", column(saved, "is_ringtone"));
        assertEquals("0", column(saved, "is_music"));
        byte[] cut = Files.readAllBytes(new File(column(saved, "_data")).toPath());
        assertEquals("RIFF", new String(cut, 0, 4));
        assertEquals("WAVE", new String(cut, 8, 4));
        // The data chunk header sits at byte 36, so the cut keeps the 44-byte header layout of the
        // generated WAV.
        assertEquals("data", new String(cut, 36, 4));
        // Three little-endian bytes of the data size are enough for a cut of well under 16 MB.
        int dataBytes = (cut[40] & 0xff) | (cut[41] & 0xff) << 8 | (cut[42] & 0xff) << 16;
        assertEquals(cut.length - 44, dataBytes);
        // Each mono 16-bit sample takes 2 bytes, so bytes / 2 / 44100 is the cut's length in
        // seconds, expected within one frame of 0.77 s.
        assertEquals(1.27 - 0.50, dataBytes / 2 / 44100.0, 1024 / 44100.0);

        Dialog after = ShadowDialog.getLatestDialog();
        // The dialog shown after saving has a make-default button; the idle runs what it posts
        // before the system setting is read.
        after.findViewById(R.id.button_make_default).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(saved, RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_RINGTONE));
        assertTrue(cutter.isFinishing());
    }

    @Test
    public void cutterCutsTheMp3InWholeFramesAndMakesItTheDefaultRingtone() throws Exception {
        ActivityEditRingtone cutter = cutter(mp3Id);
        assertEquals(115, cutter.soundFile.getNumFrames());
        assertEquals(115, cutter.waveformView.maxPos());
        // Frame 14 carries gain 100 + 14, as written by mp3().
        assertEquals(114, cutter.soundFile.getFrameGains()[14]);
        assertEquals(128, cutter.soundFile.getBitrateKbps());

        // Typed times, then the start marker dragged 10 frames right: both markers and fields move.
        Uri saved = saveSelection(cutter, "1.00", "2.00", cutter.startMarker, 10, 3);
        // Frame 48 starts at 48 × 1152 / 44100 ≈ 1.254 s, shown as 1.25.
        assertEquals("1.25", cutter.startText.getText().toString());
        assertEquals("2.27", cutter.endText.getText().toString());
        byte[] cut = Files.readAllBytes(new File(column(saved, "_data")).toPath());
        // Whole frames of 417 bytes (1152 samples each) from frame 48 (1.25 s), as long as the fields show.
        assertEquals(0, cut.length % 417);
        // 1.02 s is about 39 frames of 1152 samples; the tolerance is one frame.
        assertEquals(2.27 - 1.25, cut.length / 417 * 1152 / 44100.0, 1152 / 44100.0);
        for (int i = 0; i < cut.length; i += 417)
            assertEquals((byte) 0xfb, cut[i + 1]);
        // Reads the gain back from the bits placed by mp3(): 148 = 100 + 48, so the cut starts at
        // frame 48.
        assertEquals(100 + 48, (cut[8] & 1) << 7 | (cut[9] & 0xff) >> 1);

        ShadowDialog.getLatestDialog().findViewById(R.id.button_make_default).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(saved, RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_RINGTONE));
    }

    @Test
    public void aNotificationCutIsOfferedAsTheDefaultNotificationSound() throws Exception {
        ActivityEditRingtone cutter = cutter(wavId);
        // No drag; type 2 saves the cut as a notification.
        Uri saved = saveSelection(cutter, "0.00", "1.00", null, 0, 2);
        assertEquals("1", column(saved, "is_notification"));
        assertEquals("0", column(saved, "is_ringtone"));
        // For a notification, the follow-up is an AlertDialog whose positive button makes the cut
        // the default notification sound.
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(saved, RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_NOTIFICATION));
        // The default ringtone stays unset.
        assertEquals(null, RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_RINGTONE));
    }

    @Test
    public void filesTheCutterCannotReadCloseIt() throws Exception {
        // An empty .ogg file: the cutter cannot read it and must finish.
        long ogg = MediaStoreProvider.addSong("Ogg", "Tester", "Tests", 1000, tmp.newFile("x.ogg").getPath());
        File broken = tmp.newFile("broken.wav");
        // Bytes that are not a RIFF header, so reading fails and the status text explains why
        // before the cutter finishes.
        Files.write(broken.toPath(), "not a wave".getBytes());
        long bad = MediaStoreProvider.addSong("Broken", "Tester", "Tests", 1000, broken.getPath());

        ActivityEditRingtone unknown = Robolectric.buildActivity(ActivityEditRingtone.class,
                new Intent(context, ActivityEditRingtone.class).putExtra("id", ogg)).setup().get();
        waitFor(unknown::isFinishing);
        ActivityEditRingtone failed = Robolectric.buildActivity(ActivityEditRingtone.class,
                new Intent(context, ActivityEditRingtone.class).putExtra("id", bad)).setup().get();
        waitFor(failed::isFinishing);
        String status = ((TextView) failed.findViewById(R.id.status)).getText().toString();
        assertTrue(status, status.contains("Not a WAV file"));
    }
}

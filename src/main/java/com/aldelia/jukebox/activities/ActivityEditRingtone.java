/*
 * Runs the ringtone cutter screen. A background loader finds the source, setupControls builds the
 * views, and loadFromFile reads the file and prepares the MediaPlayer in background jobs. After
 * that, startPos, endPos, offset and maxPos are the shared state, all in waveform pixels. Markers,
 * text fields, gestures and the timer change them, and updateDisplay pushes them to the views.
 * Zooming converts the pixels to seconds and back. Saving goes through a dialog and a handler that
 * end in onSaveComplete.
 */
package com.aldelia.jukebox.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.aldelia.jukebox.MarkerView;
import com.aldelia.jukebox.WaveformView;
import com.jukebox.music.player.R;

import app.audio.AudioFileEditor;
import app.jukebox.util.FileSaveDialog;
import app.jukebox.util.ThemeHelper;
import app.media.actions.MediaUtils;
import app.runtime.AppContext;
import app.runtime.AppLog;
import app.runtime.JobRunner;
import app.ui.actions.AfterSaveDialogTask;
import app.ui.actions.EditRingtoneCancelListener;
import app.ui.actions.EditRingtoneLoader;
import app.ui.actions.NoOpDialogClickListener;
import app.ui.actions.ProgressUpdateListener;
import app.ui.actions.ResultDialogRunnable;
import app.ui.actions.RingtoneLoadTask;
import app.ui.actions.RingtonePlayerInitTask;
import app.ui.actions.RingtoneSaveHandler;
import app.ui.actions.RingtoneWaveformUpdater;
import app.ui.actions.SetDefaultNotificationClickListener;
import app.ui.actions.TitleUpdateTask;

import java.io.File;
import java.util.Locale;

/**
 * The ringtone cutter. Started with the media store id of the song to cut (extra "id"); shows the
 * song's waveform with a start and an end marker, plays the selection and saves it as music,
 * alarm, notification or ringtone. Positions are waveform pixels at the current zoom level.
 */
public class ActivityEditRingtone extends AppCompatActivity implements MarkerView.Listener, WaveformView.Listener {
    public static int state;

    public String title;
    public String artist;
    public String fileName;
    public String infoText;
    public Uri uri;
    public boolean recording;
    /**
     * Set to true when a load starts and cleared in onDestroy.
     */
    public boolean keepLoading;
    /**
     * Decides whether setupControls shows the play button faded.
     */
    public boolean ready;
    public boolean keyDown;
    /**
     * While true, updateDisplay neither moves a fling on nor eases the offset towards its goal.
     */
    public boolean touchDragging;
    public boolean playing;
    public ProgressDialog progressDialog;
    public AudioFileEditor soundFile;
    public MediaPlayer mediaPlayer;
    /**
     * Chooses between the exact SEEK_CLOSEST seek and the plain seek in onPlay.
     */
    public boolean seekTestResult;
    public long lastProgressTime;
    public WaveformView waveformView;
    public float density;
    public float touchStartX;
    public MarkerView startMarker;
    public MarkerView endMarker;
    public TextView infoView;
    public TextView statusText;
    public EditText startText;
    public EditText endText;
    public ImageView playButton;
    public View editorView;
    public Runnable timerRunnable;
    /**
     * Marker positions in waveform pixels, kept within 0..maxPos by clampPosition where they are
     * typed in.
     */
    public int startPos;
    public int endPos;
    /**
     * Copied from waveformView.maxPos() when the file is attached and on each zoom.
     */
    public int maxPos;
    /**
     * The last values written into the time fields. -1 forces the next updateDisplay to write
     * them.
     */
    public int lastDisplayedStartPos = -1;
    public int lastDisplayedEndPos = -1;
    public int offset;
    /**
     * Target of the eased scroll. Matching offset means the view is at rest.
     */
    public int offsetGoal;
    /**
     * Fling speed in pixels per second, with the sign already matching offset. 0 means no fling.
     */
    public int flingVelocity;
    public int touchInitialStartPos;
    public int touchInitialEndPos;
    /**
     * Type chosen in the save dialog: 0 music, 1 alarm, 2 notification, 3 ringtone, as
     * onSaveComplete reads it.
     */
    public int ringtoneType;
    /**
     * Time at which updateDisplay stops playback, set by onPlay.
     */
    public int playEndMs;

    public static void launch(Activity activity, long songId, boolean wasGetContent) {
        Intent intent = new Intent(activity, ActivityEditRingtone.class);
        intent.putExtra("id", songId);
        activity.startActivity(intent);
    }

    /**
     * open, start and openCutter forward to launch unchanged.
     */
    public static void open(Activity activity, long songId, boolean wasGetContent) {
        launch(activity, songId, wasGetContent);
    }

    public static void start(Activity activity, long songId, boolean wasGetContent) {
        launch(activity, songId, wasGetContent);
    }

    public static void openCutter(Activity activity, long songId, boolean wasGetContent) {
        launch(activity, songId, wasGetContent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is applied before super.onCreate, so the views are created with it.
        ThemeHelper.applyNightTheme(this, ThemeHelper.loadSavedTheme());
        super.onCreate(savedInstanceState);
        density = getResources().getDisplayMetrics().density;
        // onTimer reposts this same instance and onDestroy removes it by identity, so it must stay
        // one object.
        timerRunnable = new Runnable() {
            @Override
            public void run() {
                onTimer();
            }
        };
        // The source is found in the background; RingtonePreviewTask then sets up the screen.
        JobRunner.runInBackground(new EditRingtoneLoader(this, getIntent()));
    }

    /** Finds the file name of uri in its provider, for the format lookup by extension. */
    public void loadUri() {
        // A name that is already known is kept. On a query error or an empty cursor, fileName
        // stays null.
        if (fileName != null) {
            return;
        }
        try {
            Cursor cursor = getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DISPLAY_NAME}, null, null, null);
            if (cursor != null) {
                try {
                    if (cursor.moveToFirst()) {
                        fileName = cursor.getString(0);
                    }
                } finally {
                    cursor.close();
                }
            }
        } catch (Exception e) {
            AppLog.logError(e);
        }
    }

    public void showError(Exception e, CharSequence message) {
        // Posts to the main thread, so background jobs can call it.
        JobRunner.runOnMainThread(new ResultDialogRunnable(this, e, message));
    }

    public void setupControls() {
        // Also called from onConfigurationChanged, so every view reference and listener is bound
        // again here.
        setContentView(R.layout.activity_edit_ringtone);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        if (title != null) {
            setTitle(title);
        }
        editorView = findViewById(R.id.editor_frame);
        waveformView = findViewById(R.id.waveform);
        waveformView.setListener(this);
        startMarker = findViewById(R.id.startmarker);
        startMarker.setListener(this);
        endMarker = findViewById(R.id.endmarker);
        endMarker.setListener(this);
        infoView = findViewById(R.id.info);
        statusText = findViewById(R.id.status);
        startText = findViewById(R.id.starttext);
        startText.addTextChangedListener(new TimeTextWatcher(true));
        endText = findViewById(R.id.endtext);
        endText.addTextChangedListener(new TimeTextWatcher(false));
        playButton = findViewById(R.id.play);
        playButton.setOnClickListener(v -> onPlay());
        // Faded until the player is ready: an image alpha, which EditRingtoneShowTask's setAlpha(255) undoes.
        playButton.setAlpha(ready ? 255 : 128);
        findViewById(R.id.zoom_in).setOnClickListener(v -> waveformZoom(true));
        findViewById(R.id.zoom_out).setOnClickListener(v -> waveformZoom(false));
        findViewById(R.id.save_ringtone).setOnClickListener(v -> onSave());
        // After a configuration change the loaded file goes to the new waveform view.
        if (soundFile != null && !waveformView.hasSoundFile()) {
            waveformView.setSoundFile(soundFile);
            waveformView.recomputeHeights(density);
            // setSoundFile resets the view's zoom to the default, so maxPos is read again at that
            // zoom.
            maxPos = waveformView.maxPos();
        }
        if (infoText != null) {
            infoView.setText(infoText);
        }
        // Reset so that updateDisplay fills the fresh text fields.
        lastDisplayedStartPos = -1;
        lastDisplayedEndPos = -1;
        playing = false;
        updateDisplay();
    }

    /** Reads the file in the background with a cancelable progress dialog and prepares the player. */
    public void loadFromFile() {
        // The loading dialog is cancelable; EditRingtoneCancelListener handles the cancel.
        lastProgressTime = System.currentTimeMillis();
        keepLoading = true;
        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setTitle(MediaUtils.getStringSafe(R.string.progress_dialog_loading));
        progressDialog.setCancelable(true);
        progressDialog.setOnCancelListener(new EditRingtoneCancelListener(this));
        progressDialog.show();
        JobRunner.runInBackground(new TitleUpdateTask(this));
        JobRunner.runInBackground(new RingtonePlayerInitTask(this));
        JobRunner.runInBackground(new RingtoneLoadTask(this, new ProgressUpdateListener(this)));
    }

    /** Every 100 ms while the screen lives: follows playback and scrolling. */
    public void onTimer() {
        // Once the activity is finishing or destroyed, the timer stops posting itself.
        if (isFinishing() || isDestroyed()) {
            return;
        }
        // When nothing moves, the views are not touched, which spares a redraw every tick.
        if (playing || flingVelocity != 0 || offset != offsetGoal) {
            updateDisplay();
        }
        AppContext.mainHandler.postDelayed(timerRunnable, 100);
    }

    public void updateDisplay() {
        if (waveformView == null || !waveformView.hasSoundFile()) {
            return;
        }
        if (playing) {
            // Converts milliseconds to seconds to pixels, so the playback line uses the same scale
            // as the markers.
            int now = mediaPlayer.getCurrentPosition();
            waveformView.setPlayback(waveformView.secondsToPixels(now / 1000.0));
            // Stops at the end marker's time, or when the player stops on its own, for example at
            // the end of the file.
            if (now >= playEndMs || !mediaPlayer.isPlaying()) {
                stopPlayback();
            }
        }
        if (!touchDragging) {
            if (flingVelocity != 0) {
                // Each 100 ms tick moves a tenth of the per-second speed, then slows to 80%.
                // Example: 3000 moves 300 px, then 2400 moves 240 px, and after 26 ticks the speed
                // is under 10 and it stops.
                offset = clampOffset(offset + flingVelocity / 10);
                flingVelocity = flingVelocity * 8 / 10;
                if (Math.abs(flingVelocity) < 10) {
                    flingVelocity = 0;
                }
                // The goal follows the fling, so the easing branch does not pull the view back
                // afterwards.
                offsetGoal = offset;
            } else if (offset != offsetGoal) {
                // Moves a tenth of the way to the goal per tick, at least one pixel.
                int delta = offsetGoal - offset;
                // Example: a gap of 250 moves 25 px this tick; a gap of 7 moves 1 px.
                offset += Math.abs(delta) > 10 ? delta / 10 : Integer.signum(delta);
            }
        }
        waveformView.setParameters(startPos, endPos, offset);
        // Centres each marker on its pixel. The translation goes negative or past the width when
        // the marker is scrolled out of view.
        startMarker.setTranslationX(startPos - offset - startMarker.getWidth() / 2f);
        endMarker.setTranslationX(endPos - offset - endMarker.getWidth() / 2f);
        // A focused field is never overwritten, so typing is not undone. The last-displayed check
        // avoids rewriting the same text every tick.
        if (startPos != lastDisplayedStartPos && !startText.hasFocus()) {
            startText.setText(formatTime(startPos));
            lastDisplayedStartPos = startPos;
        }
        if (endPos != lastDisplayedEndPos && !endText.hasFocus()) {
            endText.setText(formatTime(endPos));
            lastDisplayedEndPos = endPos;
        }
    }

    /** Seconds with two decimals, e.g. "12.50"; empty before a file is loaded. */
    public String formatTime(int pixels) {
        if (waveformView == null || !waveformView.hasSoundFile()) {
            return "";
        }
        // Locale.US always gives a dot, so TimeTextWatcher's Double.parseDouble can read the text
        // back.
        return String.format(Locale.US, "%.2f", waveformView.pixelsToSeconds(pixels));
    }

    public int clampPosition(int pos) {
        return Math.max(0, Math.min(pos, maxPos));
    }

    public int clampOffset(int pos) {
        // The view can scroll until the end sits at its middle. Example: maxPos 5000 with width
        // 1000 allows offsets up to 4500. When maxPos is under half the width, the bound is
        // negative and max makes it 0.
        return Math.max(0, Math.min(pos, maxPos - waveformView.getWidth() / 2));
    }

    public void setOffsetGoal(int goal) {
        offsetGoal = clampOffset(goal);
        // A new goal cancels any fling, so the eased scroll alone moves the view.
        flingVelocity = 0;
        updateDisplay();
    }

    public void scrollToStartMarker() {
        // Puts the marker at the middle of the view.
        setOffsetGoal(startPos - waveformView.getWidth() / 2);
    }

    public void scrollToEndMarker() {
        setOffsetGoal(endPos - waveformView.getWidth() / 2);
    }

    public void onMarkerFocus(MarkerView marker) {
        // Clears keyDown when a marker gets focus.
        keyDown = false;
        if (marker == startMarker) {
            scrollToStartMarker();
        } else {
            scrollToEndMarker();
        }
    }

    @Override
    public void waveformScroll(float dx) {
        // A drag to the left gives a positive dx, raising the offset so the content follows the
        // finger. The jump is immediate, with no easing or fling left over.
        offset = clampOffset(offset + (int) dx);
        offsetGoal = offset;
        flingVelocity = 0;
        updateDisplay();
    }

    @Override
    public void waveformFling(float velocityX) {
        // The fling velocity is positive for a finger moving right, which must lower the offset.
        // Negating it matches the sign of waveformScroll.
        flingVelocity = (int) -velocityX;
        updateDisplay();
    }

    /** While playing, a tap moves the playback there. */
    @Override
    public void waveformTap(float x) {
        if (playing) {
            // The view x plus offset gives a waveform pixel, which is turned into milliseconds for
            // seekTo. Taps while stopped do nothing.
            mediaPlayer.seekTo((int) (waveformView.pixelsToSeconds(offset + (int) x) * 1000));
        }
    }

    /** Changes the zoom level; the markers and the view's centre keep their times. */
    @Override
    public void waveformZoom(boolean zoomIn) {
        if (waveformView == null || !waveformView.hasSoundFile()) {
            return;
        }
        int level = waveformView.getZoomLevel() + (zoomIn ? 1 : -1);
        // Beyond the ends, nothing changes. setZoomLevel would clamp instead, but then the
        // positions would be reconverted at an unchanged scale.
        if (level < 0 || level >= WaveformView.ZOOM_SCALES.length) {
            return;
        }
        // Times are taken before the scale changes. Example: at 40 frames per second, 400 px is 10
        // s at level 2 and becomes 800 px at level 3.
        double start = waveformView.pixelsToSeconds(startPos);
        double end = waveformView.pixelsToSeconds(endPos);
        double center = waveformView.pixelsToSeconds(offset + waveformView.getWidth() / 2);
        waveformView.setZoomLevel(level);
        maxPos = waveformView.maxPos();
        startPos = waveformView.secondsToPixels(start);
        endPos = waveformView.secondsToPixels(end);
        // The offset is chosen so the old centre time stays at the view's middle, clamped like any
        // other offset.
        offset = clampOffset(waveformView.secondsToPixels(center) - waveformView.getWidth() / 2);
        offsetGoal = offset;
        updateDisplay();
    }

    /** Plays from the start marker to the end marker, or stops. */
    public void onPlay() {
        if (playing) {
            stopPlayback();
            return;
        }
        if (mediaPlayer == null || waveformView == null || !waveformView.hasSoundFile()) {
            return;
        }
        // Both ends are in milliseconds; updateDisplay compares playEndMs with the player
        // position.
        int startMs = (int) (waveformView.pixelsToSeconds(startPos) * 1000);
        playEndMs = (int) (waveformView.pixelsToSeconds(endPos) * 1000);
        if (seekTestResult) {
            // SEEK_CLOSEST seeks to the exact start rather than a nearby sync point.
            mediaPlayer.seekTo(startMs, MediaPlayer.SEEK_CLOSEST);
        } else {
            mediaPlayer.seekTo(startMs);
        }
        mediaPlayer.start();
        playing = true;
        playButton.setImageResource(R.drawable.ic_widget_pause);
        updateDisplay();
    }

    public void stopPlayback() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            // Paused rather than stopped, so the player stays prepared for the next onPlay. The
            // null checks let this run from onPause before anything is loaded.
            mediaPlayer.pause();
        }
        playing = false;
        if (waveformView != null) {
            waveformView.setPlayback(-1);
        }
        if (playButton != null) {
            playButton.setImageResource(R.drawable.ic_widget_play);
        }
    }

    /** Asks for the name and type; RingtoneSaveHandler gets the answer. */
    public void onSave() {
        if (soundFile == null) {
            return;
        }
        // Playback stops before the dialog opens.
        stopPlayback();
        // The message targets RingtoneSaveHandler, and the dialog sends it with the answer.
        Message message = Message.obtain(new RingtoneSaveHandler(this));
        new FileSaveDialog(this, title, message).show();
    }

    /**
     * Adds the written file to the media store with the flags of its type, then offers what fits
     * the type: a ringtone the after-save dialog, a notification to become the default one, music
     * and alarms a result dialog.
     */
    public void onSaveComplete(CharSequence name, String path, File outFile, int durationSeconds) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, path);
        values.put(MediaStore.MediaColumns.TITLE, name.toString());
        values.put(MediaStore.MediaColumns.SIZE, outFile.length());
        // The greedy regex drops everything up to the last dot: "/a/b.c.m4a" gives "m4a". A path
        // without a dot is passed whole, and an unknown extension leaves out the MIME type.
        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(path.replaceAll(".*\\.", ""));
        if (mimeType != null) {
            values.put(MediaStore.MediaColumns.MIME_TYPE, mimeType);
        }
        values.put(MediaStore.Audio.Media.ARTIST, artist);
        // The media store takes the duration in milliseconds.
        values.put(MediaStore.Audio.Media.DURATION, durationSeconds * 1000L);
        // Exactly one flag is true for types 0 to 3.
        values.put(MediaStore.Audio.Media.IS_RINGTONE, ringtoneType == 3);
        values.put(MediaStore.Audio.Media.IS_NOTIFICATION, ringtoneType == 2);
        values.put(MediaStore.Audio.Media.IS_ALARM, ringtoneType == 1);
        values.put(MediaStore.Audio.Media.IS_MUSIC, ringtoneType == 0);
        Uri newUri;
        try {
            newUri = getContentResolver().insert(MediaStore.Audio.Media.getContentUriForPath(path), values);
        } catch (Exception e) {
            showError(e, MediaUtils.getStringSafe(R.string.write_error));
            return;
        }
        // The result carries the new media store uri back to the caller.
        setResult(RESULT_OK, new Intent().setData(newUri));
        if (ringtoneType == 3) {
            JobRunner.runOnMainThread(new AfterSaveDialogTask(this, newUri));
        } else if (ringtoneType == 2) {
            new AlertDialog.Builder(this)
                    .setTitle(MediaUtils.getStringSafe(R.string.alert_title_success))
                    .setMessage(MediaUtils.getStringSafe(R.string.set_default_notification))
                    .setPositiveButton(MediaUtils.getStringSafe(R.string.alert_ok_button), new SetDefaultNotificationClickListener(this, newUri))
                    .setNegativeButton(MediaUtils.getStringSafe(R.string.cancel), NoOpDialogClickListener.INSTANCE)
                    .setCancelable(false)
                    .show();
        } else {
            JobRunner.runOnMainThread(new ResultDialogRunnable(this, null, path));
        }
    }

    /** The recorder (request 1, see EditRingtoneLoader) hands back the recording to open. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 1 is handled here.
        if (requestCode != 1) {
            return;
        }
        // A cancelled recording, or one without data, closes the cutter.
        if (resultCode != RESULT_OK || data == null || data.getData() == null) {
            finish();
            return;
        }
        recording = false;
        uri = data.getData();
        // loadUri queries the provider off the main thread; loadFromFile then runs on the main
        // thread because it shows a dialog.
        JobRunner.runInBackground(() -> {
            loadUri();
            JobRunner.runOnMainThread(this::loadFromFile);
        });
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // The zoom is read before setupControls replaces the view, whose new instance starts at
        // the default zoom. RingtoneWaveformUpdater gets the saved level half a second later.
        int zoomLevel = waveformView != null ? waveformView.getZoomLevel() : WaveformView.DEFAULT_ZOOM_LEVEL;
        super.onConfigurationChanged(newConfig);
        // With no waveform view the screen was never built, so there is nothing to rebuild.
        if (waveformView == null) {
            return;
        }
        setupControls();
        AppContext.mainHandler.postDelayed(new RingtoneWaveformUpdater(this, zoomLevel), 500);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the screen always stops the sound.
        stopPlayback();
    }

    @Override
    protected void onDestroy() {
        // keepLoading is cleared and the timer removed first; the player is released last and set
        // to null, so later calls skip it.
        keepLoading = false;
        AppContext.mainHandler.removeCallbacks(timerRunnable);
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        super.onDestroy();
    }

    /** Typing a time (seconds) into the start or end field moves that marker. */
    public final class TimeTextWatcher implements TextWatcher {
        public final boolean start;

        public TimeTextWatcher(boolean start) {
            this.start = start;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int from, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int from, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            EditText field = start ? startText : endText;
            // Only user typing counts. updateDisplay writes only into unfocused fields, so the
            // focus check filters out its own writes.
            if (!field.hasFocus() || waveformView == null || !waveformView.hasSoundFile()) {
                return;
            }
            try {
                // Example: "12.5" is converted to pixels at the current zoom and clamped to
                // 0..maxPos. Text that does not parse, such as "", throws NumberFormatException
                // and leaves the marker where it was.
                int pos = clampPosition(waveformView.secondsToPixels(Double.parseDouble(s.toString())));
                if (start) {
                    startPos = pos;
                    // Recording the position as displayed keeps updateDisplay from reformatting
                    // the typed text once focus leaves, unless the marker moves again.
                    lastDisplayedStartPos = pos;
                } else {
                    endPos = pos;
                    lastDisplayedEndPos = pos;
                }
                updateDisplay();
            } catch (NumberFormatException ignored) {
            }
        }
    }
}

/*
 * Builds the equalizer screen on the shared EffectsManager and stores every setting in AppPrefs
 * under eq_* keys, so that attach can rebuild the effects on a new audio session from storage
 * alone. onCreate attaches to the player's current session and closes the screen when no Equalizer
 * could be made. Otherwise it builds one label and seek bar per band and fills the preset spinner.
 * Moving a band sets the stored preset to custom (-1) and the spinner to entry 0. Picking a preset
 * writes every resulting band level back and moves the bars.
 */
package com.aldelia.jukebox.activities;

import android.media.audiofx.BassBoost;
import android.media.audiofx.Equalizer;
import android.media.audiofx.Virtualizer;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.jukebox.music.player.R;

import app.jukebox.util.AppPrefs;
import app.jukebox.util.EqualizerSession;
import app.jukebox.util.ThemeHelper;
import app.media.actions.MediaUtils;
import app.runtime.AppLog;
import app.runtime.Stopwatch;
import app.runtime.ReceiverUtils;
import app.ui.actions.EqualizerBackListener;

import java.util.ArrayList;

/**
 * The app's equalizer: bands, presets, bass boost and virtualizer on the player's audio session.
 * The settings are stored and applied again whenever the player hands over a new session.
 */
public class EqualizerNew extends AppCompatActivity {

    /**
     * Launch guards read by EqualizerLaunchAction: time since the last launch, and the number of
     * equalizer screens open now.
     */
    public static final Stopwatch sinceLastLaunch = new Stopwatch();
    /**
     * Raised in onCreate and lowered in onDestroy. onDestroy also runs after the early finish, so
     * the count stays balanced.
     */
    public static final OpenScreens openScreens = new OpenScreens();

    /**
     * One instance for the whole process, shared by every screen and by onSessionChanged.
     */
    public static final EffectsManager effectsManager = new EffectsManager();

    public LinearLayout bandsLayout;
    public Spinner presetSpinner;
    public SeekBar bassBoostBar;
    public SeekBar virtualizerBar;
    public final ArrayList<SeekBar> bandBars = new ArrayList<>();

    public static class OpenScreens {
        public int open;

        public synchronized long count() {
            return open;
        }

        public synchronized void add(int delta) {
            open += delta;
        }
    }

    /**
     * The effects live on past this screen, so the sound keeps the settings after it closes.
     */
    public static class EffectsManager {
        public Equalizer equalizer;
        public BassBoost bassBoost;
        public Virtualizer virtualizer;
        /**
         * -1 means no session is attached.
         */
        public int sessionId = -1;

        public synchronized void attach(int audioSessionId) {
            // A missing session changes nothing, and any current effects stay as they are.
            if (audioSessionId == -1)
                return;
            // If the session is already attached, nothing is rebuilt, so the live band levels are
            // not reset.
            if (equalizer != null && sessionId == audioSessionId)
                return;
            release();
            // Written after release, which sets eq_on to false, so the final stored state is on.
            AppPrefs.putBoolean("eq_on", true);
            sessionId = audioSessionId;
            try {
                equalizer = new Equalizer(0, audioSessionId);
                int preset = AppPrefs.getInt("eq_preset", -1);
                // A valid stored preset wins. Otherwise the stored band levels apply, and
                // Integer.MIN_VALUE marks a band never set, which keeps the effect's own level.
                if (preset >= 0 && preset < equalizer.getNumberOfPresets()) {
                    equalizer.usePreset((short) preset);
                } else {
                    for (short band = 0; band < equalizer.getNumberOfBands(); band++) {
                        int level = AppPrefs.getInt("eq_band" + band, Integer.MIN_VALUE);
                        if (level != Integer.MIN_VALUE)
                            equalizer.setBandLevel(band, (short) level);
                    }
                }
                equalizer.setEnabled(true);
            } catch (Throwable e) {
                AppLog.logError(e);
            }
            try {
                bassBoost = new BassBoost(0, audioSessionId);
                // The stored strength comes straight from the 0..1000 seek bar, stored by
                // EffectSeekListener.
                bassBoost.setStrength((short) AppPrefs.getInt("eq_bass", 0));
                bassBoost.setEnabled(true);
            } catch (Throwable e) {
                AppLog.logError(e);
            }
            try {
                virtualizer = new Virtualizer(0, audioSessionId);
                virtualizer.setStrength((short) AppPrefs.getInt("eq_virtualizer", 0));
                virtualizer.setEnabled(true);
            } catch (Throwable e) {
                AppLog.logError(e);
            }
        }

        /**
         * Takes the app's effects off the session, e.g. before the system panel takes over.
         */
        public synchronized void release() {
            // With eq_on false, onSessionChanged stops reattaching until attach runs again.
            AppPrefs.putBoolean("eq_on", false);
            if (equalizer != null)
                equalizer.release();
            if (bassBoost != null)
                bassBoost.release();
            if (virtualizer != null)
                virtualizer.release();
            equalizer = null;
            bassBoost = null;
            virtualizer = null;
            // Clearing the id makes a later attach to the same session rebuild the effects.
            sessionId = -1;
        }
    }

    /**
     * Called by EqualizerSession when the player's audio session changes.
     */
    public static void onSessionChanged(int sessionId) {
        // New sessions get the effects only while they are switched on.
        if (AppPrefs.getBoolean("eq_on", false))
            effectsManager.attach(sessionId);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        ThemeHelper.applyTheme(this);
        super.onCreate(savedInstanceState);
        openScreens.add(1);
        setContentView(R.layout.activity_equalizer);
        ThemeHelper.ThemeItem theme = ThemeHelper.loadSavedTheme();
        theme.loadBackground(findViewById(R.id.equalizer_bg));
        ImageView back = findViewById(R.id.eq_back);
        back.setOnClickListener(new EqualizerBackListener(this));
        ((TextView) findViewById(R.id.eq_title)).setText(MediaUtils.getStringSafe(R.string.equalizer));
        bandsLayout = findViewById(R.id.eq_bands);
        presetSpinner = findViewById(R.id.eq_presets);
        bassBoostBar = findViewById(R.id.eq_bass);
        virtualizerBar = findViewById(R.id.eq_virtualizer);

        // Attaching to a session that is already attached is a no-op, so the running effects stay
        // as they are.
        effectsManager.attach(EqualizerSession.audioSessionId);
        Equalizer equalizer = effectsManager.equalizer;
        if (equalizer == null) {
            // Nothing plays, so there is no session to work on.
            ReceiverUtils.showToast(MediaUtils.getStringSafe(R.string.play_some_music), Toast.LENGTH_SHORT);
            finish();
            return;
        }
        bindBands(equalizer);
        bindPresets(equalizer);

        bassBoostBar.setMax(1000);
        bassBoostBar.setProgress(AppPrefs.getInt("eq_bass", 0));
        bassBoostBar.setOnSeekBarChangeListener(new EffectSeekListener(false));
        virtualizerBar.setMax(1000);
        virtualizerBar.setProgress(AppPrefs.getInt("eq_virtualizer", 0));
        virtualizerBar.setOnSeekBarChangeListener(new EffectSeekListener(true));
    }

    @Override
    public void onDestroy() {
        openScreens.add(-1);
        super.onDestroy();
    }

    public void bindBands(Equalizer equalizer) {
        // The bars run from 0 to max - min, and progress is the level minus min. Example: with a
        // range of -1500..1500 millibels, level 300 sits at 1800 of 3000.
        final short minLevel = equalizer.getBandLevelRange()[0];
        short maxLevel = equalizer.getBandLevelRange()[1];
        for (short band = 0; band < equalizer.getNumberOfBands(); band++) {
            TextView label = new TextView(this);
            // getCenterFreq gives milliHertz. Integer division then drops fractions: 3600 Hz shows
            // as "3 kHz".
            int hz = equalizer.getCenterFreq(band) / 1000;
            label.setText(hz >= 1000 ? (hz / 1000) + " kHz" : hz + " Hz");
            SeekBar bar = new SeekBar(this);
            bar.setMax(maxLevel - minLevel);
            bar.setProgress(equalizer.getBandLevel(band) - minLevel);
            final short thisBand = band;
            bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    Equalizer eq = effectsManager.equalizer;
                    // Programmatic setProgress calls, such as those from a preset pick, are
                    // ignored, so they do not mark the settings as custom.
                    if (!fromUser || eq == null)
                        return;
                    short level = (short) (progress + minLevel);
                    eq.setBandLevel(thisBand, level);
                    AppPrefs.putInt("eq_band" + thisBand, level);
                    AppPrefs.putInt("eq_preset", -1);
                    // Selecting entry 0 runs the spinner listener, which returns early for
                    // position 0.
                    presetSpinner.setSelection(0);
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });
            bandsLayout.addView(label);
            bandsLayout.addView(bar);
            bandBars.add(bar);
        }
    }

    /**
     * Entry 0 is "Custom" (the stored band levels); entry i + 1 is the effect's preset i.
     */
    public void bindPresets(Equalizer equalizer) {
        ArrayList<String> names = new ArrayList<>();
        names.add(MediaUtils.getStringSafe(R.string.eq_custom));
        for (short i = 0; i < equalizer.getNumberOfPresets(); i++)
            names.add(equalizer.getPresetName(i));
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, names);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        presetSpinner.setAdapter(adapter);
        // A stored -1 selects entry 0 (custom); preset p selects entry p + 1. The listener is
        // attached afterwards, so this selection applies nothing.
        presetSpinner.setSelection(AppPrefs.getInt("eq_preset", -1) + 1, false);
        presetSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Equalizer eq = effectsManager.equalizer;
                // Picking "Custom" keeps the current levels, which are already stored.
                if (position == 0 || eq == null)
                    return;
                eq.usePreset((short) (position - 1));
                AppPrefs.putInt("eq_preset", position - 1);
                short minLevel = eq.getBandLevelRange()[0];
                for (short band = 0; band < bandBars.size(); band++) {
                    // The preset's levels are stored as band levels too, so they remain the custom
                    // levels if a band is moved later. The bars' setProgress is not from the user,
                    // so the preset stays selected.
                    AppPrefs.putInt("eq_band" + band, eq.getBandLevel(band));
                    bandBars.get(band).setProgress(eq.getBandLevel(band) - minLevel);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * A static class working on the shared manager. It stores the value even when the effect is
     * missing, so the next attach applies it.
     */
    public static class EffectSeekListener implements SeekBar.OnSeekBarChangeListener {
        public final boolean virtualizer;

        public EffectSeekListener(boolean virtualizer) {
            this.virtualizer = virtualizer;
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (!fromUser)
                return;
            try {
                if (virtualizer) {
                    AppPrefs.putInt("eq_virtualizer", progress);
                    if (effectsManager.virtualizer != null)
                        effectsManager.virtualizer.setStrength((short) progress);
                } else {
                    AppPrefs.putInt("eq_bass", progress);
                    if (effectsManager.bassBoost != null)
                        effectsManager.bassBoost.setStrength((short) progress);
                }
            } catch (Throwable e) {
                AppLog.logError(e);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    }
}

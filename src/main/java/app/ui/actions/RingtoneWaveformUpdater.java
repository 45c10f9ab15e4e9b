/*
 * Runnable that focuses the editor's start marker, applies a zoom level to the waveform and
 * recomputes its heights for the screen density, then refreshes the display. A null waveform skips
 * only the zoom and height steps.
 */
package app.ui.actions;

import com.aldelia.jukebox.WaveformView;
import com.aldelia.jukebox.activities.ActivityEditRingtone;

public final class RingtoneWaveformUpdater implements Runnable {
    public final ActivityEditRingtone activity;
    public final int zoomLevel;

    @Override
    public final void run() {
        ActivityEditRingtone activity = this.activity;
        int zoomLevel = this.zoomLevel;
        activity.startMarker.requestFocus();
        // onMarkerFocus is called directly as well as after requestFocus.
        activity.onMarkerFocus(activity.startMarker);
        WaveformView waveform = activity.waveformView;
        if (waveform != null) {
            waveform.setZoomLevel(zoomLevel);
            waveform.recomputeHeights(activity.density);
        }
        activity.updateDisplay();
    }

    public RingtoneWaveformUpdater(ActivityEditRingtone activity, int zoomLevel) {
        this.activity = activity;
        this.zoomLevel = zoomLevel;
    }
}

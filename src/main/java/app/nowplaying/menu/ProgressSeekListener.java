/*
 * Sends only user-made seek bar changes to the music service as a seek to the new progress value;
 * programmatic updates from the progress ticks are ignored, as are drags while no service is
 * bound.
 */
package app.nowplaying.menu;

import android.widget.SeekBar;

import app.jukebox.util.PlaybackController;

import com.aldelia.jukebox.MusicService;

public class ProgressSeekListener implements SeekBar.OnSeekBarChangeListener {

	public ProgressSeekListener(PlayerFragment fragment) {
	}

	@Override
	public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
		if (fromUser) {
			long position = progress;
			MusicService musicService = PlaybackController.serviceRef.get();
			if(musicService != null){
				musicService.seek(position);
			}
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar bar) {

	}

	@Override
	public void onStopTrackingTouch(SeekBar bar) {
	}

}

/*
 * Background job that adds one song to the playback queue. It puts the song's id into a list with
 * one element and hands that list to PlaybackController.enqueue.
 */
package app.ui.actions;

import app.jukebox.util.PlaybackController;
import app.library.album.Song;
import app.media.actions.MediaUtils;
import app.runtime.JobRunner;

import java.util.ArrayList;

public final class AddToQueueTask implements JobRunner.BackgroundTask {
	public final Song song;

	public AddToQueueTask(Song song) {
		super();

		this.song = song;
	}

	@Override
	public final void execute() {
		Song song = this.song;
		ArrayList<Long> id_list = new ArrayList<>(1);
		id_list.add(song.id);
		// The same -1L and MediaSourceType.NA values are passed for every song.
		PlaybackController.enqueue(id_list, -1L, MediaUtils.MediaSourceType.NA);
	}
}

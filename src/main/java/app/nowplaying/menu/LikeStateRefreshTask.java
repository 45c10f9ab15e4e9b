/*
 * First step of the like-state refresh: reads the playing song's id once and starts the load job
 * with it.
 */
package app.nowplaying.menu;

import app.jukebox.util.PlaybackController;
import app.runtime.JobRunner;

/**
 * Reads the current audio id, then queues LikeStateLoadTask with it as a separate background job.
 */
public final class LikeStateRefreshTask implements JobRunner.BackgroundTask {
	public final PlayerFragment player;

	public LikeStateRefreshTask(PlayerFragment fragment) {
		this.player = fragment;
	}

	@Override
	public final void execute() {
		PlayerFragment fragment = this.player;

		long songId = PlaybackController.getCurrentAudioId();
		// The load is queued as its own job rather than run inline, so this task ends right after
		// reading the id.
		JobRunner.runInBackground(new LikeStateLoadTask(fragment, songId));
	}
}

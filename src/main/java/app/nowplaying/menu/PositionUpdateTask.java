package app.nowplaying.menu;

import app.jukebox.util.PlaybackController;
import app.runtime.JobRunner;

/**
 * Reads the current audio id, then queues QueueLoadTask with it as a separate background job.
 */
public final class PositionUpdateTask implements JobRunner.BackgroundTask {
	public final PlayerFragment player;

	public PositionUpdateTask(PlayerFragment fragment) {
		this.player = fragment;
	}

	@Override
	public final void execute() {
		PlayerFragment fragment = this.player;

		long queueId = PlaybackController.getCurrentAudioId();
		JobRunner.runInBackground(new QueueLoadTask(fragment, queueId));
	}
}

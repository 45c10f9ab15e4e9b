/*
 * Runs as a JobRunner background job: it calls ReceiverUtils.delay with 400 and a new Stopwatch,
 * then asks the stored PlayerFragment to schedule its like-state refresh.
 */
package app.nowplaying.menu;

import app.runtime.JobRunner;
import app.runtime.Stopwatch;
import app.runtime.ReceiverUtils;

public final class DelayedRefreshTask implements JobRunner.BackgroundTask {
	public final PlayerFragment player;

	public DelayedRefreshTask(PlayerFragment fragment) {
		this.player = fragment;
	}

	@Override
	public final void execute() {
		PlayerFragment fragment = this.player;

		// The like-state update is queued only after ReceiverUtils.delay(400, ...) returns.
		ReceiverUtils.delay(400, new Stopwatch());
		fragment.scheduleLikeStateUpdate();
	}
}

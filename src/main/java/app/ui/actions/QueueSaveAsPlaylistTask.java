/*
 * The queue is read once, when the task runs: songs added to the queue after toIdList returns are
 * not in the id list given to CreatePlaylistDialog.
 */
package app.ui.actions;

import com.aldelia.jukebox.activities.ActivityQueue;

import app.media.actions.CreatePlaylistDialog;
import app.media.actions.MediaUtils;
import app.media.util.MediaHelpers;
import app.runtime.JobRunner;

import java.util.ArrayList;

public final class QueueSaveAsPlaylistTask implements JobRunner.BackgroundTask {
	public final ActivityQueue activity;

	public QueueSaveAsPlaylistTask(ActivityQueue activityQueue) {
		super();
		this.activity = activityQueue;
	}

	@Override
	public final void execute() {
		ActivityQueue activityQueue = this.activity;

		// Reads the queue's song ids off the main thread, then builds CreatePlaylistDialog with
		// those ids on the main thread.
		ArrayList<Long> idList = MediaUtils.toIdList(MediaHelpers.getQueue());

		JobRunner.runOnMainThread(new CreatePlaylistDialog(activityQueue, idList));
	}
}

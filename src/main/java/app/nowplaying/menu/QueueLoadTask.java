package app.nowplaying.menu;

import app.library.album.Song;
import app.media.util.MediaHelpers;
import app.runtime.AppLog;
import app.runtime.JobRunner;

import java.util.ArrayList;

/**
 * Background step that loads MediaHelpers.getPlaylistSongs(-4L) and hands the songs, with the song
 * id, to LikeStateUpdater on the main thread.
 */
public final class QueueLoadTask implements JobRunner.BackgroundTask {
	public final PlayerFragment player;
	public final long queueId;

	public QueueLoadTask(PlayerFragment fragment, long songId) {
		this.player = fragment;
		this.queueId = songId;
	}

	@Override
	public final void execute() {
		PlayerFragment fragment = this.player;
		long songId = this.queueId;

		try {
			ArrayList<Song> songs = MediaHelpers.getPlaylistSongs(-4L);
			JobRunner.runOnMainThread(new LikeStateUpdater(fragment, songs,
					songId));
		} catch (Exception exc) {
			AppLog.logError(exc);
		}

	}
}

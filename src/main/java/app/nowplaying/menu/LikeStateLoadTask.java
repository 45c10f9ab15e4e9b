/*
 * Middle step of the like-state refresh: LikeStateRefreshTask supplies the song id, this job loads
 * the playlist, and LikeStateUpdater applies the result.
 */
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
public final class LikeStateLoadTask implements JobRunner.BackgroundTask {
	public final PlayerFragment player;
	/**
	 * The id read when the refresh ran, not read again here, so the updater gets the song that was
	 * current then.
	 */
	public final long songId;

	public LikeStateLoadTask(PlayerFragment fragment, long songId) {
		this.player = fragment;
		this.songId = songId;
	}

	@Override
	public final void execute() {
		PlayerFragment fragment = this.player;
		long songId = this.songId;

		try {
			ArrayList<Song> songs = MediaHelpers.getPlaylistSongs(-4L);
			JobRunner.runOnMainThread(new LikeStateUpdater(fragment, songs,
					songId));
		} catch (Exception exc) {
			// Any failure in the load or the post is logged and dropped, so no update reaches the
			// fragment that time.
			AppLog.logError(exc);
		}

	}
}

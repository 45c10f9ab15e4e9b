/*
 * Pairs with FavoritesNavigationTask as a two-thread hand-off; the activity is only carried along
 * and is never touched on the worker thread.
 */
package app.ui.actions;

import android.database.sqlite.SQLiteException;

import com.aldelia.jukebox.activities.MainActivity;

import app.library.album.Song;
import app.media.util.MediaHelpers;
import app.runtime.AppLog;
import app.runtime.JobRunner;

import java.util.ArrayList;

public final class LoadFavoritesTask implements JobRunner.BackgroundTask {
	public final MainActivity activity;

	public LoadFavoritesTask(MainActivity mainActivity) {
		super();

		this.activity = mainActivity;
	}

	@Override
	public final void execute() {
		MainActivity activity = this.activity;
		try {
			// Reads the songs of playlist id -4 off the main thread, then hands them to
			// FavoritesNavigationTask on the main thread.
			ArrayList<Song> playlist_songs = MediaHelpers.getPlaylistSongs(-4L);
			JobRunner.runOnMainThread(new FavoritesNavigationTask(activity, playlist_songs));
		} catch (SQLiteException ex) {
			AppLog.logError(ex);
		}
	}
}

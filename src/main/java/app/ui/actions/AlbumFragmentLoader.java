/*
 * Shows the album screen by putting an AlbumFragment into the activity's fragment container. The
 * album comes from the id carried in the intent that started the activity.
 */
package app.ui.actions;

import androidx.fragment.app.FragmentTransaction;

import com.aldelia.jukebox.activities.MainActivity;
import com.jukebox.music.player.R;

import app.browser.folders.AlbumFragment;

public final class AlbumFragmentLoader implements Runnable {
	public final MainActivity activity;

	public AlbumFragmentLoader(MainActivity mainActivity) {
		super();
		this.activity = mainActivity;
	}

	@Override
	public final void run() {
		MainActivity activity = this.activity;
		// The launching intent must carry extras. If the "album_id" key is missing, Bundle.getLong
		// returns 0, and the fragment is built for id 0.
		AlbumFragment fragment = AlbumFragment.newInstance(activity.getIntent().getExtras().getLong("album_id"));
		FragmentTransaction beginTrans = activity.getSupportFragmentManager().beginTransaction();
		beginTrans.replace(R.id.fragment_container, fragment);
		beginTrans.commit();
	}
}

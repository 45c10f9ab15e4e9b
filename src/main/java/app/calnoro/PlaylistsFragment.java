/*
 * Lists the playlists returned by MediaHelpers.getPlaylistsWithDefaults, queried with
 * showAutoPlaylists, as PlaylistListAdapter items that each carry a track count. onDataLoaded
 * builds that list and counts entries differently for each playlist type. A reload is requested
 * when a playlist broadcast arrives, when a result for requestCode comes back OK, when the
 * auto-playlist toggle flips, or when an ad loads or closes. The receiver is registered in
 * onResume and removed in onPause, and the first rebuild after each resume also runs
 * RefreshPlaylistsAction in the background. A click opens the playlist's detail screen, and a long
 * or double click shows a popup menu handled by PlaylistMenuListener.
 */
package app.calnoro;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupMenu;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.aldelia.jukebox.activities.SearchActivity;
import com.aldelia.jukebox.activities.SettingsActivity;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.jrt.recyclerview.os.NPELinearLayoutManager;
import com.simplecityapps.recyclerview_fastscroll.views.FastScrollRecyclerView;
import com.jukebox.music.player.R;

import activity.AdListener;
import activity.BaseActivity;
import activity.AdEvent;
import activity.RecyclerFragment;
import adapter.CompletionCallback;
import app.browser.folders.PlaylistMenuListener;
import app.browser.folders.RefreshPlaylistsAction;
import app.jukebox.util.AppPrefs;
import app.jukebox.util.ThemeHelper;
import app.jukebox.util.db.DatabaseHelper;
import app.jukebox.util.db.SongQueries;
import app.jukebox.util.db.TrackQueries;
import app.library.album.Song;
import app.library.song.PlaylistListAdapter;
import app.list.adapter.ClickableViewHolder;
import app.media.actions.MediaUtils;
import app.media.util.MediaHelpers;
import app.playlist.ops.Playlist;
import app.playlist.ops.PlaylistDatabase;
import app.runtime.AppLog;
import app.runtime.JobRunner;
import app.runtime.ReceiverUtils;
import app.ui.view.DividerItemDecoration;
import item.Item;

import java.util.ArrayList;

//Lists all the Playlists
public class PlaylistsFragment extends RecyclerFragment implements AdListener, ClickableViewHolder.ClickListener
{
	public static final int DEFAULT_VIEW_TYPE = 0;
	/**
	 * The request code PlaylistDetailActivity is started with; onActivityResult reloads on it.
	 */
	public static final int requestCode = 111;
	/**
	 * Any broadcast it receives triggers a full reload; it is registered in onResume and
	 * unregistered in onPause, so it fires only while the fragment is resumed.
	 */
	public BroadcastReceiver playlistsReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			requestReload(null);
		}
	};
	/**
	 * Read from the toggle_show_auto_playlist preference in onCreate (default true) and flipped
	 * from the options menu; onDataLoaded and navigateToPlaylist both depend on it.
	 */
	public boolean showAutoPlaylists;

	//Inflates the list and sets up the recycler view
	@Override
	public View createContentView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
	{
		View ret = inflater.inflate(R.layout.fragment_recyclerview, container, false);
		FastScrollRecyclerView recyclerList = (FastScrollRecyclerView) ret.findViewById(R.id.recyclerview);

		// The recycler view is handed to the RecyclerFragment base, and it gets a vertical linear
		// layout manager with a vertical divider to match.
		setRecyclerView(recyclerList);

		NPELinearLayoutManager npeLayoutManager = new NPELinearLayoutManager(getActivity());

		recyclerList.setLayoutManager(npeLayoutManager);

		DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL);
		recyclerList.addItemDecoration(dividerItemDecoration);

		((BaseActivity)getActivity()).registerListener(this);

		return ret;
	}

	@Override
	public void onDataLoaded(Object event) {

		// Runs on each rebuild: the playlists are fetched afresh and each becomes a
		// PlaylistListAdapter item holding its track count.
		AppLog.log("Updating playlists in fragment");
		ArrayList<Playlist> playlists=MediaHelpers.getPlaylistsWithDefaults(this.showAutoPlaylists);
		ArrayList<Item> itemList = new ArrayList<>();
        // One connection serves the whole loop and is closed in finally even if a query throws, so
        // openDatabase and closeDatabase stay paired.
        SQLiteDatabase db = DatabaseHelper.getInstance().openDatabase();
		try {
            for(Playlist p: playlists) {
                // typeId picks how the count is found: the three auto types each have their own
                // query, and every other playlist counts its stored entries.
                long playlistType = p.typeId;
                if (playlistType == MediaUtils.PlaylistType.LastAdded.mId) {
                    int count=0;
                    // Last added counts the rows of queryRecentlyAdded; a null cursor or an empty
                    // one leaves count at 0, and a non-null cursor is closed in finally.
                    Cursor cursor = MediaHelpers.queryRecentlyAdded();
                    if(cursor!=null)
                    {
                        try
                        {
                            if(cursor.moveToFirst())
                            {
                                count=cursor.getCount();
                            }
                        }
                        finally
                        {
                            cursor.close();
                        }
                    }
                    itemList.add(new PlaylistListAdapter(p, count, adapter, this));
                } else if (playlistType == MediaUtils.PlaylistType.RecentlyPlayed.mId) {
                    // For recently played and top tracks, the count is the size of the song list
                    // built from the matching TrackQueries cursor on the open database.
                    ArrayList<Song> recentlyPlayed = SongQueries.tracksFromCursor(TrackQueries.query(db, TrackQueries.Kind.RecentSongs));
					itemList.add(new PlaylistListAdapter(p, recentlyPlayed.size(), adapter, this));
                } else if (playlistType == MediaUtils.PlaylistType.TopTracks.mId) {
                    ArrayList<Song> topTracks = SongQueries.tracksFromCursor(TrackQueries.query(db, TrackQueries.Kind.TopTracks));
					itemList.add(new PlaylistListAdapter(p, topTracks.size(), adapter, this));
                } else {
					// Any other type counts the entries stored for p.id in PlaylistDatabase.
					itemList.add(new PlaylistListAdapter(p, PlaylistDatabase.getPlaylistEntries(p.id).size(), adapter, this));
				}
            }
		}
		finally {
		    DatabaseHelper.getInstance().closeDatabase();
		}
		// The new item list goes to showItems; the completion callback ignores every event it
		// gets.
		showItems(itemList, false, -1, -1, null, new CompletionCallback() {
			@Override
			public void onComplete() {

			}

			@Override
			public void onRemoved(int position, int count) {

			}

			@Override
			public void onMoved(int oldPosition, int newPosition) {

			}

			@Override
			public void onInserted(int position, int count) {

			}

			@Override
			public void onChanged(int position, int count, @Nullable Object payload) {

			}
		});
		// resumed is set in onResume. The first rebuild after a resume reloads the playlist store
		// once, then clears the flag so later rebuilds skip it.
		if(resumed) {
			resumed = false;
			JobRunner.runInBackground(RefreshPlaylistsAction.INSTANCE);
		}
	}

	public boolean resumed = false;

	@Override
	public void onHolderBound(ClickableViewHolder viewHolder) {

	}

	@Override
	public boolean onItemLongClicked(View view, int safePosition, int position,
	                               Item item, ClickableViewHolder viewHolder) {
		// The cast holds because onDataLoaded adds only PlaylistListAdapter items.
		PlaylistListAdapter playlistGroup = (PlaylistListAdapter)item;
		this.showPlaylistMenu(view, playlistGroup);
		// Returning true marks the long click as handled.
		return true;
	}
	/**
	 * Shows nothing when the fragment has no activity or the activity is finishing.
	 */
	public void showPlaylistMenu(View v, PlaylistListAdapter group)
	{
		Activity activity = this.getActivity();
		if(activity != null && activity.isFinishing() == false) {
			PopupMenu popup = new PopupMenu(this.getActivity(), v);
			//Add the Listener that handles the popup menu
			popup.setOnMenuItemClickListener(new PlaylistMenuListener(this, group));
			//Inflate the menu and add the options
			popup.inflate(R.menu.menu_playlist_detail);
			// Titles come from MediaUtils.getStringSafe and replace the menu resource titles. A
			// missing item is skipped by setMenuItemTitle.
			this.setMenuItemTitle(popup.getMenu(), R.id.action_playall, R.string.play_all);
			this.setMenuItemTitle(popup.getMenu(), R.id.action_shuffleall, R.string.shuffle_all);
			this.setMenuItemTitle(popup.getMenu(), R.id.action_playnext, R.string.play_next);
			this.setMenuItemTitle(popup.getMenu(), R.id.action_addqueue, R.string.add_to_queue);
			this.setMenuItemTitle(popup.getMenu(), R.id.action_rename, R.string.rename);
			this.setMenuItemTitle(popup.getMenu(), R.id.action_save_as_playlist, R.string.save_as_playlist);
			this.setMenuItemTitle(popup.getMenu(), R.id.action_clear_auto_playlist, R.string.clear_playlist);
			this.setMenuItemTitle(popup.getMenu(), R.id.action_delete_playlist, R.string.delete_playlist);
			MediaUtils.touchPopupMenuCache(popup);
			popup.show();
		}
	}


	/**
	 * The fast-scroll thumb takes the saved theme color.
	 */
	@Override
	public int getFastScrollColor() {
		return ThemeHelper.loadSavedColor();
	}

	@Override
	public int getPageSize() {
		return 1;
	}

	@Override
	public String getCacheKey() {
		return "PFKLLL";
	}

	/**
	 * No empty view, container or shimmer layout is supplied to the base class; each returns null.
	 */
	@Override
	public View getEmptyView() {
		return null;
	}

	@Override
	public FrameLayout getContainer() {
		return null;
	}

	/**
	 * With auto playlists shown, rows 0, 1 and 2 are taken to be last added, recently played and
	 * top tracks in that order, so the list must start with them. Any other row, or every row
	 * while they are hidden, uses navigate_playlist. Example: showAutoPlaylists true and index 1
	 * give navigate_playlist_recent.
	 */
	public void navigateToPlaylist(int index, PlaylistListAdapter group)
	{
		FragmentActivity activity = getActivity();
		String action = "navigate_playlist";
		if(this.showAutoPlaylists)
		{
			if(index == 0)
			{
				action = "navigate_playlist_lastadded";
			}
			else if(index == 1)
			{
				action = "navigate_playlist_recent";
			}
			else if(index == 2)
			{
				action = "navigate_playlist_toptracks";
			}
		}
		Playlist playlist = group.playlist;
		MediaHelpers.openPlaylistDetail(activity, action, playlist.name, playlist.id, null);
	}

	@Override
	public void onItemClicked(View view, int safePosition, int position,
	                        Item item, ClickableViewHolder viewHolder) {
		PlaylistListAdapter playlistGroup = (PlaylistListAdapter)item;
		// safePosition, not position, is the row index passed on to pick the action.
		navigateToPlaylist(safePosition, playlistGroup);
	}

	@Override
	public void onItemDoubleClicked(View view, int safePosition, int position,
	                            Item item, ClickableViewHolder viewHolder) {
		// A double click opens the same menu as a long click.
		PlaylistListAdapter playlistGroup = (PlaylistListAdapter)item;
		showPlaylistMenu(view, playlistGroup);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Needed so that onCreateOptionsMenu, onPrepareOptionsMenu and onOptionsItemSelected are
		// called for this fragment.
		this.setHasOptionsMenu(true);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a result for requestCode with RESULT_OK reloads; cancels and other codes are
		// ignored.
		if(requestCode == PlaylistsFragment.requestCode) {
			if(resultCode == Activity.RESULT_OK) {
				requestReload(null);
			}
		}
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Read before any view or data load, so the first onDataLoaded already uses the saved
		// choice.
		this.showAutoPlaylists = AppPrefs.getBoolean("toggle_show_auto_playlist",true);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu,inflater);
		// As in the popup, each title is replaced with a getStringSafe string after inflating.
		inflater.inflate(R.menu.menu_playlist, menu);
		this.setMenuItemTitle(menu, R.id.setting, R.string.settings);
		this.setMenuItemTitle(menu, R.id.action_view_auto_playlists, R.string.hide_auto_playlist);
		this.setMenuItemTitle(menu, R.id.search, R.string.search);
		this.setMenuItemTitle(menu, R.id.equalizer, R.string.equalizer);
	}

	/**
	 * Catching Throwable also covers failures in getStringSafe or setTitle; in every such case the
	 * menu simply keeps the title it had.
	 */
	public final void setMenuItemTitle(Menu menu, int menuId, int stringId)	{
		try {
			MenuItem menuItem = menu.findItem(menuId);
			String text = MediaUtils.getStringSafe(stringId);
			menuItem.setTitle(text);
		}
		catch (Throwable ignored){

		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int itemId = item.getItemId();
		// search and equalizer break and then reach super; setting returns true at once, so super
		// is skipped for it.
		switch (itemId) {
			case R.id.search: {
				Intent intent = new Intent(getActivity(), SearchActivity.class);
				startActivity(intent);
				break;
			}
			case R.id.equalizer:
				MediaHelpers.openEqualizer(getActivity());
				break;
			case R.id.setting:
				Intent intent = new Intent(getActivity(), SettingsActivity.class);
				startActivity(intent);
				return true;
			case R.id.action_view_auto_playlists: {
				// Flips the flag and saves it, reloads the list with the new setting, and
				// invalidates the menu so onPrepareOptionsMenu relabels the toggle.
				if(this.showAutoPlaylists) {
					this.showAutoPlaylists = false;
					AppPrefs.putBoolean("toggle_show_auto_playlist", false);
				}
				else {
					this.showAutoPlaylists = true;
					AppPrefs.putBoolean("toggle_show_auto_playlist", true);
				}
				this.requestReload(null);
				this.getActivity().invalidateOptionsMenu();
				break;
			}
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onPause()
	{
		super.onPause();
		// Pairs with registerMediaReceiver in onResume, so no broadcasts arrive while paused.
		ReceiverUtils.unregisterReceiver(this.getActivity(), this.playlistsReceiver);
	}

	@Override
	public void onPrepareOptionsMenu(final Menu menu)
	{
		super.onPrepareOptionsMenu(menu);
		try {
			// The toggle reads hide auto playlist while they are shown and show auto playlist
			// otherwise; if the item is missing, the NullPointerException is caught and nothing
			// changes.
			if (this.showAutoPlaylists) {
				MenuItem menuItem = menu.findItem(R.id.action_view_auto_playlists);
				String text = MediaUtils.getStringSafe(R.string.hide_auto_playlist);
				menuItem.setTitle(text);
			} else {
				MenuItem menuItem = menu.findItem(R.id.action_view_auto_playlists);
				String text = MediaUtils.getStringSafe(R.string.show_auto_playlist);
				menuItem.setTitle(text);
			}
		}
		catch (NullPointerException e) {

		}

	}

	@Override
	public void onResume()
	{
		super.onResume();
		MediaUtils.registerMediaReceiver(this.getActivity(), this.playlistsReceiver);
		// Set after the receiver is registered; onDataLoaded reads it and clears it.
		resumed = true;
	}

	@Override
	public void onAdLoaded() {
		// Loading or closing an ad reloads the list.
		requestReload(null);
	}

	@Override
	public void onAdClosed() {
		requestReload(null);
	}

	@Override
	public void onAdShown(AdEvent event) {

	}

	@Override
	public void onAdFailed(AdEvent event) {

	}

	@Override
	public ShimmerFrameLayout getShimmerLayout() {
		return null;
	}

	/**
	 * Uses the same type dispatch as onDataLoaded and returns a new list on each call.
	 */
	public final ArrayList<Song> loadPlaylistTracks(Playlist playlist)
	{
		ArrayList<Song> songList = new ArrayList<Song>();
		long type = playlist.typeId;
		if(type == MediaUtils.PlaylistType.LastAdded.mId)
		{
			// Last added takes its songs from getRecentlyAddedSongs, not from the cursor that
			// onDataLoaded counts.
			songList.addAll(MediaHelpers.getRecentlyAddedSongs());
		}
		else if(type == MediaUtils.PlaylistType.RecentlyPlayed.mId)
		{
			// Each auto query opens the database and closes it in its own finally block, as
			// onDataLoaded does.
			SQLiteDatabase db = DatabaseHelper.getInstance().openDatabase();
			try {
				songList.addAll(SongQueries.tracksFromCursor(TrackQueries.query(db, TrackQueries.Kind.RecentSongs)));
			}
			finally {
				DatabaseHelper.getInstance().closeDatabase();
			}
		}
		else if(type == MediaUtils.PlaylistType.TopTracks.mId)
		{
			SQLiteDatabase db = DatabaseHelper.getInstance().openDatabase();
			try {
				songList.addAll(SongQueries.tracksFromCursor(TrackQueries.query(db, TrackQueries.Kind.TopTracks)));
			}
			finally {
				DatabaseHelper.getInstance().closeDatabase();
			}
		}
		else
		{
			// Every other type loads its songs by playlist id.
			songList.addAll(MediaHelpers.getPlaylistSongs(playlist.id));
		}
		return songList;
	}
}

package app.calnoro;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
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

import com.aldelia.jukebox.activities.SearchActivity;
import com.aldelia.jukebox.activities.SettingsActivity;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.jrt.recyclerview.os.NPELinearLayoutManager;
import com.jrt.recyclerview.views.FastScrollRecyclerView;
import com.jukebox.music.player.R;

import media.queries.PlaylistQueries;
import app.PreferenceStore;
import app.ThemeManager;
import app.listeners.AdListener;
import app.util.PlaylistActions;
import app.decoration.DividerDecoration;
import app.activities.BaseActivity;
import app.data.SongQueries;
import app.data.TrackQueries;
import app.model.Track;
import app.items.PlaylistItem;
import app.database.DatabaseHelper;
import recycler.callback.ChangeListener;
import recycler.item.RecyclerItem;
import recycler.fragment.RecyclerFragment;
import recycler.holder.ViewHolder;
import core.model.MediaEvent;
import core.model.Playlist;
import core.util.BroadcastUtils;
import core.util.DebugLog;
import core.util.MainHandler;
import core.util.TaskRunner;

import java.util.ArrayList;

//Lists all the Playlists
public class PlaylistsFragment extends RecyclerFragment implements AdListener, ViewHolder.ItemEventListener
{
	public static final int DEFAULT_VIEW_TYPE = 0;
	/**
	 * Registered in onResume and unregistered in onPause, so broadcasts refresh the list only
	 * while resumed.
	 */
	public BroadcastReceiver playlistsReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			refresh(null);
		}
	};
	/**
	 * Loaded in onCreate from "toggle_show_auto_playlist" (default true) and flipped by the
	 * options menu.
	 */
	public boolean showAutoPlaylists;

	//Inflates the list and sets up the recycler view
	@Override
	public View createView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
	{
		View ret = inflater.inflate(R.layout.fragment_recyclerview, container, false);
		FastScrollRecyclerView recyclerList = (FastScrollRecyclerView) ret.findViewById(R.id.recyclerview);

		setupRecycler(recyclerList);

		NPELinearLayoutManager npeLayoutManager = new NPELinearLayoutManager(getActivity());

		recyclerList.setLayoutManager(npeLayoutManager);

		DividerDecoration dividerItemDecoration = new DividerDecoration(getActivity(), 1);
		recyclerList.addItemDecoration(dividerItemDecoration);

		((BaseActivity)getActivity()).registerListener(this);

		return ret;
	}

	/**
	 * Builds one item per playlist. The three auto playlists get counts computed here; all others
	 * use their stored trackCount.
	 */
	@Override
	public void onEvent(Object event) {

		DebugLog.log("Updating playlists in fragment");
		ArrayList<Playlist> playlists=PlaylistQueries.getPlaylists(this.showAutoPlaylists);
		ArrayList<RecyclerItem> itemList = new ArrayList<>();
        // One database open for the whole loop; the finally releases it even if a query throws.
        SQLiteDatabase db = DatabaseHelper.getInstance().open();
		try {
            for(Playlist p: playlists) {
                long playlistType = p.type;
                if (playlistType == PlaylistActions.PlaylistType.LastAdded.mId) {
                    int count=0;
                    Cursor cursor = PlaylistQueries.getLastAddedCursor();
                    if(cursor!=null)
                    {
                        try
                        {
                            // An empty or null cursor leaves the count at 0.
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
                    itemList.add(new PlaylistItem(p, count, recyclerView, this));
                } else if (playlistType == PlaylistActions.PlaylistType.RecentlyPlayed.mId) {
                    // The count comes from building the full track list, so the cost grows with
                    // the playlist size.
                    ArrayList<Track> recentlyPlayed = SongQueries.toTracks(TrackQueries.query(db, TrackQueries.QueryType.RecentSongs));
					itemList.add(new PlaylistItem(p, recentlyPlayed.size(), recyclerView, this));
                } else if (playlistType == PlaylistActions.PlaylistType.TopTracks.mId) {
                    ArrayList<Track> topTracks = SongQueries.toTracks(TrackQueries.query(db, TrackQueries.QueryType.TopTracks));
					itemList.add(new PlaylistItem(p, topTracks.size(), recyclerView, this));
                } else {
					itemList.add(new PlaylistItem(p, p.trackCount, recyclerView, this));
				}
            }
		}
		finally {
		    DatabaseHelper.getInstance().release();
		}
		setItems(itemList, false, -1, -1, null, new ChangeListener() {
			@Override
			public void onUpdated() {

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
		// resumed is set in onResume. The first rebuild after a resume runs PlaylistRefresh.task
		// once, then clears the flag so later rebuilds skip it.
		if(resumed) {
			resumed = false;
			TaskRunner.execute(PlaylistRefresh.task);
		}
	}

	public boolean resumed = false;

	@Override
	public void onViewRecycled(ViewHolder viewHolder) {

	}

	@Override
	public boolean onItemLongPress(View view, int parentPosition, int childPosition,
	                               RecyclerItem item, ViewHolder viewHolder) {
		PlaylistItem playlistGroup = (PlaylistItem)item;
		this.showPlaylistMenu(view, playlistGroup);
		return true;
	}
	public void showPlaylistMenu(View v, PlaylistItem group)
	{
		Activity activity = this.getActivity();
		// The popup needs a live activity; nothing is shown when it is gone or finishing.
		if(activity != null && activity.isFinishing() == false) {
			PopupMenu popup = new PopupMenu(this.getActivity(), v);
			//Add the Listener that handles the popup menu
			popup.setOnMenuItemClickListener(new PlaylistMenuListener(this, group));
			//Inflate the menu and add the options
			popup.inflate(R.menu.menu_playlist_detail);
			// Titles come from PlaylistActions.getString and replace the menu resource titles. A
			// missing item is skipped by setMenuItemTitle.
			this.setMenuItemTitle(popup.getMenu(), R.id.action_playall, R.string.play_all);
			this.setMenuItemTitle(popup.getMenu(), R.id.action_shuffleall, R.string.shuffle_all);
			this.setMenuItemTitle(popup.getMenu(), R.id.action_playnext, R.string.play_next);
			this.setMenuItemTitle(popup.getMenu(), R.id.action_addqueue, R.string.add_to_queue);
			this.setMenuItemTitle(popup.getMenu(), R.id.action_rename, R.string.rename);
			this.setMenuItemTitle(popup.getMenu(), R.id.action_save_as_playlist, R.string.save_as_playlist);
			this.setMenuItemTitle(popup.getMenu(), R.id.action_clear_auto_playlist, R.string.clear_playlist);
			this.setMenuItemTitle(popup.getMenu(), R.id.action_delete_playlist, R.string.delete_playlist);
			PlaylistActions.tintMenu(popup);
			popup.show();
		}
	}


	@Override
	public int getLayoutResource() {
		return ThemeManager.layoutForTheme();
	}

	@Override
	public int getSpanCount() {
		return 1;
	}

	@Override
	public String getFragmentTag() {
		return "PFKLLL";
	}

	@Override
	public View getContentView() {
		return null;
	}

	@Override
	public FrameLayout getBannerLayout() {
		return null;
	}

	public void navigateToPlaylist(int index, PlaylistItem group)
	{
		FragmentActivity activity = getActivity();
		String action = "navigate_playlist";
		if(this.showAutoPlaylists)
		{
			// Positions 0, 1 and 2 open last-added, recent and top-tracks only while auto
			// playlists are shown, so the list must put those three first, in that order. With
			// them hidden, every position opens a normal playlist.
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
		PlaylistQueries.openPlaylist(activity, action, playlist.name, playlist.playlistId, null);
	}

	@Override
	public void onItemClick(View view, int parentPosition, int childPosition,
	                        RecyclerItem item, ViewHolder viewHolder) {
		PlaylistItem playlistGroup = (PlaylistItem)item;
		navigateToPlaylist(parentPosition, playlistGroup);
	}

	@Override
	public void onItemMenuClick(View view, int parentPosition, int childPosition,
	                            RecyclerItem item, ViewHolder viewHolder) {
		PlaylistItem playlistGroup = (PlaylistItem)item;
		showPlaylistMenu(view, playlistGroup);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		this.setHasOptionsMenu(true);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK for request 111 reloads the list; any other result leaves it as is.
		if(requestCode == 111) {
			if(resultCode == Activity.RESULT_OK) {
				refresh(null);
			}
		}
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.showAutoPlaylists = PreferenceStore.getBoolean("toggle_show_auto_playlist",true);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu,inflater);
		inflater.inflate(R.menu.menu_playlist, menu);
		this.setMenuItemTitle(menu, R.id.setting, R.string.settings);
		this.setMenuItemTitle(menu, R.id.action_view_auto_playlists, R.string.hide_auto_playlist);
		this.setMenuItemTitle(menu, R.id.search, R.string.search);
		this.setMenuItemTitle(menu, R.id.equalizer, R.string.equalizer);
	}

	/**
	 * Any Throwable is swallowed. A menu without menuId gives null from findItem, and that item
	 * keeps its resource title.
	 */
	public final void setMenuItemTitle(Menu menu, int menuId, int stringId)	{
		try {
			MenuItem menuItem = menu.findItem(menuId);
			Handler mainHandler = MainHandler.handler;
			String text = PlaylistActions.getString(stringId);
			menuItem.setTitle(text);
		}
		catch (Throwable ignored){

		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int itemId = item.getItemId();
		// search, equalizer and the toggle fall through to the super result; settings returns true
		// directly.
		switch (itemId) {
			case R.id.search: {
				Intent intent = new Intent(getActivity(), SearchActivity.class);
				startActivity(intent);
				break;
			}
			case R.id.equalizer:
				PlaylistQueries.openEqualizer(getActivity());
				break;
			case R.id.setting:
				Intent intent = new Intent(getActivity(), SettingsActivity.class);
				startActivity(intent);
				return true;
			case R.id.action_view_auto_playlists: {
				// Field and preference change together, so the next onCreate reads the same value.
				// invalidateOptionsMenu makes onPrepareOptionsMenu swap the title.
				if(this.showAutoPlaylists) {
					this.showAutoPlaylists = false;
					PreferenceStore.putBoolean("toggle_show_auto_playlist", false);
				}
				else {
					this.showAutoPlaylists = true;
					PreferenceStore.putBoolean("toggle_show_auto_playlist", true);
				}
				this.refresh(null);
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
		BroadcastUtils.unregisterReceiver(this.getActivity(), this.playlistsReceiver);
	}

	@Override
	public void onPrepareOptionsMenu(final Menu menu)
	{
		super.onPrepareOptionsMenu(menu);
		// A menu without the toggle item ends in a caught NullPointerException and no change.
		try {
			if (this.showAutoPlaylists) {
				MenuItem menuItem = menu.findItem(R.id.action_view_auto_playlists);
				Handler mainHandler = MainHandler.handler;
				String text = PlaylistActions.getString(R.string.hide_auto_playlist);
				menuItem.setTitle(text);
			} else {
				MenuItem menuItem = menu.findItem(R.id.action_view_auto_playlists);
				Handler mainHandler = MainHandler.handler;
				String text = PlaylistActions.getString(R.string.show_auto_playlist);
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
		PlaylistActions.registerReceiver(this.getActivity(), this.playlistsReceiver);
		// Set after the receiver is registered; onEvent reads it and clears it.
		resumed = true;
	}

	@Override
	public void onAdLoaded() {
		refresh(null);
	}

	@Override
	public void onAdClosed() {
		refresh(null);
	}

	@Override
	public void onAdShown(MediaEvent event) {

	}

	@Override
	public void onAdFailed(MediaEvent event) {

	}

	@Override
	public ShimmerFrameLayout getShimmerLayout() {
		return null;
	}

	/**
	 * Uses the same type dispatch as onEvent and returns a new list on each call.
	 */
	public final ArrayList<Track> loadPlaylistTracks(Playlist playlist)
	{
		ArrayList<Track> songList = new ArrayList<Track>();
		long type = playlist.type;
		if(type == PlaylistActions.PlaylistType.LastAdded.mId)
		{
			songList.addAll(PlaylistQueries.getLastAddedTracks());
		}
		else if(type == PlaylistActions.PlaylistType.RecentlyPlayed.mId)
		{
			// Each open is paired with a release in finally.
			SQLiteDatabase db = DatabaseHelper.getInstance().open();
			try {
				songList.addAll(SongQueries.toTracks(TrackQueries.query(db, TrackQueries.QueryType.RecentSongs)));
			}
			finally {
				DatabaseHelper.getInstance().release();
			}
		}
		else if(type == PlaylistActions.PlaylistType.TopTracks.mId)
		{
			SQLiteDatabase db = DatabaseHelper.getInstance().open();
			try {
				songList.addAll(SongQueries.toTracks(TrackQueries.query(db, TrackQueries.QueryType.TopTracks)));
			}
			finally {
				DatabaseHelper.getInstance().release();
			}
		}
		else
		{
			songList.addAll(PlaylistQueries.getPlaylistTracks(playlist.playlistId));
		}
		return songList;
	}
}

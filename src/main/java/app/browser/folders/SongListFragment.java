/*
 * Shows every song on the device in a fast-scroll list and lets the user play, queue, sort or
 * multi-select them. onDataLoaded loads the songs and wraps each one in a SongListAdapter row that
 * reports clicks and selection queries back here. A long click starts selection, which is held by
 * selectionActive, actionMode and selectedSongs together. toggleSelection updates that state and
 * the mode title, and onDestroyActionMode resets all three and reloads the list. Sort choices are
 * saved under the song_sort_order preference and followed by requestReload. A media broadcast
 * receiver, active between onResume and onPause, also triggers reloads.
 */
package app.browser.folders;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.collection.LruCache;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aldelia.jukebox.activities.SearchActivity;
import com.aldelia.jukebox.activities.SettingsActivity;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.jrt.recyclerview.os.NPELinearLayoutManager;
import com.simplecityapps.recyclerview_fastscroll.views.FastScrollRecyclerView;
import com.jukebox.music.player.R;

import app.library.album.Song;
import app.library.song.ItemMatcher;
import app.library.song.SongListAdapter;
import item.Item;
import app.jukebox.util.AppPrefs;
import app.jukebox.util.ArtPlaceholders;
import app.jukebox.util.PlaybackController;
import app.jukebox.util.ThemeHelper;
import app.library.loader.SongLoader;
import app.list.adapter.ClickableViewHolder;
import app.list.adapter.RecycleListener;
import app.media.actions.MediaUtils;
import app.media.util.MediaHelpers;
import app.runtime.JobRunner;
import app.runtime.ReceiverUtils;
import app.ui.view.DividerItemDecoration;
import activity.RecyclerFragment;

import java.util.ArrayList;

public class SongListFragment extends RecyclerFragment implements ClickableViewHolder.ClickListener, ItemMatcher {
    /**
     * Converts selectedSongs to ids through MediaUtils.toIdList. Each action mode command reads
     * the selection this way.
     */
    public ArrayList<Long> getSelectedSongIds() {
        return MediaUtils.toIdList(selectedSongs);
    }

    /**
     * Only acts while an action mode exists, so taps are ignored if startActionMode returned null.
     * Membership is decided by song id, not by object identity.
     */
    public void toggleSelection(int position, SongListAdapter item) {
        if (actionMode != null) {
            Song song = item.song;
            long songId = song.id;

            boolean alreadySelected = false;
            for (Song selected : selectedSongs) {
                if (selected.id == songId) {
                    alreadySelected = true;
                    break;
                }
            }

            if (alreadySelected) {
                // Removes the entry whose id matches. Because this method adds a song only when
                // its id is absent, the list holds at most one entry per id.
                for (int j = 0; j < selectedSongs.size(); j++) {
                    if (songId == selectedSongs.get(j).id) {
                        selectedSongs.remove(j);
                    }
                }
            } else {
                // A new Song copy is stored instead of the row's own object.
                selectedSongs.add(new Song(songId, song.albumId, song.artistId, song.title, song.artistName, song.albumName, song.duration, song.trackNumber));
            }

            // The mode title shows the count, so three picked songs give "3".
            if (selectedSongs.size() > 0) {
                actionMode.setTitle("" + selectedSongs.size());
            } else {
                // An empty selection leaves a blank title while the mode stays open.
                actionMode.setTitle("");
            }

            // Only the tapped row is refreshed here. A full refreshList happens when the mode
            // ends.
            refreshItem(position);
        }
    }

    /**
     * While selecting, a tap toggles the song instead of playing it. Otherwise playback is handed
     * to PlayAllSongsAtAction as a background job.
     */
    public void onSongClick(int position, int section, SongListAdapter item) {
        if (selectionActive) {
            toggleSelection(section, item);
        } else {
            JobRunner.runInBackground(new PlayAllSongsAtAction(this, position));
        }
    }

    /**
     * Entering selection clears any leftovers, sets the flag and opens the action mode only if
     * none exists. The pressed song is then toggled, so it becomes the first selected item.
     * Returns true so the long click counts as handled.
     */
    public boolean startSelection(int position, SongListAdapter item) {
        if (!selectionActive) {
            selectedSongs.clear();
            selectionActive = true;
            if (actionMode == null) {
                // Activity.startActionMode returns null if the mode is not started. In that case
                // toggleSelection does nothing, even though selectionActive is already true.
                actionMode = getActivity().startActionMode(actionModeCallback);
            }
        }
        toggleSelection(position, item);
        return true;
    }

    public void showSongPopup(View sourceView, int page, int position, SongListAdapter item) {
        SongListAdapter.showSongMenu((AppCompatActivity) requireActivity(), sourceView, page, position, item, this, false);
    }

    @Override
    public boolean onItemLongClicked(View sourceView, int page, int position, Item item, ClickableViewHolder viewHolder) {
        // The cast relies on onDataLoaded creating only SongListAdapter rows.
        return startSelection(position, (SongListAdapter) item);
    }

    /**
     * True from startSelection until onDestroyActionMode. While it is true, a tap toggles a song
     * instead of playing.
     */
    public boolean selectionActive = false;

    /**
     * Non-null while the contextual action bar is open, and cleared in onDestroyActionMode.
     */
    public ActionMode actionMode;
    /**
     * Copies of the chosen songs in the order they were picked. The list is emptied when selection
     * starts and when the mode is destroyed.
     */
    public final ArrayList<Song> selectedSongs = new ArrayList<Song>();
    public ActionMode.Callback actionModeCallback = new ActionCallback() {
        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            // The multi-select menu is inflated, and then each entry's title is set from a string
            // resource.
            mode.getMenuInflater().inflate(R.menu.popup_multi_select, menu);
            MediaUtils.setMenuItemTitle(menu, R.id.popup_song_play, R.string.play_all);
            MediaUtils.setMenuItemTitle(menu, R.id.popup_song_addto_queue, R.string.add_to_queue);
            MediaUtils.setMenuItemTitle(menu, R.id.popup_song_addto_playlist, R.string.add_to_playlist);
            MediaUtils.setMenuItemTitle(menu, R.id.popup_send, R.string.send);
            MediaUtils.setMenuItemTitle(menu, R.id.popup_song_delete, R.string.delete);

            if (menu != null) {
                try {
                    LruCache<String, String> cache = ArtPlaceholders.artCache;
                } catch (Exception ignored) {
                }
            }
            // Returning true lets the action mode start.
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // Returning false reports that the menu was not changed.
            return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode actionMode, MenuItem menuItem) {
            switch (menuItem.getItemId()) {
                case R.id.popup_song_play: {
                    // Plays only the selected songs as a new queue, replacing what was playing.
                    PlaybackController.PlayQueue playQueue = new PlaybackController.PlayQueue(getSelectedSongIds());
                    getActivity();
                    PlaybackController.play(playQueue);
                    // finish comes after the ids are read, because finishing runs
                    // onDestroyActionMode, which empties selectedSongs.
                    actionMode.finish();
                    return false;
                }
                case R.id.popup_song_addto_playlist:
                    // Unlike play, queue and delete, this leaves the mode and the selection in
                    // place.
                    MediaUtils.addIdsToPlaylist((AppCompatActivity) requireActivity(), getSelectedSongIds());
                    return false;
                case R.id.popup_song_addto_queue:
                    PlaybackController.enqueue(getSelectedSongIds(), -1L, MediaUtils.MediaSourceType.NA);
                    actionMode.finish();
                    return false;
                case R.id.popup_send:
                    // The callback itself and the mode are handed to the job, and the mode is not
                    // finished here.
                    JobRunner.runInBackground(new SendSongSelectionTask(this, actionMode));
                    return false;
                case R.id.popup_song_delete:
                    // As with play, the ids are taken before finish clears the selection.
                    MediaUtils.deleteTracksAsync(getActivity(), getSelectedSongIds());
                    actionMode.finish();
                    return false;
                // Every branch returns false, whether or not the id was handled.
                default:
                    return false;
            }
        }

        // Undoes what startSelection and toggleSelection set up. It clears the state and reloads
        // so rows lose their selected look.
        @Override
        public void onDestroyActionMode(ActionMode mode) {
            actionMode = null;
            selectionActive = false;
            selectedSongs.clear();

            refreshList();
        }
    };

    @Override
    public void onItemDoubleClicked(View sourceView, int page, int position, Item item, ClickableViewHolder viewHolder) {
        // A double click opens the song's popup menu instead of selecting or playing.
        showSongPopup(sourceView, page, position, (SongListAdapter) item);
    }

    @Override
    public void onItemClicked(View sourceView, int page, int position, Item item, ClickableViewHolder viewHolder) {
        // The arguments go in as (page, position), so onSongClick's position parameter receives
        // the page and its section parameter receives the row position that toggleSelection uses.
        onSongClick(page, position, (SongListAdapter) item);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Without this, the fragment's onCreateOptionsMenu and onOptionsItemSelected would not be
        // called.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Titles are set from string resources after the menu is inflated.
        inflater.inflate(R.menu.song_fragment_popup, menu);

        MediaUtils.setMenuItemTitle(menu, R.id.popup_playall, R.string.play_all);
        MediaUtils.setMenuItemTitle(menu, R.id.popup_shuffle_all, R.string.shuffle_all);
        MediaUtils.setMenuItemTitle(menu, R.id.search, R.string.search);
        MediaUtils.setMenuItemTitle(menu, R.id.equalizer, R.string.equalizer);
        MediaUtils.setMenuItemTitle(menu, R.id.popup_sort, R.string.menu_sort_by);
        MediaUtils.setMenuItemTitle(menu, R.id.menu_sort_by_default, R.string.default_sort);
        MediaUtils.setMenuItemTitle(menu, R.id.menu_sort_by_title, R.string.title);
        MediaUtils.setMenuItemTitle(menu, R.id.menu_sort_by_album, R.string.albums);
        MediaUtils.setMenuItemTitle(menu, R.id.menu_sort_by_artist, R.string.artists);
        MediaUtils.setMenuItemTitle(menu, R.id.menu_sort_by_date, R.string.date);
        MediaUtils.setMenuItemTitle(menu, R.id.menu_sort_by_duration, R.string.duration);
        MediaUtils.setMenuItemTitle(menu, R.id.popup_settings, R.string.settings);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case R.id.equalizer:
                MediaHelpers.openEqualizer(getActivity());
                break;
            case R.id.popup_shuffle_all:
                JobRunner.runInBackground(new ShufflePlayAllAction(this));
                break;
            case R.id.popup_playall:
                JobRunner.runInBackground(new PlayAllSongsAction(this));
                break;
            case R.id.menu_sort_by_title:
            // Default and title sorting store the same value, title_key.
            case R.id.menu_sort_by_default:
                AppPrefs.putString("song_sort_order", "title_key");
                requestReload(null);
                break;
            case R.id.menu_sort_by_album:
                AppPrefs.putString("song_sort_order", "album");
                requestReload(null);
                break;
            case R.id.menu_sort_by_artist:
                AppPrefs.putString("song_sort_order", "artist");
                requestReload(null);
                break;
            case R.id.menu_sort_by_date:
                // The date sort toggles. From any other order, picking it gives date_added DESC.
                // Picking it again while the order is date_added DESC switches to date_added. The
                // comparison ignores case.
                if (AppPrefs.getSongSortOrder().equalsIgnoreCase("date_added DESC")) {
                    AppPrefs.putString("song_sort_order", "date_added");
                } else {
                    AppPrefs.putString("song_sort_order", "date_added DESC");
                }
                requestReload(null);
                break;
            case R.id.menu_sort_by_duration:
                // The duration sort also toggles, but it starts ascending: any other order becomes
                // duration, and duration becomes duration DESC.
                if (AppPrefs.getSongSortOrder().equalsIgnoreCase("duration")) {
                    AppPrefs.putString("song_sort_order", "duration DESC");
                } else {
                    AppPrefs.putString("song_sort_order", "duration");
                }
                requestReload(null);
                break;
            case R.id.search:
                startActivity(new Intent(getActivity(), SearchActivity.class));
                break;
            case R.id.popup_settings:
                startActivity(new Intent(getActivity(), SettingsActivity.class));
                break;
        }
        // The super call runs for every item, including the ones handled above.
        return super.onOptionsItemSelected(menuItem);
    }


    /**
     * Any broadcast it receives triggers a reload, whatever the intent carries.
     */
    public BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            requestReload(null);
        }
    };

    @Override
    public void onPause() {
        super.onPause();
        // The receiver is registered in onResume and removed here, so broadcasts only cause
        // reloads while the fragment is resumed.
        ReceiverUtils.unregisterReceiver(getActivity(), refreshReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        MediaUtils.registerMediaReceiver(getActivity(), refreshReceiver);
    }

    @Override
    public View createContentView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View myView = inflater.inflate(R.layout.fragment_recyclerview, container, false);
        final RecyclerView recyclerView = (FastScrollRecyclerView) myView.findViewById(R.id.recyclerview);
        // The list is set up only when an activity exists. Otherwise the inflated view is returned
        // without a layout manager and is not passed to setRecyclerView.
        if (getActivity() != null) {
            setRecyclerView(recyclerView);
            recyclerView.setLayoutManager(new NPELinearLayoutManager(getActivity()));
            recyclerView.setRecyclerListener(new RecycleListener());
            RecyclerView.ItemDecoration decoration = new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL);
            recyclerView.addItemDecoration(decoration);
        }
        return myView;
    }

    @Override
    public int getFastScrollColor() {
        // The fast-scroll thumb uses the saved theme colour.
        return ThemeHelper.loadSavedColor();
    }

    @Override
    public void onDataLoaded(Object data) {
        // The data argument is ignored, and every call loads the full song list again through
        // SongLoader.
        final ArrayList<Song> phoneSongs = SongLoader.loadAll();

        ArrayList<Item> items = new ArrayList<>(phoneSongs.size());
        for (Song song : phoneSongs) {
            items.add(new SongListAdapter(this, song, true, adapter, this));
        }
        showItems(items, false);
    }

    /**
     * No empty view, container or shimmer layout is provided, so the base class receives null for
     * each.
     */
    @Override
    public View getEmptyView() {
        return null;
    }

    @Override
    public FrameLayout getContainer() {
        return null;
    }

    @Override
    public int getPageSize() {
        // The whole song list is treated as a single page.
        return 1;
    }

    @Override
    public String getCacheKey() {
        return "SONGFK";
    }

    @Override
    public ShimmerFrameLayout getShimmerLayout() {
        return null;
    }

    @Override
    public boolean matches(Item item) {
        // A row counts as selected when selectedSongs contains its Song according to equals. Items
        // that are not SongListAdapter rows never match.
        synchronized (selectedSongs) {
            return item instanceof SongListAdapter && selectedSongs.contains(((SongListAdapter) item).song);
        }
    }

    @Override
    public void onHolderBound(ClickableViewHolder viewHolder) {
    }

    /**
     * The multi-select action mode callback; the send task reaches the fragment through fragment.
     */
    public abstract class ActionCallback implements ActionMode.Callback {
        public final SongListFragment fragment = SongListFragment.this;
    }
}

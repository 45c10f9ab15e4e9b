/*
 * Shows one artist's songs under a collapsing header that holds the artwork and the artist name,
 * using the RecyclerFragment list machinery. createContentView binds the views and calls
 * loadArtistInfo. Each load ends in onDataLoaded, which builds SongItems from
 * MediaHelpers.getArtistSongs and hands them to showItems. A tap either plays a song or toggles
 * its selection, while the double-click popup, play-all and shuffle are passed to helper tasks.
 * refreshReceiver is registered only between onResume and onPause and reloads both the header and
 * the list. selectionMode, actionMode and selectedSongs make up the selection state, and
 * onDestroyActionMode resets all three together.
 */
package app.browser.folders;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.collection.LruCache;
import androidx.palette.graphics.Palette;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.simplecityapps.recyclerview_fastscroll.views.FastScrollRecyclerView;
import com.jukebox.music.player.R;

import app.runtime.AppContext;
import app.runtime.JobRunner;
import app.runtime.ReceiverUtils;
import app.jukebox.util.ArtPlaceholders;
import app.jukebox.util.PlaybackController;
import app.jukebox.util.ThemeHelper;
import app.media.actions.MediaUtils;
import app.library.album.Artist;
import app.library.album.Song;
import app.library.song.ItemMatcher;
import app.library.song.SongItem;
import app.ui.view.DividerItemDecoration;
import activity.RecyclerFragment;
import app.list.adapter.ClickableViewHolder;
import item.Item;
import app.media.util.MediaHelpers;

import java.util.ArrayList;

/**
 * Song list for one artist id. A long press, or a tap while selecting, toggles songs in
 * selectedSongs, and a contextual action mode acts on that selection. Every access to
 * selectedSongs in this class locks the list itself.
 */
public class ArtistDetailFragment extends RecyclerFragment implements ClickableViewHolder.ClickListener, ItemMatcher {
    /**
     * The banner slot and its shimmer. The base class gets them through getContainer and
     * getShimmerLayout, which return null until createContentView has run.
     */
    public FrameLayout bannerLayout;
    public ShimmerFrameLayout shimmerLayout;
    /**
     * The header view also serves as the list's empty view, through getEmptyView.
     */
    public View headerView;
    public CollapsingToolbarLayout collapsingToolbar;
    public Toolbar toolbar;
    /**
     * True from the first toggle until the action mode is destroyed; it decides whether a tap
     * plays a song or toggles it.
     */
    public boolean selectionMode = false;
    /**
     * Null while no contextual mode is open; toggleSongSelection starts a mode only when this is
     * null.
     */
    public ActionMode actionMode;
    public ImageView artImage;
    /**
     * Holds copies of the songs, made in toggleSongSelection, so matching against rows is done by
     * song id there.
     */
    public final ArrayList<Song> selectedSongs = new ArrayList<>();
    /**
     * getArtUrl sets this from the first song's album; it stays -1 until then.
     */
    public long artAlbumId = -1L;
    /**
     * -1 means no argument was read yet; onCreate overwrites it when arguments exist.
     */
    public long artistId = -1;
    /**
     * -1 marks "no scrim color yet" and onResume skips it. A stored opaque white (0xFFFFFFFF is -1
     * as an int) reads the same as unset.
     */
    public int scrimColor = -1;
    /**
     * Menu actions read the selection through getSelectedSongIds or a locked copy, never through
     * the live list.
     */
    public ActionMode.Callback actionCallback = new ActionCallback() {
        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            // Every branch returns false. The mode is finished here for each action except send,
            // where the task is given the mode instead.
            switch (item.getItemId()) {
                case R.id.popup_song_play:
                    // The ids are taken before mode.finish, because finishing runs
                    // onDestroyActionMode, which clears selectedSongs.
                    PlaybackController.PlayQueue queue = new PlaybackController.PlayQueue(getSelectedSongIds());
                    getActivity();
                    PlaybackController.play(queue);
                    mode.finish();
                    return false;
                case R.id.popup_song_delete:
                    ArrayList<Song> songList;
                    // Copy under the lock so the deletion neither holds the monitor nor sees the
                    // list change.
                    synchronized (selectedSongs) {
                        songList = new ArrayList<>(selectedSongs);
                    }
                    // An empty selection skips the deletion, and the mode is still finished below.
                    if (!songList.isEmpty()) {
                        Activity activity = getActivity();
                        // Deletion needs a live activity; a detached or finishing one is skipped.
                        if (activity != null) {
                            if (!activity.isFinishing()) {
                                MediaUtils.deleteTracksAsync(activity, MediaUtils.toIdList(songList));
                            }
                        }

                    }
                    mode.finish();
                    return false;
                case R.id.popup_song_addto_queue:
                    PlaybackController.enqueue(getSelectedSongIds(), -1L, MediaUtils.MediaSourceType.NA);
                    mode.finish();
                    return false;
                case R.id.popup_song_addto_playlist:
                    // requireActivity throws when the fragment is detached, unlike the getActivity
                    // checks used by delete.
                    MediaUtils.addIdsToPlaylist((AppCompatActivity) requireActivity(), getSelectedSongIds());
                    mode.finish();
                    return false;
                case R.id.popup_send:
                    // Here this refers to the anonymous callback, not the fragment.
                    JobRunner.runInBackground(new SendArtistSelectionTask(this, mode));
                    return false;
            }
            return false;
        }

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            // Each title goes through setMenuItemTitle and so through MediaUtils.getStringSafe.
            mode.getMenuInflater().inflate(R.menu.popup_multi_select, menu);
            setMenuItemTitle(menu, R.id.popup_song_play, R.string.play_all);
            setMenuItemTitle(menu, R.id.popup_song_addto_queue, R.string.add_to_queue);
            setMenuItemTitle(menu, R.id.popup_song_addto_playlist, R.string.add_to_playlist);
            setMenuItemTitle(menu, R.id.popup_send, R.string.send);
            setMenuItemTitle(menu, R.id.popup_song_delete, R.string.delete);
            if (menu != null) {
                try {
                    LruCache<String, String> artCache = ArtPlaceholders.artCache;
                } catch (Exception e) {

                }
            }
            // Returning true lets the action mode start; false would cancel it.
            return true;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            // State is cleared before refreshItems so the rebound rows no longer show as selected.
            // The toolbar comes back because selecting hid it.
            actionMode = null;
            selectionMode = false;

            synchronized (selectedSongs) {
                selectedSongs.clear();
            }

            toolbar.setVisibility(View.VISIBLE);
            refreshList();
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // The menu is never changed after creation.
            return false;
        }
    };
    /**
     * On media changes, both the header and the song list are rebuilt.
     */
    public BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The header is rebuilt first. The reload then ends in onDataLoaded, which queries the
            // artist's songs again.
            loadArtistInfo();
            requestReload(null);
        }
    };

    /**
     * The id goes into the arguments so it survives fragment recreation; onCreate reads it back.
     */
    public static ArtistDetailFragment newInstance(long artistId) {
        // The key must match the one onCreate reads back.
        final ArtistDetailFragment fragment = new ArtistDetailFragment();
        final Bundle args = new Bundle();
        args.putLong("album_id", artistId);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Returns null with no activity or no songs. Otherwise it builds the URI from the first song's
     * albumId and also stores that value in artAlbumId.
     */
    public final String getArtUrl() {
        String artUrl = null;
        if (getActivity() != null) {
            // Runs a full song query on every call.
            final ArrayList<Song> songList = MediaHelpers.getArtistSongs(artistId);
            // An artist with no songs leaves artAlbumId unchanged.
            if (songList.size() > 0) {
                artAlbumId = songList.get(0).albumId;
                artUrl = MediaUtils.albumArtUri(artAlbumId).toString();
            }

        }
        return artUrl;
    }

    /**
     * The ids are taken under the lock, so callers get a snapshot that later toggles don't change.
     */
    public ArrayList<Long> getSelectedSongIds() {
        synchronized (selectedSongs) {
            return MediaUtils.toIdList(selectedSongs);
        }
    }

    @Override
    public boolean onItemLongClicked(View v, int pos, int selectedPosition, Item item, ClickableViewHolder holder) {
        // The cast relies on every row being a SongItem, which onDataLoaded guarantees.
        final SongItem songItem = (SongItem) item;
        // toggleSongSelection always returns true, so the long press is always consumed.
        return toggleSongSelection(selectedPosition, songItem);
    }

    @Override
    public boolean matches(Item item) {
        synchronized (selectedSongs) {
            // Rows that are not songs are never shown as selected.
            if (item instanceof SongItem) {
                return selectedSongs.contains(((SongItem) item).song);
            }
            return false;
        }
    }

    @Override
    public void onItemDoubleClicked(final View anchor, int pos, int index, Item item, ClickableViewHolder holder) {
        final Activity activity = getActivity();
        final SongItem songItem = (SongItem) item;
        // The popup needs a live activity as its context.
        if (activity == null || activity.isFinishing()) {
            return;
        }

        // Anchored to the pressed view, so the popup opens at that row.
        final PopupMenu menu = new PopupMenu(activity, anchor);
        // SongPopupListener receives up front every value the popup's actions use: the row, both
        // positions, the holder and the activity.
        menu.setOnMenuItemClickListener(new SongPopupListener(this, songItem, anchor, pos, index, holder, activity));
        menu.inflate(R.menu.popup_songs);
        MediaUtils.setMenuItemTitle(menu.getMenu(), R.id.popup_song_play, R.string.play);
        MediaUtils.setMenuItemTitle(menu.getMenu(), R.id.popup_song_play_next, R.string.play_next);
        MediaUtils.setMenuItemTitle(menu.getMenu(), R.id.popup_song_addto_queue, R.string.add_to_queue);
        MediaUtils.setMenuItemTitle(menu.getMenu(), R.id.popup_song_addto_playlist, R.string.add_to_playlist);
        MediaUtils.setMenuItemTitle(menu.getMenu(), R.id.popup_song_remove_playlist, R.string.remove_from_playlist);
        MediaUtils.setMenuItemTitle(menu.getMenu(), R.id.popup_send, R.string.send);
        MediaUtils.setMenuItemTitle(menu.getMenu(), R.id.popup_song_delete, R.string.delete);
        MediaUtils.setMenuItemTitle(menu.getMenu(), R.id.popup_song_cut, R.string.cut);
        MediaUtils.setMenuItemTitle(menu.getMenu(), R.id.popup_song_ringtone, R.string.ringtone);
        MediaUtils.touchPopupMenuCache(menu);

        menu.show();
    }

    @Override
    public void onItemClicked(final View view, int pos, int index, Item item, ClickableViewHolder holder) {
        SongItem songItem = (SongItem) item;
        // While selecting, a tap toggles the song instead of starting playback.
        if (selectionMode) {
            // The index argument names the row to rebind, as selectedPosition does on the
            // long-press path.
            toggleSongSelection(index, songItem);
        } else {
            // Playback starts through PlayPositionAction on the async runner, with the clicked
            // adapter position.
            JobRunner.runAsync(new PlayPositionAction(this, pos, songItem));
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Without this, onCreateOptionsMenu is not called for this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // getLong returns 0 when the key is missing from a bundle that exists, so artistId
            // then becomes 0 rather than staying -1.
            artistId = getArguments().getLong("album_id");
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The base class adds its items first, then the album detail menu is added.
        super.onCreateOptionsMenu(menu, inflater);
        // Of this menu's items, only play-all and shuffle-all are handled in
        // onOptionsItemSelected.
        inflater.inflate(R.menu.album_detail_popup, menu);
        setMenuItemTitle(menu, R.id.popup_playall, R.string.play_all);
        setMenuItemTitle(menu, R.id.popup_shuffle_all, R.string.shuffle_all);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Up finishes the hosting activity rather than popping a back stack.
                getActivity().finish();
                return true;
            case R.id.popup_playall:
                // Play-all runs on a background thread through PlayArtistAction.
                JobRunner.runInBackground(new PlayArtistAction(this));
                return true;
            case R.id.popup_shuffle_all:
                // The shuffle runs 80 ms later on the main handler, while the reload is requested
                // at once.
                AppContext.handler.postDelayed(new ShuffleAction(this), 80L);
                requestReload(null);
                return true;
        }

        // Any other item goes to the base class.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with the registration in onResume, so the receiver only fires while the fragment
        // is resumed.
        ReceiverUtils.unregister(getActivity(), refreshReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        // 0 is fully transparent ARGB. A scrim color found earlier by Palette is applied again
        // here.
        toolbar.setBackgroundColor(0);
        if (scrimColor != -1) {
            collapsingToolbar.setContentScrimColor(scrimColor);
        }

        MediaUtils.registerMediaReceiver(getActivity(), refreshReceiver);
        // The saved theme is applied again on every resume, so a theme changed elsewhere shows
        // when the user comes back.
        ThemeHelper.ThemeItem theme = ThemeHelper.loadSavedTheme();
        ThemeHelper.applyNightTheme(getActivity(), theme);
    }

    @Override
    public FrameLayout getContainer() {
        return bannerLayout;
    }

    @Override
    public ShimmerFrameLayout getShimmerLayout() {
        return shimmerLayout;
    }

    @Override
    public View getEmptyView() {
        return headerView;
    }

    @Override
    public String getCacheKey() {
        return "ARDFK";
    }

    @Override
    public int getPageSize() {
        return 1;
    }

    /**
     * Any failure is swallowed, such as a null menu or an id not in the menu, so callers need no
     * checks.
     */
    public final void setMenuItemTitle(Menu menu, int menuItemId, int stringRes) {
        try {
            MenuItem item = menu.findItem(menuItemId);
            final Handler handler = AppContext.handler;
            item.setTitle(MediaUtils.getStringSafe(stringRes));
        } catch (Throwable ignored) {
        }
    }

    @Override
    public View createContentView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with attachToRoot false; the returned view becomes the fragment's content.
        final View rootView = inflater.inflate(R.layout.fragment_artist_detail, container, false);
        bannerLayout = rootView.findViewById(R.id.banner_layout);
        shimmerLayout = rootView.findViewById(R.id.shimmer_layout);
        headerView = rootView.findViewById(R.id.view);
        final RelativeLayout background = rootView.findViewById(R.id.artistdetail_bg);
        artImage = rootView.findViewById(R.id.artist_art);
        collapsingToolbar = rootView.findViewById(R.id.collapsing_toolbar);
        final AppBarLayout appBarLayout = rootView.findViewById(R.id.app_bar);
        toolbar = rootView.findViewById(R.id.toolbar);
        // The toolbar must be the support action bar before getSupportActionBar returns it for the
        // up button. This assumes an AppCompatActivity host.
        toolbar.setVisibility(View.VISIBLE);
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        final FastScrollRecyclerView recyclerView = rootView.findViewById(R.id.recycler_view_songs);
        // The list is registered with the base class before the decoration is added to it.
        setRecyclerView(recyclerView);
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL));
        // Runs last because it writes to collapsingToolbar and artImage, which are looked up
        // above.
        loadArtistInfo();
        return rootView;
    }

    @Override
    public RecyclerView.ItemAnimator createItemAnimator() {
        // Gives the song rows the default add, remove and change animations.
        return new DefaultItemAnimator();
    }

    @Override
    public int getFastScrollColor() {
        // The fast-scroll thumb takes the saved theme color.
        return ThemeHelper.loadSavedColor();
    }

    /**
     * Columns are read by position: 0 is the id, 1 the name, 2 and 3 are ints. With no matching
     * row the default Artist is kept. The cursor is closed either way.
     */
    public final void loadArtistInfo() {
        // The artist id is bound as a selection argument rather than being placed in the selection
        // string.
        final Cursor cursor = MediaHelpers.queryArtists("_id=?", new String[]{String.valueOf(artistId)});
        Artist artist = new Artist();
        // moveToFirst returns false for an empty cursor, which leaves the default Artist in place.
        if (cursor != null && cursor.moveToFirst()) {
            artist = new Artist(
                    cursor.getLong(0),
                    cursor.getString(1),
                    cursor.getInt(2),
                    cursor.getInt(3)
            );
        }
        if (cursor != null) {
            cursor.close();
        }
        // The art URL is null when the artist has no songs.
        final int placeholderColor = ArtPlaceholders.pickPlaceholder(getArtUrl());

        // With no matching row, the name comes from the default Artist.
        collapsingToolbar.setTitle(artist.name);
        final com.nostra13.universalimageloader.core.DisplayImageOptions.Builder options = new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder();
        options.cacheInMemory(true);
        // The same int serves as the fail image resource here and as the scrim resource in
        // onLoadingFailed.
        options.showImageOnFail(placeholderColor);
        // Clears the old bitmap before loading, so a reused view does not show the previous
        // artwork while the new one loads.
        options.resetViewBeforeLoading(true);
        com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(getArtUrl(), artImage, options.build(), new ImageLoadListener() {
            @Override
            public void onLoadingFailed(String id, View view, com.nostra13.universalimageloader.core.assist.FailReason failReason) {
                // On failure only the scrim resource changes; scrimColor keeps whatever value it
                // had.
                collapsingToolbar.setContentScrimResource(placeholderColor);
            }

            @Override
            public void onLoadingComplete(String id, View view, Bitmap bitmap) {
                try {
                    // Palette works asynchronously and reports to PaletteColorListener. Errors are
                    // ignored, so the scrim keeps its current color.
                    Palette.Builder pb = new Palette.Builder(bitmap);
                    // Here this refers to the anonymous image listener, not the fragment.
                    PaletteColorListener handler = new PaletteColorListener(this);
                    pb.generate(handler);
                } catch (Exception ignored) {
                }

            }

            @Override
            public void onLoadingStarted(String id, View view) {

            }

            @Override
            public void onLoadingCancelled(String id, View view) {

            }
        });

    }

    /**
     * The first toggle outside selection mode clears any leftovers and starts the action mode. If
     * no mode is available nothing is toggled, yet true is still returned so the long press counts
     * as handled. A present id is removed and an absent one is added as a copy. The title shows
     * the count, e.g. three songs give "3". At zero the title is empty but the mode stays open.
     */
    public boolean toggleSongSelection(int pos, SongItem songItem) {
        if (!selectionMode) {
            synchronized (selectedSongs) {
                selectedSongs.clear();
                selectionMode = true;
            }
            if (actionMode == null) {
                actionMode = getActivity().startActionMode(actionCallback);
            }
        }
        if (actionMode != null) {
            final Song song = songItem.song;

            synchronized (selectedSongs) {
                // Membership is tested by a linear scan over ids, so each toggle costs time in
                // proportion to the number of selected songs.
                boolean alreadySelected = false;
                for (Song selected : selectedSongs) {
                    if (selected.id == song.id) {
                        alreadySelected = true;
                        break;
                    }
                }
                if (alreadySelected) {
                    // Songs are added only when their id is absent, so at most one entry matches
                    // here.
                    for (int i = 0; i < selectedSongs.size(); i++) {
                        if (song.id == selectedSongs.get(i).id) {
                            selectedSongs.remove(i);
                        }
                    }
                } else {
                    selectedSongs.add(new Song(song));
                }

                if (selectedSongs.size() > 0) {
                    actionMode.setTitle(selectedSongs.size() + "");
                    // The activity toolbar is hidden while the action mode shows the count;
                    // onDestroyActionMode restores it.
                    toolbar.setVisibility(View.GONE);
                } else {
                    actionMode.setTitle("");
                }
            }

            // Rebinds only the toggled row, so it redraws in its new selected state.
            refreshItem(pos);
            return true;
        }
        return true;
    }

    @Override
    public void onDataLoaded(Object result) {
        // The list is rebuilt from artistId on every load, regardless of result.
        final ArrayList<Song> songList = MediaHelpers.getArtistSongs(artistId);
        final ArrayList<Item> pageItems = new ArrayList<>(songList.size());
        for (Song song : songList) {
            pageItems.add(new SongItem(this, song, adapter, this));
        }

        showItems(pageItems, false);
    }

    @Override
    public void onHolderBound(ClickableViewHolder holder) {

    }

    /**
     * The action mode callback; the send task reaches the fragment through owner.
     */
    public abstract class ActionCallback implements ActionMode.Callback {
        public final ArtistDetailFragment owner = ArtistDetailFragment.this;
    }

    /**
     * The artwork listener; the palette listener reaches the fragment through owner.
     */
    public abstract class ImageLoadListener implements com.nostra13.universalimageloader.core.listener.ImageLoadingListener {
        public final ArtistDetailFragment owner = ArtistDetailFragment.this;
    }
}

/*
 * Shows one album's tracks in a list under a collapsing toolbar with the album art, and lets the
 * user play, queue, share or delete tracks one at a time or through a multi-select action mode.
 * onCreate reads the album id from the fragment arguments. createContentView then loads the album
 * and starts the artwork load, and loadData fills the list with the album's tracks. Taps and long
 * presses from the list holders reach onSongClick and onSongLongClick. Once a long press opens the
 * action mode, taps toggle tracks in selectedSongs, which isItemSelected reports for each item.
 * Playback and share work runs as TaskRunner tasks, and a receiver active between onResume and
 * onPause reloads art and list when it fires.
 */
package app.calnoro;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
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
import androidx.recyclerview.widget.LinearLayoutManager;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.jrt.recyclerview.os.NPELinearLayoutManager;
import com.jrt.recyclerview.views.FastScrollRecyclerView;
import com.jukebox.music.player.R;

import app.common.util.BroadcastUtils;
import app.common.util.MainHandler;
import app.common.util.TaskRunner;
import app.list.adapter.fragment.BaseListFragment;
import app.list.adapter.holder.ViewHolder;
import app.list.adapter.items.RecyclerItem;
import app.media.library.data.loader.PlaylistQueries;
import app.music.player.ColorCache;
import app.jukebox.util.PlaybackController;
import app.music.player.ThemeManager;
import app.music.player.decoration.ListDividerDecoration;
import app.music.player.items.ItemActionCallback;
import app.music.player.items.TrackItem;
import app.music.player.models.Album;
import app.music.player.models.Track;
import app.music.player.utils.PlaylistActions;

import java.util.ArrayList;

/**
 * Serves as the item callback for its own TrackItems and as the holder event listener, so row
 * clicks, long clicks and overflow clicks all arrive here.
 */
public class AlbumDetailFragment extends BaseListFragment implements ItemActionCallback, ViewHolder.ItemEventListener {
    public static final int SCROLL_FLAG_NONE = 0;
    public CollapsingToolbarLayout collapsingToolbar;
    public ImageView artImage;
    public Toolbar toolbar;

    /**
     * Stays -1 until onCreate reads the "album_id" argument, and keeps -1 when no arguments were
     * set.
     */
    public long albumId = -1;
    /**
     * True from the first long press until the action mode is destroyed; while true, a tap toggles
     * selection instead of starting playback.
     */
    public boolean inActionMode = false;
    /**
     * Non-null only while the contextual action mode exists; toggleSelection does nothing while it
     * is null.
     */
    public ActionMode actionMode;
    /**
     * Tracks picked in the action mode, locked on itself in the toggle and lookup paths, and
     * emptied when a new mode starts and when the mode ends.
     */
    public final ArrayList<Track> selectedSongs = new ArrayList<>();
    public FrameLayout bannerLayout;
    public ShimmerFrameLayout shimmerLayout;
    public View contentView;
    /**
     * Loaded in createContentView from albumId; its title becomes the collapsing toolbar title.
     */
    public Album album;

    /**
     * Stores the album id under "album_id", the same key onCreate reads back.
     */
    public static AlbumDetailFragment newInstance(long albumId) {
        AlbumDetailFragment fragment = new AlbumDetailFragment();
        Bundle args = new Bundle();
        args.putLong("album_id", albumId);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Converts the current selection to track ids through PlaylistActions; every bulk action in
     * the action mode uses this list.
     */
    public ArrayList<Long> getSelectedSongIds() {
        return PlaylistActions.idsOf(selectedSongs);
    }

    /**
     * Adds the track if absent, removes it if present. With three tracks picked the mode title
     * reads "3" and the toolbar is hidden; an emptied selection leaves the mode open with a blank
     * title. Ignored when no mode is open or song is null, and refreshItem(pos) redraws only the
     * touched row.
     */
    public void toggleSelection(Track song, int pos) {
        if (actionMode != null && song != null) {
            synchronized (selectedSongs) {
                if (selectedSongs.contains(song)) {
                    selectedSongs.remove(song);
                } else {
                    selectedSongs.add(song);
                }
            }
            if (selectedSongs.size() > 0) {
                actionMode.setTitle((new StringBuilder("")).append(selectedSongs.size()).toString());
                toolbar.setVisibility(View.GONE);
            } else {
                actionMode.setTitle("");
            }
            refreshItem(pos);
        }
    }

    /**
     * In selection mode a tap toggles the song at position. Otherwise the album plays from
     * safePosition on a background task.
     */
    public void onSongClick(int safePosition, int position, TrackItem item) {
        if (inActionMode) {
            toggleSelection(item.track, position);
        } else {
            TaskRunner.executeInBackground(
                    new AlbumPlayAction(this, safePosition));
        }
    }

    /**
     * The first long press clears any old selection, sets the flag and opens the action mode, then
     * toggles the pressed track so it becomes the first selected. A long press while the mode is
     * open only toggles, like a tap. Returns true so the press is consumed.
     */
    public boolean onSongLongClick(int position, TrackItem item) {
        if (!inActionMode) {
            // start CAB & set flag
            synchronized (selectedSongs) {
                selectedSongs.clear();
                inActionMode = true;
            }
            // Keeps a second action mode from starting while one still exists.
            if (actionMode == null) {
                actionMode = getActivity().startActionMode(actionModeCallback);
            }
        }
        toggleSelection(item.track, position);
        return true;
    }

    /**
     * Callback to handle contextual action bar item clicks
     */
    public final ActionMode.Callback actionModeCallback = new ActionMode.Callback() {
        // Every action works on the ids of selectedSongs. Play, delete, add to playlist and add to
        // queue finish the mode at once, which clears the selection through onDestroyActionMode.
        // Returns false for every item, handled or not.
        @Override
        public boolean onActionItemClicked(final ActionMode mode, MenuItem item) {
            final boolean ret = false;
            switch (item.getItemId()) {
                case R.id.popup_song_play:
                    // Builds a queue from only the selected ids and starts it.
                    PlaybackController.PlayQueue request = new PlaybackController.PlayQueue(getSelectedSongIds());
                    getActivity();
                    PlaybackController.play(request);
                    mode.finish();
                    break;
                case R.id.popup_song_delete:
                    PlaylistActions.delete(getActivity(), getSelectedSongIds());
                    mode.finish();
                    break;
                case R.id.popup_song_addto_playlist:
                    PlaylistActions.addToPlaylist(((AppCompatActivity) AlbumDetailFragment.this.requireActivity()), getSelectedSongIds());
                    mode.finish();
                    break;
                case R.id.popup_song_addto_queue:
                    // Appends the selected ids to the queue, passing -1 and Source.NA through
                    // unchanged.
                    PlaybackController.enqueue(getSelectedSongIds(), -1, PlaylistActions.Source.NA);
                    mode.finish();
                    break;
                case R.id.popup_send:
                    // The mode is not finished here; it is passed along with this callback to
                    // AlbumShareTask, which runs in the background.
                    TaskRunner.executeInBackground(new AlbumShareTask(this, mode));
                    break;
				default:
					break;
            }
            return ret;
        }

        // Inflates the multi-select menu and sets each item's title from string resources;
        // returning true lets the mode start.
        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            MenuInflater inflater = mode.getMenuInflater();
            inflater.inflate(R.menu.popup_multi_select, menu);
            int flags = SCROLL_FLAG_NONE;
            setMenuItemTitle(menu, R.id.popup_song_play, R.string.play_all);
            setMenuItemTitle(menu, R.id.popup_song_addto_queue, R.string.add_to_queue);
            setMenuItemTitle(menu, R.id.popup_song_addto_playlist, R.string.add_to_playlist);
            setMenuItemTitle(menu, R.id.popup_send, R.string.send);
            setMenuItemTitle(menu, R.id.popup_song_delete, R.string.delete);

            if (menu != null) {
                try {
                    LruCache<String, String> cache = ColorCache.cache;
                } catch (Exception e) {
                }
            }
            return true;
        }

        // Runs however the mode ends, whether through an action or the user closing it. It clears
        // the flags and selection, shows the toolbar again and refreshes the whole list, so no row
        // stays drawn as selected.
        @Override

        public void onDestroyActionMode(ActionMode mode) {
            actionMode = null;
            inActionMode = false;
            selectedSongs.clear();
            toolbar.setVisibility(View.VISIBLE);
            refreshList();
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // False tells the framework the menu was not changed on prepare.
            return false;
        }
    };

    @Override
    public int getViewType() {
        return 1;
    }

    /**
     * The cast holds because loadData only ever adds TrackItems to the list.
     */
    @Override
    public boolean onItemLongClick(View view, int category, int position, RecyclerItem item, ViewHolder holder) {
        return onSongLongClick(position, (TrackItem) item);
    }

    @Override
    public int getLayoutResource() {
        return ThemeManager.layoutResource();
    }

    /**
     * An item counts as selected when its track is in selectedSongs, checked under the list's
     * lock; items of any other type are never selected.
     */
    @Override
    public boolean isItemSelected(RecyclerItem item) {
        synchronized (selectedSongs) {
            if (item instanceof TrackItem) {
                return selectedSongs.contains(((TrackItem) item).track);
            }
        }
        return false;
    }

    /**
     * Shows a row's overflow menu and returns early when the fragment has no activity or the
     * activity is finishing. The listener captures the track, positions, holder and activity so it
     * can act after the menu closes.
     */
    @Override
    public void onItemMenuClick(View view, int safePosition, int position, RecyclerItem item, ViewHolder holder) {
        final TrackItem trackItem = (TrackItem) item;
        final Activity activity = getActivity();

        if (activity == null || activity.isFinishing()) {
            return;
        }
        PopupMenu popupMenu = new PopupMenu(activity, view);
        popupMenu.setOnMenuItemClickListener(new AlbumSongMenuListener(
                this,
                trackItem,
                view,
                safePosition,
                position,
                holder,
                activity));

        // Titles are replaced from string resources after inflation, and icons are enabled just
        // before the menu shows.
        popupMenu.inflate(R.menu.popup_songs);
        PlaylistActions.setMenuItemTitle(popupMenu.getMenu(), R.id.popup_song_play, R.string.play);
        PlaylistActions.setMenuItemTitle(popupMenu.getMenu(), R.id.popup_song_play_next, R.string.play_next);
        PlaylistActions.setMenuItemTitle(popupMenu.getMenu(), R.id.popup_song_addto_queue, R.string.add_to_queue);
        PlaylistActions.setMenuItemTitle(popupMenu.getMenu(), R.id.popup_song_addto_playlist, R.string.add_to_playlist);
        PlaylistActions.setMenuItemTitle(popupMenu.getMenu(), R.id.popup_song_remove_playlist, R.string.remove_from_playlist);
        PlaylistActions.setMenuItemTitle(popupMenu.getMenu(), R.id.popup_send, R.string.send);
        PlaylistActions.setMenuItemTitle(popupMenu.getMenu(), R.id.popup_song_delete, R.string.delete);
        PlaylistActions.setMenuItemTitle(popupMenu.getMenu(), R.id.popup_song_cut, R.string.cut);
        PlaylistActions.setMenuItemTitle(popupMenu.getMenu(), R.id.popup_song_ringtone, R.string.ringtone);
        PlaylistActions.showIcons(popupMenu);
        popupMenu.show();
    }

    @Override
    public void onItemRecycled(ViewHolder holder) {
    }

    @Override
    public FrameLayout getBannerLayout() {
        return bannerLayout;
    }

    @Override
    public ShimmerFrameLayout getShimmerLayout() {
        return shimmerLayout;
    }

    @Override
    public View getDividerView() {
        return contentView;
    }

    /**
     * safePosition is used for playback and position for redrawing the row when selecting.
     */
    @Override
    public void onItemClick(View view, int safePosition, int position, RecyclerItem item, ViewHolder holder) {
        onSongClick(safePosition, position, (TrackItem) item);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Enables onCreateOptionsMenu so the play-all and shuffle-all items appear on the toolbar.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments albumId keeps its -1 default.
        if (getArguments() != null) {
            albumId = getArguments().getLong("album_id");
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.album_detail_popup, menu);
        setMenuItemTitle(menu, R.id.popup_playall, R.string.play_all);
        setMenuItemTitle(menu, R.id.popup_shuffle_all, R.string.shuffle_all);
    }

    /**
     * Sets the found item's title from the string resource. Any Throwable, such as a null menu or
     * a missing item, is swallowed, and the menu keeps its inflated title.
     */
    public final void setMenuItemTitle(Menu menu, int itemId, int stringId) {
        try {
            MenuItem item = menu.findItem(itemId);
            Handler handler = MainHandler.handler;
            item.setTitle(PlaylistActions.stringOf(stringId));
        } catch (Throwable e) {
        }
    }

    /**
     * Shuffle-all and play-all each start a background action holding this fragment, and home
     * finishes the host activity; other ids go to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.popup_shuffle_all:
                TaskRunner.executeInBackground(
                        new PlayAllAction(AlbumDetailFragment.this));

                return true;
            case R.id.popup_playall:

                TaskRunner.executeInBackground(new PlayAlbumAction(AlbumDetailFragment.this));
                return true;
            case android.R.id.home:
                getActivity().finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with the registration in onResume, so the receiver only fires while the fragment
        // is resumed.
        BroadcastUtils.unregisterReceiver(getActivity(), refreshReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume clears the toolbar background. scrimColor is reapplied only when it holds a
        // value other than the -1 default.
        toolbar.setBackgroundColor(Color.TRANSPARENT);
        if (scrimColor != -1) {
            collapsingToolbar.setContentScrimColor(scrimColor);
        }
        PlaylistActions.registerReceiver(getActivity(), refreshReceiver);
        // Reapplies the current theme to the host activity on every resume.
        final ThemeManager.Theme theme = ThemeManager.current();
        ThemeManager.apply(getActivity(), theme);
    }

    @NonNull
    @Override
    public View createContentView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_album_detail, container, false);

        RelativeLayout root = (RelativeLayout) view.findViewById(R.id.albumdetail_bg);
        artImage = (ImageView) view.findViewById(R.id.artist_art);
        toolbar = (Toolbar) view.findViewById(R.id.toolbar11);
        toolbar.setVisibility(View.VISIBLE);

        final FastScrollRecyclerView recyclerView = (FastScrollRecyclerView) view.findViewById(R.id.recyclerview);
        collapsingToolbar = (CollapsingToolbarLayout) view.findViewById(R.id.collapsing_toolbar);
        final AppBarLayout appBar = (AppBarLayout) view.findViewById(R.id.app_bar);

        recyclerView.setEnabled(false);
        attachRecyclerView(recyclerView);
        recyclerView.setLayoutManager(new NPELinearLayoutManager(getActivity()));
        recyclerView.addItemDecoration(new ListDividerDecoration(getActivity(), LinearLayoutManager.VERTICAL));

        // The album is read on the calling thread, and album.title is used below, so the lookup
        // must return an album.
        album = PlaylistQueries.getAlbum(albumId);
        // Must run after artImage and collapsingToolbar are assigned above, because the load's
        // callbacks write to both.
        loadArtwork();

        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        collapsingToolbar.setTitle(album.title);

        // These three views are what getBannerLayout, getShimmerLayout and getDividerView hand
        // back.
        bannerLayout = (FrameLayout) view.findViewById(R.id.banner_layout);
        shimmerLayout = (ShimmerFrameLayout) view.findViewById(R.id.shimmer_layout);

        contentView = (View) view.findViewById(R.id.view);

        return view;
    }

    /**
     * Fetches the album's tracks by albumId, skips null entries and wraps each track in a
     * TrackItem with this fragment as both callbacks before handing the rows to setItems. For
     * example, four tracks with one null give three rows. The data argument is not read.
     */
    @Override
    public void loadData(Object data) {
        final ArrayList<Track> tracks = PlaylistQueries.getTracks(albumId);
        ArrayList<RecyclerItem> songs = new ArrayList<>(tracks.size());
        for (final Track track : tracks) {
            if (null != track) {
                songs.add(new TrackItem(this, track, itemStyle, this));
            }
        }
        setItems(songs, false);
    }

    @Override
    public String getKey() {
        return "ALDKY";
    }

    /**
     * Gets a color cached for the album's art URL and passes it, with the URL and artImage, to the
     * image loader together with a listener. One listener method sets that color as the toolbar
     * scrim. The method that receives a Bitmap builds a Palette from it asynchronously through
     * PaletteCallback, or, when no bitmap is given, applies the color to the image and the scrim.
     * Runs on view creation and on every refresh broadcast.
     */
    public final void loadArtwork() {
        final int color = ColorCache.colorFor(PlaylistActions.artUrl(albumId).toString());

        e.o.a.b.c_2.b_2 options = new e.o.a.b.c_2.b_2();
        options.h = true;
        options.c = color;
        options.g = true;
        e.o.a.b.d_2.e().c(PlaylistActions.artUrl(albumId).toString(), artImage, options.a(), new e.o.a.b.r.a() {

            @Override
            public void a(String uri, View view, e.o.a.b.m.b_2 failReason) {
                collapsingToolbar.setContentScrimColor(color);
            }

            @Override
            public void c(final String imageUri, View view, Bitmap loadedImage) {
                if (loadedImage != null) {
                    try {
                        Palette.Builder p
                                = new Palette.Builder(loadedImage);
                        // A Palette failure is swallowed, which leaves the image as loaded and the
                        // scrim unchanged.
                        p.generate(new PaletteCallback(this));
                    } catch (Exception e) {
                    }
                } else {
                    artImage.setImageResource(color);
                    collapsingToolbar.setContentScrimColor(color);
                }
            }

            @Override
            public void b(String imageUri, View view) {
            }

            @Override
            public void d(String imageUri, View view) {
            }
        });
    }

    /**
     * Any broadcast it receives reloads the artwork first and then the list, through reload(null).
     */
    public BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int flags = SCROLL_FLAG_NONE;
            loadArtwork();
            reload(null);
        }
    };
    /**
     * -1 means no scrim color has been chosen yet, and onResume skips it in that case.
     */
    public int scrimColor = -1;
}

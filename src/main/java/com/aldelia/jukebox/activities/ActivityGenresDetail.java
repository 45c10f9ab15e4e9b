package com.aldelia.jukebox.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.collection.LruCache;
import androidx.palette.graphics.Palette;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.jrt.recyclerview.os.NPELinearLayoutManager;
import com.jrt.recyclerview.views.FastScrollRecyclerView;
import com.jukebox.music.player.R;

import lib.core.events.MediaEvent;
import lib.core.utils.BroadcastUtils;
import lib.core.utils.TaskRunner;
import lib.jukebox.app.ColorUtils;
import lib.jukebox.app.PlaybackController;
import lib.jukebox.app.ThemeManager;
import lib.jukebox.app.items.ItemActionCallback;
import lib.jukebox.app.items.TrackItem;
import lib.jukebox.app.model.Track;
import lib.jukebox.app.screens.BaseActivity;
import lib.jukebox.app.screens.PaletteCallback;
import lib.jukebox.app.screens.PlayAllTask;
import lib.jukebox.app.screens.ShuffleAllTask;
import lib.jukebox.app.screens.SongMenuClickListener;
import lib.jukebox.app.utils.PlaylistActions;
import lib.list.recycler.adapter.ViewHolder;
import lib.list.recycler.item.RecyclerItem;
import lib.list.recycler.tasks.ClearSelectionTask;
import lib.list.recycler.tasks.UpdateSelectionTask;
import lib.media.store.audio.genres.PlaylistQueries;

import java.util.ArrayList;
import java.util.List;

/**
 * Detail screen for one album id: lists its tracks, plays from a tapped row, and runs a
 * multi-select action mode over them.
 */
public class ActivityGenresDetail extends BaseActivity implements ItemActionCallback, ViewHolder.ItemEventListener
{
    public ActionMode actionMode;
    public CollapsingToolbarLayout collapsingToolbar;
    public ImageView artImage;
    public String genreName = "";
    /**
     * Overwritten by every getAlbumSubtitle call with the id of the first track of the album.
     */
    public long songId = -1;
    public long albumId = -1;
    public boolean actionModeActive = false;
    public final List<Track> selectedSongs = new ArrayList<>();
    public android.widget.FrameLayout bannerLayout;
    public com.facebook.shimmer.ShimmerFrameLayout shimmerLayout;
    public View placeholderView;
    public Toolbar toolbar;
    /**
     * -1 means no colour is stored, so onResume leaves the toolbar scrim alone. As an ARGB int, -1
     * is also opaque white, so white counts as unset.
     */
    public int scrimColor = -1;
    public RelativeLayout backgroundLayout;
    /**
     * Index into tracksFor(albumId) whose id is used for the subtitle, so the first track stands
     * for the whole album.
     */
    public static final int defaultIndex = 0;

    /**
     * Each call re-queries the album's tracks and, as a side effect, writes the first track's id
     * into songId. Returns null when the album has no tracks.
     */
    public final String getAlbumSubtitle(long albumId) {
        ArrayList<Track> tracks = PlaylistQueries.tracksFor(albumId);
        if (tracks.size()>0) {
            songId = tracks.get(defaultIndex).trackId;
            return PlaylistActions.formatSubtitle(songId).toString();
        } else {
            return null;
        }
    }

    /**
     * Copies the song ids in selection order. Returns an empty list when nothing is selected.
     */
    public ArrayList<Long> getSelectedSongIds() {
        ArrayList<Long> ids = new ArrayList<Long>(selectedSongs.size());
        for (Track track: selectedSongs) {
            ids.add(track.songId);
        }
        return ids;
    }

    /**
     * While selecting, a tap toggles the row. Otherwise it plays the album from the tapped row.
     */
    public void playOrSelect(View view, int position, int rawPosition,
                             TrackItem item, ViewHolder<TrackItem> viewHolder) {
        if (actionModeActive) {
            selectSong(rawPosition, item);
        }
        else {
            // position indexes this fresh query. That only lines up because loadItems builds the
            // rows from the same tracksFor(albumId) call in the same order.
            ArrayList<Track> sl = PlaylistQueries.tracksFor(albumId);
            PlaybackController.PlayRequest request = new PlaybackController.PlayRequest(PlaylistActions.buildPlayList(sl));
            request.position = position;
            request.albumId = albumId;
            request.source = PlaylistActions.Source.Album;
            PlaybackController.play(request);
        }
    }

    /**
     * Always returns true, so a long press is consumed even if no action mode could be started.
     */
    public boolean selectSong(int rawPosition, TrackItem item) {
        // The first selection drops any leftover picks and enters selection mode before the toggle
        // below runs.
        if (!actionModeActive) {
            synchronized (selectedSongs) {
                selectedSongs.clear();
                actionModeActive = true;
            }
            // An action mode that already exists is reused rather than stacked.
            if (actionMode == null) {
                actionMode = startActionMode(actionCallback);
            }
        }
        // startActionMode may return null. In that case nothing is toggled, although
        // actionModeActive stays true.
        if (actionMode != null) {
            Track track = item.track;
            // Toggle: a track that is already picked is removed, otherwise it is added. This
            // relies on Track equality.
            if (selectedSongs.contains(track)) {
                selectedSongs.remove(track);
            }
            else {
                selectedSongs.add(track);
            }
            // The title shows the count, for example "3" for three picks, and is blank once the
            // last pick is removed.
            if (selectedSongs.size()>0) {
                actionMode.setTitle("" + selectedSongs.size());
            }
            else {
                actionMode.setTitle("");
            }
            // rawPosition, not position, identifies the row whose selection state is redrawn.
            TaskRunner.post(new UpdateSelectionTask(this, rawPosition));
        }
        return true;
    }

    /**
     * The colour derived from the subtitle is passed to the loader options and also set directly
     * as the scrim in the first callback override. getAlbumSubtitle is called twice, so the album
     * is queried twice.
     */
    public final void loadArtwork() {
        final int scrim = ColorUtils.colorFor(getAlbumSubtitle(albumId));
        e.o.a.b.c_2.b_2 options = new e.o.a.b.c_2.b_2();
        options.h = true;
        options.c = scrim;
        options.g = true;
        e.o.a.b.d_2.e().c(
                getAlbumSubtitle(albumId),
                artImage,
                options.a(),
                new e.o.a.b.r.a() {
                    @Override
                    public void a(String imageUri, View view, e.o.a.b.m.b_2 failReason) {
                        collapsingToolbar.setContentScrimColor(scrim);
                    }

                    @Override
                    public void c(String imageUri, View view, Bitmap loadedImage) {
                        try {
                            // Palette errors are swallowed, so a bitmap that cannot be analysed
                            // leaves the current colours in place.
                            new Palette.Builder(loadedImage).generate(new PaletteCallback(this));
                        } catch (Exception ignored) {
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

    @Override
    public void onDataChanged() {
        refreshList();
    }

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        overridePendingTransition(R.anim.activity_bottom_top, R.anim.activity_top_bottom1);
        ThemeManager.init(this);
        setContentView(R.layout.fragment_genres_detail);
        PlaylistActions.setup(this);
        bannerLayout = findViewById(R.id.banner_layout);
        shimmerLayout = findViewById(R.id.shimmer_layout);
        placeholderView = findViewById(R.id.view);
        backgroundLayout = this.findViewById(R.id.genredetail_bg);

        // Requires intent extras: getExtras() returns null when there are none. A missing
        // "album_id" key reads as 0.
        albumId = getIntent().getExtras().getLong("album_id");
        genreName = getIntent().getExtras().getString("genres_name");
        artImage = this.findViewById(R.id.artist_art);
        toolbar = this.findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setVisibility(View.VISIBLE);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        final FastScrollRecyclerView list = this.findViewById(R.id.recyclerview);
        setupRecycler(list);
        collapsingToolbar = this.findViewById(R.id.collapsing_toolbar);
        final AppBarLayout appBar = findViewById(R.id.app_bar);

        list.setLayoutManager(new NPELinearLayoutManager(this));
        // Runs before loadArtwork and loadContent, which both read tracksFor(albumId).
        PlaylistQueries.load(albumId);
        loadArtwork();
        // Repeats the action bar setup from above, after the artwork load has been started.
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        collapsingToolbar.setTitle(genreName);
        loadContent();
    }

    @Override
    public FrameLayout getBannerLayout() { return bannerLayout; }
    @Override
    public ShimmerFrameLayout getShimmerLayout() { return shimmerLayout; }
    @Override
    public View getPlaceholderView() { return placeholderView; }

    @Override
    public void onMediaStart(MediaEvent event) {
    }

    @Override
    public void onMediaStop(MediaEvent event) {
    }

    @Override
    public void loadItems(Object data) {

        ArrayList<Track> songs = PlaylistQueries.tracksFor(albumId);
        ArrayList<RecyclerItem> items = new ArrayList<>(songs.size());
        for (Track song: songs) {
            items.add(new TrackItem(this, song, itemOptions, this));
        }
        setItems(items, false);
    }

    @Override
    public void onCreateHolder(ViewHolder holder) {

    }

    @Override
    public boolean canDrag(RecyclerItem item) {
        return false;
    }

    @Override
    public boolean onItemLongClick(View view, int position, int rawPosition, RecyclerItem item, ViewHolder viewHolder) {
        // The adapter is fed only TrackItems by loadItems, so this cast holds.
        TrackItem ti = (TrackItem) item;
        return selectSong(rawPosition, ti);
    }

    @Override
    public void onItemClick(View view, int position, int rawPosition, RecyclerItem item, ViewHolder viewHolder) {
        TrackItem ti = (TrackItem) item;
        playOrSelect(view, position, rawPosition, ti, viewHolder);
    }

    @Override
    public void showItemMenu(View view, int position, int rawPosition, RecyclerItem item, ViewHolder viewHolder) {
        TrackItem ti = (TrackItem) item;
        // A popup cannot be shown over a finishing activity.
        if (this.isFinishing()) {
            return;
        }
        PopupMenu popup = new PopupMenu(this, view);
        popup.setOnMenuItemClickListener(new SongMenuClickListener(this, ti, view, position, rawPosition, viewHolder));
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.popup_songs, popup.getMenu());
        PlaylistActions.setItemTitle(popup.getMenu(), R.id.popup_song_play, R.string.play);
        PlaylistActions.setItemTitle(popup.getMenu(), R.id.popup_song_play_next, R.string.play_next);
        PlaylistActions.setItemTitle(popup.getMenu(), R.id.popup_song_addto_queue, R.string.add_to_queue);
        PlaylistActions.setItemTitle(popup.getMenu(), R.id.popup_song_addto_playlist, R.string.add_to_playlist);
        PlaylistActions.setItemTitle(popup.getMenu(), R.id.popup_song_remove_playlist, R.string.remove_from_playlist);
        PlaylistActions.setItemTitle(popup.getMenu(), R.id.popup_send, R.string.send);
        PlaylistActions.setItemTitle(popup.getMenu(), R.id.popup_song_delete, R.string.delete);
        PlaylistActions.setItemTitle(popup.getMenu(), R.id.popup_song_cut, R.string.cut);
        PlaylistActions.setItemTitle(popup.getMenu(), R.id.popup_song_ringtone, R.string.ringtone);

        PlaylistActions.showIcons(popup);
        popup.show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.album_detail_popup, menu);
        setMenuTitle(menu, R.id.popup_playall, R.string.play_all);
        setMenuTitle(menu, R.id.popup_shuffle_all, R.string.shuffle_all);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.popup_playall:
                TaskRunner.execute(new PlayAllTask(this));
                return true;
            case R.id.popup_shuffle_all:
                TaskRunner.execute(new ShuffleAllTask(this));
                return true;
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with the register in onResume, so the receiver is only attached while the screen
        // is in the foreground.
        BroadcastUtils.unregister(this, refreshReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        ThemeManager.init(this);
        toolbar.setBackgroundColor(Color.TRANSPARENT);
        // A colour remembered from a previous palette is reapplied after the theme is
        // re-initialised.
        if (scrimColor!=-1) {
            collapsingToolbar.setContentScrimColor(scrimColor);
        }
        PlaylistActions.register(this, refreshReceiver);
        PlaylistActions.prepare(this);
        ThemeManager.Theme theme = ThemeManager.current();
        ThemeManager.apply(this, theme);
        theme.applyTo(backgroundLayout);
    }

    @Override
    public void onRefresh() {
        refreshList();
    }

    /**
     * When a broadcast arrives, the artwork, toolbar and title are rebuilt before the list is
     * refreshed.
     */
    public BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            loadArtwork();
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            collapsingToolbar.setTitle(genreName);
             refreshList();
        }
    };

    public final ActionMode.Callback actionCallback = new ActionMode.Callback() {

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            MenuInflater inflater = mode.getMenuInflater();
            inflater.inflate(R.menu.popup_multi_select, menu);
            setMenuTitle(menu, R.id.popup_song_play, R.string.play_all);
            setMenuTitle(menu, R.id.popup_song_addto_queue, R.string.add_to_queue);
            setMenuTitle(menu, R.id.popup_song_addto_playlist, R.string.add_to_playlist);
            setMenuTitle(menu, R.id.popup_send, R.string.send);
            setMenuTitle(menu, R.id.popup_song_delete, R.string.delete);
            if (menu != null) {
                try {
                    LruCache<String, String> cache = ColorUtils.cache;
                }
                catch (Exception ignored) {
                }
            }
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // Returning false means the menu from onCreateActionMode is never updated.
            return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem menuItem) {
            switch (menuItem.getItemId()) {
                case R.id.popup_song_addto_playlist:
                    PlaylistActions.addToPlaylist(ActivityGenresDetail.this, getSelectedSongIds());
                    break;
                case R.id.popup_song_delete:
                    PlaylistActions.deleteSongs(ActivityGenresDetail.this, getSelectedSongIds());
                    break;
                case R.id.popup_song_play:
                    PlaybackController.play(new PlaybackController.PlayRequest(getSelectedSongIds()));
                    break;
                case R.id.popup_song_addto_queue:
                    PlaybackController.enqueue(getSelectedSongIds(), -1L, PlaylistActions.Source.NA);
                    break;
                case R.id.popup_send: {
                    LruCache<String, String> cache = ColorUtils.cache;
                    break;
                }
                default:
                    return false;
            }
            // Every item returns false, whether handled or not.
            return false;
        }

        // Resets all selection state so the next long press starts a fresh action mode from an
        // empty list.
        @Override
        public void onDestroyActionMode(ActionMode mode) {
            actionMode = null;
            actionModeActive = false;
            selectedSongs.clear();
            TaskRunner.post(new ClearSelectionTask(ActivityGenresDetail.this));
        }
    };
}

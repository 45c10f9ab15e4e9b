/*
 * Shows the tracks of one genre, fetched afresh from MediaHelpers.getGenreSongs on each load,
 * under collapsing artwork taken from the genre's first track. A tap plays the whole genre from
 * the tapped row, a long press opens a multi-select action mode that collects Song objects, and a
 * double tap opens a per-track popup menu. A media receiver registered in onResume and dropped in
 * onPause rebuilds the artwork, title and list when it fires. Selection state is held in
 * actionMode, actionModeActive and selectedSongs, which the action mode callback resets together
 * when the mode ends.
 */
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
import com.simplecityapps.recyclerview_fastscroll.views.FastScrollRecyclerView;
import com.jukebox.music.player.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import activity.NotifyAllRunnable;
import activity.NotifyItemRunnable;
import app.jukebox.util.ArtPlaceholders;
import app.jukebox.util.PlaybackController;
import app.jukebox.util.ThemeHelper;
import app.library.album.Song;
import app.library.song.ItemMatcher;
import app.library.song.SongItem;
import app.list.adapter.ClickableViewHolder;
import app.media.actions.MediaUtils;
import app.media.util.MediaHelpers;
import app.playlist.ops.PlayerStateJson;
import app.runtime.JobRunner;
import app.runtime.ReceiverUtils;
import app.ui.actions.GenreDetailMenuListener;
import app.ui.actions.GenreDetailPlayTask;
import app.ui.actions.MusicBaseActivity;
import app.ui.actions.PaletteColorListener;
import app.ui.actions.ShuffleGenreTask;
import item.Item;

import java.util.ArrayList;
import java.util.List;

/**
 * Detail screen for one genre id: lists its tracks, plays from a tapped row, and runs a
 * multi-select action mode over them.
 */
public class ActivityGenresDetail extends MusicBaseActivity implements ItemMatcher, ClickableViewHolder.ClickListener<SongItem>
{
    /**
     * Null whenever no selection mode is on screen; selectSong sets it and onDestroyActionMode
     * clears it.
     */
    public ActionMode actionMode;
    public CollapsingToolbarLayout collapsingToolbar;
    public ImageView artImage;
    public String genreName = "";
    /**
     * Overwritten by every getGenreArtUri call with the id of the first track of the genre.
     */
    public long songId = -1;
    public long genreId = -1;
    /**
     * Decides whether a tap selects or plays; it becomes true in selectSong and false only in
     * onDestroyActionMode.
     */
    public boolean actionModeActive = false;
    /**
     * Holds picked tracks in picking order; getSelectedSongIds keeps that order, so playing the
     * selection plays tracks in the order they were picked.
     */
    public final List<Song> selectedSongs = new ArrayList<>();
    public android.widget.FrameLayout bannerLayout;
    public com.facebook.shimmer.ShimmerFrameLayout shimmerLayout;
    public View placeholderView;
    public Toolbar toolbar;
    /**
     * -1 means no palette colour has been recorded yet; onResume reapplies the scrim only when
     * this holds another value.
     */
    public int scrimColor = -1;
    public RelativeLayout backgroundLayout;
    /**
     * Index into getGenreSongs(genreId) whose id is used for the artwork, so the first track stands
     * for the whole genre.
     */
    public static final int defaultIndex = 0;

    /**
     * Each call re-queries the genre's tracks and, as a side effect, writes the first track's id
     * into songId. Returns null when the genre has no tracks.
     */
    public final String getGenreArtUri(long genreId) {
        ArrayList<Song> tracks = MediaHelpers.getGenreSongs(genreId);
        if (tracks.size()>0) {
            songId = tracks.get(defaultIndex).id;
            return MediaUtils.songArtUri(songId).toString();
        } else {
            return null;
        }
    }

    /**
     * Maps the selection to ids in picking order, e.g. picking tracks with ids 7 then 3 gives [7,
     * 3]; an empty selection gives an empty list.
     */
    public ArrayList<Long> getSelectedSongIds() {
        ArrayList<Long> ids = new ArrayList<Long>(selectedSongs.size());
        for (Song track: selectedSongs) {
            ids.add(track.id);
        }
        return ids;
    }

    /**
     * While selecting, a tap toggles the row. Otherwise it plays the genre from the tapped row.
     */
    public void playOrSelect(View view, int position, int rawPosition,
                             SongItem item, ClickableViewHolder<SongItem> viewHolder) {
        if (actionModeActive) {
            selectSong(rawPosition, item);
        }
        else {
            // position indexes this fresh query. That only lines up because onQueueResult builds the
            // rows from the same getGenreSongs(genreId) call in the same order.
            ArrayList<Song> songs = MediaHelpers.getGenreSongs(genreId);
            // The whole genre is queued, not only the tapped track; e.g. tapping the fourth row
            // gives position 3, so playback starts at the fourth track and the rest follow.
            PlaybackController.PlayQueue request = new PlaybackController.PlayQueue(MediaUtils.toIdList(songs));
            request.position = position;
            request.sourceId = genreId;
            request.sourceType = MediaUtils.MediaSourceType.Album;
            PlaybackController.play(request);
        }
    }

    /**
     * Always returns true, so a long press that reaches here is consumed even if the mode could
     * not start. On the first call it clears any old selection and opens the action mode before
     * toggling.
     */
    public boolean selectSong(int rawPosition, SongItem item) {
        if (!actionModeActive) {
            synchronized (selectedSongs) {
                selectedSongs.clear();
                actionModeActive = true;
            }
            if (actionMode == null) {
                actionMode = startActionMode(actionCallback);
            }
        }
        // If startActionMode returned null, the tap changes nothing.
        if (actionMode != null) {
            Song track = item.song;
            // Toggle: a track that is already picked is removed, otherwise it is added. This
            // relies on Song equality.
            if (selectedSongs.contains(track)) {
                selectedSongs.remove(track);
            }
            else {
                selectedSongs.add(track);
            }
            // The title shows the number of picked tracks, e.g. picking three and tapping one of
            // them again leaves "2"; removing the last one blanks the title instead of showing 0.
            if (selectedSongs.size()>0) {
                actionMode.setTitle("" + selectedSongs.size());
            }
            else {
                actionMode.setTitle("");
            }
            // rawPosition, not position, names the adapter row to redraw so its selected look
            // updates.
            JobRunner.runOnMainThread(new NotifyItemRunnable(this, rawPosition));
        }
        return true;
    }

    /**
     * The colour derived from the art uri is passed to the loader options and also set directly
     * as the scrim in the first callback override. getGenreArtUri is called twice, so the genre
     * is queried twice.
     */
    public final void loadArtwork() {
        // The placeholder is passed to showImageOnFail and setContentScrimResource, both of which
        // take a resource id, so it is used as a resource id rather than as a colour value.
        final int scrim = ArtPlaceholders.pickPlaceholder(getGenreArtUri(genreId));
        DisplayImageOptions.Builder options = new DisplayImageOptions.Builder();
        options.cacheInMemory(true);
        options.showImageOnFail(scrim);
        // Clearing the view before loading keeps the previous artwork from showing while a refresh
        // reloads it.
        options.resetViewBeforeLoading(true);
        ImageLoader.getInstance().displayImage(
                getGenreArtUri(genreId),
                artImage,
                options.build(),
                new ImageLoadingListener() {
                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        collapsingToolbar.setContentScrimResource(scrim);
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        try {
                            // Palette computes the colours asynchronously and hands them to
                            // PaletteColorListener; any exception while starting it is swallowed,
                            // leaving the toolbar's current scrim unchanged.
                            new Palette.Builder(loadedImage).generate(new PaletteColorListener(new PaletteCallback(ActivityGenresDetail.this)));
                        } catch (Exception ignored) {
                        }
                    }

                    @Override
                    public void onLoadingStarted(String imageUri, View view) {

                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {

                    }
                });
    }

    /**
     * Holds the screen for PaletteColorListener, which writes the picked colour back into it.
     */
    public static final class PaletteCallback {
        public final ActivityGenresDetail activity;

        public PaletteCallback(ActivityGenresDetail activity) {
            this.activity = activity;
        }
    }

    /**
     * Reloads only the list; the artwork and title stay as they are.
     */
    public void onDataChanged() {
        requestQueueLoad();
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        overridePendingTransition(R.anim.activity_bottom_top, R.anim.activity_top_bottom1);
        // The theme is applied before setContentView so the inflated views pick up its attributes.
        ThemeHelper.applyTheme(this);
        setContentView(R.layout.fragment_genres_detail);
        MediaUtils.applyScreenFlag(this);
        bannerLayout = findViewById(R.id.banner_layout);
        shimmerLayout = findViewById(R.id.shimmer_layout);
        placeholderView = findViewById(R.id.view);
        backgroundLayout = this.findViewById(R.id.genredetail_bg);

        // The genre id comes from the "album_id" extra and the name from "genres_name"; the intent
        // must carry extras. genreId must be set here, before loadArtwork queries the genre.
        genreId = getIntent().getExtras().getLong("album_id");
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
        // Needs artImage and genreId already in place; collapsingToolbar is used only later, in
        // the load callbacks.
        loadArtwork();
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        collapsingToolbar.setTitle(genreName);
    }

    @Override
    public FrameLayout getFrameContainer() { return bannerLayout; }
    @Override
    public ShimmerFrameLayout getShimmerLayout() { return shimmerLayout; }
    @Override
    public View getContentView() { return placeholderView; }

    @Override
    public void onResult(PlayerStateJson event) {
    }

    @Override
    public void onError(PlayerStateJson event) {
    }

    @Override
    public void onComplete() {
    }

    @Override
    public void onQueueResult(Object data) {

        ArrayList<Song> songs = MediaHelpers.getGenreSongs(genreId);
        ArrayList<Item> items = new ArrayList<>(songs.size());
        for (Song song: songs) {
            items.add(new SongItem(this, song, adapter, this));
        }
        submit(items, false);
    }

    @Override
    public void onHolderBound(ClickableViewHolder<SongItem> holder) {

    }

    @Override
    public boolean matches(Item item) {
        return false;
    }

    @Override
    public boolean onItemLongClicked(View view, int position, int rawPosition, SongItem item, ClickableViewHolder<SongItem> viewHolder) {
        // A long press always goes to selection and starts the action mode if it is not already
        // running.
        return selectSong(rawPosition, item);
    }

    @Override
    public void onItemClicked(View view, int position, int rawPosition, SongItem item, ClickableViewHolder<SongItem> viewHolder) {
        playOrSelect(view, position, rawPosition, item, viewHolder);
    }

    @Override
    public void onItemDoubleClicked(View view, int position, int rawPosition, SongItem item, ClickableViewHolder<SongItem> viewHolder) {
        // No popup is built for an activity that is already closing.
        if (this.isFinishing()) {
            return;
        }
        PopupMenu popup = new PopupMenu(this, view);
        // The listener receives position, rawPosition and the holder, so a menu action can reach
        // the row it came from.
        popup.setOnMenuItemClickListener(new GenreDetailMenuListener(this, item, view, position, rawPosition, viewHolder));
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.popup_songs, popup.getMenu());
        MediaUtils.setMenuItemTitle(popup.getMenu(), R.id.popup_song_play, R.string.play);
        MediaUtils.setMenuItemTitle(popup.getMenu(), R.id.popup_song_play_next, R.string.play_next);
        MediaUtils.setMenuItemTitle(popup.getMenu(), R.id.popup_song_addto_queue, R.string.add_to_queue);
        MediaUtils.setMenuItemTitle(popup.getMenu(), R.id.popup_song_addto_playlist, R.string.add_to_playlist);
        MediaUtils.setMenuItemTitle(popup.getMenu(), R.id.popup_song_remove_playlist, R.string.remove_from_playlist);
        MediaUtils.setMenuItemTitle(popup.getMenu(), R.id.popup_send, R.string.send);
        MediaUtils.setMenuItemTitle(popup.getMenu(), R.id.popup_song_delete, R.string.delete);
        MediaUtils.setMenuItemTitle(popup.getMenu(), R.id.popup_song_cut, R.string.cut);
        MediaUtils.setMenuItemTitle(popup.getMenu(), R.id.popup_song_ringtone, R.string.ringtone);

        MediaUtils.touchPopupMenuCache(popup);
        popup.show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.album_detail_popup, menu);
        setMenuItemTitle(menu, R.id.popup_playall, R.string.play_all);
        setMenuItemTitle(menu, R.id.popup_shuffle_all, R.string.shuffle_all);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.popup_playall:
                // Play all and shuffle are handed to JobRunner's background thread instead of
                // running inside the menu callback.
                JobRunner.runInBackground(new GenreDetailPlayTask(this));
                return true;
            case R.id.popup_shuffle_all:
                JobRunner.runInBackground(new ShuffleGenreTask(this));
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
        // Unregistered here and registered again in onResume, so refreshes arrive only while the
        // screen is in front.
        ReceiverUtils.unregisterReceiver(this, refreshReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        ThemeHelper.applyTheme(this);
        // The toolbar stays transparent so the collapsing artwork shows through; the scrim covers
        // it once the toolbar is collapsed.
        toolbar.setBackgroundColor(Color.TRANSPARENT);
        if (scrimColor!=-1) {
            collapsingToolbar.setContentScrimColor(scrimColor);
        }
        MediaUtils.registerMediaReceiver(this, refreshReceiver);
        MediaUtils.hideStatusBarIfNeeded(this);
        ThemeHelper.ThemeItem theme = ThemeHelper.loadSavedTheme();
        ThemeHelper.applyNightTheme(this, theme);
        theme.loadBackground(backgroundLayout);
    }

    @Override
    public void onRefresh() {
        requestQueueLoad();
    }

    public BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A media change reloads the artwork, the toolbar title and the list, in that order.
            loadArtwork();
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            collapsingToolbar.setTitle(genreName);
             requestQueueLoad();
        }
    };

    public final ActionMode.Callback actionCallback = new ActionMode.Callback() {

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            MenuInflater inflater = mode.getMenuInflater();
            inflater.inflate(R.menu.popup_multi_select, menu);
            setMenuItemTitle(menu, R.id.popup_song_play, R.string.play_all);
            setMenuItemTitle(menu, R.id.popup_song_addto_queue, R.string.add_to_queue);
            setMenuItemTitle(menu, R.id.popup_song_addto_playlist, R.string.add_to_playlist);
            setMenuItemTitle(menu, R.id.popup_send, R.string.send);
            setMenuItemTitle(menu, R.id.popup_song_delete, R.string.delete);
            if (menu != null) {
                try {
                    LruCache<String, String> cache = ArtPlaceholders.artCache;
                }
                catch (Exception ignored) {
                }
            }
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // Returning false means the menu built in onCreateActionMode is left unchanged when
            // the mode is refreshed.
            return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem menuItem) {
            // Each action reads the current selection as ids in picking order. No branch calls
            // mode.finish, so the selection stays on screen after an action.
            switch (menuItem.getItemId()) {
                case R.id.popup_song_addto_playlist:
                    MediaUtils.addIdsToPlaylist(ActivityGenresDetail.this, getSelectedSongIds());
                    break;
                case R.id.popup_song_delete:
                    MediaUtils.deleteTracksAsync(ActivityGenresDetail.this, getSelectedSongIds());
                    break;
                case R.id.popup_song_play:
                    PlaybackController.play(new PlaybackController.PlayQueue(getSelectedSongIds()));
                    break;
                case R.id.popup_song_addto_queue:
                    // The selection is queued with -1 and NA as its source, unlike the single-row
                    // play, which carries the genre id.
                    PlaybackController.enqueue(getSelectedSongIds(), -1L, MediaUtils.MediaSourceType.NA);
                    break;
                case R.id.popup_send: {
                    LruCache<String, String> cache = ArtPlaceholders.artCache;
                    break;
                }
                default:
                    return false;
            }
            return false;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            // Resetting all three together lets the next long press start a fresh selection;
            // NotifyAllRunnable redraws every row to remove the selection highlights.
            actionMode = null;
            actionModeActive = false;
            selectedSongs.clear();
            JobRunner.runOnMainThread(new NotifyAllRunnable(ActivityGenresDetail.this));
        }
    };
}

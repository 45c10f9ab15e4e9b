/*
 * Shows the favorites playlist (id -4 passed to MediaHelpers.getPlaylistSongs) as a scrollable
 * song list and routes taps and menus to playback tasks. All refreshes go through
 * requestQueueLoad: the broadcast receiver, onRefresh and loadData each call it. onQueueResult
 * rebuilds the rows from MediaHelpers rather than from its argument and hands them to submit. The
 * receiver is registered in onResume and unregistered in onPause, so broadcasts only trigger
 * reloads while the screen is resumed. Row taps post a FavoritesPlayTask and double taps open a
 * popup handled by FavoritesMenuListener; the options menu posts play-all and shuffle tasks or
 * opens other screens.
 */
package com.aldelia.jukebox.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupMenu;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.collection.LruCache;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.jrt.recyclerview.os.NPELinearLayoutManager;
import com.simplecityapps.recyclerview_fastscroll.views.FastScrollRecyclerView;
import com.jukebox.music.player.R;

import app.jukebox.util.ArtPlaceholders;
import app.jukebox.util.ThemeHelper;
import app.library.album.Song;
import app.library.song.ItemMatcher;
import app.library.song.SongListAdapter;
import app.list.adapter.ClickableViewHolder;
import app.media.actions.MediaUtils;
import app.media.actions.OpenEqualizerTask;
import app.media.util.MediaHelpers;
import app.playlist.ops.PlayerStateJson;
import app.runtime.JobRunner;
import app.runtime.ReceiverUtils;
import app.ui.actions.FavoritesMenuListener;
import app.ui.actions.FavoritesPlayAllAction;
import app.ui.actions.FavoritesPlayTask;
import app.ui.actions.FavoritesShuffleTask;
import app.ui.actions.MusicBaseActivity;
import app.ui.view.DividerItemDecoration;
import item.Item;

import java.util.ArrayList;

/**
 * Screen listing the tracks returned by MediaHelpers.getPlaylistSongs for the favorites id -4. It is
 * both the item listener and the action callback for every row, so row taps and menus come back
 * here.
 */
public class ActivityFavorites extends MusicBaseActivity implements ClickableViewHolder.ClickListener<SongListAdapter>, ItemMatcher {
    public static final int defaultFlag = 0;
    public LinearLayout favBackground;
    public FrameLayout bannerLayout;
    public Toolbar toolbar;
    public ShimmerFrameLayout shimmerLayout;
    public View contentView;

    /**
     * Every broadcast it receives simply requests a reload; it is live only between the
     * registration in onResume and the unregistration in onPause.
     */
    public final BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            requestQueueLoad();
        }
    };

    @Override
    public void initViews(Bundle savedInstanceState) {
        ThemeHelper.applyTheme(this);
        setContentView(R.layout.activity_favorites);
        MediaUtils.applyScreenFlag(this);
        favBackground = findViewById(R.id.fav_bg);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar returns the toolbar only because setSupportActionBar ran just
        // before; in the other order it would be null and the next call would throw.
        ActionBar supportActionBar = getSupportActionBar();
        supportActionBar.setDisplayHomeAsUpEnabled(true);
        supportActionBar.setTitle(MediaUtils.getStringSafe(R.string.favorites));
        FastScrollRecyclerView recyclerView = findViewById(R.id.recyclerview);
        setupRecycler(recyclerView);
        recyclerView.setLayoutManager(new NPELinearLayoutManager(this));
        recyclerView.addItemDecoration(new DividerItemDecoration(this, 1));

        // These three views are what getContentView, getFrameContainer and getShimmerLayout hand
        // to the base class, so those getters return null until initViews has run.
        bannerLayout = findViewById(R.id.banner_layout);
        shimmerLayout = findViewById(R.id.shimmer_layout);
        contentView = findViewById(R.id.view);

    }

    /**
     * Base-class hook; returns the view found in initViews.
     */
    @Override
    public View getContentView() {
        return contentView;
    }


    @Override
    public FrameLayout getFrameContainer() {
        return bannerLayout;
    }

    @Override
    public ShimmerFrameLayout getShimmerLayout() {
        return shimmerLayout;
    }

    @Override
    public void onRefresh() {
        requestQueueLoad();
    }


    /**
     * The data argument is ignored; tracks are read again on each call. One row is made per track,
     * in the order MediaHelpers returns them, and an empty playlist submits an empty list.
     */
    @Override
    public void onQueueResult(Object data) {
        ArrayList<Song> tracks = MediaHelpers.getPlaylistSongs(-4L);
        ArrayList<Item> items = new ArrayList<Item>(tracks.size());
        for (Song track : tracks) {
            items.add(new SongListAdapter(this, track, true, adapter, this));
        }
        submit(items, false);
    }



    // RecyclerView item event related...

    public boolean isSelectionMode() {
        // Always false here, so long clicks are never reported as handled and no selection mode
        // exists on this screen.
        return false;
    }

    @Override
    public boolean matches(Item item) {
        // No item ever matches.
        return false;
    }

    @Override
    public boolean onItemLongClicked(View view, int position, int rawPosition, SongListAdapter item, ClickableViewHolder<SongListAdapter> holder) {
        return isSelectionMode();
    }

    @Override
    public void onItemClicked(View view, int position, int rawPosition, SongListAdapter item, ClickableViewHolder<SongListAdapter> holder) {
        // The holder's position is passed to FavoritesPlayTask as is; it is not mapped to a track
        // id.
        playAt(position);
    }

    /**
     * The listener gets the row's item, view, both positions and holder, so the chosen action
     * applies to the row that was double-tapped. Titles are set from string resources after
     * inflating and before show, so the popup never shows the raw menu-resource titles.
     */
    @Override
    public void onItemDoubleClicked(View view, int position, int rawPosition, SongListAdapter item, ClickableViewHolder<SongListAdapter> holder) {
         PopupMenu popup =new PopupMenu(this,view);
        popup.setOnMenuItemClickListener(new FavoritesMenuListener(this, item, view, position, rawPosition, holder));
        popup.inflate(R.menu.popup_fav_songs);
        MediaUtils.setMenuItemTitle(popup.getMenu(), R.id.popup_song_play, R.string.play);
        MediaUtils.setMenuItemTitle(popup.getMenu(), R.id.popup_song_play_next, R.string.play_next);
        MediaUtils.setMenuItemTitle(popup.getMenu(), R.id.popup_song_addto_queue, R.string.add_to_queue);
        MediaUtils.setMenuItemTitle(popup.getMenu(), R.id.popup_song_addto_playlist, R.string.add_to_playlist);
        MediaUtils.setMenuItemTitle(popup.getMenu(), R.id.popup_song_remove_playlist, R.string.remove_from_playlist);
        MediaUtils.setMenuItemTitle(popup.getMenu(), R.id.popup_send, R.string.send);
        MediaUtils.setMenuItemTitle(popup.getMenu(), R.id.popup_song_delete, R.string.removed_to_fav1);
        MediaUtils.setMenuItemTitle(popup.getMenu(), R.id.popup_song_cut, R.string.cut);
        MediaUtils.setMenuItemTitle(popup.getMenu(), R.id.popup_song_ringtone, R.string.ringtone);
        MediaUtils.touchPopupMenuCache(popup);
        popup.show();

    }

    /**
     * Holder binding and the player result, error and completion callbacks are all no-ops on this
     * screen; list updates come only from requestQueueLoad.
     */
    @Override
    public void onHolderBound(ClickableViewHolder<SongListAdapter> holder) {

    }


    @Override
    public void onResult(PlayerStateJson event) {

    }

    @Override
    public void onError(PlayerStateJson event) {

    }

    @Override
    public void onComplete() {

    }

    /**
     * Same effect as onRefresh and the receiver: one reload request.
     */
    public void loadData() {
        requestQueueLoad();
    }
    /**
     * Playback start is posted through JobRunner rather than run inside the click handler.
     */
    public void playAt(int position) {
        JobRunner.postAsync(new FavoritesPlayTask(this, position));
    }


    /**
     * Item titles are replaced from string resources after inflation; the base class's return
     * value decides whether the menu is shown.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.favorite_fragment_popup, menu);
        setMenuItemTitle(menu, R.id.popup_playall, R.string.play_all);
        setMenuItemTitle(menu, R.id.popup_shuffle_all, R.string.shuffle_all);
        setMenuItemTitle(menu, R.id.search, R.string.search);
        setMenuItemTitle(menu, R.id.equalizer, R.string.equalizer);
        setMenuItemTitle(menu, R.id.popup_settings, R.string.settings);

        if (menu != null) {
            try {
                LruCache<String, String> cache = ArtPlaceholders.artCache;
            } catch (Exception e) {
            }
        }
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * The equalizer runs through runInBackground while play-all and shuffle are posted with
     * postAsync. Every case, handled or not, returns the base class's result rather than true.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intent intent;
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            case R.id.equalizer:
                JobRunner.runInBackground(new OpenEqualizerTask(this));
                break;
            case R.id.popup_playall:
                JobRunner.postAsync(new FavoritesPlayAllAction(this));
                break;
            case R.id.popup_shuffle_all:
                JobRunner.postAsync(new FavoritesShuffleTask(this));
                break;
            case R.id.popup_settings:
                intent = new Intent(this, SettingsActivity.class);
                startActivity(intent);
                break;
            case R.id.search:
                intent = new Intent(this, SearchActivity.class);
                startActivity(intent);
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Theme, receiver registration and toolbar colours are redone on every resume, so a theme
        // changed elsewhere shows when the user returns.
        ThemeHelper.applyTheme(this);
        MediaUtils.registerMediaReceiver(this, refreshReceiver);
        MediaUtils.hideStatusBarIfNeeded(this);
        ThemeHelper.ThemeItem theme = ThemeHelper.loadSavedTheme();
        // Light themes get a black title and icon tint, dark ones white. getNavigationIcon returns
        // null when no icon is set, and the catch keeps that from aborting onResume.
        if (!theme.isDark()) {
            toolbar.setTitleTextColor(Color.BLACK);
            try {
                toolbar.getNavigationIcon().setColorFilter(Color.BLACK, PorterDuff.Mode.MULTIPLY);
            } catch (Throwable e) {

            }
        } else {
            toolbar.setTitleTextColor(Color.WHITE);
            try {
                toolbar.getNavigationIcon().setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
            } catch (Throwable e) {

            }
        }
        // favBackground is assigned in initViews and cleared in onDestroy, so this relies on
        // onResume running between the two.
        theme.loadBackground(this.favBackground);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with the registration in onResume, so each resume/pause cycle registers and
        // removes the receiver once.
        ReceiverUtils.unregisterReceiver(this, this.refreshReceiver);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        this.favBackground = null;

    }

}

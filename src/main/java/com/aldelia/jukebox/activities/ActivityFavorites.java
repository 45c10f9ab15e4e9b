package com.aldelia.jukebox.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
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
import com.jrt.recyclerview.views.FastScrollRecyclerView;
import com.jukebox.music.player.R;

import lib.media.store.query.tracks.PlaylistQueries;
import lib.player.core.AppCache;
import lib.player.core.ThemeManager;
import lib.player.core.actions.PlaylistActions;
import lib.player.core.decoration.DividerDecoration;
import lib.player.core.screens.BaseActivity;
import lib.player.core.screens.PlayAllTask;
import lib.player.core.screens.PlayAtTask;
import lib.player.core.screens.ShuffleAllTask;
import lib.player.core.screens.SongMenuListener;
import lib.player.core.model.Track;
import lib.player.core.items.ItemActionCallback;
import lib.player.core.items.TrackMenuItem;
import lib.list.adapter.items.RecyclerItem;
import lib.list.adapter.tasks.LoadFavoritesTask;
import lib.list.adapter.holders.ViewHolder;
import lib.common.events.MediaEvent;
import lib.common.util.BroadcastUtils;
import lib.common.util.TaskRunner;

import java.util.ArrayList;

/**
 * Screen listing the tracks returned by PlaylistQueries.queryTracks for the fixed id below. It is
 * both the item listener and the action callback for every row, so row taps and menus come back
 * here.
 */
public class ActivityFavorites extends BaseActivity implements ViewHolder.ItemEventListener, ItemActionCallback {
    public static final int defaultFlag = 0;
    public LinearLayout favBackground;
    public FrameLayout bannerLayout;
    public Toolbar toolbar;
    public ShimmerFrameLayout shimmerLayout;
    public View contentView;

    /**
     * Every broadcast received rebuilds the whole list. The receiver is registered only between
     * onResume and onPause, so no reloads happen while the screen is hidden.
     */
    public final BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            reloadItems();
        }
    };

    @Override
    public void initContent(Bundle savedInstanceState) {
        ThemeManager.apply(this);
        setContentView(R.layout.activity_favorites);
        PlaylistActions.setupWindow(this);
        favBackground = findViewById(R.id.fav_bg);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar supportActionBar = getSupportActionBar();
        supportActionBar.setDisplayHomeAsUpEnabled(true);
        supportActionBar.setTitle(PlaylistActions.resolveString(R.string.favorites));
        FastScrollRecyclerView recyclerView = findViewById(R.id.recyclerview);
        setupRecycler(recyclerView);
        recyclerView.setLayoutManager(new NPELinearLayoutManager(this));
        recyclerView.addItemDecoration(new DividerDecoration(this, 1));

        initBanner();
        bannerLayout = findViewById(R.id.banner_layout);
        shimmerLayout = findViewById(R.id.shimmer_layout);
        contentView = findViewById(R.id.view);

    }

    @Override
    public View getBaseView() {
        return contentView;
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
    public void refresh() {
        reloadItems();
    }


    @Override
    public void loadItems(Object data) {
        // The query result must not be null, because its size sets the list capacity. An empty
        // result shows an empty list, and rows keep the order the query returns.
        ArrayList<Track> tracks = PlaylistQueries.queryTracks(-4L);
        ArrayList<RecyclerItem> items = new ArrayList<RecyclerItem>(tracks.size());
        for (Track track : tracks) {
            items.add(new TrackMenuItem(this, track, true, itemConfig, this));
        }
        setItems(items, false);
    }



    // RecyclerView item event related...

    public boolean isSelectionMode() {
        return false;
    }

    @Override
    public boolean isPinned(RecyclerItem item) {
        return false;
    }

    /**
     * isSelectionMode is always false here, so a long press is never consumed.
     */
    @Override
    public boolean onItemLongClick(View view, int position, int id, RecyclerItem item, ViewHolder holder) {
        TrackMenuItem trackMenuItem = (TrackMenuItem) item;
        return isSelectionMode();
    }

    @Override
    public void onItemClick(View view, int position, int id, RecyclerItem item, ViewHolder holder) {
        TrackMenuItem trackMenuItem = (TrackMenuItem) item;
        // The holder's position is passed to PlayAtTask as is; it is not mapped to a track id.
        playAt(position);
    }

    @Override
    public void onItemMenu(View view, int position, int id, RecyclerItem item, ViewHolder holder) {
        TrackMenuItem trackMenuItem = (TrackMenuItem) item;
         // The ids set below must all exist in popup_fav_songs. The delete entry is titled with
         // the remove-from-favorites string, not a delete string.
         PopupMenu popup =new PopupMenu(this,view);
        popup.setOnMenuItemClickListener(new SongMenuListener(this, trackMenuItem, view, position, id, holder));
        popup.inflate(R.menu.popup_fav_songs);
        PlaylistActions.setItemTitle(popup.getMenu(), R.id.popup_song_play, R.string.play);
        PlaylistActions.setItemTitle(popup.getMenu(), R.id.popup_song_play_next, R.string.play_next);
        PlaylistActions.setItemTitle(popup.getMenu(), R.id.popup_song_addto_queue, R.string.add_to_queue);
        PlaylistActions.setItemTitle(popup.getMenu(), R.id.popup_song_addto_playlist, R.string.add_to_playlist);
        PlaylistActions.setItemTitle(popup.getMenu(), R.id.popup_song_remove_playlist, R.string.remove_from_playlist);
        PlaylistActions.setItemTitle(popup.getMenu(), R.id.popup_send, R.string.send);
        PlaylistActions.setItemTitle(popup.getMenu(), R.id.popup_song_delete, R.string.removed_to_fav1);
        PlaylistActions.setItemTitle(popup.getMenu(), R.id.popup_song_cut, R.string.cut);
        PlaylistActions.setItemTitle(popup.getMenu(), R.id.popup_song_ringtone, R.string.ringtone);
        PlaylistActions.tintMenu(popup);
        popup.show();

    }

    @Override
    public void onSelectionCleared(ViewHolder holder) {

    }


    @Override
    public void onAdLoaded(MediaEvent event) {

    }

    @Override
    public void onAdFailed(MediaEvent event) {

    }

    @Override
    public void loadData() {
        TaskRunner.submit(new LoadFavoritesTask(this));
    }
    /**
     * Playback start is posted through TaskRunner rather than run inside the click handler.
     */
    public void playAt(int position) {
        TaskRunner.post(new PlayAtTask(this, position));
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.favorite_fragment_popup, menu);
        setMenuTitle(menu, R.id.popup_playall, R.string.play_all);
        setMenuTitle(menu, R.id.popup_shuffle_all, R.string.shuffle_all);
        setMenuTitle(menu, R.id.search, R.string.search);
        setMenuTitle(menu, R.id.equalizer, R.string.equalizer);
        setMenuTitle(menu, R.id.popup_settings, R.string.settings);

        if (menu != null) {
            try {
                LruCache<String, String> cache = AppCache.cache;
            } catch (Exception e) {
            }
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intent intent;
        // Every branch ends in super, so the base class also sees each selection, including home
        // after finish.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            case R.id.equalizer:
                PlaylistQueries.openEqualizer(this);
                break;
            case R.id.popup_playall:
                TaskRunner.post(new PlayAllTask(this));
                break;
            case R.id.popup_shuffle_all:
                TaskRunner.post(new ShuffleAllTask(this));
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
        ThemeManager.apply(this);
        // Paired with the unregister in onPause; the two calls must stay in matching lifecycle
        // callbacks.
        PlaylistActions.register(this, refreshReceiver);
        PlaylistActions.refreshPlayback(this);
        ThemeManager.ThemeInfo ti = ThemeManager.current();
        // Light themes get an opaque black title and icon, dark themes opaque white.
        if (!ti.isDark()) {
            toolbar.setTitleTextColor(0xff000000);
            try {
                // getNavigationIcon can return null; the catch keeps a missing icon from aborting
                // onResume, and the title colour is already set by then.
                toolbar.getNavigationIcon().setColorFilter(0xff000000, PorterDuff.Mode.MULTIPLY);
            } catch (Throwable e) {

            }
        } else {
            toolbar.setTitleTextColor(0xffffffff);
            try {
                toolbar.getNavigationIcon().setColorFilter(0xffffffff, PorterDuff.Mode.MULTIPLY);
            } catch (Throwable e) {

            }
        }
        // favBackground is assigned in initContent and cleared in onDestroy, so this relies on
        // onResume running between the two.
        ti.applyTo(this.favBackground);
    }

    @Override
    public void onPause() {
        super.onPause();
        BroadcastUtils.unregister(this, this.refreshReceiver);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        this.favBackground = null;

    }

}

package com.aldelia.jukebox.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.collection.LruCache;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.jrt.recyclerview.os.NPELinearLayoutManager;
import com.jrt.recyclerview.views.FastScrollRecyclerView;
import com.jukebox.music.player.R;

import app.common.events.MediaEvent;
import app.common.utils.BroadcastUtils;
import app.common.utils.MainHandler;
import app.list.adapter.holders.ViewHolder;
import app.list.adapter.items.RecyclerItem;
import app.media.provider.store.queries.PlaylistQueries;
import app.player.core.CacheHolder;
import app.player.core.ThemeManager;
import app.player.core.decoration.DividerDecoration;
import app.player.core.items.ItemActionCallback;
import app.player.core.items.TrackMenuItem;
import app.player.core.library.SongQueries;
import app.player.core.model.Track;
import app.player.core.ui.BaseActivity;
import app.player.core.util.PlaylistActions;

import java.util.ArrayList;

/**
 * Lists the songs on the device so that one can be picked and opened in the ringtone cutter.
 */
public class MP3RingtoneSelectionActivity extends BaseActivity implements ViewHolder.ItemEventListener,
        ItemActionCallback {

    public RelativeLayout background;
    public Toolbar toolbar;
    public FrameLayout bannerLayout;
    public ShimmerFrameLayout shimmerLayout;
    public View mainView;

    @Override
    public FrameLayout getBannerLayout() {
        return bannerLayout;
    }

    @Override
    public ShimmerFrameLayout getShimmerLayout() {
        return shimmerLayout;
    }

    @Override
    public View getContentView() {
        return mainView;
    }

    @Override
    public void setupContent(Bundle savedInstanceState) {
        ThemeManager.apply(this);
        setContentView(R.layout.activity_mp3cutter);
        PlaylistActions.setupWindow(this);
        background = findViewById(R.id.mp3cutter_bg);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar ab = getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setTitle(PlaylistActions.getString(R.string.ringtonecutter));

        FastScrollRecyclerView recyclerView = (FastScrollRecyclerView) findViewById(R.id.recyclerview);
        setRecyclerView(recyclerView);


        // The layout manager and divider are set before setupAdapter so the adapter attaches to a
        // fully configured list.
        recyclerView.setLayoutManager(new NPELinearLayoutManager(this));
        recyclerView.addItemDecoration(new DividerDecoration(this, 1));
        setupAdapter();
        // These fields stay null until here, so the banner, shimmer and content getters return
        // null if called earlier in setupContent.
        bannerLayout = findViewById(R.id.banner_layout);
        shimmerLayout = findViewById(R.id.shimmer_layout);
        mainView = findViewById(R.id.view);
    }

    @Override
    public boolean onItemLongPress(View itemView, int position, int mode, RecyclerItem item, ViewHolder holder) {
        TrackMenuItem currentItem = (TrackMenuItem) item;

        return canDrag();
    }

    /**
     * onItemLongPress returns this value, so a long press on a song row always reports false.
     */
    public boolean canDrag() {
        return false;
    }

    @Override
    public void onItemPlay(View v, int position, int mode, RecyclerItem item, ViewHolder holder) {
        // A tap opens the ringtone editor for the row's track id.
        openRingtoneEditor((TrackMenuItem) item);
    }

    public void openRingtoneEditor(final TrackMenuItem track) {

        ActivityEditRingtone.launch(this, track.item.trackId, false);

    }

    public void onItemClick() {

    }

    /**
     * The menu button only calls onItemClick, which is empty.
     */
    @Override
    public void onItemMenu(View v, final int position, final int mode, RecyclerItem item, final ViewHolder holder) {
        TrackMenuItem currentItem = (TrackMenuItem) item;

        onItemClick();
    }

    /**
     * No row can be selected, since the list is only used to pick one track.
     */
    @Override
    public boolean isItemSelectable(RecyclerItem item) {
        return false;
    }

    /**
     * Reloads every song on each event and ignores the message. No songs gives an empty list.
     */
    @Override
    public void onEvent(Object imessage) {
        final ArrayList<Track> albumSongs = SongQueries.getAll();
        ArrayList<RecyclerItem> albumItems = new ArrayList<>(albumSongs.size());
        for (Track currentSong : albumSongs) {
            albumItems.add(new TrackMenuItem(this, currentSong, false, callback, this));
        }

        setItems(albumItems, false);
    }

    /**
     * Empty: reloads come from refreshReceiver and onAdClosed through loadData instead.
     */
    @Override
    public void onRefresh() {

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.nowplaying_screen_popup, menu);

        // findItem results are used without a null check, so the menu resource must contain
        // search, equalizer and popup_settings.
        MenuItem item = menu.findItem(R.id.search);
        Handler handler = MainHandler.handler;
        item.setTitle(PlaylistActions.getString(R.string.search));

        item = menu.findItem(R.id.equalizer);
        item.setTitle(PlaylistActions.getString(R.string.equalizer));

        item = menu.findItem(R.id.popup_settings);
        item.setTitle(PlaylistActions.getString(R.string.settings));

        try {
            LruCache<String, String> cache = CacheHolder.cache;
        } catch (Exception ignored) {

        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onStartDrag(ViewHolder viewHolder) {

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            case R.id.search:
                // Search opens the MP3 search screen rather than the general SearchActivity.
                startActivity(new Intent(this, ActivityMp3Search.class));
                break;
            case R.id.popup_settings:
                startActivity(new Intent(this, SettingsActivity.class));
                break;
            case R.id.equalizer:
                PlaylistQueries.openEqualizer(this);
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        BroadcastUtils.unregister(this, refreshReceiver);
    }

    public BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            loadData();
        }
    };

    @Override
    public void onResume() {
        super.onResume();

        // Register for relevant android intents
        PlaylistActions.registerReceiver(this, refreshReceiver);

        ThemeManager.apply(this);
        PlaylistActions.applyStyle(this);
        ThemeManager.Theme theme = ThemeManager.current();

        if (!theme.isDark()) {
            toolbar.setTitleTextColor(Color.BLACK);
            // Guards against a toolbar without a navigation icon, so theming still reaches the
            // background.
            try {
                toolbar.getNavigationIcon().setColorFilter(Color.BLACK, PorterDuff.Mode.MULTIPLY);
            } catch (Throwable ignored) {
            }

        } else {
            toolbar.setTitleTextColor(Color.WHITE);
            try {
                toolbar.getNavigationIcon().setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
            } catch (Throwable ignored) {
            }
        }
        theme.applyTo(background);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onAdShown(MediaEvent mediaEvent) {

    }

    /**
     * Only a closed ad reloads the list; shown and dismissed do nothing here.
     */
    @Override
    public void onAdClosed() {
        loadData();
    }

    @Override
    public void onAdDismissed(MediaEvent mediaEvent) {

    }
}

/*
 * Builds the song list in onQueueResult from MediaHelpers.getAllSongs and opens the ringtone
 * editor for a tapped song, using its id. initViews sets the layout, the toolbar, and a
 * fast-scroll recycler with its own layout manager and divider. A receiver registered in onResume
 * and removed in onPause calls requestQueueLoad to rebuild the list, and so does the closing of an
 * ad. onRefresh and the player callbacks do nothing. Long presses report false, and double taps
 * have no effect.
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
import android.widget.RelativeLayout;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.collection.LruCache;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.jrt.recyclerview.os.NPELinearLayoutManager;
import com.simplecityapps.recyclerview_fastscroll.views.FastScrollRecyclerView;
import com.jukebox.music.player.R;

import activity.AdEvent;
import app.jukebox.util.ArtPlaceholders;
import app.jukebox.util.ThemeHelper;
import app.library.album.Song;
import app.library.song.ItemMatcher;
import app.library.song.SongListAdapter;
import app.list.adapter.ClickableViewHolder;
import app.media.util.MediaHelpers;
import app.playlist.ops.PlayerStateJson;
import app.runtime.ReceiverUtils;
import app.ui.actions.MusicBaseActivity;
import app.ui.view.DividerItemDecoration;
import app.media.actions.MediaUtils;
import item.Item;

import java.util.ArrayList;

/**
 * Lists the songs on the device so that one can be picked and opened in the ringtone cutter.
 */
public class MP3RingtoneSelectionActivity extends MusicBaseActivity implements ClickableViewHolder.ClickListener<SongListAdapter>,
        ItemMatcher {

    public RelativeLayout background;
    public Toolbar toolbar;
    public FrameLayout bannerLayout;
    public ShimmerFrameLayout shimmerLayout;
    public View mainView;

    @Override
    public FrameLayout getFrameContainer() {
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
    public void initViews(Bundle savedInstanceState) {
        ThemeHelper.applyTheme(this);
        setContentView(R.layout.activity_mp3cutter);
        MediaUtils.applyScreenFlag(this);
        background = findViewById(R.id.mp3cutter_bg);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar ab = getSupportActionBar();
        // This relies on setSupportActionBar having just installed the toolbar, since the action
        // bar is used without a null check.
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setTitle(MediaUtils.getStringSafe(R.string.ringtonecutter));

        FastScrollRecyclerView recyclerView = findViewById(R.id.recyclerview);
        setupRecycler(recyclerView);


        // This layout manager replaces the plain one that setupRecycler set, and the divider is
        // added after it.
        recyclerView.setLayoutManager(new NPELinearLayoutManager(this));
        recyclerView.addItemDecoration(new DividerItemDecoration(this, 1));
        // These fields stay null until here, so the banner, shimmer and content getters return
        // null if called earlier in initViews.
        bannerLayout = findViewById(R.id.banner_layout);
        shimmerLayout = findViewById(R.id.shimmer_layout);
        mainView = findViewById(R.id.view);
    }

    @Override
    public boolean onItemLongClicked(View itemView, int position, int rawPosition, SongListAdapter item, ClickableViewHolder<SongListAdapter> holder) {
        return canDrag();
    }

    /**
     * onItemLongClicked returns this value, so a long press on a song row always reports false.
     */
    public boolean canDrag() {
        return false;
    }

    @Override
    public void onItemClicked(View v, int position, int rawPosition, SongListAdapter item, ClickableViewHolder<SongListAdapter> holder) {
        openRingtoneEditor(item);
    }

    public void openRingtoneEditor(final SongListAdapter track) {

        // Passes the song's id and false to ActivityEditRingtone.launch. track.song is read
        // directly, so every row must carry a song.
        ActivityEditRingtone.launch(this, track.song.id, false);

    }

    public void onItemClick() {

    }

    @Override
    public void onItemDoubleClicked(View v, final int position, final int rawPosition, SongListAdapter item, final ClickableViewHolder<SongListAdapter> holder) {
        // This goes to onItemClick, whose body is empty, so a double tap does nothing.
        onItemClick();
    }

    @Override
    public boolean matches(Item item) {
        // Answers false for any item it is given.
        return false;
    }

    @Override
    public void onQueueResult(Object data) {
        // The data argument is not read. Each song from MediaHelpers.getAllSongs becomes one row
        // in the order returned, so 120 songs give 120 rows.
        final ArrayList<Song> songs = MediaHelpers.getAllSongs();
        ArrayList<Item> items = new ArrayList<>(songs.size());
        for (Song currentSong : songs) {
            items.add(new SongListAdapter(this, currentSong, false, adapter, this));
        }

        // Unlike the queue screen, no current index or scroll target is passed, so only the rows
        // are replaced.
        submit(items, false);
    }

    /**
     * Empty: reloads come from refreshReceiver and onAdClosed through requestQueueLoad instead.
     */
    @Override
    public void onRefresh() {

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.nowplaying_screen_popup, menu);

        // findItem results are used without null checks, so the menu resource must contain search,
        // equalizer and popup_settings.
        MenuItem item = menu.findItem(R.id.search);
        item.setTitle(MediaUtils.getStringSafe(R.string.search));

        item = menu.findItem(R.id.equalizer);
        item.setTitle(MediaUtils.getStringSafe(R.string.equalizer));

        item = menu.findItem(R.id.popup_settings);
        item.setTitle(MediaUtils.getStringSafe(R.string.settings));

        try {
            LruCache<String, String> cache = ArtPlaceholders.artCache;
        } catch (Exception ignored) {

        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onHolderBound(ClickableViewHolder<SongListAdapter> viewHolder) {

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Here the equalizer opens directly through MediaHelpers.openEqualizer, not as a
        // background job, and search goes to ActivityMp3Search.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            case R.id.search:
                startActivity(new Intent(this, ActivityMp3Search.class));
                break;
            case R.id.popup_settings:
                startActivity(new Intent(this, SettingsActivity.class));
                break;
            case R.id.equalizer:
                MediaHelpers.openEqualizer(this);
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Removes the receiver that onResume registered, so reload broadcasts are only handled
        // while the screen is resumed.
        ReceiverUtils.unregister(this, refreshReceiver);
    }

    public BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            requestQueueLoad();
        }
    };

    @Override
    public void onResume() {
        super.onResume();

        // Register for relevant android intents
        MediaUtils.registerMediaReceiver(this, refreshReceiver);

        ThemeHelper.applyTheme(this);
        MediaUtils.hideStatusBarIfNeeded(this);
        ThemeHelper.ThemeItem theme = ThemeHelper.loadSavedTheme();

        // Light themes get a black title and navigation icon, and dark themes get white ones. A
        // missing navigation icon is absorbed by the catch.
        if (!theme.isDark()) {
            toolbar.setTitleTextColor(Color.BLACK);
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
        // The theme background goes onto the root layout found in initViews, after the toolbar
        // colors are set.
        theme.loadBackground(background);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onAdLoaded(AdEvent adEvent) {

    }

    @Override
    public void onAdClosed() {
        // Closing an ad asks for the song list to be reloaded.
        requestQueueLoad();
    }

    @Override
    public void onAdFailed(AdEvent adEvent) {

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
}

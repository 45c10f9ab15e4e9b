/*
 * Lists the device's audio genres from MediaStore and opens a detail screen or an action popup for
 * a chosen genre. Loading runs in two passes: the first onQueueResult lists every genre without
 * counting members and immediately requests another load. From the second pass on, each genre's
 * music members are counted and genres with none are dropped. Reloads come from onRefresh,
 * onComplete and a broadcast receiver that is registered in onResume and unregistered in onPause.
 * The screen reuses the favorites layout, so view lookup and toolbar theming mirror the favorites
 * screen.
 */
package com.aldelia.jukebox.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupMenu;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.collection.LruCache;

import com.aldelia.jukebox.MusicApp;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.jrt.recyclerview.os.NPELinearLayoutManager;
import com.simplecityapps.recyclerview_fastscroll.views.FastScrollRecyclerView;
import com.jukebox.music.player.R;

import app.jukebox.util.ArtPlaceholders;
import app.jukebox.util.ThemeHelper;
import app.library.album.Genre;
import app.library.song.GenreListAdapter;
import app.list.adapter.ClickableViewHolder;
import app.media.actions.MediaUtils;
import app.media.actions.OpenEqualizerTask;
import app.playlist.ops.PlayerStateJson;
import app.runtime.JobRunner;
import app.runtime.ReceiverUtils;
import app.ui.actions.GenrePopupMenuListener;
import app.ui.actions.MusicBaseActivity;
import app.ui.view.DividerItemDecoration;
import item.Item;

import java.util.ArrayList;

public class ActivityGenres extends MusicBaseActivity implements ClickableViewHolder.ClickListener<GenreListAdapter> {
    public static final int defaultFlag = 0;
    /**
     * Holds the fav_bg view from the shared favorites layout; onResume draws the theme background
     * into it.
     */
    public LinearLayout favBackground;
    public FrameLayout bannerLayout;

    public Toolbar toolbar;
    public ShimmerFrameLayout shimmerLayout;
    public View contentView;

    /**
     * Stays false until the first onQueueResult pass. That pass skips member counting and requests
     * a second, counted pass.
     */
    public boolean loadedOnce = false;

    /**
     * Each broadcast requests one reload; active only between onResume and onPause.
     */
    public BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            requestQueueLoad();
        }
    };

    @Override
    public void onComplete() {
        requestQueueLoad();
    }

    @Override
    public void onRefresh() {
        requestQueueLoad();
    }

    /**
     * Binds the popup's actions to the genre row that was double-tapped and replaces each item
     * title from string resources before showing it.
     */
    public void showGenreMenu(final View selectedView, GenreListAdapter genreListItem) {
        final PopupMenu popup = new PopupMenu(this, selectedView);
        popup.setOnMenuItemClickListener(new GenrePopupMenuListener(this, genreListItem));
        popup.inflate(R.menu.popup_gendres);
        MediaUtils.setMenuItemTitle(popup.getMenu(), R.id.popup_song_play, R.string.play);
        MediaUtils.setMenuItemTitle(popup.getMenu(), R.id.popup_album_playnext, R.string.play_next);
        MediaUtils.setMenuItemTitle(popup.getMenu(), R.id.popup_song_addto_queue, R.string.add_to_queue);
        MediaUtils.setMenuItemTitle(popup.getMenu(), R.id.popup_song_addto_playlist, R.string.add_to_playlist);
        MediaUtils.setMenuItemTitle(popup.getMenu(), R.id.popup_send, R.string.send);
        MediaUtils.setMenuItemTitle(popup.getMenu(), R.id.popup_song_delete, R.string.delete);
        MediaUtils.touchPopupMenuCache(popup);
        popup.show();
    }

    public boolean isSelectionMode() {
        // Always false, so long clicks are never reported as handled.
        return false;
    }

    @Override
    public boolean onItemLongClicked(View view, int position, int rawPosition, GenreListAdapter item, ClickableViewHolder<GenreListAdapter> holder) {
        return isSelectionMode();
    }

    @Override
    public void onItemClicked(View view, int position, int rawPosition, GenreListAdapter item, ClickableViewHolder<GenreListAdapter> holder) {
        openGenre(item);
    }

    @Override
    public void onItemDoubleClicked(View view, int position, int rawPosition, GenreListAdapter item, ClickableViewHolder<GenreListAdapter> holder) {
        showGenreMenu(view, item);
    }

    @Override
    public void onHolderBound(ClickableViewHolder<GenreListAdapter> holder) {
    }

    @Override
    public void onResult(PlayerStateJson event) {

    }

    @Override
    public void onError(PlayerStateJson event) {

    }

    /**
     * The genre id is sent under the "album_id" extra and the name under "genres_name", so the
     * detail activity must read those keys. When canOpenDetails returns false the tap does
     * nothing.
     */
    public void openGenre(GenreListAdapter genreListItem) {
        long id = genreListItem.genre.id;
        String name = genreListItem.genre.title;
        getSupportFragmentManager().beginTransaction();
        if (MediaUtils.canOpenDetails()) {
            Intent intent = new Intent(this, ActivityGenresDetail.class);
            intent.putExtra("album_id", id);
            intent.putExtra("genres_name", name);
            startActivity(intent);
        }
    }

    /**
     * findItem returns null for an id that is not in the inflated menu, so search, equalizer and
     * popup_settings must all exist in nowplaying_screen_popup or setTitle throws.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.nowplaying_screen_popup, menu);
        MenuItem searchItem = menu.findItem(R.id.search);
        searchItem.setTitle(MediaUtils.getStringSafe(R.string.search));
        menu.findItem(R.id.equalizer).setTitle(MediaUtils.getStringSafe(R.string.equalizer));
        menu.findItem(R.id.popup_settings).setTitle(MediaUtils.getStringSafe(R.string.settings));

        try {
            LruCache<String, String> cache = ArtPlaceholders.artCache;
        } catch (Exception e) {
        }

        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Home closes the screen; each case still returns the base class's result rather than true.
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

    /**
     * Theme, receiver and toolbar tint are reapplied on each resume. The catches absorb a null
     * navigation icon.
     */
    @Override
    public void onResume() {
        super.onResume();
        ThemeHelper.applyTheme(this);
        MediaUtils.registerMediaReceiver(this, refreshReceiver);
        MediaUtils.hideStatusBarIfNeeded(this);
        ThemeHelper.ThemeItem theme = ThemeHelper.loadSavedTheme();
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
        theme.loadBackground(this.favBackground);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with the registration in onResume.
        ReceiverUtils.unregisterReceiver(this, this.refreshReceiver);
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        ThemeHelper.applyTheme(this);
        // The favorites layout is reused, so every id looked up below is the same as on the
        // favorites screen; only the title differs.
        setContentView(R.layout.activity_favorites);
        MediaUtils.applyScreenFlag(this);
        bannerLayout = findViewById(R.id.banner_layout);
        shimmerLayout = findViewById(R.id.shimmer_layout);
        contentView = findViewById(R.id.view);
        favBackground = findViewById(R.id.fav_bg);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar supportActionBar = getSupportActionBar();
        supportActionBar.setDisplayHomeAsUpEnabled(true);
        supportActionBar.setTitle(MediaUtils.getStringSafe(R.string.genres));

        FastScrollRecyclerView recyclerView = findViewById(R.id.recyclerview);
        setupRecycler(recyclerView);
        recyclerView.setLayoutManager(new NPELinearLayoutManager(this));
        recyclerView.addItemDecoration(new DividerItemDecoration(this, 1));
    }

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
    public void onQueueResult(Object data) {
        // The flag is copied before the pass that flips it, so the first call stays uncounted even
        // after loadedOnce becomes true further down.
        boolean isLoaded = loadedOnce;
        ArrayList<Genre> genres = new ArrayList<Genre>();
        Cursor cursor = null;
        try {
            // The query returns id and name sorted by name. Without storage permission it throws
            // SecurityException; the cursor is then null and the pass submits an empty list.
            cursor = MusicApp.instance.getContentResolver().query(MediaStore.Audio.Genres.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Audio.Genres._ID, MediaStore.Audio.Genres.NAME}, null, null,
                    MediaStore.Audio.Genres.NAME);
        } catch (SecurityException securityException) {
            cursor = null;
        }
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    do {
                        // Column indexes 0 and 1 follow the projection order: _ID, then NAME.
                        long gid = cursor.getLong(0);
                        String title = cursor.getString(1);
                        // Member counts are only queried after the first pass; -1 means not counted yet
                        int size = -1;
                        if (isLoaded) {
                            // Only member rows with is_music=1 and a non-empty title are counted.
                            // A null member cursor or no rows both give 0.
                            Cursor c = MusicApp.instance.getContentResolver().query(MediaStore.Audio.Genres.Members.getContentUri("external", gid), new String[]{MediaStore.Audio.Genres.Members._ID}, "is_music=1 AND title != ''", null, null);
                            if (c != null){
                                try {
                                    if (c.moveToFirst()) {
                                        size = c.getCount();
                                    } else {
                                        size = 0;
                                    }
                                } finally {
                                    c.close();
                                }
                            } else
                                size = 0;
                        }
                        // On the first pass size is -1, so every genre is listed. On later passes
                        // a genre with, say, three music tracks gets size 3 and stays, while one
                        // whose members are all non-music gets 0 and is left out.
                        if (size != 0)
                            genres.add(new Genre(gid, title, size));
                    } while (cursor.moveToNext());
                }
            } finally {
                cursor.close();
            }
        }

        // The flag is set before the request, so the second pass sees it true and does not request
        // a third. The uncounted first-pass rows are still submitted below and stay visible until
        // the counted pass replaces them.
        if (!loadedOnce) {
            loadedOnce = true;
            requestQueueLoad();
        }
        // Each genre becomes one row with this activity as its click listener; the list keeps the
        // cursor's name order.
        ArrayList<Item> items = new ArrayList<Item>(genres.size());
        for (Genre genre : genres) {
            items.add(new GenreListAdapter(genre, adapter, this));
        }
        submit(items, false);
    }
}

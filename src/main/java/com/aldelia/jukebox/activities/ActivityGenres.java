package com.aldelia.jukebox.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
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
import com.jrt.recyclerview.views.FastScrollRecyclerView;
import com.jukebox.music.player.R;

import lib.media.store.query.tracks.PlaylistQueries;
import lib.player.core.AppCache;
import lib.player.core.ThemeManager;
import lib.player.core.actions.PlaylistActions;
import lib.player.core.decoration.DividerDecoration;
import lib.player.core.screens.BaseActivity;
import lib.player.core.screens.GenreMenuListener;
import lib.player.core.model.Genre;
import lib.player.core.items.GenreListItem;
import lib.list.adapter.items.RecyclerItem;
import lib.list.adapter.holders.ViewHolder;
import lib.common.events.MediaEvent;
import lib.common.util.BroadcastUtils;
import lib.common.util.MainHandler;

import java.util.ArrayList;

/**
 * Lists MediaStore genres. A row tap opens a detail screen, and the row menu shows a per-genre
 * popup.
 */
public class ActivityGenres extends BaseActivity implements ViewHolder.ItemEventListener {
    public static final int defaultFlag = 0;
    public LinearLayout favBackground;
    public FrameLayout bannerLayout;

    public Toolbar toolbar;
    public ShimmerFrameLayout shimmerLayout;
    public View contentView;

    /**
     * Stays false until the first loadItems pass. That pass skips member counting and requests a
     * second, counted pass.
     */
    public boolean loadedOnce = false;

    public BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            reloadItems();
        }
    };

    @Override
    public void loadData() {
        reloadItems();
    }

    @Override
    public void refresh() {
        reloadItems();
    }

    /**
     * The listener receives the item itself, so menu actions apply to that genre.
     */
    public void showSongMenu(final View selectedView, GenreListItem genreListItem) {
        final PopupMenu popup = new PopupMenu(this, selectedView);
        popup.setOnMenuItemClickListener(new GenreMenuListener(this, genreListItem));
        popup.inflate(R.menu.popup_gendres);
        PlaylistActions.setItemTitle(popup.getMenu(), R.id.popup_song_play, R.string.play);
        PlaylistActions.setItemTitle(popup.getMenu(), R.id.popup_album_playnext, R.string.play_next);
        PlaylistActions.setItemTitle(popup.getMenu(), R.id.popup_song_addto_queue, R.string.add_to_queue);
        PlaylistActions.setItemTitle(popup.getMenu(), R.id.popup_song_addto_playlist, R.string.add_to_playlist);
        PlaylistActions.setItemTitle(popup.getMenu(), R.id.popup_send, R.string.send);
        PlaylistActions.setItemTitle(popup.getMenu(), R.id.popup_song_delete, R.string.delete);
        PlaylistActions.tintMenu(popup);
        popup.show();
    }

    public boolean isSelectionMode() {
        return false;
    }

    @Override
    public boolean onItemLongClick(View view, int position, int id, RecyclerItem item, ViewHolder holder) {
        GenreListItem genreListItem = (GenreListItem) item;
        return isSelectionMode();
    }

    @Override
    public void onItemClick(View view, int position, int id, RecyclerItem item, ViewHolder holder) {
        GenreListItem genreListItem = (GenreListItem) item;
        openGenre(genreListItem);
    }

    @Override
    public void onItemMenu(View view, int position, int id, RecyclerItem item, ViewHolder holder) {
        GenreListItem genreListItem = (GenreListItem) item;
        showSongMenu(view, genreListItem);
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

    /**
     * The genre id goes under the "album_id" key and its name under "genres_name". Any screen
     * reading them must use the same key names.
     */
    public void openGenre(GenreListItem genreListItem) {
        long id = genreListItem.genre.id;
        String name = genreListItem.genre.name;
        getSupportFragmentManager().beginTransaction();
        // When canOpenDetails returns false no screen opens, and the tap has no effect.
        if (PlaylistActions.canOpenDetails()) {
            Intent intent = new Intent(this, ActivityGenresDetail.class);
            intent.putExtra("album_id", id);
            intent.putExtra("genres_name", name);
            startActivity(intent);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.nowplaying_screen_popup, menu);
        MenuItem searchItem = menu.findItem(R.id.search);
        Handler handler = MainHandler.handler;
        searchItem.setTitle(PlaylistActions.resolveString(R.string.search));
        menu.findItem(R.id.equalizer).setTitle(PlaylistActions.resolveString(R.string.equalizer));
        menu.findItem(R.id.popup_settings).setTitle(PlaylistActions.resolveString(R.string.settings));

        try {
            LruCache<String, String> cache = AppCache.cache;
        } catch (Exception e) {
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intent intent;
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            case R.id.equalizer:
                PlaylistQueries.openEqualizer(this);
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
        PlaylistActions.register(this, refreshReceiver);
        PlaylistActions.refreshPlayback(this);
        ThemeManager.ThemeInfo ti = ThemeManager.current();
        if (!ti.isDark()) {
            toolbar.setTitleTextColor(0xff000000);
            try {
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
        ti.applyTo(this.favBackground);
    }

    @Override
    public void onPause() {
        super.onPause();
        BroadcastUtils.unregister(this, this.refreshReceiver);
    }

    @Override
    public void initContent(Bundle savedInstanceState) {
        ThemeManager.apply(this);
        // Reuses the favorites layout, so this screen depends on the same view ids: fav_bg,
        // toolbar, recyclerview, banner, shimmer and view.
        setContentView(R.layout.activity_favorites);
        PlaylistActions.setupWindow(this);
        bannerLayout = findViewById(R.id.banner_layout);
        shimmerLayout = findViewById(R.id.shimmer_layout);
        contentView = findViewById(R.id.view);
        initBanner();
        favBackground = findViewById(R.id.fav_bg);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar supportActionBar = getSupportActionBar();
        supportActionBar.setDisplayHomeAsUpEnabled(true);
        supportActionBar.setTitle(PlaylistActions.resolveString(R.string.genres));

        FastScrollRecyclerView recyclerView = findViewById(R.id.recyclerview);
        setupRecycler(recyclerView);
        recyclerView.setLayoutManager(new NPELinearLayoutManager(this));
        recyclerView.addItemDecoration(new DividerDecoration(this, 1));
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
    public void loadItems(Object data) {
        // Read before loadedOnce flips below, so the whole of this pass runs in one mode.
        boolean isLoaded = loadedOnce;
        ArrayList<Genre> genres = new ArrayList<Genre>();
        Cursor cursor = null;
        try {
            // Rows are sorted by genre name. A SecurityException is treated as no rows, giving an
            // empty list.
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
                        long gid = cursor.getLong(0);
                        String title = cursor.getString(1);
                        // Member counts are only queried after the first pass; -1 means not counted yet
                        int size = -1;
                        if (isLoaded) {
                            // Counts only rows with is_music=1 and a non-empty title, so a genre
                            // holding only other audio counts as empty.
                            Cursor c = MusicApp.instance.getContentResolver().query(MediaStore.Audio.Genres.Members.getContentUri("external", gid), new String[]{MediaStore.Audio.Genres.Members._ID}, "is_music=1 AND title != ''", null, null);
                            if (c != null){
                                try {
                                    // moveToFirst failing means zero rows; otherwise getCount
                                    // gives the member count.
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
                        // Drops genres with zero counted members. On the uncounted pass size stays
                        // -1, so every genre is kept. Example: genre A has 3 music tracks and B
                        // has none. The first pass lists A and B uncounted; the second lists only
                        // A, with size 3.
                        if (size != 0)
                            genres.add(new Genre(gid, title, size));
                    } while (cursor.moveToNext());
                }
            } finally {
                // Closed in finally so a failed row read still releases the outer cursor.
                cursor.close();
            }
        }

        // Only the first call requests a reload, and it does so before this pass publishes its
        // uncounted rows. Later passes never re-trigger it, which prevents a reload loop.
        if (!loadedOnce) {
            loadedOnce = true;
            reloadItems();
        }
        ArrayList<RecyclerItem> items = new ArrayList<RecyclerItem>(genres.size());
        for (Genre genre : genres) {
            items.add(new GenreListItem(genre, itemConfig, this));
        }
        setItems(items, false);
    }
}

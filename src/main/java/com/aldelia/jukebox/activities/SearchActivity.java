/*
 * Searches the media library as the user types and shows the matching songs, albums and artists in
 * one two-column grid. The search view in the options menu is expanded at once, and each text
 * change that differs from query stores the new text and calls requestQueueLoad. onQueueResult
 * runs three lookups on query, wraps each hit in a row item, copies the rows into results and
 * submits them. Song rows report to the activity, while album and artist rows report to their own
 * listeners. Collapsing the search view finishes the activity, and each hideKeyboard call records
 * the query in the search history.
 */
package com.aldelia.jukebox.activities;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.widget.SearchView;
import androidx.core.content.ContextCompat;
import androidx.core.view.MenuItemCompat;
import androidx.recyclerview.widget.GridLayoutManager;

import com.aldelia.jukebox.MusicApp;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.simplecityapps.recyclerview_fastscroll.views.FastScrollRecyclerView;
import com.jukebox.music.player.R;

import app.jukebox.util.ThemeHelper;
import app.jukebox.util.db.SongQueries;
import app.library.album.Artist;
import app.library.album.Album;
import app.library.album.Song;
import app.library.song.AlbumGridAdapter;
import app.library.song.ArtistAdapter;
import app.library.song.ItemMatcher;
import app.library.song.SongListAdapter;
import app.list.adapter.ClickableViewHolder;
import app.list.adapter.GridDividerDecoration;
import app.list.adapter.SpanSizeProvider;
import app.media.actions.MediaUtils;
import app.media.util.MediaHelpers;
import app.playlist.ops.PlayerStateJson;
import app.runtime.JobRunner;
import app.ui.actions.MusicBaseActivity;
import app.ui.actions.SearchResultsTask;
import item.Item;
import lib.player.core.storage.SearchHistoryStore;

import java.util.ArrayList;
import java.util.Objects;

public class SearchActivity extends MusicBaseActivity implements SearchView.OnQueryTextListener, View.OnTouchListener, ItemMatcher, ClickableViewHolder.ClickListener<SongListAdapter> {
    public LinearLayout searchBackground;
    /**
     * Copy of the last submitted rows, replaced as a whole while its own lock is held in
     * onQueueResult.
     */
    public final ArrayList<Item> results = new ArrayList<>();
    public SearchView searchView;
    public InputMethodManager inputMethodManager;
    /**
     * Current search text, null until the first text change; onQueueResult and hideKeyboard read
     * it, and onQueryTextChange compares against it to skip repeated loads.
     */
    public String query;

    /**
     * Album rows: a tap opens the album by its id, while long press and double tap both show the
     * album popup, and long press returns true to consume the event.
     */
    public ClickableViewHolder.ClickListener<AlbumGridAdapter> albumListener = new ClickableViewHolder.ClickListener<AlbumGridAdapter>() {

        @Override
        public boolean onItemLongClicked(View view, int position, int index, AlbumGridAdapter item, ClickableViewHolder<AlbumGridAdapter> viewHolder) {
            AlbumGridAdapter.showAlbumPopup(SearchActivity.this, view, item);
            return true;
        }

        @Override
        public void onItemDoubleClicked(View view, int position, int index, AlbumGridAdapter item, ClickableViewHolder<AlbumGridAdapter> viewHolder) {
            AlbumGridAdapter.showAlbumPopup(SearchActivity.this, view, item);
        }

        @Override
        public void onItemClicked(View view, int position, int index, AlbumGridAdapter item, ClickableViewHolder<AlbumGridAdapter> viewHolder) {
            MediaHelpers.navigateToAlbum(SearchActivity.this, item.album.id);
        }

        @Override
        public void onHolderBound(ClickableViewHolder<AlbumGridAdapter> holder) {

        }
    };
    /**
     * Artist rows follow the same pattern as album rows, with a tap opening the artist.
     */
    public ClickableViewHolder.ClickListener<ArtistAdapter> artistListener = new ClickableViewHolder.ClickListener<ArtistAdapter>()
    {
        @Override
        public boolean onItemLongClicked(View view, int position, int index, ArtistAdapter item, ClickableViewHolder<ArtistAdapter> viewHolder) {
            Artist.showPopup(SearchActivity.this, view, item.artist);
            return true;
        }

        @Override
        public void onItemDoubleClicked(View view, int position, int index, ArtistAdapter item, ClickableViewHolder<ArtistAdapter> viewHolder) {
            Artist.showPopup(SearchActivity.this, view, item.artist);
        }

        @Override
        public void onItemClicked(View view, int position, int index, ArtistAdapter item, ClickableViewHolder<ArtistAdapter> viewHolder) {
            Artist artist = item.artist;
            Activity activity = SearchActivity.this;
            // A row without an artist throws NullPointerException here, before any navigation.
            Objects.requireNonNull(artist);
            if (activity != null) {
                try {
                    // Navigation is skipped while the activity is finishing, and an
                    // IllegalStateException it throws is swallowed, so the tap does nothing.
                    if (!activity.isFinishing()) {
                        MediaHelpers.navigateToArtist(activity, artist.id);
                    }
                } catch (IllegalStateException ignored) {
                }
            }
        }

        @Override
        public void onHolderBound(ClickableViewHolder<ArtistAdapter> holder) {

        }
    };

    @Override
    public void initViews(Bundle savedInstanceState) {
        ThemeHelper.applyTheme(this);
        setContentView(R.layout.activity_search);
        MediaUtils.applyScreenFlag(this);
        inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        searchBackground = findViewById(R.id.searchactivity_bg);
        setSupportActionBar(findViewById(R.id.toolbar));
        FastScrollRecyclerView recyclerView = findViewById(R.id.recyclerview);
        setupRecycler(recyclerView);
        // Two columns, and SpanSizeProvider decides how many of them each row takes, with span
        // index caching turned on.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
        GridLayoutManager.SpanSizeLookup spanLookup = new SpanSizeProvider(adapter, 1);
        spanLookup.setSpanIndexCacheEnabled(true);
        gridLayoutManager.setSpanSizeLookup(spanLookup);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.addItemDecoration(new GridDividerDecoration(this, 3, true));
        // This first load runs while query is still null.
        requestQueueLoad();
    }

    /**
     * No banner container, shimmer layout or content view is supplied to the base class on this
     * screen.
     */
    @Override
    public FrameLayout getFrameContainer() {
        return null;
    }

    @Override
    public ShimmerFrameLayout getShimmerLayout() {
        return null;
    }

    /**
     * Player events are ignored, so the rows change only on a query change or on the playlist and
     * queue callbacks.
     */
    @Override
    public void onResult(PlayerStateJson e) {

    }

    @Override
    public void onError(PlayerStateJson e) {

    }

    @Override
    public void onComplete() {

    }

    @Override
    public void onRefresh() {

    }

    @Override
    public View getContentView() {
        return null;
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_search, menu);
        setMenuItemTitle(menu, R.id.menu_search, R.string.search);
        searchView = (SearchView) MenuItemCompat.getActionView(menu.findItem(R.id.menu_search));
        searchView.setOnQueryTextListener(this);
        searchView.setQueryHint(MediaUtils.getStringSafe(R.string.search_library));
        // Not iconified, so the search field opens as a text box instead of an icon.
        searchView.setIconifiedByDefault(false);
        searchView.setIconified(false);
        MenuItemCompat.setOnActionExpandListener(menu.findItem(R.id.menu_search),
                new MenuItemCompat.OnActionExpandListener() {
                    @Override
                    public boolean onMenuItemActionCollapse(MenuItem menuItem) {
                        // Returning false tells the framework to stop the collapse, but the
                        // activity finishes regardless.
                        finish();
                        return false;
                    }

                    @Override
                    public boolean onMenuItemActionExpand(MenuItem menuItem) {
                        // On expand, the action bar gets the alertbg colour, and returning true
                        // lets the view expand.
                        if (getSupportActionBar() != null) {
                            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(MusicApp.instance.getResources().getColor(R.color.alertbg)));
                        }
                        return true;
                    }
                });
        // The expand listener is already set, so expanding here runs onMenuItemActionExpand above.
        menu.findItem(R.id.menu_search).expandActionView();
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        ThemeHelper.applyTheme(this);
        MediaUtils.hideStatusBarIfNeeded(this);
        ThemeHelper.ThemeItem theme = ThemeHelper.loadSavedTheme();
        ThemeHelper.applyNightTheme(this, theme);
        if (theme.isDark()) {
            // Icons are tinted by the theme, white on dark and black on light, using MULTIPLY like
            // the toolbar on the playlist screen.
            ContextCompat.getDrawable(this, R.drawable.ic_action_search)
                    .setColorFilter(new PorterDuffColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY));
            ContextCompat.getDrawable(this, R.drawable.check_mark)
                    .setColorFilter(new PorterDuffColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY));
        } else {
            ContextCompat.getDrawable(this, R.drawable.ic_action_search)
                    .setColorFilter(new PorterDuffColorFilter(Color.BLACK, PorterDuff.Mode.MULTIPLY));
            ContextCompat.getDrawable(this, R.drawable.check_mark)
                    .setColorFilter(new PorterDuffColorFilter(Color.BLACK, PorterDuff.Mode.MULTIPLY));
        }
        theme.loadBackground(searchBackground);
    }


    @Override
    public boolean onQueryTextSubmit(String text) {
        // Submitting goes through the change handler, so submitting text already typed does not
        // reload, and then the keyboard is hidden.
        onQueryTextChange(text);
        hideKeyboard();
        return true;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // With query "ab", a second change to "ab" returns here without loading; while query is
        // still null, equals returns false and the load goes ahead.
        if (newText.equals(query)) {
            return true;
        }
        query = newText;
        requestQueueLoad();
        return true;
    }

    @Override
    public void onQueueResult(Object result) {
        ArrayList<Item> items = new ArrayList<>();
        // Songs are added first, then albums, then artists, so the grid lists the groups in that
        // order. Albums and artists match by substring with LIKE: "blue" becomes "%blue%", any "%"
        // or "_" the user types acts as a wildcard, and a null query becomes "%null%".
        for (Song track : SongQueries.searchTracks(query)) {
            items.add(new SongListAdapter(this, track, true, adapter, this));
        }
        for (Album album : MediaHelpers.readAlbums(MediaHelpers.queryAlbums("album LIKE ?",
                new String[]{"%" + query + "%"}))) {
            items.add(new AlbumGridAdapter(album, adapter, albumListener));
        }
        ArrayList artistList = new ArrayList<>();
        artistList.addAll(MediaHelpers.readArtists(MediaHelpers.queryArtists("artist LIKE ?", new String[]{"%" + query + "%"})));
        for (Artist artist : (ArrayList<Artist>) artistList) {
            items.add(new ArtistAdapter(artist, adapter, artistListener));
        }
        // The rows are replaced under the lock, so code that also locks results never sees a
        // half-filled list.
        synchronized (results) {
            results.clear();
            results.addAll(items);
        }
        submit(items, false);
    }

    public void showItemMenu(View view, int position, int index, SongListAdapter trackMenuItem) {
        SongListAdapter.showSongMenu(this, view, position, index, trackMenuItem, this, false);
    }

    /**
     * Returns true so the long press is consumed after the menu opens.
     */
    public boolean onItemLongPress(View view, int position, int index, SongListAdapter trackMenuItem) {
        SongListAdapter.showSongMenu(this, view, position, index, trackMenuItem, this, false);
        return true;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returns false so the touch still reaches the view after the keyboard is hidden.
        hideKeyboard();
        return false;
    }

    /**
     * Does nothing until onCreateOptionsMenu has created searchView. Besides hiding input and
     * clearing focus, every call adds the current query to the history, even a null one, and this
     * includes each touch and each submit.
     */
    public void hideKeyboard() {
        if (searchView != null) {
            if (inputMethodManager != null) {
                inputMethodManager.hideSoftInputFromWindow(searchView.getWindowToken(), 0);
            }
            searchView.clearFocus();
            SearchHistoryStore.getInstance().add(query);
        }
    }

    /**
     * Playlist and queue changes both rerun the whole search with the current query.
     */
    public void onPlaylistChanged() {
        requestQueueLoad();
    }

    public void onQueueChanged() {
        requestQueueLoad();
    }


    @Override
    public void onHolderBound(ClickableViewHolder<SongListAdapter> viewHolder) {
    }

    public void queueItem(int index, SongListAdapter trackMenuItem) {
        JobRunner.runInBackground(new SearchResultsTask(this, index, trackMenuItem));
    }

    @Override
    public boolean matches(Item recyclerItem) {
        return false;
    }

    @Override
    public boolean onItemLongClicked(View view, int position, int index, SongListAdapter item, ClickableViewHolder<SongListAdapter> viewHolder) {
        return onItemLongPress(view, position, index, item);
    }

    @Override
    public void onItemDoubleClicked(View view, int position, int index, SongListAdapter item, ClickableViewHolder<SongListAdapter> viewHolder) {
        showItemMenu(view, position, index, item);
    }

    @Override
    public void onItemClicked(View view, int position, int index, SongListAdapter item, ClickableViewHolder<SongListAdapter> viewHolder) {
        // A tap passes the row's index, not its adapter position, to the background queue task.
        queueItem(index, item);
    }
}

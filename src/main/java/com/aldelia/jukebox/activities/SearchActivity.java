package com.aldelia.jukebox.activities;

import android.app.Activity;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.view.MenuItemCompat;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.GridLayoutManager;

import com.aldelia.jukebox.MusicApp;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.jrt.recyclerview.views.FastScrollRecyclerView;
import com.jukebox.music.player.R;

import lib.media.store.access.helpers.PlaylistQueries;
import lib.text.build.outline.Strings;
import lib.player.core.helpers.PlaylistActions;
import lib.player.core.ThemeManager;
import lib.player.core.screens.BaseActivity;
import lib.player.core.screens.QueueItemTask;
import lib.player.core.data.SongQueries;
import lib.player.core.model.Album;
import lib.player.core.model.Artist;
import lib.player.core.model.Track;
import lib.player.core.items.AlbumItem;
import lib.player.core.items.ArtistItem;
import lib.player.core.items.ItemActionCallback;
import lib.player.core.items.TrackMenuItem;
import lib.player.core.storage.SearchHistoryStore;
import lib.recycler.adapter.items.RecyclerItem;
import lib.recycler.adapter.widgets.SpacingDecoration;
import lib.recycler.adapter.widgets.SpanLookup;
import lib.recycler.adapter.widgets.ViewHolder;
import lib.platform.events.MediaEvent;
import lib.platform.utils.MainHandler;
import lib.platform.utils.TaskRunner;

import java.util.ArrayList;
import java.util.Objects;

/**
 * Searches tracks, albums and artists for the typed text and shows the results in one grid. Tracks
 * come first, then albums, then artists.
 */
public class SearchActivity extends BaseActivity implements SearchView.OnQueryTextListener, View.OnTouchListener, ItemActionCallback, ViewHolder.ItemEventListener {
    public LinearLayout searchBackground;
    public final ArrayList<RecyclerItem> results = new ArrayList<>();
    public SearchView searchView;
    public InputMethodManager inputMethodManager;
    public String query;

    /**
     * Long press and the menu button both open the album menu. Returning true marks the long press
     * as handled.
     */
    public ViewHolder.ItemEventListener<AlbumItem> albumListener = new ViewHolder.ItemEventListener() {

        @Override
        public boolean onItemLongClick(View view, int position, int index, RecyclerItem item, ViewHolder viewHolder) {
            AlbumItem.showMenu(SearchActivity.this, view, ((AlbumItem) item));
            return true;
        }

        @Override
        public void onItemMenuClick(View view, int position, int index, RecyclerItem item, ViewHolder viewHolder) {
            AlbumItem.showMenu(SearchActivity.this, view, ((AlbumItem) item));
        }

        @Override
        public void onItemClick(View view, int position, int index, RecyclerItem item, ViewHolder viewHolder) {
            PlaylistQueries.openAlbum(SearchActivity.this, ((AlbumItem) item).album.id);
        }

        @Override
        public void onStartDrag(ViewHolder holder) {

        }
    };
    public ViewHolder.ItemEventListener<ArtistItem> artistListener = new ViewHolder.ItemEventListener()
    {
        @Override
        public boolean onItemLongClick(View view, int position, int index, RecyclerItem item, ViewHolder viewHolder) {
            Artist.showMenu(SearchActivity.this, view, ((ArtistItem) item).artist);
            return true;
        }

        @Override
        public void onItemMenuClick(View view, int position, int index, RecyclerItem item, ViewHolder viewHolder) {
            Artist.showMenu(SearchActivity.this, view, ((ArtistItem) item).artist);
        }

        @Override
        public void onItemClick(View view, int position, int index, RecyclerItem item, ViewHolder viewHolder) {
            Artist artist = ((ArtistItem) item).artist;
            Activity activity = SearchActivity.this;
            // If the item has no artist, this throws before any navigation.
            Objects.requireNonNull(artist);
            if (activity != null) {
                try {
                    // Artist screens are not opened while this activity is finishing. An
                    // IllegalStateException during opening is dropped, and the click then does
                    // nothing.
                    if (!activity.isFinishing()) {
                        PlaylistQueries.openArtist(activity, artist.id);
                    }
                } catch (IllegalStateException ignored) {
                }
            }
        }

        @Override
        public void onStartDrag(ViewHolder holder) {

        }
    };

    @Override
    public void setupContent(Bundle savedInstanceState) {
        ThemeManager.applyTheme(this);
        setContentView(R.layout.activity_search);
        PlaylistActions.onScreenCreated(this);
        // "input_method" is the value of Context.INPUT_METHOD_SERVICE.
        inputMethodManager = (InputMethodManager) getSystemService("input_method");
        searchBackground = (LinearLayout) findViewById(R.id.searchactivity_bg);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        FastScrollRecyclerView recyclerView = (FastScrollRecyclerView) findViewById(R.id.recyclerview);
        setupRecyclerView(recyclerView);
        // A grid of two columns. The lookup decides per item how many of the two spans it takes.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
        GridLayoutManager.SpanSizeLookup spanLookup = new SpanLookup(adapter, 1);
        // Cached span indices are kept between layouts, so the lookup must answer the same way for
        // the same adapter contents.
        spanLookup.setSpanIndexCacheEnabled(true);
        gridLayoutManager.setSpanSizeLookup(spanLookup);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.addItemDecoration(new SpacingDecoration(this, 3, true));
        startLoading();
    }

    /**
     * This screen has no banner, shimmer or placeholder, and returns null for all three.
     */
    @Override
    public FrameLayout getBannerLayout() {
        return null;
    }

    @Override
    public ShimmerFrameLayout getShimmerLayout() {
        return null;
    }

    @Override
    public void onMetadataChanged(MediaEvent e) {

    }

    @Override
    public void onPlaystateChanged(MediaEvent e) {

    }

    @Override
    public View getPlaceholderView() {
        return null;
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_search, menu);
        setMenuItemTitle(menu, R.id.menu_search, R.string.search);
        searchView = (SearchView) MenuItemCompat.getActionView(menu.findItem(R.id.menu_search));
        searchView.setOnQueryTextListener(this);
        // Reading the field makes sure the handler's holder class is initialized.
        Handler mainHandler = MainHandler.handler;
        searchView.setQueryHint(PlaylistActions.getString(R.string.search_library));
        // The field starts expanded, with no search icon to tap first.
        searchView.setIconifiedByDefault(false);
        searchView.setIconified(false);
        MenuItemCompat.setOnActionExpandListener(menu.findItem(R.id.menu_search),
                new MenuItemCompat.OnActionExpandListener() {
                    @Override
                    public boolean onMenuItemActionCollapse(MenuItem menuItem) {
                        // Collapsing the search field closes the whole screen.
                        finish();
                        return false;
                    }

                    @Override
                    public boolean onMenuItemActionExpand(MenuItem menuItem) {
                        if (getSupportActionBar() != null) {
                            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(MusicApp.instance.getResources().getColor(R.color.alertbg)));
                        }
                        return true;
                    }
                });
        // Expanded as soon as the menu exists. This triggers onMenuItemActionExpand, which sets
        // the action bar background.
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
        ThemeManager.applyTheme(this);
        PlaylistActions.onScreenResumed(this);
        ThemeManager.Theme theme = ThemeManager.current();
        ThemeManager.applyStatusBar(this, theme);
        if (theme.isDark()) {
            ContextCompat.getDrawable(this, R.drawable.ic_action_search)
                    .setColorFilter(new PorterDuffColorFilter(-1, PorterDuff.Mode.MULTIPLY));
            ContextCompat.getDrawable(this, R.drawable.check_mark)
                    .setColorFilter(new PorterDuffColorFilter(-1, PorterDuff.Mode.MULTIPLY));
        } else {
            ContextCompat.getDrawable(this, R.drawable.ic_action_search)
                    .setColorFilter(new PorterDuffColorFilter(ViewCompat.MEASURED_STATE_MASK, PorterDuff.Mode.MULTIPLY));
            ContextCompat.getDrawable(this, R.drawable.check_mark)
                    .setColorFilter(new PorterDuffColorFilter(ViewCompat.MEASURED_STATE_MASK, PorterDuff.Mode.MULTIPLY));
        }
        theme.applyBackground(searchBackground);
    }


    @Override
    public boolean onQueryTextSubmit(String str) {
        onQueryTextChange(str);
        hideKeyboard();
        return true;
    }

    @Override
    public boolean onQueryTextChange(String str) {
        // A repeated text is ignored. Submitting the text already typed therefore only hides the
        // keyboard and does not reload. The first call always reloads, because query starts null.
        if (str.equals(query)) {
            return true;
        }
        query = str;
        reload();
        return true;
    }

    @Override
    public void loadItems(Object result) {
        ArrayList<RecyclerItem> items = new ArrayList<>();
        for (Track track : (ArrayList<Track>) (ArrayList) SongQueries.searchTracks(query)) {
            items.add(new TrackMenuItem(this, track, true, adapter, this));
        }
        // Both sides get %, so "abc" matches any album or artist containing abc. A % or _ inside
        // the query acts as a wildcard too.
        for (Album album : (ArrayList<Album>) (ArrayList) PlaylistQueries.albumsFromCursor(PlaylistQueries.queryAlbums("album LIKE ?",
                new String[]{Strings.concat("%", query, "%")}))) {
            items.add(new AlbumItem(album, adapter, albumListener));
        }
        String artistQuery = query;
        ArrayList artistList = new ArrayList<>();
        artistList.addAll(PlaylistQueries.artistsFromCursor(PlaylistQueries.queryArtists("artist LIKE ?", new String[]{Strings.concat("%", artistQuery, "%")})));
        for (Artist artist : (ArrayList<Artist>) artistList) {
            items.add(new ArtistItem(artist, adapter, artistListener));
        }
        // The results are replaced under their own lock. A reader holding the same lock sees
        // either the old list or the new one, never a half-filled one.
        synchronized (results) {
            results.clear();
            results.addAll(items);
        }
        // The adapter gets the local list, not results, so later changes to results do not reach
        // it.
        setItems(items, false);
    }

    public void showItemMenu(View view, int position, int index, TrackMenuItem trackMenuItem) {
        TrackMenuItem.showMenu(this, view, position, index, trackMenuItem, this, false);
    }

    public boolean onItemLongPress(View view, int position, int index, TrackMenuItem trackMenuItem) {
        TrackMenuItem.showMenu(this, view, position, index, trackMenuItem, this, false);
        return true;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Any touch on the registered view hides the keyboard. Returning false lets the view still
        // handle the touch.
        hideKeyboard();
        return false;
    }

    public void hideKeyboard() {
        // searchView stays null until onCreateOptionsMenu has run. Before then, this does nothing.
        ViewGroup viewGroup = searchView;
        if (viewGroup != null) {
            InputMethodManager inputMethodManager = this.inputMethodManager;
            if (inputMethodManager != null) {
                inputMethodManager.hideSoftInputFromWindow(viewGroup.getWindowToken(), 0);
            }
            searchView.clearFocus();
            // Each call records the current query in the search history, whether from submit or
            // from a touch.
            SearchHistoryStore.getInstance().add(query);
        }
    }

    @Override
    public void onPlaylistChanged() {
        reload();
    }

    @Override
    public void onQueueChanged() {
        reload();
    }


    @Override
    public void onStartDrag(ViewHolder viewHolder) {
    }

    public void queueItem(int i, TrackMenuItem trackMenuItem) {
        TaskRunner.post(new QueueItemTask(this, i, trackMenuItem));
    }

    @Override
    public boolean isItemChecked(RecyclerItem recyclerItem) {
        return false;
    }

    @Override
    public boolean onItemLongClick(View view, int position, int index, RecyclerItem item, ViewHolder viewHolder) {
        return onItemLongPress(view, position, index, (TrackMenuItem) item);
    }

    @Override
    public void onItemMenuClick(View view, int position, int index, RecyclerItem item, ViewHolder viewHolder) {
        showItemMenu(view, position, index, (TrackMenuItem) item);
    }

    @Override
    public void onItemClick(View view, int position, int index, RecyclerItem item, ViewHolder viewHolder) {
        // Passes the item index, not the adapter position.
        queueItem(index, (TrackMenuItem) item);
    }
}

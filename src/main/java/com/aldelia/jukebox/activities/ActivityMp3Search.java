/*
 * Library search screen whose results open the ringtone editor for a tapped track. Each change to
 * the query stores the text in queryText and calls requestQueueLoad, after which onQueueResult
 * runs SongQueries.searchTracks on that text and replaces the list. The search field is expanded
 * as soon as the options menu is built, and collapsing it finishes the activity. Submitting a
 * query, or a touch on any view that uses this activity as its touch listener, hides the keyboard
 * and records the query in SearchHistoryStore.
 */
package com.aldelia.jukebox.activities;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.SearchView;
import androidx.collection.LruCache;
import androidx.core.content.ContextCompat;
import androidx.core.view.MenuItemCompat;

import com.aldelia.jukebox.MusicApp;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.jrt.recyclerview.os.NPELinearLayoutManager;
import com.simplecityapps.recyclerview_fastscroll.views.FastScrollRecyclerView;
import com.jukebox.music.player.R;

import app.jukebox.util.ArtPlaceholders;
import app.jukebox.util.ThemeHelper;
import app.jukebox.util.db.SongQueries;
import app.library.album.Song;
import app.library.song.ItemMatcher;
import app.library.song.SongListAdapter;
import app.list.adapter.ClickableViewHolder;
import app.playlist.ops.PlayerStateJson;
import app.ui.actions.MusicBaseActivity;
import lib.player.core.storage.SearchHistoryStore;
import app.media.actions.MediaUtils;
import item.Item;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ActivityMp3Search extends MusicBaseActivity implements SearchView.OnQueryTextListener, View.OnTouchListener, ItemMatcher, ClickableViewHolder.ClickListener<SongListAdapter>
{
    /**
     * Null until onCreateOptionsMenu runs, so dismissSearch does nothing before then.
     */
    public SearchView searchView = null;
    public InputMethodManager inputMethodManager;
    /**
     * Holds the last text seen by onQueryTextChange; both the next search and the history entry
     * use it.
     */
    public String queryText;
    public final List<Object> pendingResults = Collections.emptyList();
    public RelativeLayout searchBackground;

    /**
     * Hides the keyboard only if the input service was found, then drops focus and adds the
     * current queryText to the search history.
     */
    public void dismissSearch() {
        if (searchView!=null) {
            if (inputMethodManager!=null) {
                inputMethodManager.hideSoftInputFromWindow(searchView.getWindowToken(), 0);
            }
            searchView.clearFocus();
            SearchHistoryStore.getInstance().add(queryText);
        }
    }

    public void onSongTapped() {
    }

    /**
     * Long presses return this value, so they are not consumed and start no selection.
     */
    public boolean isSongSelectable() {
        return false;
    }

    public void openRingtoneEditor(SongListAdapter item) {
        // Opens the ringtone editor for the tapped track's id, passing false.
        ActivityEditRingtone.open(this, item.song.id, false);
    }

    @Override
    public boolean onItemLongClicked(View view, int position, int rawPosition, SongListAdapter item, ClickableViewHolder<SongListAdapter> holder) {
        return isSongSelectable();
    }

    @Override
    public void onItemDoubleClicked(View view, int position, int rawPosition, SongListAdapter item, ClickableViewHolder<SongListAdapter> holder) {
        // Double taps call the empty onSongTapped, so they have no effect.
        onSongTapped();
    }

    @Override
    public void onItemClicked(View view, int position, int rawPosition, SongListAdapter item, ClickableViewHolder<SongListAdapter> holder) {
        openRingtoneEditor(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_search, menu);
        setMenuItemTitle(menu, R.id.menu_search, R.string.search);
        if (menu != null) {
            try {
                LruCache<String, String> cache = ArtPlaceholders.artCache;
            }
            catch (Exception ignored) {
            }
        }
        // The menu must contain menu_search with a SearchView action view; otherwise the cast and
        // the calls below fail.
        searchView = (SearchView) MenuItemCompat.getActionView(menu.findItem(R.id.menu_search));
        searchView.setOnQueryTextListener(this);
        searchView.setQueryHint(MediaUtils.getStringSafe(R.string.search_library));
        searchView.setIconifiedByDefault(false);
        searchView.setIconified(false);
        MenuItemCompat.setOnActionExpandListener(menu.findItem(R.id.menu_search),
                new MenuItemCompat.OnActionExpandListener() {
                    @Override
                    public boolean onMenuItemActionCollapse(MenuItem item) {
                        // Collapsing the search closes the whole screen; returning false after
                        // finish stops the view from collapsing first.
                        finish();
                        return false;
                    }

                    @Override
                    public boolean onMenuItemActionExpand(MenuItem item) {
                        if (getSupportActionBar()!=null) {
                            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(MusicApp.instance.getResources().getColor(R.color.alertbg)));
                        }
                        return true; // Return true to expand the action view
                    }
                });
        // Expanding at once shows the field open on entry, which triggers onMenuItemActionExpand
        // and recolours the action bar.
        menu.findItem(R.id.menu_search).expandActionView();
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onComplete() {
    }

    @Override
    public boolean onOptionsItemSelected(android.view.MenuItem item) {
        switch (item.getItemId()) {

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
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Repeating the same text, such as the submit that follows typing, does not load again. On
        // the first call queryText is null, so equals returns false and the load runs.
        if (newText.equals(queryText)) {
            return true;
        }
        queryText = newText;
        // A blank query, including one of only spaces, clears pendingResults but still runs the
        // load, and the search uses the untrimmed text.
        if (newText.trim().equals("")) {
            synchronized (pendingResults) {
                pendingResults.clear();
            }
        }
        requestQueueLoad();
        return true;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Reuses the change path, which loads only if the text differs, and then closes the
        // keyboard.
        onQueryTextChange(query);
        dismissSearch();
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        ThemeHelper.applyTheme(this);
        MediaUtils.hideStatusBarIfNeeded(this);
        ThemeHelper.ThemeItem theme = ThemeHelper.loadSavedTheme();
        ThemeHelper.applyNightTheme(this, theme);
        if(theme.isDark()){
            // The icon tint follows the saved theme: white on a dark theme, black otherwise.
            ContextCompat.getDrawable(this, R.drawable.ic_action_search).setColorFilter(new PorterDuffColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY));
            ContextCompat.getDrawable(this, R.drawable.check_mark).setColorFilter(new PorterDuffColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY));
        } else {
            ContextCompat.getDrawable(this, R.drawable.ic_action_search).setColorFilter(new PorterDuffColorFilter(Color.BLACK, PorterDuff.Mode.MULTIPLY));
            ContextCompat.getDrawable(this, R.drawable.check_mark).setColorFilter(new PorterDuffColorFilter(Color.BLACK, PorterDuff.Mode.MULTIPLY));
        }
        theme.loadBackground(searchBackground);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        dismissSearch();
        // Returning false lets the touch carry on to the view after the keyboard is hidden.
        return false;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        ThemeHelper.applyTheme(this);
        setContentView(R.layout.activity_mp3_search);
        MediaUtils.applyScreenFlag(this);

        inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

        searchBackground = this.findViewById(R.id.mp3search_bg);

        this.setSupportActionBar(findViewById(R.id.toolbar));
        FastScrollRecyclerView list = this.findViewById(R.id.recyclerview);
        setupRecycler(list);

        list.setLayoutManager(new NPELinearLayoutManager(this));
        // The first load runs before any text is typed, while queryText is still null.
        requestQueueLoad();
    }

    @Override
    public FrameLayout getFrameContainer() {
        // This screen supplies no banner container, shimmer layout or placeholder view.
        return null;
    }

    @Override
    public ShimmerFrameLayout getShimmerLayout() {
        return null;
    }

    @Override
    public View getContentView() {
        return null;
    }

    @Override
    public void onQueueResult(Object data) {
        // Each result becomes a SongListAdapter row, built with false and with this activity as
        // its click listener.
        List<Song> results = SongQueries.searchTracks(queryText);
        ArrayList<Item> items = new ArrayList<>();
        for (Song song: results) {
            items.add(new SongListAdapter(this, song, false, adapter, this));
        }
        submit(items, false);
    }

    @Override
    public void onHolderBound(ClickableViewHolder<SongListAdapter> holder) {

    }

    @Override
    public boolean matches(Item item) {
        return false;
    }

    @Override
    public void onResult(PlayerStateJson event) {

    }

    @Override
    public void onError(PlayerStateJson event) {

    }

    @Override
    public void onRefresh() {

    }
}

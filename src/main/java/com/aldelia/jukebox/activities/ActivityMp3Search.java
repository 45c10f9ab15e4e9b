package com.aldelia.jukebox.activities;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.collection.LruCache;
import androidx.core.content.ContextCompat;
import androidx.core.view.MenuItemCompat;

import com.aldelia.jukebox.MusicApp;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.jrt.recyclerview.os.NPELinearLayoutManager;
import com.jrt.recyclerview.views.FastScrollRecyclerView;
import com.jukebox.music.player.R;

import lib.core.events.MediaEvent;
import lib.core.utils.MainHandler;
import lib.jukebox.app.ColorUtils;
import lib.jukebox.app.ThemeManager;
import lib.jukebox.app.history.SearchHistoryStore;
import lib.jukebox.app.items.ItemActionCallback;
import lib.jukebox.app.items.TrackMenuItem;
import lib.jukebox.app.model.Track;
import lib.jukebox.app.query.SongQueries;
import lib.jukebox.app.screens.BaseActivity;
import lib.jukebox.app.utils.PlaylistActions;
import lib.list.recycler.adapter.ViewHolder;
import lib.list.recycler.item.RecyclerItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Library search screen: filters songs as the query text changes, and opens the ringtone editor
 * for a tapped song.
 */
public class ActivityMp3Search extends BaseActivity implements SearchView.OnQueryTextListener, View.OnTouchListener, ItemActionCallback, ViewHolder.ItemEventListener
{
    public SearchView searchView = null;
    public InputMethodManager inputMethodManager;
    public String queryText;
    /**
     * Starts empty and is only cleared when the query becomes blank.
     */
    public final List<Object> pendingResults = Collections.emptyList();
    public RelativeLayout searchBackground;

    /**
     * Hides the keyboard, drops focus and saves the current query to history. Does nothing before
     * the options menu has created searchView.
     */
    public void dismissSearch() {
        if (searchView!=null) {
            if (inputMethodManager!=null) {
                inputMethodManager.hideSoftInputFromWindow(searchView.getWindowToken(), 0);
            }
            searchView.clearFocus();
            SearchHistoryStore.getInstance().save(queryText);
        }
    }

    public void onSongTapped() {
    }

    /**
     * Selection is off on this screen, so long presses are not consumed.
     */
    public boolean isSongSelectable() {
        return false;
    }

    public void openRingtoneEditor(TrackMenuItem item) {
        ActivityEditRingtone.open(this, item.track.songId, false);
    }

    @Override
    public boolean onItemLongClick(View view, int position, int rawPosition, RecyclerItem item, ViewHolder holder) {
        TrackMenuItem mi = (TrackMenuItem) item;
        return isSongSelectable();
    }

    @Override
    public void showItemMenu(View view, int position, int rawPosition, RecyclerItem item, ViewHolder holder) {
        TrackMenuItem mi = (TrackMenuItem) item;
        onSongTapped();
    }

    @Override
    public void onItemClick(View view, int position, int rawPosition, RecyclerItem item, ViewHolder holder) {
        TrackMenuItem ti = (TrackMenuItem) item;
        openRingtoneEditor(ti);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_search, menu);
        setMenuTitle(menu, R.id.menu_search, R.string.search);
        if (menu != null) {
            try {
                LruCache<String, String> cache = ColorUtils.cache;
            }
            catch (Exception ignored) {
            }
        }
        // The search view exists only after the options menu is created. dismissSearch checks for
        // null because it can run before this.
        searchView = (SearchView) MenuItemCompat.getActionView(menu.findItem(R.id.menu_search));
        searchView.setOnQueryTextListener(this);
        Handler handler = MainHandler.handler;
        searchView.setQueryHint(PlaylistActions.resolveString(R.string.search_library));
        searchView.setIconifiedByDefault(false);
        searchView.setIconified(false);
        MenuItemCompat.setOnActionExpandListener(menu.findItem(R.id.menu_search),
                new MenuItemCompat.OnActionExpandListener() {
                    // Collapsing the search view closes the whole screen, since the search field
                    // is the screen's only input.
                    @Override
                    public boolean onMenuItemActionCollapse(MenuItem item) {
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
        // Expands the search view at once, so the field is open and focused when the screen opens.
        menu.findItem(R.id.menu_search).expandActionView();
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDataChanged() {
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
        // Identical text is ignored, so no redundant list refresh happens. Submitting calls back
        // into this method, which also hits this check.
        if (newText.equals(queryText)) {
            return true;
        }
        queryText = newText;
        // Blank or whitespace-only text clears the pending results, but the list is still
        // refreshed.
        if (newText.trim().equals("")) {
            synchronized (pendingResults) {
                pendingResults.clear();
            }
        }
        refreshList();
        return true;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // The list is updated to the submitted text before the keyboard is hidden and the query is
        // stored in history.
        onQueryTextChange(query);
        dismissSearch();
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        ThemeManager.init(this);
        PlaylistActions.prepare(this);
        ThemeManager.Theme theme = ThemeManager.current();
        ThemeManager.apply(this, theme);
        // Icons are tinted white on dark themes and black otherwise, so they contrast with the
        // background.
        if(theme.isDark()){
            ContextCompat.getDrawable(this, R.drawable.ic_action_search).setColorFilter(new PorterDuffColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY));
            ContextCompat.getDrawable(this, R.drawable.check_mark).setColorFilter(new PorterDuffColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY));
        } else {
            ContextCompat.getDrawable(this, R.drawable.ic_action_search).setColorFilter(new PorterDuffColorFilter(Color.BLACK, PorterDuff.Mode.MULTIPLY));
            ContextCompat.getDrawable(this, R.drawable.check_mark).setColorFilter(new PorterDuffColorFilter(Color.BLACK, PorterDuff.Mode.MULTIPLY));
        }
        theme.applyTo(searchBackground);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        dismissSearch();
        // Returning false lets the touch continue to the view after the keyboard is hidden.
        return false;
    }

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        ThemeManager.init(this);
        setContentView(R.layout.activity_mp3_search);
        PlaylistActions.setup(this);

        inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

        searchBackground = this.findViewById(R.id.mp3search_bg);

        this.setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        FastScrollRecyclerView list = this.findViewById(R.id.recyclerview);
        setupRecycler(list);

        list.setLayoutManager(new NPELinearLayoutManager(this));
        loadContent();
    }

    /**
     * This screen supplies no banner, shimmer or placeholder view, so these three return null.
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
    public View getPlaceholderView() {
        return null;
    }

    @Override
    public void loadItems(Object data) {
        // Runs on every refresh with the latest queryText, which is still null until the first
        // query change.
        List<Track> results = SongQueries.search(queryText);
        ArrayList<RecyclerItem> items = new ArrayList<>();
        for (Track song: results) {
            items.add(new TrackMenuItem(this, song, false, itemOptions, this));
        }
        setItems(items, false);
    }

    @Override
    public void onCreateHolder(ViewHolder holder) {

    }

    @Override
    public boolean canDrag(RecyclerItem item) {
        return false;
    }

    @Override
    public void onMediaStart(MediaEvent event) {

    }

    @Override
    public void onMediaStop(MediaEvent event) {

    }

    @Override
    public void onRefresh() {

    }
}

/*
 * Shows one song list chosen by the intent's action string: a user playlist named by the
 * "playlist_id" extra, or one of three generated lists (top tracks, recently added, recently
 * played). initViews reads the action and binds the views, and each requestQueueLoad ends in
 * onQueueResult, which calls loadTracks and wraps each song in a row item before submitting the
 * rows. Rows of a user playlist are SongPlaylistAdapter items that report to itemListener and can
 * be dragged, with moves handed to PlaylistMoveTask. Rows of generated lists are SongListAdapter
 * items handled by the activity's own click methods. The options menu starts play, shuffle, queue
 * and save tasks in the background, and for generated lists it clears the list's source and
 * finishes. A broadcast receiver, registered in onResume and unregistered in onPause, reloads the
 * list.
 */
package com.aldelia.jukebox.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.jukebox.music.player.R;

import app.jukebox.util.AppPrefs;
import app.jukebox.util.PlaybackController;
import app.jukebox.util.ThemeHelper;
import app.jukebox.util.db.DatabaseHelper;
import app.jukebox.util.db.SongQueries;
import app.jukebox.util.db.TrackQueries;
import app.library.album.Song;
import app.library.song.ItemMatcher;
import app.library.song.SongListAdapter;
import app.library.song.SongPlaylistAdapter;
import app.list.adapter.ClickableViewHolder;
import app.media.actions.MediaUtils;
import app.media.util.MediaHelpers;
import app.playlist.ops.PlayerStateJson;
import app.runtime.JobRunner;
import app.runtime.ReceiverUtils;
import app.ui.actions.MusicBaseActivity;
import app.ui.actions.PlaylistMoveTask;
import app.ui.actions.PlaylistPlayAction;
import app.ui.actions.PlaylistPlayAllAction;
import app.ui.actions.PlaylistPlayNextTask;
import app.ui.actions.PlaylistEnqueueTask;
import app.ui.actions.PlaylistSaveAsAction;
import app.ui.actions.PlaylistShuffleTask;
import item.Item;

import java.util.ArrayList;

public class PlaylistDetailActivity extends MusicBaseActivity implements ItemMatcher, ClickableViewHolder.ClickListener<SongListAdapter> {

    /**
     * Intent action read in initViews, on which loadTracks, onQueueResult, the clear menu case,
     * isDragEnabled and onPrepareOptionsMenu all branch; each either switches on it or calls
     * equals on it, so a null action throws NullPointerException in any of them.
     */
    public String navigateAction;
    /**
     * Set from the "playlist_id" extra only when loadTracks runs for a user playlist, and read by
     * the delete and rename menu actions; until that first load it holds 0.
     */
    public long playlistId;
    public static final int emptyIndex = 0;
    public LinearLayout playlistBackground;
    public TextView nameView;
    public Toolbar toolbar;

    /**
     * Listener for the SongPlaylistAdapter rows of a user playlist. The SongListAdapter rows of the
     * other playlists report to the activity itself.
     */
    public ClickableViewHolder.ClickListener<SongPlaylistAdapter> itemListener = new ClickableViewHolder.ClickListener<SongPlaylistAdapter>() {
        @Override
        public boolean onItemLongClicked(View view, int position, int index, SongPlaylistAdapter item, ClickableViewHolder<SongPlaylistAdapter> viewHolder) {
            return false;
        }

        @Override
        public void onItemDoubleClicked(View view, int position, int index, SongPlaylistAdapter item, ClickableViewHolder<SongPlaylistAdapter> viewHolder) {
            // Wraps the row's song in a SongListAdapter because showSongMenu takes that type,
            // passing the same arguments that generated-list rows and showItemMenu use.
            SongListAdapter trackMenuItem = new SongListAdapter(PlaylistDetailActivity.this, item.song, true, adapter, PlaylistDetailActivity.this);
            SongListAdapter.showSongMenu(PlaylistDetailActivity.this, view, position, index, trackMenuItem, PlaylistDetailActivity.this, true);
        }

        @Override
        public void onItemClicked(View view, int position, int index, SongPlaylistAdapter item, ClickableViewHolder<SongPlaylistAdapter> viewHolder) {
            // Playback runs as a background job keyed by the tapped adapter position, the same
            // action that a tap on a generated-list row starts.
            JobRunner.runInBackground(new PlaylistPlayAction(PlaylistDetailActivity.this, position));
        }

        @Override
        public void onHolderBound(ClickableViewHolder<SongPlaylistAdapter> holder) {
        }

        @Override
        public void onStartDrag(ClickableViewHolder<SongPlaylistAdapter> viewHolder) {
            // itemTouchHelper comes from the base class; drags begin only through this callback,
            // because long press returns false above.
            itemTouchHelper.startDrag(viewHolder);
        }
    };
    /**
     * Any broadcast it receives triggers a full reload; it is registered in onResume and
     * unregistered in onPause, so it listens only while the activity is resumed.
     */
    public BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            requestQueueLoad();
        }
    };
    /**
     * These three views are found in initViews and handed to the base class through
     * getShimmerLayout, getFrameContainer and getContentView.
     */
    public ShimmerFrameLayout shimmerLayout;
    public FrameLayout bannerLayout;
    public View placeholderView;

    @Override
    public void onResume() {
        super.onResume();
        ThemeHelper.applyTheme(this);
        MediaUtils.hideStatusBarIfNeeded(this);
        ThemeHelper.ThemeItem theme = ThemeHelper.loadSavedTheme();
        // The toolbar is assigned in initViews and stays null until then.
        if (!(toolbar == null)) {
            if (theme.isDark()) {
                // With MULTIPLY, white leaves the icon's colours as they are, while black turns it
                // black.
                toolbar.setTitleTextColor(Color.WHITE);
                // Any Throwable is swallowed, so a toolbar without a navigation icon, where
                // getNavigationIcon returns null, is simply left untinted.
                try {
                    toolbar.getNavigationIcon().setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
                } catch (Throwable ignored) {
                }
            } else {
                toolbar.setTitleTextColor(Color.BLACK);
                try {
                    toolbar.getNavigationIcon().setColorFilter(Color.BLACK, PorterDuff.Mode.MULTIPLY);
                } catch (Throwable ignored) {
                }
            }
        }
        theme.loadBackground(playlistBackground);
        // Paired with the unregister in onPause, so each resume and pause cycle adds the receiver
        // once and removes it once.
        MediaUtils.registerMediaReceiver(this, refreshReceiver);
    }

    @Override
    public boolean matches(Item recyclerItem) {
        return false;
    }

    @Override
    public FrameLayout getFrameContainer() {
        return bannerLayout;
    }

    @Override
    public ShimmerFrameLayout getShimmerLayout() {
        return shimmerLayout;
    }

    /**
     * onResult and onError both reload the list, so a player event of either outcome refreshes the
     * rows.
     */
    @Override
    public void onResult(PlayerStateJson mediaEvent) {
        requestQueueLoad();
    }

    @Override
    public void onComplete() {
    }

    @Override
    public View getContentView() {
        return placeholderView;
    }

    @Override
    public void onPause() {
        super.onPause();
        ReceiverUtils.unregisterReceiver(this, refreshReceiver);
    }

    @Override
    public void onQueueResult(Object data) {
        // The data argument is ignored, and the songs are read again from their store on every
        // load.
        ArrayList<Song> tracks = loadTracks();
        ArrayList<Item> items = new ArrayList<>(tracks.size());
        // Any other action leaves items empty, and that empty list is still submitted.
        switch (navigateAction) {
            case "navigate_playlist_toptracks":
            case "navigate_playlist_lastadded":
            case "navigate_playlist_recent":
                for (Song track : tracks) {
                    items.add(new SongListAdapter(this, track, true, adapter, this));
                }
                break;
            case "navigate_playlist": {
                // Each SongPlaylistAdapter gets its position in the list as loaded; the first song
                // gets 0 and the third song gets 2.
                int index = 0;
                for (Song track : tracks) {
                    items.add(new SongPlaylistAdapter(track, index, adapter, itemListener));
                    index++;
                }
                break;
            }
            default:
                break;
        }
        submit(items, false);
    }

    /**
     * Drag support (the touch helper) only for user playlists.
     */
    @Override
    public boolean usesTouchHelper() {
        return isDragEnabled();
    }

    public boolean isDragEnabled() {
        // Only the user playlist action enables dragging, so the three generated lists keep the
        // order their query gives.
        return navigateAction.equals("navigate_playlist");
    }

    @Override
    public void onItemMoved(Item fromItem, int fromPosition, Item toItem, int toPosition) {
        // The move is saved on a background job with both items and both positions; dragging the
        // first row to the fourth passes fromPosition 0 and toPosition 3.
        JobRunner.runInBackground(new PlaylistMoveTask(this, fromItem, toItem, fromPosition, toPosition));
    }

    public boolean canStartDrag() {
        return false;
    }

    /**
     * Builds a new list on every call from the source that navigateAction selects: the media
     * library for recently added and playlist songs, and the app database for recently played and
     * top tracks. An unknown action returns an empty list rather than null.
     */
    public final ArrayList<Song> loadTracks() {
        ArrayList<Song> songs = new ArrayList<>();
        switch (navigateAction) {
            case "navigate_playlist_lastadded":
                songs.addAll(MediaHelpers.getRecentlyAddedSongs());
                break;
            case "navigate_playlist_recent": {
                // Each database branch opens through the shared helper and closes in finally, so
                // the open and close stay paired even when the query or the cursor conversion
                // throws.
                SQLiteDatabase database = DatabaseHelper.getInstance().openDatabase();
                try {
                    songs.addAll(SongQueries.tracksFromCursor(TrackQueries.query(database, TrackQueries.Kind.RecentSongs)));
                } finally {
                    DatabaseHelper.getInstance().closeDatabase();
                }
                break;
            }
            case "navigate_playlist_toptracks": {
                SQLiteDatabase database = DatabaseHelper.getInstance().openDatabase();
                try {
                    songs.addAll(SongQueries.tracksFromCursor(TrackQueries.query(database, TrackQueries.Kind.TopTracks)));
                } finally {
                    DatabaseHelper.getInstance().closeDatabase();
                }
                break;
            }
            case "navigate_playlist":
                // The id is read again on every load, which also sets the field used by delete and
                // rename; an intent without extras throws NullPointerException here.
                playlistId = getIntent().getExtras().getLong("playlist_id");
                songs.addAll(MediaHelpers.getPlaylistSongs(playlistId));
                break;
            default:
                break;
        }
        return songs;
    }

    /**
     * The songs of this screen's list, read again from their store.
     */
    public ArrayList<Song> getSongs() {
        return loadTracks();
    }

    /**
     * Reloads the list, from any thread.
     */
    public void refreshList() {
        requestQueueLoad();
    }

    @Override
    public void initViews(Bundle bundle) {
        overridePendingTransition(R.anim.activity_bottom_top, R.anim.activity_top_bottom);
        ThemeHelper.applyTheme(this);
        setContentView(R.layout.activity_playlist_detail);
        MediaUtils.applyScreenFlag(this);
        this.bannerLayout = findViewById(R.id.banner_layout);
        this.shimmerLayout = findViewById(R.id.shimmer_layout);
        this.placeholderView = findViewById(R.id.view);
        // Read before the first load, because onQueueResult and loadTracks switch on it.
        navigateAction = getIntent().getAction();
        playlistBackground = findViewById(R.id.playlist_bg);
        this.toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(this.toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The action bar title stays empty, and the playlist name appears in nameView instead,
        // taken from the "playlist_name" extra.
        getSupportActionBar().setTitle("");
        setupRecycler(findViewById(R.id.recyclerview));
        this.nameView = findViewById(R.id.name);
        this.nameView.setText(getIntent().getExtras().getString("playlist_name"));
        addListener(this);
    }

    public void showItemMenu(View view, int position, int index, SongListAdapter trackMenuItem) {
        // Uses the same trailing true flag as the double-click in itemListener, so both row kinds
        // get the same song menu.
        SongListAdapter.showSongMenu(this, view, position, index, trackMenuItem, this, true);
    }

    @Override
    public boolean onItemLongClicked(View view, int position, int index, SongListAdapter item, ClickableViewHolder<SongListAdapter> viewHolder) {
        // Always false, so long press never starts a drag on the SongListAdapter rows.
        return canStartDrag();
    }

    @Override
    public void onItemDoubleClicked(View view, int position, int index, SongListAdapter item, ClickableViewHolder<SongListAdapter> viewHolder) {
        // Double tap opens the song menu, and a single tap plays from that row.
        showItemMenu(view, position, index, item);
    }

    /**
     * A tap on a row of a generated list plays the list from that song, like on a user playlist.
     */
    @Override
    public void onItemClicked(View view, int position, int index, SongListAdapter item, ClickableViewHolder<SongListAdapter> viewHolder) {
        JobRunner.runInBackground(new PlaylistPlayAction(this, position));
    }

    @Override
    public void onHolderBound(ClickableViewHolder<SongListAdapter> holder) {
    }

    @Override
    public void onError(PlayerStateJson playlistEvent) {
        requestQueueLoad();
    }

    @Override
    public void onRefresh() {
        requestQueueLoad();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Titles are set from string resources after inflating; onPrepareOptionsMenu decides which
        // of these items are visible.
        getMenuInflater().inflate(R.menu.menu_playlist_detail, menu);
        setMenuItemTitle(menu, R.id.action_playall, R.string.play_all);
        setMenuItemTitle(menu, R.id.action_shuffleall, R.string.shuffle_all);
        setMenuItemTitle(menu, R.id.action_playnext, R.string.play_next);
        setMenuItemTitle(menu, R.id.action_addqueue, R.string.add_to_queue);
        setMenuItemTitle(menu, R.id.action_rename, R.string.rename);
        setMenuItemTitle(menu, R.id.action_save_as_playlist, R.string.save_as_playlist);
        setMenuItemTitle(menu, R.id.action_clear_auto_playlist, R.string.clear_playlist);
        setMenuItemTitle(menu, R.id.action_delete_playlist, R.string.delete_playlist);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // Home finishes and returns true at once, while every other case breaks and returns the
        // superclass's result.
        switch (menuItem.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            case R.id.action_addqueue:
                JobRunner.runInBackground(new PlaylistEnqueueTask(this));
                break;
            case R.id.action_clear_auto_playlist: {
                // Maps the action to a code, and only codes 0, 1 and 2 change stored data: 0 saves
                // the current time as "last_added_cutoff", 1 clears the recent history and 2
                // clears play counts, while 3 and -1 change nothing. On the top tracks list, for
                // example, type is 2, which is neither 0 nor 1, so the inner check runs and play
                // counts are cleared.
                int type;
                switch (navigateAction) {
                    case "navigate_playlist_toptracks":
                        type = 2;
                        break;
                    case "navigate_playlist_lastadded":
                        type = 0;
                        break;
                    case "navigate_playlist_recent":
                        type = 1;
                        break;
                    case "navigate_playlist":
                        type = 3;
                        break;
                    default:
                        type = -1;
                        break;
                }
                if (type == 0) {
                    AppPrefs.putLong("last_added_cutoff", System.currentTimeMillis());
                } else if (type != 1) {
                    if (type == 2) {
                        MediaUtils.clearPlayCounts();
                    }
                } else {
                    MediaUtils.clearRecentHistory();
                }
                // Each code then returns RESULT_OK with an empty intent to the caller and finishes
                // the screen.
                setResult(RESULT_OK, new Intent());
                finish();
                break;
            }
            case R.id.action_delete_playlist:
                // Delete and rename both use playlistId, so they act on the playlist that the last
                // load read.
                MediaUtils.showDeleteConfirmation(this, playlistId);
                break;
            case R.id.action_playall:
                JobRunner.runInBackground(new PlaylistPlayAllAction(this));
                break;
            case R.id.action_playnext:
                JobRunner.runInBackground(new PlaylistPlayNextTask(this));
                break;
            case R.id.action_rename:
                MediaUtils.showRenamePlaylistDialog(this, playlistId, nameView.getText().toString(), true);
                break;
            case R.id.action_save_as_playlist:
                JobRunner.runInBackground(new PlaylistSaveAsAction(this));
                break;
            case R.id.action_shuffleall:
                JobRunner.runInBackground(new PlaylistShuffleTask(this));
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Rename and delete are shown only for a user playlist; clear only for the automatic
        // lists.
        if (navigateAction.equals("navigate_playlist")) {
            menu.findItem(R.id.action_delete_playlist).setVisible(true);
            menu.findItem(R.id.action_clear_auto_playlist).setVisible(false);
            menu.findItem(R.id.action_rename).setVisible(true);
        } else {
            menu.findItem(R.id.action_rename).setVisible(false);
            menu.findItem(R.id.action_delete_playlist).setVisible(false);
            menu.findItem(R.id.action_clear_auto_playlist).setVisible(true);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes like the home button, and the event is still passed on to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }
}

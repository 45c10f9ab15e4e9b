package com.aldelia.jukebox.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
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
import androidx.core.view.ViewCompat;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.jrt.recyclerview.views.FastScrollRecyclerView;
import com.jukebox.music.player.R;

import lib.media.store.access.helpers.PlaylistQueries;
import lib.player.core.helpers.PlaylistActions;
import lib.player.core.ThemeManager;
import lib.player.core.AppPreferences;
import lib.player.core.screens.BaseActivity;
import lib.player.core.screens.ItemClickTask;
import lib.player.core.screens.PlayNextTask;
import lib.player.core.screens.ShuffleAllTask;
import lib.player.core.screens.RemoveItemTask;
import lib.player.core.screens.SaveAsPlaylistTask;
import lib.player.core.screens.PlayAllTask;
import lib.player.core.screens.MoveItemTask;
import lib.player.core.screens.AddToQueueTask;
import lib.player.core.data.SongQueries;
import lib.player.core.data.TrackQueries;
import lib.player.core.model.Track;
import lib.player.core.items.IndexedTrackItem;
import lib.player.core.items.ItemActionCallback;
import lib.player.core.items.TrackMenuItem;
import lib.player.core.storage.DatabaseHelper;
import lib.recycler.adapter.items.RecyclerItem;
import lib.recycler.adapter.widgets.ViewHolder;
import lib.platform.events.MediaEvent;
import lib.platform.utils.BroadcastUtils;
import lib.platform.utils.TaskRunner;

import java.util.ArrayList;

/**
 * Shows one playlist, chosen by the intent action. "navigate_playlist" is a user playlist: its
 * rows are indexed and can be dragged. The top tracks, last added and recent actions are built
 * from queries, so their rows have a menu but no drag. Any other action gives an empty list.
 */
public class PlaylistDetailActivity extends BaseActivity implements ItemActionCallback, ViewHolder.ItemEventListener {

    public String navigateAction;
    public long playlistId;
    public static final int emptyIndex = 0;
    public LinearLayout playlistBackground;
    public TextView nameView;
    public Toolbar toolbar;

    /**
     * Listener for the IndexedTrackItem rows of a user playlist. The TrackMenuItem rows of the
     * other playlists report to the activity itself.
     */
    public ViewHolder.ItemEventListener<IndexedTrackItem> itemListener = new ViewHolder.ItemEventListener() {
        @Override
        public boolean onItemLongClick(View view, int position, int index, RecyclerItem item, ViewHolder viewHolder) {
            return false;
        }

        @Override
        public void onItemMenuClick(View view, int position, int index, RecyclerItem item, ViewHolder viewHolder) {
            TrackMenuItem trackMenuItem = new TrackMenuItem(PlaylistDetailActivity.this, ((IndexedTrackItem) item).track, true, adapter, PlaylistDetailActivity.this);
            TrackMenuItem.showMenu(PlaylistDetailActivity.this, view, position, index, trackMenuItem, PlaylistDetailActivity.this, true);
        }

        @Override
        public void onItemClick(View view, int position, int index, RecyclerItem item, ViewHolder viewHolder) {
            // Inside this anonymous class, this is the listener and not the activity, so the task
            // receives the listener.
            TaskRunner.execute(new ItemClickTask(this, position));
        }

        @Override
        public void onStartDrag(ViewHolder viewHolder) {
            // Drags start only from here. Long press never starts one, because canStartDrag
            // returns false.
            touchHelper.startDrag(viewHolder);
        }
    };
    /**
     * Registered in onResume and unregistered in onPause, so refreshes arrive only while the
     * screen is in front.
     */
    public BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            reload();
        }
    };
    public ShimmerFrameLayout shimmerLayout;
    public FrameLayout bannerLayout;
    public View placeholderView;

    @Override
    public void onResume() {
        super.onResume();
        ThemeManager.applyTheme(this);
        PlaylistActions.onScreenResumed(this);
        ThemeManager.Theme theme = ThemeManager.current();
        // The toolbar is assigned in setupContent and stays null until then.
        if (!(toolbar == null)) {
            if (theme.isDark()) {
                // -1 is opaque white and MEASURED_STATE_MASK is opaque black. With MULTIPLY, white
                // leaves the icon's colours as they are, while black turns it black.
                toolbar.setTitleTextColor(-1);
                // The navigation icon can be null. The resulting exception is swallowed so the
                // rest of onResume still runs.
                try {
                    toolbar.getNavigationIcon().setColorFilter(-1, PorterDuff.Mode.MULTIPLY);
                } catch (Throwable ignored) {
                }
            } else {
                toolbar.setTitleTextColor(ViewCompat.MEASURED_STATE_MASK);
                try {
                    toolbar.getNavigationIcon().setColorFilter(ViewCompat.MEASURED_STATE_MASK, PorterDuff.Mode.MULTIPLY);
                } catch (Throwable ignored) {
                }
            }
        }
        theme.applyBackground(playlistBackground);
        // Pairs with the unregister in onPause. Moving either call breaks that pairing.
        PlaylistActions.registerRefreshReceiver(this, refreshReceiver);
    }

    @Override
    public boolean isItemChecked(RecyclerItem recyclerItem) {
        return false;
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
    public void onMetadataChanged(MediaEvent mediaEvent) {
        reload();
    }

    @Override
    public void onPlaystateChanged(MediaEvent mediaEvent) {
    }

    @Override
    public View getPlaceholderView() {
        return placeholderView;
    }

    @Override
    public void onPause() {
        super.onPause();
        BroadcastUtils.unregister(this, refreshReceiver);
    }

    @Override
    public void loadItems(Object obj) {
        // A switch on a String throws NullPointerException for a null value. The intent must
        // therefore carry an action.
        ArrayList<Track> tracks = loadTracks();
        ArrayList<RecyclerItem> arrayList = new ArrayList<>(tracks.size());
        switch (navigateAction) {
            case "navigate_playlist_toptracks":
            case "navigate_playlist_lastadded":
            case "navigate_playlist_recent":
                for (Track track : tracks) {
                    arrayList.add(new TrackMenuItem(this, track, true, adapter, this));
                }
                break;
            case "navigate_playlist": {
                // The index is the 0-based position of the track in the playlist, as stored. Moves
                // refer to it.
                int index = 0;
                for (Track track : tracks) {
                    arrayList.add(new IndexedTrackItem(track, index, adapter, itemListener));
                    index++;
                }
                break;
            }
            default:
                break;
        }
        setItems(arrayList, false);
    }

    @Override
    public boolean isDragEnabled() {
        // Only user playlists can be reordered. The automatic lists are rebuilt from queries on
        // every load.
        return navigateAction.equals("navigate_playlist");
    }

    @Override
    public void onItemMoved(RecyclerItem recyclerItem, int i, RecyclerItem recyclerItem2, int i2) {
        TaskRunner.execute(new MoveItemTask(this, recyclerItem, recyclerItem2, i, i2));
    }

    public boolean canStartDrag() {
        return false;
    }

    /**
     * Returns an empty list for an unknown action. The database is opened and closed in
     * try/finally, so it is closed even when the query or cursor read throws.
     */
    public final ArrayList<Track> loadTracks() {
        ArrayList<Track> arrayList = new ArrayList<>();
        switch (navigateAction) {
            case "navigate_playlist_lastadded":
                arrayList.addAll(PlaylistQueries.getLastAddedTracks());
                break;
            case "navigate_playlist_recent": {
                SQLiteDatabase database = DatabaseHelper.getInstance().openDatabase();
                try {
                    arrayList.addAll(SongQueries.tracksFromCursor(TrackQueries.query(database, TrackQueries.Kind.RecentSongs)));
                } finally {
                    DatabaseHelper.getInstance().closeDatabase();
                }
                break;
            }
            case "navigate_playlist_toptracks": {
                SQLiteDatabase database = DatabaseHelper.getInstance().openDatabase();
                try {
                    arrayList.addAll(SongQueries.tracksFromCursor(TrackQueries.query(database, TrackQueries.Kind.TopTracks)));
                } finally {
                    DatabaseHelper.getInstance().closeDatabase();
                }
                break;
            }
            case "navigate_playlist":
                // playlistId is set only here, so it is filled after the first load of a user
                // playlist. For the automatic lists it stays 0. Delete and rename read it.
                playlistId = getIntent().getExtras().getLong("playlist_id");
                arrayList.addAll(PlaylistQueries.getPlaylistTracks(playlistId));
                break;
            default:
                break;
        }
        return arrayList;
    }

    @Override
    public void setupContent(Bundle bundle) {
        // Sets the enter animation for this screen before any content is shown.
        overridePendingTransition(R.anim.activity_bottom_top, R.anim.activity_top_bottom);
        ThemeManager.applyTheme(this);
        setContentView(R.layout.activity_playlist_detail);
        PlaylistActions.onScreenCreated(this);
        this.bannerLayout = (FrameLayout) findViewById(R.id.banner_layout);
        this.shimmerLayout = (ShimmerFrameLayout) findViewById(R.id.shimmer_layout);
        this.placeholderView = findViewById(R.id.view);
        // Read before startLoading, because loadItems and loadTracks switch on it.
        navigateAction = getIntent().getAction();
        playlistBackground = (LinearLayout) findViewById(R.id.playlist_bg);
        this.toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(this.toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("");
        setupRecyclerView((FastScrollRecyclerView) findViewById(R.id.recyclerview));
        this.nameView = (TextView) findViewById(R.id.name);
        // Both this and the playlist_id read require the intent to carry extras. Otherwise
        // getExtras() is null.
        this.nameView.setText(getIntent().getExtras().getString("playlist_name"));
        startLoading();
    }

    public void showItemMenu(View view, int position, int index, TrackMenuItem trackMenuItem) {
        TrackMenuItem.showMenu(this, view, position, index, trackMenuItem, this, true);
    }

    @Override
    public boolean onItemLongClick(View view, int position, int index, RecyclerItem item, ViewHolder viewHolder) {
        // Always false, so long press never starts a drag on the TrackMenuItem rows.
        return canStartDrag();
    }

    @Override
    public void onItemMenuClick(View view, int position, int index, RecyclerItem item, ViewHolder viewHolder) {
        showItemMenu(view, position, index, (TrackMenuItem) item);
    }

    @Override
    public void onItemClick(View view, int position, int index, RecyclerItem item, ViewHolder viewHolder) {
        removeTrack(position);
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

    public void removeTrack(int i) {
        TaskRunner.execute(new RemoveItemTask(this, i));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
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
        switch (menuItem.getItemId()) {
            case android.R.id.home:
                PlaylistQueries.onLeaveScreen(this);
                PlaylistQueries.logNavigation(this, "playlist", "2");
                finish();
                return true;
            case R.id.action_addqueue:
                TaskRunner.execute(new AddToQueueTask(this));
                break;
            case R.id.action_clear_auto_playlist: {
                // Maps the action to a clear type: 0 last added, 1 recent, 2 top tracks, 3 user
                // playlist, -1 unknown. Types 3 and -1 clear nothing but still finish with a
                // result.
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
                    // Moves the last added cutoff to now, so tracks added before this moment no
                    // longer count as last added.
                    AppPreferences.putLong("last_added_cutoff", System.currentTimeMillis());
                } else if (type != 1) {
                    if (type == 2) {
                        PlaylistActions.clearTopTracks();
                    }
                } else {
                    PlaylistActions.clearRecentSongs();
                }
                // -1 is Activity.RESULT_OK.
                setResult(-1, new Intent());
                finish();
                break;
            }
            case R.id.action_delete_playlist:
                PlaylistActions.deletePlaylist(this, playlistId);
                break;
            case R.id.action_playall:
                TaskRunner.execute(new PlayAllTask(this));
                break;
            case R.id.action_playnext:
                TaskRunner.execute(new PlayNextTask(this));
                break;
            case R.id.action_rename:
                PlaylistActions.renamePlaylist(this, playlistId, nameView.getText().toString(), true);
                break;
            case R.id.action_save_as_playlist:
                TaskRunner.execute(new SaveAsPlaylistTask(this));
                break;
            case R.id.action_shuffleall:
                TaskRunner.execute(new ShuffleAllTask(this));
                break;
            default:
                break;
        }
        // Items other than home also reach the superclass after their own handling.
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Rename, delete and clear are shown only for a user playlist and hidden for the automatic
        // lists.
        if (navigateAction.equals("navigate_playlist")) {
            menu.findItem(R.id.action_delete_playlist).setVisible(true);
            menu.findItem(R.id.action_clear_auto_playlist).setVisible(true);
            menu.findItem(R.id.action_rename).setVisible(true);
        } else {
            menu.findItem(R.id.action_rename).setVisible(false);
            menu.findItem(R.id.action_delete_playlist).setVisible(false);
            menu.findItem(R.id.action_clear_auto_playlist).setVisible(false);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 4 is KeyEvent.KEYCODE_BACK. Back does the same leave, log and finish as the home button,
        // and the event is still passed on to the superclass.
        if (keyCode == 4) {
            PlaylistQueries.onLeaveScreen(this);
            PlaylistQueries.onLeaveScreen(this);
            PlaylistQueries.onLeaveScreen(this);
            PlaylistQueries.logNavigation(this, "playlist", "2");
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }
}

/*
 * Shows the current playback queue as a list and passes the user's taps and drags on to the music
 * service. onQueueResult rebuilds the rows from MediaHelpers.getQueue, reads the current track
 * index from the service messenger, and submits both, scrolling only on the first load. Clicks and
 * moves reach the service through PlaybackController.serviceRef and its PlaybackSession messenger.
 * Pull-down refresh, the refresh broadcast and the player callbacks each call requestQueueLoad, so
 * the list follows the service's state. The broadcast receiver is registered in onResume and
 * removed in onPause.
 */
package com.aldelia.jukebox.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupMenu;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.aldelia.jukebox.MusicService;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.jukebox.music.player.R;

import app.jukebox.util.PlaybackSession;
import app.jukebox.util.ThemeHelper;
import app.library.album.Song;
import app.library.song.SongPlaylistAdapter;
import app.list.adapter.ClickableViewHolder;
import app.media.actions.MediaUtils;
import app.media.util.MediaHelpers;
import app.jukebox.util.PlaybackController;
import app.playlist.ops.PlayerStateJson;
import app.runtime.JobRunner;
import app.runtime.ReceiverUtils;
import app.ui.actions.MusicBaseActivity;
import app.ui.actions.QueueItemMenuListener;
import app.ui.actions.QueueSaveAsPlaylistTask;
import app.ui.actions.QueuePlayAllTask;
import app.ui.actions.QueueShuffleTask;
import item.Item;

import java.util.ArrayList;

public class ActivityQueue extends MusicBaseActivity implements ClickableViewHolder.ClickListener<SongPlaylistAdapter> {

    /**
     * Becomes the current index when no service is running. A running service that has no
     * messenger gives -1 instead.
     */
    public static final int DEFAULT_INDEX = 0;
    public Toolbar toolbar;
    public LinearLayout listBackground;
    /**
     * Stays -1 until the first onQueueResult. On each result, the previous value goes into the
     * index list passed to submitItems, next to the new value.
     */
    public int currentIndex = -1;
    /**
     * Set by the first onQueueResult, so only the first load scrolls to the current track and later
     * refreshes keep the scroll position.
     */
    public boolean loaded;
    public FrameLayout bannerLayout;
    public ShimmerFrameLayout shimmerLayout;
    public View mainView;

    /**
     * These getters hand back the views found in initViews, so they return null if called before
     * initViews has run.
     */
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
        // The layout has to be set before the findViewById calls below, or they would find no
        // views.
        setContentView(R.layout.activity_nowplaying__songlist);
        MediaUtils.applyScreenFlag(this);
        bannerLayout = findViewById(R.id.banner_layout);
        shimmerLayout = findViewById(R.id.shimmer_layout);
        mainView = findViewById(R.id.view);
        listBackground = findViewById(R.id.nowplayinglist_bg);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar ab = getSupportActionBar();
        // This relies on setSupportActionBar having just installed the toolbar, since the action
        // bar is used without a null check.
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setTitle(MediaUtils.getStringSafe(R.string.now_playing));
        setupRecycler(findViewById(R.id.queue_recyclerview_horizontal));
        addListener(this);
    }


    @Override
    public int getPageKey() {
        return 1;
    }

    /**
     * onItemLongClicked returns this value, so a long press on a queue row always reports false.
     */
    public boolean canDrag() {
        return false;
    }

    @Override
    public void onRefresh() {
        requestQueueLoad();
    }

    @Override
    public void onStartDrag(ClickableViewHolder<SongPlaylistAdapter> viewHolder) {
        itemTouchHelper.startDrag(viewHolder);
    }

    /**
     * Sends MOVE with both positions. If the service or its messenger is gone, the move is
     * dropped without notice.
     */
    @Override
    public void onItemMoved(Item fromItem, int fromPosition, Item toItem, int toPosition) {

        MusicService musicService = PlaybackController.serviceRef.get();
        if (musicService != null) {
            PlaybackSession serviceMessenger = musicService.messenger;
            // Ask the service to move the queue entry
            if (serviceMessenger != null)
                serviceMessenger.obtainMessage(PlaybackSession.MOVE, fromPosition, toPosition).sendToTarget();
        }


    }

    @Override
    public boolean onItemLongClicked(View v, int position, int rawPosition, SongPlaylistAdapter item, ClickableViewHolder<SongPlaylistAdapter> holder) {
        return canDrag();
    }

    /**
     * The adapter position is used as the queue index. This holds because onQueueResult builds the
     * rows in queue order with indexes 0 to n-1.
     */
    @Override
    public void onItemClicked(View v, int position, int rawPosition, SongPlaylistAdapter item, ClickableViewHolder<SongPlaylistAdapter> holder) {
        playSongAt(position);
    }

    @Override
    public void onItemDoubleClicked(View v, int position, int rawPosition, SongPlaylistAdapter item, ClickableViewHolder<SongPlaylistAdapter> holder) {
        // A double tap opens the row's menu, while a single tap plays that row.
        showSongMenu(v, position, item);
    }

    @Override
    public void onHolderBound(ClickableViewHolder<SongPlaylistAdapter> holder) {
    }

    /**
     * Sends SET_POSITION with the row position. Nothing happens if the service or its messenger is
     * missing.
     */
    public void playSongAt(int position) {
        MusicService musicService = PlaybackController.serviceRef.get();
        if (musicService != null) {
            PlaybackSession serviceMessenger = musicService.messenger;
            // Ask the service to jump to this queue position
            if (serviceMessenger != null)
                serviceMessenger.obtainMessage(PlaybackSession.SET_POSITION, position).sendToTarget();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.nowplaying_song, menu);
        setMenuItemTitle(menu, R.id.action_playall, R.string.play_all);
        setMenuItemTitle(menu, R.id.action_shuffleall, R.string.shuffle_all);
        setMenuItemTitle(menu, R.id.action_save_as_playlist, R.string.save_as_playlist);
        setMenuItemTitle(menu, R.id.action_clear_auto_playlist, R.string.clear_playlist);
        return super.onCreateOptionsMenu(menu);
    }

    public void showSongMenu(final View v, int position, final SongPlaylistAdapter track) {
        PopupMenu popupMenu = new PopupMenu(this, v);
        // The listener is given both the track and its row position, which is also its queue
        // index.
        popupMenu.setOnMenuItemClickListener(new QueueItemMenuListener(this, track, position));
        popupMenu.inflate(R.menu.popup_playlist_songs);
        setMenuItemTitle(popupMenu.getMenu(), R.id.popup_song_play, R.string.play);
        setMenuItemTitle(popupMenu.getMenu(), R.id.popup_song_play_next, R.string.play_next);
        setMenuItemTitle(popupMenu.getMenu(), R.id.popup_song_addto_queue, R.string.add_to_queue);
        setMenuItemTitle(popupMenu.getMenu(), R.id.popup_song_addto_playlist, R.string.add_to_playlist);
        setMenuItemTitle(popupMenu.getMenu(), R.id.popup_song_remove_playlist, R.string.remove_from_playlist);
        setMenuItemTitle(popupMenu.getMenu(), R.id.popup_send, R.string.send);
        setMenuItemTitle(popupMenu.getMenu(), R.id.popup_song_delete, R.string.delete);
        setMenuItemTitle(popupMenu.getMenu(), R.id.popup_song_cut, R.string.cut);
        setMenuItemTitle(popupMenu.getMenu(), R.id.popup_song_ringtone, R.string.ringtone);
        MediaUtils.touchPopupMenuCache(popupMenu);
        popupMenu.show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Play all, shuffle and save each run as a background job. Only home returns true
        // directly, and every other case ends in super's result.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            case R.id.action_playall:
                JobRunner.runInBackground(new QueuePlayAllTask(this));
                break;
            case R.id.action_shuffleall:
                JobRunner.runInBackground(new QueueShuffleTask(this));
                break;
            case R.id.action_save_as_playlist:
                JobRunner.runInBackground(new QueueSaveAsPlaylistTask(this));
                break;
            case R.id.action_clear_auto_playlist:
                // The adapter is emptied first, so no rows remain on screen while the queue is
                // cleared and the main screen opens. After finish, this case falls through to
                // default and then to super.
                submit(new ArrayList<Item>(), false);
                PlaybackController.clearQueue();
                startActivity(new Intent(this, MainActivity.class));
                finish();

            default:
                break;
        }


        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the activity, and the key is still passed on to super afterwards.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onQueueResult(Object data) {
        // The data argument is not read, because the rows come straight from
        // MediaHelpers.getQueue.
        final ArrayList<Song> queue = MediaHelpers.getQueue();
        ArrayList<Item> items = new ArrayList<>(queue.size());
        int index = 0;
        for (Song currentSong : queue) {
            // index++ hands out 0, 1, 2 in queue order. For example, a three-song queue yields
            // rows indexed 0, 1 and 2.
            items.add(new SongPlaylistAdapter(currentSong, index++, adapter, this));
        }

        // Saved before currentIndex is overwritten, so both the previous and the new playing row
        // go into indexes.
        int oldIndex = currentIndex;
        MusicService musicService = PlaybackController.serviceRef.get();
        if (musicService != null) {
            PlaybackSession playbackControl = musicService.messenger;
            // A service without a messenger gives -1 here, while no service at all gives
            // DEFAULT_INDEX, which is 0.
            currentIndex = playbackControl != null ? playbackControl.getCurrentIndex() : -1;

        } else {
            currentIndex = DEFAULT_INDEX;
        }


        // Example: moving from track 2 to track 5 gives [2, 5]. On the very first load the list is
        // [-1, current].
        ArrayList<Integer> indexes = new ArrayList<>();
        indexes.add(oldIndex);
        indexes.add(currentIndex);

        // -1 means no scroll. If the service reports 4 on the first call, the list scrolls to row
        // 4, and later refreshes pass -1.
        int scrollTo = -1;
        if (!loaded) {
            scrollTo = currentIndex;
            loaded = true;
        }
        submitItems(items, false, -1, scrollTo, indexes);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered here and unregistered in onPause, so broadcasts trigger reloads only while
        // this screen is resumed.
        MediaUtils.registerMediaReceiver(this, refreshReceiver);
        ThemeHelper.applyTheme(this);
        MediaUtils.hideStatusBarIfNeeded(this);
        ThemeHelper.ThemeItem theme = ThemeHelper.loadSavedTheme();

        // The title is black on light themes and white on dark ones, to contrast with the
        // background loaded below.
        if (!theme.isDark()) {
            toolbar.setTitleTextColor(Color.BLACK);
        } else {
            toolbar.setTitleTextColor(Color.WHITE);
        }

        theme.loadBackground(listBackground);
    }

    @Override
    public void onPause() {
        super.onPause();
        ReceiverUtils.unregisterReceiver(this, refreshReceiver);
    }

    /**
     * Every broadcast this receiver gets triggers a reload. The intent itself is not inspected.
     */
    public BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            requestQueueLoad();
        }
    };

    /**
     * All three player callbacks reload the queue.
     */
    @Override
    public void onComplete() {
        requestQueueLoad();
    }

    @Override
    public void onResult(PlayerStateJson mediaEvent) {
        requestQueueLoad();
    }

    @Override
    public void onError(PlayerStateJson mediaEvent) {
        requestQueueLoad();
    }
}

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
import com.jrt.recyclerview.views.FastScrollRecyclerView;
import com.jukebox.music.player.R;

import app.common.events.MediaEvent;
import app.common.utils.BroadcastUtils;
import app.common.utils.ServiceMessenger;
import app.common.utils.TaskRunner;
import app.list.adapter.holders.ViewHolder;
import app.list.adapter.items.RecyclerItem;
import app.media.provider.store.queries.PlaylistQueries;
import app.player.core.PlaybackControl;
import app.player.core.PlayerHolder;
import app.player.core.ThemeManager;
import app.player.core.drag.ItemDragListener;
import app.player.core.items.IndexedTrackItem;
import app.player.core.model.Track;
import app.player.core.ui.BaseActivity;
import app.player.core.ui.PlayAllTask;
import app.player.core.ui.SaveAsPlaylistTask;
import app.player.core.ui.ShuffleAllTask;
import app.player.core.ui.SongMenuListener;
import app.player.core.util.PlaylistActions;

import java.util.ArrayList;

/**
 * Shows the playback queue. Rows are rebuilt from the stored queue, and taps and moves go to the
 * music service as messages; the list is never edited in place.
 */
public class ActivityQueue extends BaseActivity implements ItemDragListener, ViewHolder.ItemEventListener {

    public static final int DEFAULT_INDEX = 0;
    public Toolbar toolbar;
    public LinearLayout listBackground;
    /**
     * Starts at -1 so the first refresh passes -1 as the old index, meaning no row was highlighted
     * before.
     */
    public int currentIndex = -1;
    /**
     * Set by the first onEvent, so only the first load scrolls to the current track and later
     * refreshes keep the scroll position.
     */
    public boolean loaded;
    public FrameLayout bannerLayout;
    public ShimmerFrameLayout shimmerLayout;
    public View mainView;

    @Override
    public FrameLayout getBannerLayout() {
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
    public void setupContent(Bundle savedInstanceState) {
        ThemeManager.apply(this);
        setContentView(R.layout.activity_nowplaying__songlist);
        PlaylistActions.setupWindow(this);
        bannerLayout = findViewById(R.id.banner_layout);
        shimmerLayout = findViewById(R.id.shimmer_layout);
        mainView = findViewById(R.id.view);
        listBackground = findViewById(R.id.nowplayinglist_bg);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar ab = getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setTitle(PlaylistActions.getString(R.string.now_playing));
        setRecyclerView((FastScrollRecyclerView) findViewById(R.id.queue_recyclerview_horizontal));
        registerListener(this);
    }


    @Override
    public int getListMode() {
        return 1;
    }

    /**
     * onItemLongPress returns this value, so a long press on a queue row always reports false.
     */
    public boolean canDrag() {
        return false;
    }

    @Override
    public void onRefresh() {
        loadData();
    }

    @Override
    public void onStartDrag(ViewHolder viewHolder) {
        itemTouchHelper.startDrag(viewHolder);
    }

    /**
     * Sends message 27 with both positions. If the service or its messenger is gone, the move is
     * dropped without notice.
     */
    @Override
    public void onItemMove(RecyclerItem archivedItem, int fromPosition, RecyclerItem archivedItem2, int toPosition) {

        MusicService musicService = PlayerHolder.service.get();
        if (musicService != null) {
            ServiceMessenger serviceMessenger = musicService.messenger;
            // Ask the service to move the queue entry
            if (serviceMessenger != null)
                serviceMessenger.obtainMessage(27, fromPosition, toPosition).sendToTarget();
        }


    }

    @Override
    public boolean onItemLongPress(View v, int position, int mode, RecyclerItem archivedItem, ViewHolder holder) {
        IndexedTrackItem indexedTrackItem = (IndexedTrackItem) archivedItem;

        return canDrag();
    }

    /**
     * The adapter position is used as the queue index. This holds because onEvent builds the rows
     * in queue order with indexes 0 to n-1.
     */
    @Override
    public void onItemPlay(View v, int position, int mode, RecyclerItem archivedItem, ViewHolder holder) {
        IndexedTrackItem indexedTrackItem = (IndexedTrackItem) archivedItem;

        playSongAt(position);
    }

    @Override
    public void onItemMenu(View v, int position, int mode, RecyclerItem archivedItem, ViewHolder holder) {
        showSongMenu(v, position, (IndexedTrackItem) archivedItem);
    }

    /**
     * Sends message 24 with the row position. Nothing happens if the service or its messenger is
     * missing.
     */
    public void playSongAt(int position) {
        MusicService musicService = PlayerHolder.service.get();
        if (musicService != null) {
            ServiceMessenger serviceMessenger = musicService.messenger;
            // Ask the service to jump to this queue position
            if (serviceMessenger != null)
                serviceMessenger.obtainMessage(24, position).sendToTarget();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.nowplaying_song, menu);
        setMenuTitle(menu, R.id.action_playall, R.string.play_all);
        setMenuTitle(menu, R.id.action_shuffleall, R.string.shuffle_all);
        setMenuTitle(menu, R.id.action_save_as_playlist, R.string.save_as_playlist);
        setMenuTitle(menu, R.id.action_clear_auto_playlist, R.string.clear_playlist);
        return super.onCreateOptionsMenu(menu);
    }

    public void showSongMenu(final View v, int position, final IndexedTrackItem track) {
        PopupMenu popupMenu = new PopupMenu(this, v);
        popupMenu.setOnMenuItemClickListener(new SongMenuListener(this, track, position));
        popupMenu.inflate(R.menu.popup_playlist_songs);
        setMenuTitle(popupMenu.getMenu(), R.id.popup_song_play, R.string.play);
        setMenuTitle(popupMenu.getMenu(), R.id.popup_song_play_next, R.string.play_next);
        setMenuTitle(popupMenu.getMenu(), R.id.popup_song_addto_queue, R.string.add_to_queue);
        setMenuTitle(popupMenu.getMenu(), R.id.popup_song_addto_playlist, R.string.add_to_playlist);
        setMenuTitle(popupMenu.getMenu(), R.id.popup_song_remove_playlist, R.string.remove_from_playlist);
        setMenuTitle(popupMenu.getMenu(), R.id.popup_send, R.string.send);
        setMenuTitle(popupMenu.getMenu(), R.id.popup_song_delete, R.string.delete);
        setMenuTitle(popupMenu.getMenu(), R.id.popup_song_cut, R.string.cut);
        setMenuTitle(popupMenu.getMenu(), R.id.popup_song_ringtone, R.string.ringtone);
        PlaylistActions.tintMenu(popupMenu);
        popupMenu.show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            case R.id.action_playall:
                TaskRunner.execute(new PlayAllTask(this));
                break;
            case R.id.action_shuffleall:
                TaskRunner.execute(new ShuffleAllTask(this));
                break;
            case R.id.action_save_as_playlist:
                TaskRunner.execute(new SaveAsPlaylistTask(this));
                break;
            // Empties the shown list and the player, then returns to MainActivity. Unlike home,
            // this case goes on through default to super.onOptionsItemSelected.
            case R.id.action_clear_auto_playlist:
                setItems(new ArrayList<RecyclerItem>(), false);
                PlayerHolder.clear();
                startActivity(new Intent(this, MainActivity.class));
                finish();

            default:
                break;
        }


        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes explicitly, and the key is still passed to super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Every event rebuilds all rows from the stored queue, and the message itself is not read. An
     * empty queue yields an empty list.
     */
    @Override
    public void onEvent(Object imessage) {
        final ArrayList<Track> queue = PlaylistQueries.getQueue();
        ArrayList<RecyclerItem> albumItems = new ArrayList<>(queue.size());
        int index = 0;
        for (Track currentSong : queue) {
            albumItems.add(new IndexedTrackItem(currentSong, index++, callback, this));
        }

        int oldIndex = currentIndex;
        MusicService musicService = PlayerHolder.service.get();
        if (musicService != null) {
            PlaybackControl playbackControl = musicService.messenger;
            // Gives -1 when the service has no messenger, and DEFAULT_INDEX (0) when there is no
            // service at all.
            currentIndex = playbackControl != null ? playbackControl.getCurrentIndex() : -1;

        } else {
            currentIndex = DEFAULT_INDEX;
        }


        // Both the old and the new index go to the adapter so both rows are redrawn. Moving from
        // track 3 to track 4 gives [3, 4]. On the first load this gives [-1, current].
        ArrayList<Integer> indexes = new ArrayList<>();
        indexes.add(oldIndex);
        indexes.add(currentIndex);

        int scrollTo = -1;
        // scrollTo stays -1 after the first load, so later updates do not scroll.
        if (!loaded) {
            scrollTo = currentIndex;
            loaded = true;
        }
        updateAdapter(albumItems, false, -1, scrollTo, indexes);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered here and unregistered in onPause, so broadcast refreshes only arrive while
        // the screen is in front.
        PlaylistActions.registerReceiver(this, refreshReceiver);
        ThemeManager.apply(this);
        PlaylistActions.applyStyle(this);
        ThemeManager.Theme theme = ThemeManager.current();

        if (!theme.isDark()) {
            toolbar.setTitleTextColor(Color.BLACK);
        } else {
            toolbar.setTitleTextColor(Color.WHITE);
        }

        theme.applyTo(listBackground);
    }

    @Override
    public void onPause() {
        super.onPause();
        BroadcastUtils.unregister(this, refreshReceiver);
    }

    public BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            loadData();
        }
    };

    /**
     * All three ad callbacks reload the queue.
     */
    @Override
    public void onAdClosed() {
        loadData();
    }

    @Override
    public void onAdShown(MediaEvent mediaEvent) {
        loadData();
    }

    @Override
    public void onAdDismissed(MediaEvent mediaEvent) {
        loadData();
    }
}

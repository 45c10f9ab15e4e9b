/*
 * Shows the songs of one album under a collapsing toolbar with its artwork, and lets the user
 * play, queue, send or delete several songs at once. newInstance stores the album id in the
 * arguments, onCreate reads it back, createContentView builds the views and loads the album and
 * artwork, and onDataLoaded turns the album's songs into list items. A long press starts an action
 * mode. From then on, clicks toggle songs in selectedSongs, which toggleSelection, matches and the
 * action callback share and which onDestroyActionMode empties. A media receiver, registered only
 * between onResume and onPause, reloads the artwork and the list.
 */
package app.browser.folders;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.collection.LruCache;
import androidx.palette.graphics.Palette;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.jrt.recyclerview.os.NPELinearLayoutManager;
import com.simplecityapps.recyclerview_fastscroll.views.FastScrollRecyclerView;
import com.jukebox.music.player.R;

import activity.RecyclerFragment;
import app.jukebox.util.ArtPlaceholders;
import app.jukebox.util.PlaybackController;
import app.jukebox.util.ThemeHelper;
import app.library.album.Album;
import app.library.album.Song;
import app.library.song.ItemMatcher;
import app.library.song.SongItem;
import app.list.adapter.ClickableViewHolder;
import app.media.actions.MediaUtils;
import app.media.util.MediaHelpers;
import app.runtime.AppContext;
import app.runtime.JobRunner;
import app.runtime.ReceiverUtils;
import app.ui.view.DividerItemDecoration;
import item.Item;

import java.util.ArrayList;

@SuppressWarnings({"unused", "WeakerAccess"})
public class AlbumFragment extends RecyclerFragment implements ItemMatcher, ClickableViewHolder.ClickListener {

    public static final int DEFAULT_INDEX = 0;

    // Stays -1 from the constructor until onCreate copies the "album_id" argument. loadArtwork,
    // onDataLoaded and createContentView all look the album up by this value.
    public long albumId;
    // Filled in createContentView from the album id. Its name becomes the collapsing toolbar
    // title, so the album must exist by then.
    public Album album;

    // Non-null only while the multi-select action mode is on screen. toggleSelection does nothing
    // while it is null, and onDestroyActionMode sets it back to null.
    public ActionMode actionMode;

    // True from the first long press until the action mode closes. While it is true, a plain click
    // toggles a song instead of starting playback.
    public boolean selecting = false;
    // Holds the songs picked in action mode, matched with contains and remove, so toggling the
    // same song twice takes it out again. toggleSelection, matches and startSelectionMode lock on
    // the list itself.
    public final ArrayList<Song> selectedSongs = new ArrayList<>();
    // -1 means no scrim color has been chosen. onResume reapplies any other value to the
    // collapsing toolbar.
    public int scrimColor = -1;
    public Toolbar toolbar;
    public ImageView artwork;
    public CollapsingToolbarLayout collapsingToolbar;
    public FrameLayout bannerLayout;
    public ShimmerFrameLayout shimmerLayout;
    public View contentView;

    public AlbumFragment() {
        albumId = -1;
    }

    // The id travels in the arguments bundle under "album_id", the key onCreate reads, so it is
    // kept when the system recreates the fragment.
    public static AlbumFragment newInstance(final long albumId) {
        final AlbumFragment f = new AlbumFragment();

        final Bundle arguments = new Bundle();
        arguments.putLong("album_id", albumId);
        f.setArguments(arguments);

        return f;
    }

    // Built anew on each call, so each action sees the selection as it is at that moment.
    public ArrayList<Long> getSelectedIds() {
        return MediaUtils.toIdList(selectedSongs);
    }

    public final ActionMode.Callback actionCallback = new ActionCallback() {
        @Override
        public boolean onCreateActionMode(final ActionMode mode, final Menu menu) {
            // Returning true lets the action mode open with the multi-select menu, whose titles
            // are then set from string resources one by one.
            final MenuInflater inflater = mode.getMenuInflater();
            inflater.inflate(R.menu.popup_multi_select, menu);
            setMenuItemTitle(menu, R.id.popup_song_play, R.string.play_all);
            setMenuItemTitle(menu, R.id.popup_song_addto_queue, R.string.add_to_queue);
            setMenuItemTitle(menu, R.id.popup_song_addto_playlist, R.string.add_to_playlist);
            setMenuItemTitle(menu, R.id.popup_send, R.string.send);
            setMenuItemTitle(menu, R.id.popup_song_delete, R.string.delete);
            try {
                if (menu != null) {
                    LruCache<String, String> cache = ArtPlaceholders.artCache;
                }
            } catch (Exception ignored) {

            }
            return true;
        }

        // The menu does not change after creation, so no update is reported.
        @Override
        public boolean onPrepareActionMode(final ActionMode mode, final Menu menu) {
            return false;
        }

        @Override
        public boolean onActionItemClicked(final ActionMode mode,
                                           final MenuItem item) {
            // Each handled case calls getSelectedIds before mode.finish, because finishing runs
            // onDestroyActionMode, which empties selectedSongs. In the other order the action
            // would get an empty list.
            switch (item.getItemId()) {
                case R.id.popup_song_delete: {
                    MediaUtils.deleteTracksAsync(getActivity(), getSelectedIds());
                    mode.finish();
                    break;
                }
                case R.id.popup_song_play: {
                    final PlaybackController.PlayQueue plan = new PlaybackController.PlayQueue(getSelectedIds());
                    getActivity();
                    PlaybackController.play(plan);

                    mode.finish();
                    break;
                }
                case R.id.popup_song_addto_queue: {
                    // The ids are queued with -1 and MediaSourceType.NA, the same pair
                    // PlaySingleSongTask passes to playSongs.
                    PlaybackController.enqueue(getSelectedIds(), -1, MediaUtils.MediaSourceType.NA);
                    mode.finish();
                    break;
                }
                case R.id.popup_song_addto_playlist: {
                    MediaUtils.addIdsToPlaylist((AppCompatActivity) requireActivity(), getSelectedIds());

                    mode.finish();
                    break;
                }
                case R.id.popup_send: {
                    // Here this is the callback object, not the fragment. The task also receives
                    // the mode, which this case does not finish itself.
                    JobRunner.runInBackground(new SendSelectionTask(this, mode));
                    break;
                }
                // Menu ids not listed here are reported as unhandled.
                default:
                    return false;
            }
            return false;
        }

        // Resets all selection state, shows the toolbar that toggleSelection hid, and calls
        // refreshList once the selection is empty.
        @Override
        public void onDestroyActionMode(final ActionMode mode) {
            actionMode = null;
            selecting = false;
            selectedSongs.clear();
            toolbar.setVisibility(View.VISIBLE);

            refreshList();
        }
    };
    // findItem gives null for an id that is not in the menu. The resulting exception, like any
    // other Throwable here, is swallowed, so that item keeps its old title.
    public final void setMenuItemTitle(Menu menu, int id, int resId) {
        try {
            MenuItem menuItem = menu.findItem(id);
            Handler handler = AppContext.handler;
            menuItem.setTitle(MediaUtils.getStringSafe(resId));
        }catch (Throwable ignore){}

    }
    // Does nothing unless action mode is on and a song is given. The song is added or removed
    // under the list lock, and then the mode title shows the count, for example "3" after three
    // picks. An empty selection gives a blank title but does not bring the toolbar back; only
    // closing the mode does. refreshItem redraws just the touched row.
    public void toggleSelection(final Song song, final int pos) {
        if (actionMode == null || song == null)
            return;

        synchronized (selectedSongs) {
            if (selectedSongs.contains(song)) {
                selectedSongs.remove(song);
            } else {
                selectedSongs.add(song);
            }
        }

        if (selectedSongs.size() > 0) {
            actionMode.setTitle(new StringBuilder("").append(selectedSongs.size()).toString());
            toolbar.setVisibility(View.GONE);
        } else {
            actionMode.setTitle("");
        }

        refreshItem(pos);
    }

    // The cast to SongItem holds because onDataLoaded only adds SongItem entries.
    @Override
    public boolean onItemLongClicked(View view, int section, int position, Item item, ClickableViewHolder holder) {
        return startSelectionMode(position, (SongItem) item);
    }

    // True only for a SongItem whose song is in the current selection, checked under the same lock
    // that toggleSelection uses.
    @Override
    public boolean matches(Item item) {
        synchronized (selectedSongs) {
            return item instanceof SongItem && (selectedSongs.contains(((SongItem) item).song));
        }
    }

    @Override
    public void onHolderBound(ClickableViewHolder holder) {

    }

    // While selecting, a click toggles the song at this position. Otherwise, an AlbumPlayAction
    // for the section runs as a background job.
    public void onItemClick(int section, final int position, final SongItem songs) {
        if (selecting) {
            toggleSelection(songs.song, position);
        } else {
            JobRunner.runInBackground(new app.calnoro.AlbumPlayAction(this, section));
        }
    }

    // Returns early when the activity is gone or finishing, since the popup needs a live activity.
    // The listener gets the song, anchor, indexes, holder and activity it acts on.
    @Override
    public void onItemDoubleClicked(final View anchor, final int section, final int menu_index, final Item item, ClickableViewHolder holder) {
        final SongItem song = (SongItem) item;
        Activity activity = getActivity();

        if (activity == null || activity.isFinishing()) {
            return;
        }
        final PopupMenu popupMenu = new PopupMenu(activity, anchor);
        popupMenu.setOnMenuItemClickListener(new SongPopupClickListener( this, song, anchor, section, menu_index, holder, activity));
        popupMenu.inflate(R.menu.popup_songs);
        MediaUtils.setMenuItemTitle(popupMenu.getMenu(), R.id.popup_song_play, R.string.play);
        MediaUtils.setMenuItemTitle(popupMenu.getMenu(), R.id.popup_song_play_next, R.string.play_next);
        MediaUtils.setMenuItemTitle(popupMenu.getMenu(), R.id.popup_song_addto_queue, R.string.add_to_queue);
        MediaUtils.setMenuItemTitle(popupMenu.getMenu(), R.id.popup_song_addto_playlist, R.string.add_to_playlist);
        MediaUtils.setMenuItemTitle(popupMenu.getMenu(), R.id.popup_song_remove_playlist, R.string.remove_from_playlist);
        MediaUtils.setMenuItemTitle(popupMenu.getMenu(), R.id.popup_send, R.string.send);
        MediaUtils.setMenuItemTitle(popupMenu.getMenu(), R.id.popup_song_delete, R.string.delete);
        MediaUtils.setMenuItemTitle(popupMenu.getMenu(), R.id.popup_song_cut, R.string.cut);
        MediaUtils.setMenuItemTitle(popupMenu.getMenu(), R.id.popup_song_ringtone, R.string.ringtone);
        MediaUtils.touchPopupMenuCache(popupMenu);
        popupMenu.show();
    }

    @Override
    public void onItemClicked(View anchor, int section, final int menu_index, final Item item, ClickableViewHolder holder) {
        onItemClick(section, menu_index, (SongItem) item);
    }

    // The first long press clears any leftover selection, sets selecting and starts the action
    // mode once. Later long presses only toggle. Returning true marks the press as consumed.
    public boolean startSelectionMode(final int pos, final SongItem song) {
        if (!selecting) {
            synchronized (selectedSongs) {
                selectedSongs.clear();
                selecting = true;
            }
            if (actionMode == null) {
                actionMode = getActivity().startActionMode(actionCallback);
            }
        }

        toggleSelection(song.song, pos);
        return true;
    }

    // Needed so that onCreateOptionsMenu and onOptionsItemSelected are called for this fragment.
    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setHasOptionsMenu(true);
    }

    // Arguments exist when the fragment is made through newInstance. getLong returns 0 if the key
    // is missing from a bundle that exists.
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            albumId = getArguments().getLong("album_id");
        }
    }

	@Override
	public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.album_detail_popup, menu);
		setMenuItemTitle(menu, R.id.popup_playall, R.string.play_all);
        setMenuItemTitle(menu, R.id.popup_shuffle_all, R.string.shuffle_all);
	}

	// Play all and shuffle all run as background jobs. Home closes the whole host activity, not
	// just this fragment, and other ids go to the superclass.
	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		switch (item.getItemId()) {
            case R.id.popup_playall : {
                JobRunner.runInBackground(new PlayAlbumTask(this));
                return true;
            }
            case R.id.popup_shuffle_all :  {
                JobRunner.runInBackground(new ShuffleAlbumTask(this));
                return true;
            }
            case android.R.id.home :  {
                getActivity().finish();
                return true;
            }
			default:
				break;
		}

		return super.onOptionsItemSelected(item);
	}

    // Songs are fetched by album id. Null entries are skipped, each other song becomes a SongItem
    // given this fragment and the adapter, and the whole list is shown at once.
    @Override
    public void onDataLoaded(final Object data) {
        final java.util.List<Song> songs = MediaHelpers.getAlbumSongs(albumId);
        final ArrayList<Item> items = new ArrayList<>(songs.size());

        for (final Song song : songs) {
            if (song != null) {
                items.add(new SongItem(this, song, adapter, this));
            }
        }
        showItems(items, false);
    }

    // On each broadcast, the artwork is loaded again and a reload of the list is requested.
    public BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            loadArtwork();
            // Refresh the list views
            requestReload(null);
        }
    };

    // Pairs with the registration in onResume, so broadcasts are handled only while the fragment
    // is resumed.
    @Override
    public void onPause() {
        super.onPause();
        ReceiverUtils.unregister(getActivity(), refreshReceiver);

    }

    // Each resume makes the toolbar transparent, puts back a chosen scrim color, registers the
    // receiver and reapplies the saved night theme.
    @Override
    public void onResume() {
        super.onResume();

        toolbar.setBackgroundColor(Color.TRANSPARENT);

        if (scrimColor != -1) {
            collapsingToolbar.setContentScrimColor(scrimColor);
        }

        MediaUtils.registerMediaReceiver(getActivity(), refreshReceiver);

        ThemeHelper.ThemeItem themeItem = ThemeHelper.loadSavedTheme();
        ThemeHelper.applyNightTheme(getActivity(), themeItem);
    }

    @Override
    public int getPageSize() {
        return 1;
    }

    @Override
    public ShimmerFrameLayout getShimmerLayout() {
        return shimmerLayout;
    }

    @Override
    public View getEmptyView() {
        return contentView;
    }

    // The placeholder is picked from the album art URI string, and the same URI is the image to
    // load. The image is cached in memory, the view is cleared before loading, and the placeholder
    // is shown on failure, where it also becomes the scrim. A loaded bitmap goes to Palette, whose
    // result PaletteScrimListener handles. A null bitmap puts the placeholder on both the view and
    // the scrim.
    public final void loadArtwork() {
        int placeHolder = ArtPlaceholders.pickPlaceholder(MediaUtils.albumArtUri(albumId).toString());
        com.nostra13.universalimageloader.core.ImageLoader imageLoader = com.nostra13.universalimageloader.core.ImageLoader.getInstance();
        String model = MediaUtils.albumArtUri(albumId).toString();
        com.nostra13.universalimageloader.core.DisplayImageOptions.Builder optionsBuilder = new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder();
        optionsBuilder.cacheInMemory(true);
        optionsBuilder.showImageOnFail(placeHolder);
        optionsBuilder.resetViewBeforeLoading(true);
        imageLoader.displayImage(model, artwork, optionsBuilder.build(),
                new ImageLoadListener() {
                    @Override
                    public void onLoadingFailed(String imageUri, View view, com.nostra13.universalimageloader.core.assist.FailReason failReason) {
                        collapsingToolbar.setContentScrimResource(placeHolder);
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        if (loadedImage != null) {
                            // A throw while starting palette generation is caught and leaves the
                            // scrim as it was.
                            try {
                                Palette.Builder paletteBuilder = new Palette.Builder(loadedImage);
                                paletteBuilder.generate(new PaletteScrimListener(this));
                            } catch (Exception e) {
                            }
                       } else {
                            artwork.setImageResource(placeHolder);
                            collapsingToolbar.setContentScrimResource(placeHolder);
                        }
                    }

                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                    }

                }
        );

    }

    // artwork and collapsingToolbar are found before loadArtwork runs, because its callbacks use
    // both. The recycler goes to setRecyclerView before it gets its linear layout and dividers.
    // The toolbar becomes the support action bar with the up arrow shown, which
    // onOptionsItemSelected handles as home.
    @Override
    public View createContentView
            (@NonNull LayoutInflater inflater, @Nullable ViewGroup container,@Nullable Bundle savedInstanceState) {


        View rootView = inflater.inflate(R.layout.fragment_album_detail,container,false);
        RelativeLayout bg = rootView.findViewById(R.id.albumdetail_bg);
        artwork = rootView.findViewById(R.id.artist_art);
        toolbar = rootView.findViewById(R.id.toolbar11);
        toolbar.setVisibility(View.VISIBLE);

        FastScrollRecyclerView mRecyclerView =  rootView.findViewById(R.id.recyclerview);
        collapsingToolbar = rootView.findViewById(R.id.collapsing_toolbar);
        AppBarLayout appBarLayout = rootView.findViewById(R.id.app_bar);
        mRecyclerView.setEnabled(false);
        setRecyclerView(mRecyclerView);
		LinearLayoutManager linearLayoutManager = new NPELinearLayoutManager(getActivity());
		mRecyclerView.setLayoutManager(linearLayoutManager);
		mRecyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL));
        album = MediaHelpers.getAlbumById(albumId);

        loadArtwork();

		((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        collapsingToolbar.setTitle(album.name);

        // These three views are what getContainer, getShimmerLayout and getEmptyView return.
        bannerLayout =  rootView.findViewById(R.id.banner_layout);
        shimmerLayout =  rootView.findViewById(R.id.shimmer_layout);
        contentView = rootView.findViewById(R.id.view);


        return  rootView;
    }

    // A fixed key, distinct from the one AlbumListFragment uses.
    @Override
    public String getCacheKey() {
        return "ALDKY";
    }

    @Override
    public int getFastScrollColor() {
        return ThemeHelper.loadSavedColor();
    }

    @Override
    public FrameLayout getContainer() {
        return bannerLayout;
    }
 
    /**
     * The action mode callback; the send task reaches the fragment through owner.
     */
    public abstract class ActionCallback implements ActionMode.Callback {
        /**
         * Captured when each anonymous subclass is built, so it always refers to the fragment that
         * created that callback or listener.
         */
        public final AlbumFragment owner = AlbumFragment.this;
    }

    /**
     * The artwork listener; the palette listener reaches the fragment through owner.
     */
    public abstract class ImageLoadListener implements com.nostra13.universalimageloader.core.listener.ImageLoadingListener {
        public final AlbumFragment owner = AlbumFragment.this;
    }
}

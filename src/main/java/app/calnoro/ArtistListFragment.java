/*
 * Shows the device's artists as a clickable list and reloads it when something changes. Each load
 * in onDataLoaded re-queries every artist through MediaHelpers, reverses the order by name when
 * the stored sort order is the descending value, wraps each artist in an ArtistAdapter item and
 * hands the list to showItems. Reloads go through requestReload(null) from four places: the
 * refresh broadcast, the sort toggle in the options menu, and the two ResultCallback methods. Taps
 * open the artist's page, and long or double taps show the artist popup.
 */
package app.calnoro;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aldelia.jukebox.activities.SearchActivity;
import com.aldelia.jukebox.activities.SettingsActivity;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.jrt.recyclerview.os.NPELinearLayoutManager;
import com.simplecityapps.recyclerview_fastscroll.views.FastScrollRecyclerView;
import com.jukebox.music.player.R;

import app.player.callback.ResultCallback;
import app.playlist.ops.PlayerStateJson;
import app.ui.actions.MusicBaseActivity;
import activity.RecyclerFragment;
import app.browser.folders.ArtistNameComparator;
import app.jukebox.util.AppPrefs;
import app.jukebox.util.ThemeHelper;
import app.library.album.Artist;
import app.library.song.ArtistAdapter;
import app.list.adapter.ClickableViewHolder;
import app.list.adapter.RecycleListener;
import app.media.actions.MediaUtils;
import app.media.util.MediaHelpers;
import app.runtime.ReceiverUtils;
import app.ui.view.DividerItemDecoration;
import item.Item;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Artist list that reloads on metadata changes (onResult), on playlist changes (onError), and on
 * the refresh broadcast while resumed.
 */
public class ArtistListFragment extends RecyclerFragment implements ResultCallback,
        ClickableViewHolder.ClickListener {

    //Class member variables
    public static final int DEFAULT_MODE = 0;
    /**
     * This receiver is registered in onResume and unregistered in onPause, so broadcasts only
     * cause a reload while the fragment is resumed. Every broadcast it gets causes a full reload,
     * whatever the intent holds.
     */
    public BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            requestReload(null);
        }
    };

    /**
     * {@inheritDoc}
     */
    @Override
    public String getCacheKey() {
        return "ARTISSK";
    }

    @Override
    public void onDataLoaded(final Object payload) {

        // The payload is ignored: every load runs a new query with both arguments null, so the
        // list shows the query's order unless the check below reverses it.
        ArrayList<Artist> artistArrayList = MediaHelpers.readArtists(MediaHelpers.queryArtists(null, null));

        // Only an exact case-insensitive match with ARTIST_KEY + " DESC", the string the sort
        // toggle writes, re-sorts by name, descending. Any other value keeps the query order.
        if (AppPrefs.getArtistSortOrder().equalsIgnoreCase(MediaStore.Audio.Artists.ARTIST_KEY + " DESC"))
            Collections.sort(artistArrayList, Collections.reverseOrder(ArtistNameComparator.INSTANCE));

        // Sized to the artist count. Each artist becomes one item with this fragment as its
        // listener.
        final ArrayList<Item> artistItems = new ArrayList<>(artistArrayList.size());
        for (Artist artist : artistArrayList) {
            // The item gets the base class's adapter field as well as this fragment, so its click
            // events reach onItemClicked, onItemLongClicked and onItemDoubleClicked below.
            final ArtistAdapter artistItem = new ArtistAdapter(artist, adapter, this);
            artistItems.add(artistItem);
        }

        showItems(artistItems, false);
    }

    @Override
    public int getPageSize() {
        return 1;
    }

    @Override
    public View createContentView(@NonNull LayoutInflater inflater,
                                    @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        final View rootView = inflater.inflate(R.layout.fragment_recyclerview, container, false);
        // The view with this id must be a FastScrollRecyclerView, or the cast throws
        // ClassCastException.
        final RecyclerView recyclerView = (FastScrollRecyclerView) rootView.findViewById(R.id.recyclerview);

        // When the fragment has no activity, the inflated view is returned without a layout
        // manager or decoration, and it is not set as the recycler view. The fragment is also not
        // registered as a listener with the host. When there is an activity, the host must be a
        // MusicBaseActivity for the listener cast to succeed.
        if (getActivity() != null) {
            setRecyclerView(recyclerView);
            recyclerView.setLayoutManager(new NPELinearLayoutManager(getActivity()));
            recyclerView.setRecyclerListener(new RecycleListener());
            recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL));
            ((MusicBaseActivity)getActivity()).addListener(this);
        }

        return rootView;
    }

    @Override
    public FrameLayout getContainer() {
        // No container, empty view or shimmer layout is supplied: these three getters return null
        // to the base class.
        return null;
    }

    @Override
    public View getEmptyView() {
        return null;
    }

    @Override
    public ShimmerFrameLayout getShimmerLayout() {
        return null;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        /**
         * menu options for artist fragment happens here
         */
        setHasOptionsMenu(true);

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // The titles below are set in code after inflation. Each goes through setMenuTitle, so an
        // id missing from this menu leaves the menu as inflated instead of failing.
        inflater.inflate(R.menu.artist_fragment_popup, menu);

        setMenuTitle(menu, R.id.search, R.string.search);
        setMenuTitle(menu, R.id.equalizer, R.string.equalizer);
        setMenuTitle(menu, R.id.popup_sort, R.string.menu_sort_by);
        setMenuTitle(menu, R.id.menu_sort_by_album, R.string.artists);
        setMenuTitle(menu, R.id.popup_settings, R.string.settings);
    }

    /**
     * changes the title of menu
     * @param menu the menu on which title will change
     * @param id id of menu item
     * @param resInt resource string id of item
     */
    public final void setMenuTitle(Menu menu, int id, int resInt) {
        // findItem returns null for an id that is not in the menu. The NullPointerException that
        // follows, and any failure from getStringSafe, is caught and dropped, so that item just
        // keeps its inflated title.
        try {
            MenuItem item = menu.findItem(id);
            item.setTitle(MediaUtils.getStringSafe(resInt));
        } catch (Throwable ignored) {
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handled cases break out of the switch and do not return early, so every selection still
        // reaches the superclass call below, and its result is what gets returned.
        switch (item.getItemId()) {
            case R.id.search: {
                startActivity(new Intent(getActivity(), SearchActivity.class));
            }
            break;

            case R.id.equalizer: {
                final Activity activity = getActivity();
                MediaHelpers.openEqualizer(activity);
            }
            break;

            case R.id.menu_sort_by_album:
                // This toggles between the two values. Only a stored ARTIST_KEY, compared ignoring
                // case, becomes ARTIST_KEY + " DESC". Any other value, whether the DESC one or one
                // not written here, becomes ARTIST_KEY. So ARTIST_KEY goes to DESC, then back to
                // ARTIST_KEY. Both branches reload, and onDataLoaded reverse-sorts only for the
                // DESC value.
                if (AppPrefs.getArtistSortOrder().equalsIgnoreCase(MediaStore.Audio.Artists.ARTIST_KEY)) {
                    AppPrefs.putString("artist_sort_order",
                            MediaStore.Audio.Artists.ARTIST_KEY + " DESC");
                    requestReload(null);
                } else {
                    AppPrefs.putString("artist_sort_order",
                            MediaStore.Audio.Artists.ARTIST_KEY);
                    requestReload(null);
                }
                break;

            case R.id.popup_settings: {
                startActivity(new Intent(getActivity(), SettingsActivity.class));
            }
            break;
        }
        return super.onOptionsItemSelected(item);
    }

    /*
    {@inheritDoc}
     */
    @Override
    public int getFastScrollColor() {
        // The fast-scroll color follows the theme color saved through ThemeHelper.
        return ThemeHelper.loadSavedColor();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onResult(PlayerStateJson result) {
        // onResult and onError both reload the whole list and ignore the PlayerStateJson they get.
        requestReload(null);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onError(PlayerStateJson result) {
        requestReload(null);
    }

    /**
     * onComplete and onRefresh do nothing, so neither of them triggers a reload.
     */
    @Override
    public void onComplete() {
    }

    @Override
    public void onRefresh() {
    }

    @Override
    public void onPause() {
        super.onPause();
        // This pairs with the registration in onResume, so the receiver is not registered while
        // the fragment is paused.
        ReceiverUtils.unregisterReceiver(getActivity(), refreshReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        MediaUtils.registerMediaReceiver(getActivity(), refreshReceiver);
    }

    @Override
    public boolean onItemLongClicked(View view, int safePosition, int position, Item genericItem, ClickableViewHolder viewHolder) {
        // The cast holds because onDataLoaded fills the list only with ArtistAdapters. Returning
        // true consumes the long press.
        ArtistAdapter artistItem = (ArtistAdapter) genericItem;
        // requireActivity throws IllegalStateException if the fragment is detached, and the host
        // must be an AppCompatActivity for the cast to succeed.
        Artist.showPopup((AppCompatActivity) requireActivity(), view, artistItem.artist);
        return true;
    }

    @Override
    public void onItemDoubleClicked(View view, int safePosition, int position, Item genericItem, ClickableViewHolder viewHolder) {
        // A double tap shows the same popup as a long press, but there is no return value to
        // consume the event.
        ArtistAdapter artistItem = (ArtistAdapter) genericItem;
        Artist.showPopup((AppCompatActivity) requireActivity(), view, artistItem.artist);
    }

    @Override
    public void onItemClicked(View view, int safePosition, int position, Item genericItem, ClickableViewHolder viewHolder) {
        // The cast relies on the same rule as the long-press handler: every item is an
        // ArtistAdapter.
        openArtist((ArtistAdapter) genericItem);
    }

    @Override
    public void onHolderBound(ClickableViewHolder holder) {

    }

    public void openArtist(ArtistAdapter artistItem) {
        final Artist artist = artistItem.artist;
        final Activity activity = getActivity();
        // Navigation is skipped when there is no activity or it is finishing. An
        // IllegalStateException from navigateToArtist is dropped, so the tap then does nothing.
        if (activity != null) {
            try {
                if (!activity.isFinishing()) {
                    MediaHelpers.navigateToArtist(activity, artist.id);
                }
            } catch (IllegalStateException ignored) {
            }
        }
    }
}

package app.calnoro;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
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
import com.jrt.recyclerview.views.FastScrollRecyclerView;
import com.jukebox.music.player.R;

import app.common.media.MediaEvent;
import app.common.util.BroadcastUtils;
import app.common.util.MainHandler;
import app.music.data.query.helper.PlaylistQueries;
import app.player.main.PreferenceStore;
import app.player.main.ThemeManager;
import app.player.main.activity.BaseActivity;
import app.player.main.items.ArtistItem;
import app.player.main.listener.MusicStateListener;
import app.player.main.model.Artist;
import app.player.main.util.PlaylistActions;
import app.player.main.widget.ListDivider;
import app.recycler.base.fragment.BaseListFragment;
import app.recycler.base.holder.RecycleListener;
import app.recycler.base.holder.ViewHolder;
import app.recycler.base.item.RecyclerItem;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Artist list that reloads on metadata changes, on playlist changes, and on the refresh broadcast
 * while resumed.
 */
public class ArtistListFragment extends BaseListFragment implements MusicStateListener,
        ViewHolder.ItemEventListener {

    //Class member variables
    public static final int DEFAULT_MODE = 0;
    /**
     * Registered in onResume and unregistered in onPause, so this broadcast reloads the list only
     * while the fragment is resumed.
     */
    public BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            refresh(null);
        }
    };

    /**
     * {@inheritDoc}
     */
    @Override
    public String getFragmentTag() {
        return "ARTISSK";
    }

    @Override
    public void onLoadData(final Object payload) {

        ArrayList<Artist> artistArrayList = PlaylistQueries.toArtistList(PlaylistQueries.queryArtists(null, null));

        // Only an exact case-insensitive match with ARTIST_KEY + " DESC", the string the sort
        // toggle writes, applies ArtistOrder. Any other value keeps the query order.
        if (PreferenceStore.getArtistSortOrder().equalsIgnoreCase(MediaStore.Audio.Artists.ARTIST_KEY + " DESC"))
            Collections.sort(artistArrayList, ArtistOrder.INSTANCE);

        // Sized to the artist count. Each artist becomes one item that uses the current viewMode
        // and this fragment as its listener.
        final ArrayList<RecyclerItem> artistItems = new ArrayList<>(artistArrayList.size());
        for (Artist artist : artistArrayList) {
            final ArtistItem artistItem = new ArtistItem(artist, viewMode, this);
            artistItems.add(artistItem);
        }

        setItems(artistItems, false);
    }

    @Override
    public int getListMode() {
        return 1;
    }

    @Override
    public View onCreateContentView(@NonNull LayoutInflater inflater,
                                    @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        final View rootView = inflater.inflate(R.layout.fragment_recyclerview, container, false);
        // The layout must hold a FastScrollRecyclerView at this id, or the cast throws.
        final RecyclerView recyclerView = (FastScrollRecyclerView) rootView.findViewById(R.id.recyclerview);

        // Without an activity the view is returned unconfigured and no music state listener is
        // added. The host activity must be a BaseActivity for the cast below.
        if (getActivity() != null) {
            setupRecyclerView(recyclerView);
            recyclerView.setLayoutManager(new NPELinearLayoutManager(getActivity()));
            recyclerView.setRecyclerListener(new RecycleListener());
            recyclerView.addItemDecoration(new ListDivider(getActivity(), LinearLayoutManager.VERTICAL));
            ((BaseActivity)getActivity()).addMusicStateListener(this);
        }

        return rootView;
    }

    @Override
    public FrameLayout getContainerLayout() {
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
        // Any failure is swallowed and the title stays unchanged, for example when findItem
        // returns null because the id is not in this menu.
        try {
            MenuItem item = menu.findItem(id);
            Handler handler = MainHandler.handler;
            item.setTitle(PlaylistActions.getString(resInt));
        } catch (Throwable ignored) {
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.search: {
                startActivity(new Intent(getActivity(), SearchActivity.class));
            }
            break;

            case R.id.equalizer: {
                final Activity activity = getActivity();
                PlaylistQueries.openEqualizer(activity);
            }
            break;

            // Toggles the order. A stored ARTIST_KEY switches to ARTIST_KEY DESC. Any other value,
            // DESC included, resets to ARTIST_KEY. Both branches reload the list.
            case R.id.menu_sort_by_album:
                if (PreferenceStore.getArtistSortOrder().equalsIgnoreCase(MediaStore.Audio.Artists.ARTIST_KEY)) {
                    PreferenceStore.putString("artist_sort_order",
                            MediaStore.Audio.Artists.ARTIST_KEY + " DESC");
                    refresh(null);
                } else {
                    PreferenceStore.putString("artist_sort_order",
                            MediaStore.Audio.Artists.ARTIST_KEY);
                    refresh(null);
                }
                break;

            case R.id.popup_settings: {
                startActivity(new Intent(getActivity(), SettingsActivity.class));
            }
            break;
        }
        // Every case breaks to here, so the superclass always receives the item, whether or not a
        // case above handled it.
        return super.onOptionsItemSelected(item);
    }

    /*
    {@inheritDoc}
     */
    @Override
    public int getThemeColor() {
        return ThemeManager.getAccentColor();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onMetaChanged() {
        refresh(null);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onPlaylistChanged() {
        refresh(null);
    }

    @Override
    public void onPause() {
        super.onPause();
        BroadcastUtils.unregisterReceiver(getActivity(), refreshReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        PlaylistActions.registerReceiver(getActivity(), refreshReceiver);
    }

    @Override
    public boolean onItemLongPress(View view, int model, int position, RecyclerItem genericItem, ViewHolder viewHolder) {
        // The cast holds because onLoadData fills the list only with ArtistItems. Returning true
        // consumes the long press.
        ArtistItem artistItem = (ArtistItem) genericItem;
        Artist.showPopupMenu((AppCompatActivity) requireActivity(), view, artistItem.artist);
        return true;
    }

    @Override
    public void onMenuClick(View view, int model, int position, RecyclerItem genericItem, ViewHolder viewHolder) {
        ArtistItem artistItem = (ArtistItem) genericItem;
        // Shows the same popup as a long press.
        Artist.showPopupMenu((AppCompatActivity) requireActivity(), view, artistItem.artist);
    }

    @Override
    public void onItemClick(View view, int model, int position, RecyclerItem genericItem, ViewHolder viewHolder) {
        openArtist((ArtistItem) genericItem);
    }

    @Override
    public void onEventEnd(MediaEvent event) {

    }

    @Override
    public void onEventBegin(MediaEvent event) {

    }

    @Override
    public void onItemReleased(ViewHolder holder) {

    }

    public void openArtist(ArtistItem artistItem) {
        final Artist artist = artistItem.artist;
        final Activity activity = getActivity();
        // Does nothing when the fragment is detached or the activity is finishing. An
        // IllegalStateException from opening the details is swallowed.
        if (activity != null) {
            try {
                if (!activity.isFinishing()) {
                    PlaylistQueries.showArtistDetails(activity, artist.id);
                }
            } catch (IllegalStateException ignored) {
            }
        }
    }
}

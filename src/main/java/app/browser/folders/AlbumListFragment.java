/*
 * Lists every album as a two-column grid and opens an album when it is tapped. onDataLoaded
 * queries all albums and wraps each one in an AlbumGridAdapter item. The click listener sends a
 * tap to openAlbum, while a long press or double tap shows the album popup. The options menu opens
 * search, settings or the equalizer, or flips the stored album sort order and requests a reload. A
 * receiver registered between onResume and onPause reloads the list on media broadcasts.
 */
package app.browser.folders;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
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
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aldelia.jukebox.activities.SearchActivity;
import com.aldelia.jukebox.activities.SettingsActivity;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.simplecityapps.recyclerview_fastscroll.views.FastScrollRecyclerView;
import com.jukebox.music.player.R;

import activity.RecyclerFragment;
import app.jukebox.util.AppPrefs;
import app.jukebox.util.ThemeHelper;
import app.library.album.Album;
import app.library.song.AlbumGridAdapter;
import app.list.adapter.ClickableViewHolder;
import app.list.adapter.GridDividerDecoration;
import app.list.adapter.RecycleListener;
import app.list.adapter.SpanSizeProvider;
import app.media.actions.MediaUtils;
import app.media.util.MediaHelpers;
import app.runtime.AppContext;
import app.runtime.ReceiverUtils;
import item.Item;

import java.util.ArrayList;

@SuppressWarnings({"unused", "WeakerAccess"})
public class AlbumListFragment extends RecyclerFragment implements ClickableViewHolder.ClickListener {


    // Built in createContentView over the adapter, with span index caching on, and set on the grid
    // layout manager.
    public SpanSizeProvider spanSizeLookup;
    public GridLayoutManager layoutManager;
    public RecyclerView.ItemDecoration itemDecoration;


    // A double tap does the same as a long press: it shows the album popup.
    @Override
    public void onItemDoubleClicked(View view, int section, int position, item.Item item, ClickableViewHolder holder) {
        showPopupMenu(view, section, position,(AlbumGridAdapter) item, holder);
    }

    @Override
    public void onHolderBound(ClickableViewHolder holder) {}

    // Only the album id is passed on; navigation is left to MediaHelpers.navigateToAlbum.
    public void openAlbum(final AlbumGridAdapter item) {
        final Album album = item.album;
        MediaHelpers.navigateToAlbum(getActivity(), album.id);
    }

    // Returns early when the activity is gone or finishing. Otherwise the popup gets the host
    // activity, the anchor view and the item.
    public void showPopupMenu(final View anchor, final int section, final int menu_index, final AlbumGridAdapter item, ClickableViewHolder holder) {
        Activity activity = getActivity();

        if (activity == null || activity.isFinishing()) {
            return;
        }
        AlbumGridAdapter.showAlbumPopup((AppCompatActivity) requireActivity(), anchor, item);
    }

    // Returning true marks the long press as consumed.
    @Override
    public boolean onItemLongClicked(View view, int section, int position, Item item, ClickableViewHolder holder) {
            showPopupMenu(view, section, position, (AlbumGridAdapter) item, holder);
            return true;
    }

    @Override
    public void onItemClicked(View anchor, int section, int menu_index, item.Item item, ClickableViewHolder holder) {
        openAlbum((AlbumGridAdapter) item);
    }



    // As in AlbumFragment, a missing item or any other Throwable is swallowed, and the title stays
    // unchanged.
    public final void setMenuItemTitle(Menu menu, int id, int resId) {
        try {
        MenuItem menuItem = menu.findItem(id);
        Handler handler = AppContext.handler;
        menuItem.setTitle(MediaUtils.getStringSafe(resId));
        }catch (Throwable ignore){}

    }

    // Needed for this fragment's options menu callbacks to run.
    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setHasOptionsMenu(true);

    }
    @Override
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.album_fragment_popup, menu);
        setMenuItemTitle(menu, R.id.search, R.string.search);
        setMenuItemTitle(menu, R.id.equalizer, R.string.equalizer);
        setMenuItemTitle(menu, R.id.popup_sort, R.string.menu_sort_by);
        setMenuItemTitle(menu, R.id.menu_sort_by_album, R.string.albums);
        setMenuItemTitle(menu, R.id.menu_sort_by_date, R.string.date);
        setMenuItemTitle(menu, R.id.popup_settings, R.string.settings);
    }



    // Each sort choice toggles between two orders kept under "album_sort_order". Album sort stores
    // "album_key DESC" only when the stored order is "album_key" (case ignored), and "album_key"
    // otherwise, so switching over from date order starts ascending. Date sort stores "minyear"
    // only when the stored order is "minyear DESC", and "minyear DESC" otherwise, so it starts
    // with the highest year first. Both then request a reload. Every case breaks, so the return
    // value comes from the superclass.
    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch(item.getItemId()) {
            case R.id.search:{
                startActivity(new Intent(getActivity(), SearchActivity.class));
                break;
            }
            case R.id.popup_settings : {
                startActivity(new Intent(getActivity(), SettingsActivity.class));
                break;
            }
            case R.id.equalizer : {
                MediaHelpers.openEqualizer(getActivity());
                break;
            }
            case R.id.menu_sort_by_album:{
                if (AppPrefs.getAlbumSortOrder().equalsIgnoreCase("album_key")) {
                    AppPrefs.putString("album_sort_order", "album_key DESC");
                } else {
                    AppPrefs.putString("album_sort_order", "album_key");
                }
                requestReload(null);
                break;
            }
            case R.id.menu_sort_by_date: {
                if (AppPrefs.getAlbumSortOrder().equalsIgnoreCase("minyear DESC")) {
                    AppPrefs.putString("album_sort_order", "minyear");
                } else {
                    AppPrefs.putString("album_sort_order", "minyear DESC");
                }
                requestReload(null);
                break;
            }
        }
        return super.onOptionsItemSelected(item);
    }



    // Any broadcast it receives requests a reload of the album list.
    public BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {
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

    @Override
    public void onResume() {
        super.onResume();

        MediaUtils.registerMediaReceiver(getActivity(), refreshReceiver);
    }

    // The grid has two columns, with spans decided by spanSizeLookup. The recycler goes to
    // setRecyclerView before it gets the layout manager, the divider decoration and the recycle
    // listener.
    @Override
    public View createContentView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_recyclerview,container,false);
        layoutManager = new GridLayoutManager(getContext(), 2);
        spanSizeLookup = new SpanSizeProvider(adapter, 1);
        spanSizeLookup.setSpanIndexCacheEnabled(true);
        layoutManager.setSpanSizeLookup(spanSizeLookup);

        FastScrollRecyclerView mRecyclerView =  rootView.findViewById(R.id.recyclerview);
        setRecyclerView(mRecyclerView);

        mRecyclerView.setLayoutManager(layoutManager);
        itemDecoration = new GridDividerDecoration(getActivity(), 3, true);
        mRecyclerView.addItemDecoration(itemDecoration);

        mRecyclerView.setRecyclerListener(new RecycleListener());

        return  rootView;
    }

    @Override
    public int getFastScrollColor() {
        return ThemeHelper.loadSavedColor();
    }


    // Albums come from a fresh query rather than from data. They are read from the cursor and
    // wrapped one per item in order, then shown at once. The cast requires readAlbums to return an
    // ArrayList, and no album is skipped.
    @Override
    public void onDataLoaded(final Object data) {
		Cursor cursor = MediaHelpers.queryAlbums(null, null);
        final ArrayList<Album> albums = (ArrayList<Album>) MediaHelpers.readAlbums(cursor);
        final ArrayList<Item> items = new ArrayList<>(albums.size());


        for (final Album album : albums) {
            items.add(new AlbumGridAdapter(album, adapter, this));

        }

        showItems(items, false);
    }


    // This screen supplies no banner container, shimmer layout or empty view; all three getters
    // return null.
    @Override
    public FrameLayout getContainer() {
        return null;
    }

    @Override
    public ShimmerFrameLayout getShimmerLayout() {
        return null;
    }

    @Override
    public View getEmptyView() {
        return null;
    }

    // A fixed key, distinct from the one AlbumFragment uses.
    @Override
    public String getCacheKey() {
        return "ALBUMFK";
    }

    @Override
    public int getPageSize() {
        return 1;
    }

}

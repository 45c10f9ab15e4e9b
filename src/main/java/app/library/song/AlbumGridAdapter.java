/*
 * Wraps one Album as a one-span grid cell in a BaseItemAdapter list. createViewHolder builds an
 * AlbumGridHolder, and both bind paths point the holder's item at this instance before onBound
 * fills the title, artist, footer colour and album art. getLabel gives a one-character section
 * label only under the "album_key" sort order. The static showAlbumPopup builds the album context
 * menu for an activity and anchor, and routes its clicks to an AlbumMenuListener for the item.
 */
package app.library.song;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.jukebox.music.player.R;

import app.jukebox.util.AppPrefs;
import app.jukebox.util.ArtPlaceholders;
import app.jukebox.util.ConfigUtils;
import app.jukebox.util.ThemeHelper;
import app.media.actions.MediaUtils;
import app.library.album.Album;
import adapter.BaseItemAdapter;
import app.list.adapter.ClickableViewHolder;
import app.list.adapter.ItemViewHolder;
import item.AdapterBoundItem;
import item.Labeled;
import item.BaseItem;

import java.util.List;
import java.util.Locale;

/**
 * List item that shows one Album record as a grid cell and supplies a one-character section
 * label.
 */
public class AlbumGridAdapter extends AdapterBoundItem<AlbumGridAdapter.AlbumGridHolder> implements Labeled {

	public final Album album;


	/**
	 * The constructor for this adapter instance.
	 *
	 * @param baseAdapter The {@link BaseItemAdapter} this item is bound to.
	 */
	public AlbumGridAdapter(Album album, BaseItemAdapter baseAdapter,
			ClickableViewHolder.ClickListener listener) {
		super(baseAdapter, listener);

		this.album = album;
	}


	@Override
	public AlbumGridHolder createViewHolder(final ViewGroup parent) {
		// Hands the holder whatever adapter and listener the item's references hold at this
		// moment.
		final AlbumGridHolder holder = new AlbumGridHolder(super.createView(parent),
				adapterRef.get(), listenerRef.get());

		return holder;
	}

	@Override
	public void bindPayloads(AlbumGridHolder holder, int position, List payloads) {
		// The item must be set before onBound, because onBound reads everything through
		// holder.item.
		holder.item = this;
		holder.onBound();
	}

	public void bindItemPayloads(ItemViewHolder holder, int position, List<Object> payloads) {
		// Same as bindPayloads for callers that hold a generic ItemViewHolder; any other holder
		// type fails the cast.
		final AlbumGridHolder gridHolder = (AlbumGridHolder)holder;
		gridHolder.item = this;
		gridHolder.onBound();
	}

	/**
	 * One span. ArtistAdapter returns 2 here, so the value differs by item
	 * class.
	 */
	@Override
	public int getSpanSize(int spanCount) {
		return 1;
	}

	@Override
	public int getLayoutId() {
		return R.layout.item_album_grid;
	}

	@Override
	public int hashCode() {
		// Narrows the long id to int, keeping only its low 32 bits.
		return (int)album.id;
	}

	@Override
	public String getLabel() {
		// Labels exist only for the album_key sort order; any other order, or a null album, yields
		// an empty label.
		if (album != null && AppPrefs.getAlbumSortOrder().equals("album_key")) {
			String label = album.name;
			if (label == null || label.length() == 0)
				return "#";
			// Articles are stripped only from names longer than five characters, and only from
			// their first five characters. Example: "The Wall" is cut to "The W", lowercases to
			// "the w", loses "the " and leaves "W"; "A Day" has length five, keeps its article and
			// gives "A".
			if (label.length() > 5) {
				label = label.substring(0, 5);
				final String lower = label.toLowerCase(Locale.US);
				if (lower.startsWith("the "))
					label = label.substring(4);
				else if (lower.startsWith("a "))
					label = label.substring(2);
				else if (lower.startsWith("el "))
					label = label.substring(3);
				else if (lower.startsWith("la "))
					label = label.substring(3);
			}
			// At least one character always remains here, since a cut label has five characters
			// and the longest stripped prefix has four.
			final Character ch = label.charAt(0);
			// A leading digit groups under "#", so "1984" labels as "#"; any other character is
			// returned with its case unchanged.
			if (Character.isDigit(ch))
				return "#";
			return Character.toString(ch);
		}
		return "";
	}

	@Override
	public boolean equals(Object other) {
		if (this == other) {
			return true;
		}
		// Requires an exact class match, so a subclass instance never equals this one; equality
		// then rests on Album.equals.
		if (other == null || AlbumGridAdapter.class != other.getClass()) {
			return false;
		}

		final AlbumGridAdapter otherItem = (AlbumGridAdapter)other;
		return album.equals(otherItem.album);
	}

	public static class AlbumGridHolder extends ClickableViewHolder<AlbumGridAdapter> {
		public TextView title;
		public TextView artist;
		public ImageView art;
		public ImageView menuButton;
		public View footer;

		public AlbumGridHolder(final View itemView, BaseItemAdapter baseAdapter,
				ClickableViewHolder.ClickListener<AlbumGridAdapter> listener) {

			super(itemView, baseAdapter, listener);
			title = (TextView)itemView.findViewById(R.id.album_title);
			artist = (TextView)itemView.findViewById(R.id.album_artist);
			art = (ImageView)itemView.findViewById(R.id.album_art);
			menuButton = (ImageView)itemView.findViewById(R.id.popup_menu);
			footer = itemView.findViewById(R.id.footer);

			// Row clicks go to onItemClick, the menu icon to onItemDoubleClick and long presses to
			// onItemLongClick.
			itemView.setOnClickListener(ui -> this.onItemClick(ui));
			menuButton.setOnClickListener(ui -> this.onItemDoubleClick(ui));
			itemView.setOnLongClickListener(ui -> this.onItemLongClick(ui));
		}

		@Override
		public void onBound() {
			final Album album = item.album;

			BaseItem.setTextAsync(title, ConfigUtils.formatName(album.name));
			BaseItem.setTextAsync(artist, ConfigUtils.formatName(album.artistName));

			ThemeHelper.ThemeItem wrapper = ThemeHelper.loadSavedTheme();
			// Light themes get alertbg2 behind the footer and dark themes get alertbg. This runs
			// on every bind, so recycled cells follow the saved theme.
			if (!wrapper.isDark()) {
				footer.setBackgroundResource(R.color.alertbg2);
			} else {
				footer.setBackgroundResource(R.color.alertbg);
			}

			// The fallback drawable is picked from the album's art URI string and is shown only
			// when the load fails.
			int placeholderId = ArtPlaceholders.pickPlaceholder(MediaUtils.albumArtUri(item.album.id).toString());

			// Any Throwable from the loader is swallowed, so an art failure never breaks binding.
			// The text and footer set above stay in place.
			try {
				final com.nostra13.universalimageloader.core.ImageLoader loader = com.nostra13.universalimageloader.core.ImageLoader.getInstance();
				final com.nostra13.universalimageloader.core.DisplayImageOptions.Builder options = new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder();
				options.cacheInMemory(true);
				options.showImageOnFail(placeholderId);
				// Clearing the view before loading keeps a recycled cell from showing the previous
				// album's art; the 400 ms fade then brings in the new bitmap.
				options.resetViewBeforeLoading(true);
				options.displayer(new com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer(400));
				loader.displayImage(MediaUtils.albumArtUri(item.album.id).toString(), art, options.build());
			} catch (Throwable e) {
				// noop
			}
		}
	}

	public static void showAlbumPopup(final AppCompatActivity activity, final View anchor,
			final AlbumGridAdapter item) {
		// A null or finishing activity gets no menu, and the call returns silently.
		if (activity == null || activity.isFinishing()) {
			return;
		}
		final PopupMenu menu = new PopupMenu(activity, anchor);
		menu.setOnMenuItemClickListener(new AlbumMenuListener(item, activity));
		menu.inflate(R.menu.popup_album);

		// Titles are set only after inflation, because the menu item ids exist only once the menu
		// is inflated.
		MediaUtils.setMenuItemTitle(menu.getMenu(),
				R.id.popup_album_play, R.string.play);
		MediaUtils.setMenuItemTitle(menu.getMenu(),
				R.id.popup_album_playnext, R.string.play_next);
		MediaUtils.setMenuItemTitle(menu.getMenu(),
				R.id.popup_album_addto_queue, R.string.add_to_queue);
		MediaUtils.setMenuItemTitle(menu.getMenu(),
				R.id.popup_album_addto_playlist, R.string.add_to_playlist);
		MediaUtils.setMenuItemTitle(menu.getMenu(),
				R.id.popup_send, R.string.send);
		MediaUtils.setMenuItemTitle(menu.getMenu(),
				R.id.popup_album_delete, R.string.delete);

		MediaUtils.touchPopupMenuCache(menu);
		menu.show();
	}
}

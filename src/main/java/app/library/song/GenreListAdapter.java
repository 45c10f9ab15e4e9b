/*
 * Binds one Genre to a row of the album list layout: the item keeps the genre, builds a
 * GenreListHolder for its view, gives a one-character label and defines equality used to spot
 * changed rows. The holder finds its views once, wires single, long and container clicks to the
 * ClickableViewHolder handlers, and on each bind fills title and count from the bound item's
 * genre.
 */
package app.library.song;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.jukebox.music.player.R;

import app.media.actions.MediaUtils;
import app.library.album.Genre;
import adapter.BaseItemAdapter;
import app.list.adapter.ClickableViewHolder;
import item.AdapterBoundItem;
import item.Labeled;
import item.BaseItem;

import java.util.Locale;

/**
 * List item for one Genre row showing its title and song count.
 */
public class GenreListAdapter extends AdapterBoundItem<GenreListAdapter.GenreListHolder> implements Labeled {

	public final Genre genre;


	/**
	 * The constructor for this adapter instance.
	 *
	 * @param baseAdapter The {@link BaseItemAdapter} this item is bound to.
	 */
	public GenreListAdapter(Genre genre, BaseItemAdapter baseAdapter,
			ClickableViewHolder.ClickListener<GenreListAdapter> listener) {
		super(baseAdapter, listener);

		this.genre = genre;
	}


	@Override
	public GenreListHolder createViewHolder(final ViewGroup parent) {
		// The holder receives the adapter and listener that the item's references hold at this
		// moment, along with the view built by the base item's createView.
		final GenreListHolder holder = new GenreListHolder(super.createView(parent),
				adapterRef.get(), listenerRef.get());

		return holder;
	}

	@Override
	public int getLayoutId() {
		// Genre rows reuse the album row layout, so that layout must keep the ids the holder looks
		// up: album_title, album_artist, popup_menu, dummy and footer.
		return R.layout.item_album_list;
	}

	/**
	 * The title must be non-null and non-empty, because charAt(0) runs with no guard and there is
	 * no sort-order check. "El Mar" is cut to "El Ma", then "Ma", then "M".
	 */
	@Override
	public String getLabel() {
		// The article check sees only the first five characters, lowercased with Locale.US so it
		// does not depend on the device language. "The Beatles" becomes "The B", then "B"; "A
		// Tribe" becomes "A Tri", then "T"; "80s Pop" becomes "80s P", keeps its '8' and returns
		// "#".
		String label = genre.title;
		// Articles are stripped only when the title is longer than 5 characters. A 5-character
		// title such as "The X" keeps its "T".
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
		// After a cut at least one character remains, since at most four of the five are removed.
		final Character ch = label.charAt(0);
		// A leading digit maps to "#".
		if (Character.isDigit(ch))
			return "#";
		return Character.toString(ch);
	}

	/**
	 * Two items are equal when both id and songCount match, so a changed count makes the row count
	 * as different. The title is not compared.
	 */
	@Override
	public boolean equals(@Nullable Object obj) {
		return obj instanceof GenreListAdapter && this.genre.id == ((GenreListAdapter)obj).genre.id
				&& this.genre.songCount == ((GenreListAdapter)obj).genre.songCount;
	}


	/**
	 * Holds the row's views for reuse; its item field, inherited from ClickableViewHolder, is the
	 * GenreListAdapter bound to it.
	 */
	public static class GenreListHolder extends ClickableViewHolder<GenreListAdapter> {
		public TextView title;
		public TextView songCount;
		public LinearLayout container;
		public View footer;

		public GenreListHolder(final View itemView, BaseItemAdapter baseAdapter,
				ClickableViewHolder.ClickListener<GenreListAdapter> listener) {

			super(itemView, baseAdapter, listener);
			title = (TextView)itemView.findViewById(R.id.album_title);
			// The song count is shown in the view with id album_artist.
			songCount = (TextView)itemView.findViewById(R.id.album_artist);
			ImageView menuButton = (ImageView)itemView.findViewById(R.id.popup_menu);
			container = (LinearLayout)itemView.findViewById(R.id.dummy);
			footer = itemView.findViewById(R.id.footer);

			// A click goes to onItemClick and a long press to onItemLongClick; a press on the
			// container goes to onItemDoubleClick.
			itemView.setOnClickListener(ui -> this.onItemClick(ui));
			itemView.setOnLongClickListener(ui -> this.onItemLongClick(ui));
			// The container may be absent from the layout, so its click handler is attached only
			// when it exists.
			if (container != null) {
				container.setOnClickListener(ui -> this.onItemDoubleClick(ui));
			}
		}

		@Override
		public void onBound() {
			// Reads from item, so onBound must run only after the holder is bound to an item.
			final Genre genre = item.genre;

			BaseItem.setTextAsync(title, genre.title);
			// A negative count shows an empty line. Otherwise 12 shows as "12 " followed by the
			// songs string.
			if (item.genre.songCount < 0) {
				BaseItem.setTextAsync(songCount, "");
			} else {
				final String songs = MediaUtils.getStringSafe(R.string.songs);
				final String count = item.genre.songCount + " " + songs;
				BaseItem.setTextAsync(songCount, count);
			}
		}
	}
}

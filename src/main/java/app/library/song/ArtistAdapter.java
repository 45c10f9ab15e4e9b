/*
 * Wraps one Artist as a two-span row. createViewHolder builds an ArtistHolder, and onBound fills
 * in the name and a single line that joins the album and song counts. getLabel uses the first
 * character of the name as it stands, or an empty string when the name is null or empty.
 */
package app.library.song;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jukebox.music.player.R;

import app.jukebox.util.ConfigUtils;
import app.media.actions.MediaUtils;
import app.library.album.Artist;
import adapter.BaseItemAdapter;
import app.list.adapter.ClickableViewHolder;
import item.AdapterBoundItem;
import item.Labeled;
import item.BaseItem;

/**
 * List item that shows one Artist as a row with a combined count line.
 */
public class ArtistAdapter extends AdapterBoundItem<ArtistAdapter.ArtistHolder> implements Labeled {

	public final Artist artist;


	/**
	 * The constructor for this adapter instance.
	 *
	 * @param baseAdapter The {@link BaseItemAdapter} this item is bound to.
	 */
	public ArtistAdapter(Artist artist, BaseItemAdapter baseAdapter,
			ClickableViewHolder.ClickListener listener) {
		super(baseAdapter, listener);

		this.artist = artist;
	}


	@Override
	public ArtistHolder createViewHolder(final ViewGroup parent) {
		// Hands the holder whatever adapter and listener the item's references currently hold.
		final ArtistHolder holder = new ArtistHolder(super.createView(parent),
				adapterRef.get(), listenerRef.get());

		return holder;
	}

	@Override
	public int getSpanSize(int spanCount) {
		// Two spans, unlike the one span of AlbumGridAdapter.
		return 2;
	}

	@Override
	public int getLayoutId() {
		return R.layout.item_artist;
	}

	@Override
	public String getLabel() {
		return artist.name != null && artist.name.length() > 0 ?
				Character.toString(artist.name.charAt(0)) : "";
	}

	@Override
	public boolean equals(Object other) {
		// Any ArtistAdapter, subclasses included, equals this one when the wrapped artists are
		// equal; artist must be non-null on the receiver.
		return other instanceof ArtistAdapter && artist.equals(((ArtistAdapter)other).artist);
	}


	public static class ArtistHolder extends ClickableViewHolder<ArtistAdapter> {
		public TextView name;
		public TextView songCount;
		public ImageView menuButton;
		public View footer;

		public ArtistHolder(final View itemView, BaseItemAdapter baseAdapter,
				ClickableViewHolder.ClickListener<ArtistAdapter> listener) {

			super(itemView, baseAdapter, listener);
			name = (TextView)itemView.findViewById(R.id.artist_name);
			songCount = (TextView)itemView.findViewById(R.id.album_song_count);
			menuButton = (ImageView)itemView.findViewById(R.id.popup_menu);
			LinearLayout dummy = (LinearLayout) itemView.findViewById(
					R.id.dummy);
			footer = itemView.findViewById(R.id.footer);

			itemView.setOnClickListener(ui -> this.onItemClick(ui));
			itemView.setOnLongClickListener(ui -> this.onItemLongClick(ui));
			// The menu icon is optional in this layout; when it is present, a tap on it reports a
			// double click.
			if (menuButton != null) {
				menuButton.setOnClickListener(ui -> this.onItemDoubleClick(ui));
			}
		}

		@Override
		public void onBound() {
			final Artist artist = item.artist;

			BaseItem.setTextAsync(name, ConfigUtils.formatName(artist.name));

			// Each count picks its plural form from a quantity string, for example 3 albums and 25
			// songs. The two phrases are then joined through the combine_two_strings format, with
			// albums first.
			final String albums = MediaUtils.getQuantityStringSafe(
					R.plurals.nnnalbums, artist.albumCount);
			final String songs = MediaUtils.getQuantityStringSafe(
					R.plurals.nnnsongs, artist.songCount);

			BaseItem.setTextAsync(songCount, String.format(MediaUtils.getStringSafe(
					R.string.combine_two_strings), albums, songs));
		}
	}
}

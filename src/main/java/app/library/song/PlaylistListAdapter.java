package app.library.song;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.jukebox.music.player.R;

import app.media.actions.MediaUtils;
import adapter.BaseItemAdapter;
import app.list.adapter.ClickableViewHolder;
import item.AdapterBoundItem;
import item.BaseItem;
import app.playlist.ops.Playlist;

/**
 * One playlist row. The subtitle shows songCount as the song count.
 */
public class PlaylistListAdapter extends AdapterBoundItem<PlaylistListAdapter.PlaylistListHolder> {

	public final Playlist playlist;
	public final int songCount;


	/**
	 * The constructor for this adapter instance.
	 *
	 * @param baseAdapter The {@link BaseItemAdapter} this item is bound to.
	 */
	public PlaylistListAdapter(Playlist playlist, int songCount, BaseItemAdapter baseAdapter,
			ClickableViewHolder.ClickListener<PlaylistListAdapter> listener) {

		super(baseAdapter, listener);
		this.playlist = playlist;
		this.songCount = songCount;
	}


	@Override
	public PlaylistListHolder createViewHolder(final ViewGroup parent) {
		final PlaylistListHolder holder = new PlaylistListHolder(super.createView(parent),
				adapterRef.get(), listenerRef.get());

		return holder;
	}

	@Override
	public int getLayoutId() {
		return R.layout.item_playlist_list;
	}

	/**
	 * Two items are equal only when id, name, revision and song count all match, so a rename or a
	 * revision change causes a rebind. name must be non-null.
	 */
	@Override
	public boolean equals(@Nullable Object obj) {
		return obj instanceof PlaylistListAdapter
				&& this.playlist.id == ((PlaylistListAdapter)obj).playlist.id
				&& this.playlist.name.equals(((PlaylistListAdapter)obj).playlist.name)
				&& this.playlist.revision == ((PlaylistListAdapter)obj).playlist.revision
				&& this.songCount == ((PlaylistListAdapter)obj).songCount;
	}


	public static class PlaylistListHolder extends ClickableViewHolder<PlaylistListAdapter> {
		public TextView title;
		public TextView subtitle;
		public ImageView menuButton;
		public View footer;

		public PlaylistListHolder(final View itemView, BaseItemAdapter baseAdapter,
				ClickableViewHolder.ClickListener<PlaylistListAdapter> listener) {

			super(itemView, baseAdapter, listener);
			title = (TextView)itemView.findViewById(R.id.album_title);
			subtitle = (TextView)itemView.findViewById(R.id.album_artist);
			footer = itemView.findViewById(R.id.footer);
			menuButton = (ImageView)itemView.findViewById(R.id.popup_menu);

			itemView.setOnClickListener(ui -> this.onItemClick(ui));
			itemView.setOnLongClickListener(ui -> this.onItemLongClick(ui));
			// The menu button may be missing from the layout, so its click handler is attached
			// only when it exists.
			if (menuButton != null) {
				menuButton.setOnClickListener(ui -> this.onItemDoubleClick(ui));
			}
		}

		@Override
		public void onBound() {
			BaseItem.setTextAsync(title, item.playlist.name);
			// A negative song count shows an empty subtitle. Otherwise 7 shows as "7 " followed by
			// the songs string.
			if (item.songCount < 0) {
				BaseItem.setTextAsync(subtitle, "");
			} else {
				final String songs = MediaUtils.getStringSafe(R.string.songs);
				final String count = item.songCount + " " + songs;
				BaseItem.setTextAsync(subtitle, count);
			}
		}
	}
}

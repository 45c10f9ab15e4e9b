/*
 * Wraps a display name and path, with an optional Song, as a row in the same folder-list layout
 * that FolderAdapter uses. Rows with no track show a folder icon that is loaded once and cached in
 * the static placeholderIcon; rows with a track show its album art. The title is the given name
 * and is not derived from the path. Two items are equal only when both name and path match.
 */
package app.library.song;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.jukebox.music.player.R;

import app.jukebox.util.ArtPlaceholders;
import app.media.actions.MediaUtils;
import app.library.album.Song;
import adapter.BaseItemAdapter;
import app.list.adapter.ClickableViewHolder;
import item.AdapterBoundItem;
import item.BaseItem;
import app.runtime.AppContext;
import app.runtime.AppLog;

public class NamedFolderAdapter extends AdapterBoundItem<NamedFolderAdapter.NamedFolderHolder> {

	/**
	 * name and path can be reassigned, but equals reads both, so each must be non-null on the
	 * receiver.
	 */
	public String name;
	public String path;
	public final Song track;

	public static Drawable placeholderIcon;


	/**
	 * The constructor for this adapter instance.
	 *
	 * @param baseAdapter The {@link BaseItemAdapter} this item is bound to.
	 */
	public NamedFolderAdapter(String name, String path, Song track,
			BaseItemAdapter baseAdapter, ClickableViewHolder.ClickListener listener) {

		super(baseAdapter, listener);

		this.name = name;
		this.path = path;
		this.track = track;
	}


	@Override
	public NamedFolderHolder createViewHolder(final ViewGroup parent) {
		// Builds the holder with whatever adapter and listener the item's references currently
		// hold.
		return new NamedFolderHolder(super.createView(parent), adapterRef.get(), listenerRef.get());
	}

	@Override
	public int getLayoutId() {
		return R.layout.item_folder_list;
	}

	@Override
	public boolean equals(@Nullable Object obj) {
		return obj instanceof NamedFolderAdapter && this.name.equals(
				((NamedFolderAdapter)obj).name) && this.path.equals(
				((NamedFolderAdapter)obj).path);
	}


	public static class NamedFolderHolder extends ClickableViewHolder<NamedFolderAdapter> {
		public TextView title;
		public ImageView art;
		public LinearLayout container;

		public NamedFolderHolder(final View itemView, final BaseItemAdapter baseAdapter,
				ClickableViewHolder.ClickListener<NamedFolderAdapter> listener) {

			super(itemView, baseAdapter, listener);
			this.title = (TextView) itemView.findViewById(R.id.folder_title);
			this.art = (ImageView) itemView.findViewById(R.id.albumArt);
			this.container = (LinearLayout) itemView.findViewById(
					R.id.dummy);

			itemView.setOnClickListener(ui -> this.onItemClick(ui));
			itemView.setOnLongClickListener(ui -> this.onItemLongClick(ui));
			// Taps on the inner container report a double click; the rest of the row reports plain
			// and long clicks.
			container.setOnClickListener(ui -> this.onItemDoubleClick(ui));
		}

		@Override
		public void onBound() {
			BaseItem.setTextAsync(title, item.name);

			// A null track marks a plain folder. It gets the cached icon, which is created from
			// AppContext on first use.
			if (item.track == null) {
				container.setVisibility(View.VISIBLE);
				art.setImageDrawable(placeholderIcon == null ? placeholderIcon =
						ContextCompat.getDrawable(AppContext.context,
								R.drawable.ic_folder_black_24dp) : placeholderIcon);
			} else {
				final Song song = item.track;
				container.setVisibility(View.VISIBLE);
				// Art loading works as in FolderAdapter: the placeholder comes from the album art
				// URI on failure, and the view is reset before loading.
				final int placeholderId = ArtPlaceholders.pickPlaceholder(
						MediaUtils.albumArtUri(song.albumId).toString());

				try {
					final com.nostra13.universalimageloader.core.ImageLoader loader = com.nostra13.universalimageloader.core.ImageLoader.getInstance();
					final com.nostra13.universalimageloader.core.DisplayImageOptions.Builder options = new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder();
					options.cacheInMemory(true);
					options.showImageOnFail(placeholderId);
					options.resetViewBeforeLoading(true);
					loader.displayImage(MediaUtils.albumArtUri(song.albumId).toString(), art, options.build());
				} catch (IllegalStateException e) {
					// Only IllegalStateException is caught and logged; other exceptions leave
					// onBound.
					AppLog.logError(e);
				}
			}
		}
	}
}

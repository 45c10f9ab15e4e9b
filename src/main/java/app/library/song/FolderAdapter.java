/*
 * Wraps one File, with an optional Song, as a folder-list row. Directories show a shared folder
 * icon, files with a track show that track's album art, and other files show no image. The icon is
 * loaded once from AppContext on the first directory bind, then cached in the static folderIcon
 * for every instance. Equality is by absolute path, so two items for the same file match whatever
 * their tracks.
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

import java.io.File;

public class FolderAdapter extends AdapterBoundItem<FolderAdapter.FolderHolder> {

	public final File folder;
	public final Song track;

	/**
	 * Static, so all rows share one drawable; it stays null until the first directory is bound.
	 */
	public static Drawable folderIcon;


	/**
	 * The constructor for this adapter instance.
	 *
	 * @param baseAdapter The {@link BaseItemAdapter} this item is bound to.
	 */
	public FolderAdapter(File folder, Song track, BaseItemAdapter baseAdapter,
			ClickableViewHolder.ClickListener listener) {

		super(baseAdapter, listener);

		this.folder = folder;
		this.track = track;
	}


	@Override
	public FolderHolder createViewHolder(final ViewGroup parent) {
		return new FolderHolder(super.createView(parent), adapterRef.get(), listenerRef.get());
	}

	@Override
	public int getLayoutId() {
		return R.layout.item_folder_list;
	}

	@Override
	public boolean equals(@Nullable Object obj) {
		return obj instanceof FolderAdapter && this.folder.getAbsolutePath().equals(
				((FolderAdapter)obj).folder.getAbsolutePath());
	}


	public static class FolderHolder extends ClickableViewHolder<FolderAdapter> {
		public TextView title;
		public ImageView art;
		public LinearLayout container;

		public FolderHolder(final View itemView, final BaseItemAdapter baseAdapter,
				ClickableViewHolder.ClickListener<FolderAdapter> listener) {

			super(itemView, baseAdapter, listener);
			this.title = (TextView) itemView.findViewById(R.id.folder_title);
			this.art = (ImageView) itemView.findViewById(R.id.albumArt);
			this.container = (LinearLayout) itemView.findViewById(
					R.id.dummy);

			itemView.setOnClickListener(ui -> this.onItemClick(ui));
			itemView.setOnLongClickListener(ui -> this.onItemLongClick(ui));
			// The inner container reports a double click, while the rest of the row reports plain
			// and long clicks.
			container.setOnClickListener(ui -> this.onItemDoubleClick(ui));
		}

		@Override
		public void onBound() {
			final File folder = item.folder;
			BaseItem.setTextAsync(title, folder.getName());

			// Directories get the folder icon and files with a track get album art. A file
			// without a track gets no image, so a recycled view drops what it showed before.
			if (folder.isDirectory()) {
				container.setVisibility(View.VISIBLE);
				// Loads the icon on first use and stores it, so later binds reuse the same
				// drawable.
				art.setImageDrawable(folderIcon == null ? folderIcon =
						ContextCompat.getDrawable(AppContext.context,
								R.drawable.ic_folder_black_24dp) : folderIcon);
			} else if (item.track != null) {
				final Song song = item.track;
				container.setVisibility(View.VISIBLE);
				// The placeholder is picked from the album art URI and is used only when the load
				// fails.
				final int placeholderId = ArtPlaceholders.pickPlaceholder(
						MediaUtils.albumArtUri(song.albumId).toString());

				try {
					final com.nostra13.universalimageloader.core.ImageLoader loader = com.nostra13.universalimageloader.core.ImageLoader.getInstance();
					final com.nostra13.universalimageloader.core.DisplayImageOptions.Builder options = new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder();
					options.cacheInMemory(true);
					options.showImageOnFail(placeholderId);
					// Resetting before loading clears the recycled image while the new art loads.
					options.resetViewBeforeLoading(true);
					loader.displayImage(MediaUtils.albumArtUri(song.albumId).toString(), art, options.build());
				} catch (IllegalStateException e) {
					// Only IllegalStateException is caught and logged; any other exception leaves
					// onBound.
					AppLog.logError(e);
				}
			} else {
				// This branch leaves the container's visibility as it was.
				art.setImageDrawable(null);
			}
		}
	}
}

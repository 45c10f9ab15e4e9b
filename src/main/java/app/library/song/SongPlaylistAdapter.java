/*
 * Wraps one Song at a given playlist position as a reorderable row. onBound fills in the title,
 * artist, duration and album art, and highlights the row when PlaybackController reports that song
 * as current. The optional reorder handle gets a ReorderTouchListener that starts a drag on
 * touch-down. Equality is by position and song id, so the same song at two positions gives two
 * distinct items.
 */
package app.library.song;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.aldelia.jukebox.MusicApp;
import com.jukebox.music.player.R;

import app.jukebox.util.ArtPlaceholders;
import app.jukebox.util.PlaybackController;
import app.jukebox.util.ThemeHelper;
import app.media.actions.MediaUtils;
import app.library.album.Song;
import adapter.BaseItemAdapter;
import app.list.adapter.ClickableViewHolder;
import item.AdapterBoundItem;
import item.BaseItem;
import app.runtime.AppLog;

public class SongPlaylistAdapter extends AdapterBoundItem<SongPlaylistAdapter.SongPlaylistHolder> {

	public Song song;
	/**
	 * Position in the playlist; equality uses it together with the song id.
	 */
	public int position;


	/**
	 * The constructor for this adapter instance.
	 *
	 * @param song The {@link Song} this object is bound to.
	 * @param baseAdapter The {@link BaseItemAdapter} this item is bound to.
	 */
	public SongPlaylistAdapter(Song song, int position, BaseItemAdapter baseAdapter,
			ClickableViewHolder.ClickListener<SongPlaylistAdapter> listener) {
		super(baseAdapter, listener);

		this.song = song;
		this.position = position;
	}


	@Override
	public SongPlaylistHolder createViewHolder(final ViewGroup parent) {
		final SongPlaylistHolder holder = new SongPlaylistHolder(super.createView(parent),
				adapterRef.get(), listenerRef.get());

		return holder;
	}

	@Override
	public int getLayoutId() {
		return R.layout.item_song_playlist;
	}

	@Override
	public boolean equals(@Nullable Object obj) {
		// Only song ids are compared, not whole songs. A song that moves changes position, so it
		// no longer equals its old item.
		return obj instanceof SongPlaylistAdapter && this.position ==
				((SongPlaylistAdapter)obj).position && this.song.id ==
				((SongPlaylistAdapter)obj).song.id;
	}

	public static class SongPlaylistHolder extends ClickableViewHolder<SongPlaylistAdapter> {
		public TextView title;
		public TextView artist;
		public TextView duration;
		public ImageView art;
		public LinearLayout container;
		public RelativeLayout row;


		public SongPlaylistHolder(final View itemView, final BaseItemAdapter baseAdapter,
				ClickableViewHolder.ClickListener<SongPlaylistAdapter> listener) {

			super(itemView, baseAdapter, listener);
			title = (TextView)itemView.findViewById(R.id.song_title);
			artist = (TextView)itemView.findViewById(R.id.song_artist);
			duration = (TextView)itemView.findViewById(R.id.song_duration);
			art = (ImageView)itemView.findViewById(R.id.albumArt);
			ImageView menuButton = (ImageView)itemView.findViewById(R.id.popup_menu);
			container = (LinearLayout)itemView.findViewById(R.id.dummy);
			// row must exist in this layout, because onBound sets its background without a null
			// check.
			row = (RelativeLayout)itemView.findViewById(R.id.ll_listitem);

			// The handle and the container are looked up as optional; if either is missing, its
			// listener is simply not set.
			final View reorder = itemView.findViewById(R.id.reorder);
			if (reorder != null) {
				reorder.setOnTouchListener(new ReorderTouchListener(this));
			}

			itemView.setOnClickListener(ui -> this.onItemClick(ui));
			itemView.setOnLongClickListener(ui -> this.onItemLongClick(ui));
			if (container != null) {
				container.setOnClickListener(ui -> this.onItemDoubleClick(ui));
			}
		}

		@Override
		public void onBound() {
			final Song song = item.song;

			BaseItem.setTextAsync(title, song.title);
			BaseItem.setTextAsync(artist, song.artistName);
			BaseItem.setTextAsync(duration, song.durationText);

			// The placeholder comes from the album art URI and appears only if the load fails. The
			// view is reset first, so a recycled row drops the old art.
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
				// Only IllegalStateException is logged here; other exceptions leave onBound.
				AppLog.logError(e);
			}
			//If the current song (row) is currently playing, change the background
			if (PlaybackController.getCurrentAudioId() == song.id) {
				// Only play states 0 and 1 get the highlight, with the colour chosen by theme. For
				// any other state of the current song, the background is left as it was.
				if (PlaybackController.playState() == 0 ||
						PlaybackController.playState() == 1) {
					ThemeHelper.ThemeItem wrapper = ThemeHelper.loadSavedTheme();
					if (wrapper.isDark()) {
						row.setBackgroundColor(ContextCompat.getColor(MusicApp.appContext,
								R.color.dark_translucent));
					} else {
						row.setBackgroundColor(ContextCompat.getColor(MusicApp.appContext,
								R.color.white_translucent));
					}
				}
			} else {
				// Every other row is reset to transparent, which clears any highlight left on a
				// recycled view.
				row.setBackgroundColor(ContextCompat.getColor(MusicApp.appContext,
						R.color.transparent));
			}
		}
	}
}

/*
 * Each instance is one song row in a RecyclerView list. It picks between two row layouts and
 * builds a SongViewHolder. It labels the row with a first character for index grouping, and two
 * rows count as equal when their songs share an id. When bound, the holder fills in title, artist,
 * duration and album art, and tints the row when the owning ItemMatcher reports a match.
 * showSongMenu is a static helper that opens the per-song popup and routes picks to a
 * SongMenuListener.
 */
package app.library.song;

import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.aldelia.jukebox.MusicApp;
import com.jukebox.music.player.R;

import app.jukebox.util.ArtPlaceholders;
import app.jukebox.util.ConfigUtils;
import app.media.actions.MediaUtils;
import app.library.album.Song;
import adapter.BaseItemAdapter;
import app.list.adapter.ClickableViewHolder;
import item.AdapterBoundItem;
import item.BaseItem;
import item.Labeled;
import app.runtime.AppLog;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.lang.ref.WeakReference;
import java.util.Locale;

public class SongListAdapter extends AdapterBoundItem<SongListAdapter.SongViewHolder> implements Labeled {
	public final Song song;
	/**
	 * Held weakly, so the row does not keep its owner alive; once the owner is gone, onBound
	 * treats the row as unmatched and leaves it transparent.
	 */
	public final WeakReference<ItemMatcher> ownerRef;
	public final boolean useSongLayout;

	public SongListAdapter(ItemMatcher owner, Song song, boolean useSongLayout,
	                       BaseItemAdapter adapter, ClickableViewHolder.ClickListener<SongListAdapter> listener) {
		super(adapter, listener);
		this.song = song;
		this.ownerRef = new WeakReference<>(owner);
		this.useSongLayout = useSongLayout;
	}

	/**
	 * Shows nothing when the activity is null or finishing. playlistMenu picks the playlist-songs
	 * menu, which adds cut and ringtone entries; otherwise the general song menu, with go-to-album
	 * and go-to-artist, is used. Titles are set from string resources after inflating.
	 */
	public static void showSongMenu(AppCompatActivity activity, View anchorView,
	                                int position, int index, SongListAdapter item,
	                                ClickableViewHolder.ClickListener<SongListAdapter> listener,
	                                boolean playlistMenu) {
		if (activity != null && !activity.isFinishing()) {
			PopupMenu popupMenu = new PopupMenu(activity, anchorView);
			popupMenu.setOnMenuItemClickListener(
					new SongMenuListener(item, activity, position, listener, anchorView, index));
			// Both menus set their titles after inflating, so the visible text comes from the
			// current string resources; only the entries named for the chosen menu get a title
			// here.
			if (playlistMenu) {
				popupMenu.inflate(R.menu.popup_playlist_songs);
				Menu menu = popupMenu.getMenu();
				MediaUtils.setMenuItemTitle(menu, R.id.popup_song_play, R.string.play);
				MediaUtils.setMenuItemTitle(menu, R.id.popup_song_play_next, R.string.play_next);
				MediaUtils.setMenuItemTitle(menu, R.id.popup_song_addto_queue, R.string.add_to_queue);
				MediaUtils.setMenuItemTitle(menu, R.id.popup_song_addto_playlist,
						R.string.add_to_playlist);
				MediaUtils.setMenuItemTitle(menu, R.id.popup_song_remove_playlist,
						R.string.remove_from_playlist);
				MediaUtils.setMenuItemTitle(menu, R.id.popup_send, R.string.send);
				MediaUtils.setMenuItemTitle(menu, R.id.popup_song_delete, R.string.delete);
				MediaUtils.setMenuItemTitle(menu, R.id.popup_song_cut, R.string.cut);
				MediaUtils.setMenuItemTitle(menu, R.id.popup_song_ringtone, R.string.ringtone);
			} else {
				popupMenu.inflate(R.menu.popup_song);
				MediaUtils.setMenuItemTitle(popupMenu.getMenu(), R.id.popup_song_remove_playlist,
						R.string.remove_from_playlist);
				MediaUtils.setMenuItemTitle(popupMenu.getMenu(), R.id.popup_song_play, R.string.play);
				MediaUtils.setMenuItemTitle(popupMenu.getMenu(), R.id.popup_song_play_next,
						R.string.play_next);
				MediaUtils.setMenuItemTitle(popupMenu.getMenu(), R.id.popup_song_addto_queue,
						R.string.add_to_queue);
				MediaUtils.setMenuItemTitle(popupMenu.getMenu(), R.id.popup_song_addto_playlist,
						R.string.add_to_playlist);
				MediaUtils.setMenuItemTitle(popupMenu.getMenu(), R.id.popup_song_goto_album,
						R.string.go_to_album);
				MediaUtils.setMenuItemTitle(popupMenu.getMenu(), R.id.popup_song_goto_artist,
						R.string.go_to_artist);
				MediaUtils.setMenuItemTitle(popupMenu.getMenu(), R.id.popup_send, R.string.send);
				MediaUtils.setMenuItemTitle(popupMenu.getMenu(), R.id.popup_song_delete, R.string.delete);
			}
			MediaUtils.touchPopupMenuCache(popupMenu);
			popupMenu.show();
		}
	}

	@Override
	public int getLayoutId() {
		if (this.useSongLayout) {
			return R.layout.item_song;
		}
		return R.layout.item_mp3_song;
	}

	@Override
	public SongViewHolder createViewHolder(ViewGroup parent) {
		return new SongViewHolder(createView(parent), this.adapterRef.get(),
				this.listenerRef.get());
	}

	/**
	 * Equality rests only on song.id, so two rows for the same song compare equal even when their
	 * owner, layout flag or listener differ.
	 */
	@Override
	public boolean equals(@Nullable Object other) {
		return (other instanceof SongListAdapter) && this.song.id == ((SongListAdapter) other).song.id;
	}

	@Override
	public String getLabel() {
		// For titles longer than five characters, one leading "the ", "a ", "el " or "la " is
		// dropped, case-insensitively, by testing the lowercased first five characters. For
		// example "The Beatles" gives "the b", loses four characters and yields "B". "A Day" has
		// length five, so it keeps its article and yields "A".
		String result = this.song.title;
		if (result.length() > 5) {
			Locale locale = Locale.US;
			String label = result.substring(0, 5).toLowerCase(locale);
			if (label.startsWith("the ")) {
				result = result.substring(4);
			} else if (label.startsWith("a ")) {
				result = result.substring(2);
			} else if (label.startsWith("el ")) {
				result = result.substring(3);
			} else if (label.startsWith("la ")) {
				result = result.substring(3);
			}
		}
		Character firstLetter = result.charAt(0);
		// Only the first remaining character is used, and every digit maps to the single bucket
		// "#", so "1999" and "7 Rings" share a label.
		return Character.isDigit(firstLetter) ? "#" : Character.toString(firstLetter);
	}

	@Override
	public int getSpanSize(int spanCount) {
		// Always two, whatever spanCount is passed, so in a grid of two columns each song row
		// fills the full width.
		return 2;
	}

	public static class SongViewHolder extends ClickableViewHolder<SongListAdapter> {
		public TextView titleView;
		public TextView artistView;
		public LinearLayout dummyView;
		public TextView durationView;
		public RelativeLayout rowLayout;
		public ImageView albumArtView;

		public SongViewHolder(View itemView, BaseItemAdapter adapter, ClickableViewHolder.ClickListener<SongListAdapter> listener) {
			super(itemView, adapter, listener);
			this.titleView = itemView.findViewById(R.id.song_title);
			this.artistView = itemView.findViewById(R.id.song_artist);
			this.durationView = itemView.findViewById(R.id.song_duration);
			this.albumArtView = itemView.findViewById(R.id.albumArt);
			// The dummy view exists only in some row layouts; when it is present it gets the
			// double-click handler, otherwise it is null and that step is skipped.
			this.dummyView = itemView.findViewById(R.id.dummy);
			EditText editText = itemView.findViewById(R.id.filename);
			this.rowLayout = itemView.findViewById(R.id.ll_listitem);
			itemView.setOnClickListener(this::onItemClick);
			itemView.setOnLongClickListener(this::onItemLongClick);
			if (this.dummyView != null) {
				this.dummyView.setOnClickListener(this::onItemDoubleClick);
			}
		}

		@Override
		public void onBound() {
			SongListAdapter row = this.item;
			Song song = row.song;
			// Names pass through ConfigUtils.formatName before BaseItem.setTextAsync; the duration
			// text is used as stored on the song.
			BaseItem.setTextAsync(this.titleView, ConfigUtils.formatName(song.title));
			BaseItem.setTextAsync(this.artistView, ConfigUtils.formatName(song.artistName));
			BaseItem.setTextAsync(this.durationView, song.durationText);
			// The fail placeholder is chosen from the album art URI string built from
			// song.albumId.
			int holderId = ArtPlaceholders.pickPlaceholder(MediaUtils.albumArtUri(song.albumId).toString());
			try {
				ImageLoader instance = ImageLoader.getInstance();
				String uri = MediaUtils.albumArtUri(song.albumId).toString();
				ImageView imageView = this.albumArtView;
				DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
				// Art is cached in memory and on disk. The view is cleared before loading, so a
				// recycled row does not show the previous song's art. The image then fades in over
				// 400 ms.
				builder.cacheInMemory(true);
				builder.cacheOnDisk(true);
				builder.showImageOnFail(holderId);
				builder.resetViewBeforeLoading(true);
				FadeInBitmapDisplayer displayer = new FadeInBitmapDisplayer(400);
				builder.displayer(displayer);
				instance.displayImage(uri, imageView, builder.build());
			} catch (IllegalStateException exception) {
				AppLog.logError(exception);
			}
			ItemMatcher owner = row.ownerRef.get();
			boolean isContained = false;
			// With no owner the row counts as unmatched. A matched row gets the selectable-white
			// colour and any other row is transparent. Both branches set a colour, so a recycled
			// row never keeps a stale highlight.
			if (owner != null) {
				isContained = owner.matches(this.item);
			}
			if (isContained) {
				this.rowLayout.setBackgroundColor(ContextCompat.getColor(MusicApp.instance, R.color.colorSelectableItemWhite));
			} else {
				this.rowLayout.setBackgroundColor(ContextCompat.getColor(MusicApp.instance, R.color.transparent));
			}
		}
	}
}

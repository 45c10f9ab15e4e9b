/*
 * Binds a Song to a list row. It creates a SongViewHolder from the item layout and supplies a
 * one-character index label from the title. When the row is bound, it fills in the title and
 * either the duration or the artist, and highlights the row if the ItemMatcher matches the item.
 * The matcher is held weakly, so this item does not keep it alive, and a cleared reference
 * disables highlighting.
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
import com.aldelia.jukebox.activities.ActivityGenresDetail;
import com.jukebox.music.player.R;

import adapter.BaseItemAdapter;
import app.jukebox.util.ConfigUtils;
import app.library.album.Song;
import app.list.adapter.ClickableViewHolder;
import item.AdapterBoundItem;
import item.BaseItem;
import item.Labeled;

import java.lang.ref.WeakReference;
import java.util.Locale;

public class SongItem extends AdapterBoundItem<SongItem.SongViewHolder> implements Labeled {

    public final Song song;

    public final WeakReference<ItemMatcher> matcherRef;

    public SongItem(
            ItemMatcher matcher,
            Song song,
            BaseItemAdapter baseAdapter,
            ClickableViewHolder.ClickListener<SongItem> listener
    ) {
        super(baseAdapter, listener);
        this.song = song;

        matcherRef = new WeakReference<>(matcher);
    }

    @Override
    public SongViewHolder createViewHolder(ViewGroup parent) {
        return new SongViewHolder(createView(parent),
                adapterRef.get(),
                listenerRef.get());
    }

    @Override
    public String getLabel() {
        // Only titles longer than five characters are shortened. They are cut to five characters,
        // then one leading article (the, a, el, la) is dropped, ignoring case. For "The Wall" the
        // cut gives "The W", and dropping "the " leaves "W". A title of five or fewer characters
        // keeps its article, so "A Day" yields "A". The title must be non-empty, since charAt(0)
        // is read unconditionally.
        String title = song.title;

        if (title.length() > 5) {
            title = title.substring(0, 5);

            String lower = title.toLowerCase(Locale.US);

            if (lower.startsWith("the ")) {
                title = title.substring(4);
            } else if (lower.startsWith("a ")) {
                title = title.substring(2);
            } else if (lower.startsWith("el ")) {
                title = title.substring(3);
            } else if (lower.startsWith("la ")) {
                title = title.substring(3);
            }
        }

        // A leading digit maps every numeric title to the single label "#"; any other first
        // character is returned as it is. For example, "9 Crimes" is cut to "9 Cri" and yields
        // "#".
        Character character = title.charAt(0);

        if (Character.isDigit(character)) {
            return "#";
        }

        return Character.toString(character);
    }

    @Override
    public boolean equals(@Nullable Object object) {
        // Two items are equal when their songs have the same id, regardless of adapter or matcher.
        return (object instanceof SongItem) && song.id == ((SongItem) object).song.id;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_album_song;
    }

    public static class SongViewHolder extends ClickableViewHolder<SongItem> {

        public TextView titleView;

        public TextView durationView;

        public LinearLayout dummyLayout;

        public RelativeLayout listItemLayout;

        public SongViewHolder(
                View view,
                BaseItemAdapter adapter,
                ClickListener<SongItem> baseHolderClickListener
        ) {
            super(view, adapter, baseHolderClickListener);

            titleView = view.findViewById(R.id.song_title);
            durationView = view.findViewById(R.id.song_duration);


            ImageView menuButton = view.findViewById(R.id.popup_menu);

            dummyLayout = view.findViewById(R.id.dummy);
            listItemLayout = view.findViewById(R.id.ll_listitem);

            // Single taps and long presses go to the whole row, while the dummy area gets the
            // double-click handler.
            view.setOnClickListener(this::onItemClick);
            view.setOnLongClickListener(this::onItemLongClick);
            dummyLayout.setOnClickListener(this::onItemDoubleClick);
        }

        @Override
        public void onBound() {
            // Once the matcher has been collected it is null, and the row then shows the duration
            // and is not highlighted.
            ItemMatcher matcher = item.matcherRef.get();

            BaseItem.setTextAsync(titleView, ConfigUtils.formatName(item.song.title));

            // genre lists show the artist instead of the duration
            if (matcher instanceof ActivityGenresDetail) {
                BaseItem.setTextAsync(durationView, ConfigUtils.formatName(item.song.artistName));
            } else {
                BaseItem.setTextAsync(durationView, item.song.durationText);
            }

            final boolean highlighted = matcher != null && matcher.matches(item);

            // Both branches set a color, so a recycled holder does not keep a previous item's
            // highlight.
            if (highlighted) {
                listItemLayout.setBackgroundColor(
                        ContextCompat.getColor(MusicApp.instance, R.color.colorSelectableItemWhite));
            } else {
                listItemLayout.setBackgroundColor(
                        ContextCompat.getColor(MusicApp.instance, R.color.transparent));
            }
        }
    }
}

/*
 * Represents an artist with song and album counts, shows a popup menu of actions for it, and loads
 * its songs by id through MediaHelpers. The popup reuses the album menu resource and retitles each
 * item before showing it.
 */
package app.library.album;

import android.view.View;
import android.widget.PopupMenu;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.jukebox.music.player.R;

import app.media.actions.MediaUtils;
import app.media.util.MediaHelpers;

import java.util.ArrayList;

/**
 * Identity is the id alone, and name is the only mutable field. The no-argument constructor uses
 * -1 for id, album count and song count.
 */
public class Artist {

    public final long id;
    public final int songCount;
    public final int albumCount;

    public String name;

    public static void showPopup(AppCompatActivity appCompatActivity, View anchor, Artist artist) {

        // The menu is built only for a live activity; a null or finishing activity is skipped with
        // no feedback.
        if (appCompatActivity != null && !appCompatActivity.isFinishing()) {
            PopupMenu popupMenu = new PopupMenu(appCompatActivity, anchor);
            // Clicks are handled by ArtistMenuListener, which receives the activity and this
            // artist.
            popupMenu.setOnMenuItemClickListener(new ArtistMenuListener(appCompatActivity, artist));
            popupMenu.inflate(R.menu.popup_album);


            // Each item of the inflated album menu gets its title set explicitly from a string
            // resource, one call per item.
            MediaUtils.setMenuItemTitle(popupMenu.getMenu(), R.id.popup_album_play, R.string.play);

            MediaUtils.setMenuItemTitle(popupMenu.getMenu(), R.id.popup_album_playnext, R.string.play_next);

            MediaUtils.setMenuItemTitle(popupMenu.getMenu(), R.id.popup_album_addto_queue, R.string.add_to_queue);

            MediaUtils.setMenuItemTitle(popupMenu.getMenu(), R.id.popup_album_addto_playlist, R.string.add_to_playlist);

            MediaUtils.setMenuItemTitle(popupMenu.getMenu(), R.id.popup_send, R.string.send);

            MediaUtils.setMenuItemTitle(popupMenu.getMenu(), R.id.popup_album_delete, R.string.delete);

            MediaUtils.touchPopupMenuCache(popupMenu);

            popupMenu.show();
        }
    }

    public ArrayList<Song> getSongs() {

        return MediaHelpers.getArtistSongs(id);
    }

    public Artist(long id, String name, int albumCount, int songCount) {
        this.id = id;
        this.name = name;
        this.albumCount = albumCount;
        this.songCount = songCount;
    }

    /**
     * Placeholder artist; -1 marks every numeric field as unknown.
     */
    public Artist() {
        name = "";

        id = -1L;
        albumCount = -1;
        songCount = -1;
    }

    @Override
    public boolean equals(@Nullable Object object) {
        return (object instanceof Artist) && ((Artist) object).id == id;
    }

    @Override
    public int hashCode() {
        // The long id is truncated to an int, so ids that differ only above the low 32 bits share
        // a hash, while equals still tells them apart.
        return (int) id;
    }
}

package app.nowplaying.menu;

import android.app.Activity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;

import com.jukebox.music.player.R;

import app.media.actions.MediaUtils;

// Click handler for the options menu button on the now-playing screen.
// Inflates popup menu with play-related actions and configures menu item titles dynamically.
// - Sets localized titles for each menu item
// - Hides "cut" if isFavorite() is true, and always hides "add to playlist"
// - Attaches click listener for menu item selection

public final class NowPlayingMenuClickListener implements View.OnClickListener {

    // Pointer to the now-playing fragment owning this listener.
    public final NowPlayingFragment host;

    public NowPlayingMenuClickListener(NowPlayingFragment host) {
        super();
        this.host = host;
    }

    /**
     * Any exception while building or showing the popup is printed and swallowed, so the tap then
     * has no visible effect.
     */
    @Override
    public final void onClick(View view) {
        PopupMenu popupMenu;

        try {
            NowPlayingFragment fragment = this.host;
            Activity activity = fragment.getActivity();
            // No popup is built for a detached or finishing activity, because PopupMenu needs a
            // live activity context.
            if (activity != null && !activity.isFinishing()) {

                popupMenu = new PopupMenu(activity, view);
                MenuInflater menuInflater = popupMenu.getMenuInflater();
                menuInflater.inflate(R.menu.nowplaying_menu, popupMenu.getMenu());

                Menu menu = popupMenu.getMenu();
                // These titles replace the ones inflated from the menu resource, one string
                // resource per item id.
                fragment.setMenuItemTitle(menu, R.id.popup_song_set_as_ringtone, R.string.set_as_ringtone);
                fragment.setMenuItemTitle(menu, R.id.popup_song_cut, R.string.cut);
                fragment.setMenuItemTitle(menu, R.id.popup_song_addto_playlist, R.string.add_to_playlist);
                fragment.setMenuItemTitle(menu, R.id.popup_send, R.string.send);
                fragment.setMenuItemTitle(menu, R.id.popup_song_goto_album, R.string.go_to_album);
                fragment.setMenuItemTitle(menu, R.id.popup_song_goto_artist, R.string.go_to_artist);
                fragment.setMenuItemTitle(menu, R.id.popup_song_delete, R.string.delete);

                boolean isFav = this.host.isFavorite();
                if (isFav) {
                    // findItem returns null if the menu resource lacks this id. The resulting
                    // exception is caught below, and the popup is never shown.
                    MenuItem item = popupMenu.getMenu().findItem(R.id.popup_song_cut);
                    item.setVisible(false);
                }
                // Hidden unconditionally, so the add-to-playlist case in NowPlayingMenuItemTask
                // cannot be reached from this popup.
                popupMenu.getMenu().findItem(R.id.popup_song_addto_playlist).setVisible(false);

                MediaUtils.touchPopupMenuCache(popupMenu);
                popupMenu.show();

                NowPlayingMenuItemClickListener menuItemClickListener =
                        new NowPlayingMenuItemClickListener(fragment);
                // Attached after show(). Item clicks are dispatched on the UI thread after this
                // method returns, so none are missed.
                popupMenu.setOnMenuItemClickListener(menuItemClickListener);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

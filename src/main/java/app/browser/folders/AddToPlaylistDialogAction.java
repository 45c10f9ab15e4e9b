package app.browser.folders;

import app.calnoro.PlaylistsFragment;
import androidx.appcompat.app.AppCompatActivity;

import app.runtime.JobRunner;
import app.media.actions.MediaUtils;

import java.util.ArrayList;

/**
 * This task opens the add-to-playlist dialog on the main thread. If the fragment has detached by
 * then, getActivity is null and the dialog is skipped.
 */
public final class AddToPlaylistDialogAction implements JobRunner.MainTask {
    public final PlaylistsFragment playlistFragment;
    public final ArrayList songs;

    public AddToPlaylistDialogAction(PlaylistsFragment playlistFragment, ArrayList songs) {
        this.playlistFragment = playlistFragment;
        this.songs = songs;
    }

    @Override
    public final void execute() {
        MediaUtils.addSongsToPlaylist((AppCompatActivity) this.playlistFragment.getActivity(), this.songs);
    }
}

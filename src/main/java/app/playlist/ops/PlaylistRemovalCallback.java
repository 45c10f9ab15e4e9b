/*
 * Brings the local playlist tables in line with the outcome of a media store delete, then forwards
 * that outcome to an optional inner callback.
 */
package app.playlist.ops;

/**
 * Updates the local playlist tables after a media store playlist delete finished.
 */
public final class PlaylistRemovalCallback implements MediaQuery.PlaylistDeleteCallback {
    public final long playlistId;
    public final Playlist playlist;
    public final MediaQuery.PlaylistDeleteCallback callback;

    public PlaylistRemovalCallback(long playlistId, Playlist playlist, MediaQuery.PlaylistDeleteCallback callback) {
        this.playlistId = playlistId;
        this.playlist = playlist;
        this.callback = callback;
    }

    @Override
    public final void onDeleted(boolean success) {
        if (success) {
            // Success drops the local row matched by _dum; for example, playlistId 42 gives the
            // clause _dum = 42. Failure keeps the row but saves it with state set to 1.
            PlaylistDatabase.database.delete("playlist", "_dum = " + playlistId, null);
        } else {
            playlist.state = 1;
            PlaylistDatabase.update("playlist", playlist.toContentValues(), "_dum = " + playlistId, null);
        }
        // Member rows under _pID are removed on both outcomes, before listeners are notified and
        // the inner callback runs.
        PlaylistDatabase.database.delete("playlistM", "_pID = " + playlistId, null);
        PlaylistDatabase.notifyChanged();
        if (callback != null) {
            callback.onDeleted(success);
        }
    }
}

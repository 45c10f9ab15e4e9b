/*
 * A delete callback that starts DeleteSelectedTracksTask with the stored tracks on a background
 * thread, but only when the deletion succeeded. A failed deletion leads to nothing further.
 */
package app.media.actions;

import app.playlist.ops.MediaQuery;
import app.runtime.JobRunner;

import java.util.ArrayList;

public final class RefreshOnResultCallback
        implements MediaQuery.PlaylistDeleteCallback {

    public final ArrayList tracks;

    public RefreshOnResultCallback(ArrayList tracks) {
        this.tracks = tracks;
    }

    @Override
    public final void onDeleted(boolean success) {
        if (success) {
            JobRunner.runInBackgroundSafely(new DeleteSelectedTracksTask(tracks));
        }
    }
}

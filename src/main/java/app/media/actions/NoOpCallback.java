/*
 * A delete callback that ignores the result. One shared instance, NO_OP, serves every caller
 * because the class keeps no state.
 */
package app.media.actions;

import app.playlist.ops.MediaQuery;

public final class NoOpCallback implements MediaQuery.PlaylistDeleteCallback {

    public static final NoOpCallback NO_OP = new NoOpCallback();

    @Override
    public final void onDeleted(boolean success) {
        //Empty
    }
}

/*
 * Callback for an operation that reports a player state result, completion, an error or a refresh.
 */
package app.player.callback;

import app.playlist.ops.PlayerStateJson;

public interface ResultCallback {

    void onResult(PlayerStateJson result);

    void onComplete();

    void onError(PlayerStateJson result);

    void onRefresh();
}

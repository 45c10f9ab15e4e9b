package app.player.callback;

import app.playlist.ops.OperationResult;

/**
 * Receives the outcome of a playlist operation; failures arrive through onError with the same
 * result type.
 */
public interface ResultCallback {

    void onResult(OperationResult result);

    void onComplete();

    void onError(OperationResult result);

    void onRefresh();
}

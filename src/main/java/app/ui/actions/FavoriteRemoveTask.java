/*
 * Main-thread follow-up once a song has been removed from favourites. It closes the confirmation
 * dialog through ReceiverUtils, which also receives the activity, shows a short confirmation toast
 * and broadcasts that the media database changed.
 */
package app.ui.actions;

import android.app.Dialog;
import android.widget.Toast;

import com.aldelia.jukebox.activities.ActivityFavorites;
import com.jukebox.music.player.R;

import app.media.actions.MediaUtils;
import app.runtime.JobRunner;
import app.runtime.ReceiverUtils;

public final class FavoriteRemoveTask implements JobRunner.MainTask {
    public final ActivityFavorites activity;
    public final Dialog dialog;

    @Override
    public final void execute() {
        ReceiverUtils.dismissDialog(activity, dialog);
        ReceiverUtils.showToast(MediaUtils.getStringSafe(R.string.removed_to_fav), Toast.LENGTH_SHORT);
        MediaUtils.sendMediaDbUpdatedBroadcast();
        ReceiverUtils.dismissDialog(activity, dialog);
    }

    public FavoriteRemoveTask(ActivityFavorites activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }
}

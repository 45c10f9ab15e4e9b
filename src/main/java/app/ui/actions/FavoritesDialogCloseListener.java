/*
 * Click handler that closes a dialog shown over the favorites screen by passing it with its
 * activity to ReceiverUtils.dismissDialog; requireNonNull throws NullPointerException first if the
 * activity reference is null.
 */
package app.ui.actions;

import android.app.Dialog;
import android.view.View;

import app.runtime.ReceiverUtils;

import com.aldelia.jukebox.activities.ActivityFavorites;

import java.util.Objects;

public final class FavoritesDialogCloseListener implements View.OnClickListener {

    public final ActivityFavorites activity;
    public final Dialog dialog;

    public FavoritesDialogCloseListener(ActivityFavorites activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        Objects.requireNonNull(activity);
        ReceiverUtils.dismissDialog(activity, dialog);
    }
}

/*
 * Click listener on the settings screen that reads the normal and VIP support addresses from
 * resources and passes them to t.c together with the activity.
 */
package app.ui.actions;

import android.app.Activity;
import android.view.View;

import com.aldelia.jukebox.activities.SettingsActivity;
import com.jukebox.music.player.R;

import e.s.d.a0.t;

import java.util.Objects;

public final class SupportEmailClickListener implements View.OnClickListener {
    public final SettingsActivity activity;

    public SupportEmailClickListener(SettingsActivity settingsActivity) {
        this.activity = settingsActivity;
    }

    @Override
    public final void onClick(View view) {
        Activity activity = this.activity;
        String email = activity.getString(R.string.zipoapps_support_email);
        String emailVip = activity.getString(R.string.zipoapps_support_email_vip);
        // Checks the activity and the normal address before t.c runs. If either is null, a
        // NullPointerException labeled with its name is thrown. The VIP address is passed
        // unchecked.
        Objects.requireNonNull(activity, "activity");
        Objects.requireNonNull(email, "email");
        t.c(activity, email, emailVip);
    }
}

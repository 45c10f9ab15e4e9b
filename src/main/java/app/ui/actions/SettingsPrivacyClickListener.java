/*
 * Click handler on the settings screen that passes the activity and the value of j_3.g(b_2.r),
 * read from the object that i_2.a_4.a() returns, to b0.o.
 */
package app.ui.actions;

import android.view.View;

import com.aldelia.jukebox.activities.SettingsActivity;

import e.s.d.i_2;
import e.s.d.a0.b0;
import e.s.d.v.b_2;

public final class SettingsPrivacyClickListener implements View.OnClickListener {
    public final SettingsActivity activity;

    public SettingsPrivacyClickListener(SettingsActivity settingsActivity) {
        this.activity = settingsActivity;
    }

    @Override
    public final void onClick(View view) {
        SettingsActivity activity = this.activity;
        i_2 premiumHelper = i_2.a_4.a();
        b0.o(activity, premiumHelper.j_3.g(b_2.r));
    }
}

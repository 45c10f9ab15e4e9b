/*
 * Extends the splash base class. After the base onCreate, it shows the premium offer when the app
 * was opened from a notification or widget by a premium user. It also resizes the logo to a fixed
 * square and hides the title text.
 */
package com.aldelia.jukebox.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.aldelia.jukebox.MusicApp;
import com.jukebox.music.player.R;
import com.zipoapps.premiumhelper.ui.splash.PHSplashActivity;

import app.premium.status.PremiumStatus;

public class SplashActivity extends PHSplashActivity {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Launched from a notification or widget
        Bundle bundle = getIntent().getExtras();
        // Both extras default to false, so an intent without them never triggers the offer.
        if (bundle != null && (bundle.getBoolean("notification", false)
                || bundle.getBoolean("widget", false))) {
            if (MusicApp.instance.isPremiumUser()) {
                PremiumStatus.showPremiumOffer();
            }
        }
      ImageView logo=findViewById(R.id.ph_splash_logo_image);
      // Height and width use the same dimension, so the logo becomes square; this works because
      // super.onCreate has already created the views.
      logo.getLayoutParams().height= (int) getResources().getDimension(R.dimen.splash_logo_size);
      logo.getLayoutParams().width= (int) getResources().getDimension(R.dimen.splash_logo_size);
        // INVISIBLE hides the title but keeps its space in the layout.
        findViewById(R.id.ph_splash_title_text).setVisibility(View.INVISIBLE);
    }
}

// Stand-in for the premium helper's splash screen (com.zipoapps...PHSplashActivity). It shows the
// app icon and title (ids ph_splash_logo_image / ph_splash_title_text), then starts the main
// activity that the configuration names (builder d(..)), passing on the action and extras, and
// finishes.
package com.zipoapps.premiumhelper.ui.splash;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jukebox.music.player.R;

import e.s.d.i_2;

public class PHSplashActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        ImageView logo = new ImageView(this);
        logo.setId(R.id.ph_splash_logo_image);
        logo.setImageResource(R.drawable.app_icon);
        root.addView(logo, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        TextView title = new TextView(this);
        title.setId(R.id.ph_splash_title_text);
        title.setText(getApplicationInfo().loadLabel(getPackageManager()));
        root.addView(title);
        setContentView(root);

        if (i_2.configuration != null && i_2.configuration.mainActivityClass != null) {
            Intent intent = new Intent(this, i_2.configuration.mainActivityClass);
            Intent launch = getIntent();
            if (launch != null) {
                intent.setAction(launch.getAction());
                intent.setData(launch.getData());
                if (launch.getExtras() != null)
                    intent.putExtras(launch.getExtras());
            }
            startActivity(intent);
        }
        finish();
    }
}

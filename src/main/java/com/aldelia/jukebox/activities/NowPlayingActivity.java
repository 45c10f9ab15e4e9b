package com.aldelia.jukebox.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.jukebox.music.player.R;

import jukebox.base.app.data.helpers.PlaylistQueries;
import jukebox.app.core.helpers.PlaylistActions;
import jukebox.app.core.ThemeManager;
import jukebox.app.core.activities.BaseActivity;
import jukebox.app.core.nowplaying.NowPlayingFragment;
import jukebox.lib.permissions.MediaEvent;
import jukebox.lib.utils.Logger;
import jukebox.lib.utils.Prefs;

/**
 * Hosts NowPlayingFragment. All three layout getters return null, so base-class callers get no
 * banner, shimmer or content view here.
 */
public class NowPlayingActivity extends BaseActivity {

    // set when this screen resumes; MainActivity reads and clears it
    public static boolean returningFromPlayer;

    @Override
    public void refreshTheme() {
        ThemeManager.apply(this);
    }

    @Override
    public void onEvent(Object object) {

    }

    @Override
    public void onAdLoaded(MediaEvent event) {

    }

    @Override
    public void onAdFailed(MediaEvent event) {

    }

    @Override
    public void onAdClosed() {

    }


    @Override
    public FrameLayout getBannerLayout() {
        return null;
    }

    @Override
    public ShimmerFrameLayout getShimmerLayout() {
        return null;
    }

    @Override
    public View getContentView() {
        return null;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.nowplaying_screen_popup, menu);
        menu.findItem(R.id.search).setTitle(PlaylistActions.getString(R.string.search));
        menu.findItem(R.id.equalizer).setTitle(PlaylistActions.getString(R.string.equalizer));
        menu.findItem(R.id.popup_settings).setTitle(PlaylistActions.getString(R.string.settings));
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            case android.R.id.home: {
                finish();
                break;
            }

            case R.id.search: {
                Intent intent = new Intent(this, SearchActivity.class);
                startActivity(intent);
                break;
            }

            case R.id.equalizer: {
                PlaylistQueries.openEqualizer(this);
                break;
            }

            case R.id.popup_settings: {
                Intent intent = new Intent(this, SettingsActivity.class);
                startActivity(intent);
                break;
            }
        }
        // Handled items still reach super, and its result is returned.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Set on every resume, not only when leaving this screen. MainActivity reads and clears
        // it.
        returningFromPlayer = true;
        ThemeManager.apply(this);
        PlaylistActions.refresh(this);
    }

    @Override
    public void onCreateActivity(Bundle savedInstanceState) {
        ThemeManager.apply(this);
        setContentView(R.layout.activity_nowplaying);
        PlaylistActions.setup(this);
        // Written before the fragment is created.
        Prefs.open(this, "fragment_id").putString("nowplaying_fragment_id", "music5");
        NowPlayingFragment nowPlayingFragment = new NowPlayingFragment();
        // Replace leaves at most one fragment in the container.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, nowPlayingFragment).commit();

        try{


            // Themes the first child of the content root. Any failure is logged and creation
            // continues.
            ViewGroup group = (ViewGroup)findViewById(android.R.id.content);
            ViewGroup container = (ViewGroup) group.getChildAt(0);
            ThemeManager.getCurrent().applyTo(container);

        }catch (Throwable e){
            Logger.error(e);
        }

    }
}

/*
 * Shows the full-screen now-playing fragment with a menu for search, equalizer and settings. On
 * creation it applies the theme, inflates the layout, records a fragment id in ResumeStore and
 * puts a new NowPlayingFragment into its container. Each resume sets a static flag that
 * MainActivity reads and clears when deciding on an interstitial. It has no banner area, so its
 * ad-container getters return null.
 */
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

import app.jukebox.util.ThemeHelper;
import app.media.actions.MediaUtils;
import app.media.util.MediaHelpers;
import app.nowplaying.menu.NowPlayingFragment;
import app.playlist.ops.PlayerStateJson;
import app.runtime.AppLog;
import app.runtime.ResumeStore;
import app.ui.actions.MusicBaseActivity;

public class NowPlayingActivity extends MusicBaseActivity {

    // set when this screen resumes; MainActivity reads and clears it
    public static boolean returningFromPlayer;

    @Override
    public void onRefresh() {
        // Refreshing only reapplies the theme; the player callbacks below do nothing.
        ThemeHelper.applyTheme(this);
    }

    @Override
    public void onQueueResult(Object object) {

    }

    @Override
    public void onResult(PlayerStateJson event) {

    }

    @Override
    public void onError(PlayerStateJson event) {

    }

    @Override
    public void onComplete() {

    }


    /**
     * No banner area on this screen, so all three container getters return null.
     */
    @Override
    public FrameLayout getFrameContainer() {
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
        // Titles are replaced with strings from MediaUtils lookups.
        menu.findItem(R.id.search).setTitle(MediaUtils.getStringSafe(R.string.search));
        menu.findItem(R.id.equalizer).setTitle(MediaUtils.getStringSafe(R.string.equalizer));
        menu.findItem(R.id.popup_settings).setTitle(MediaUtils.getStringSafe(R.string.settings));
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each handled case breaks rather than returning, so the result always comes from super,
        // even for handled items.
        switch (item.getItemId()) {

            case android.R.id.home: {
                // Home just finishes, returning to whatever screen launched this one.
                finish();
                break;
            }

            case R.id.search: {
                Intent intent = new Intent(this, SearchActivity.class);
                startActivity(intent);
                break;
            }

            case R.id.equalizer: {
                MediaHelpers.openEqualizer(this);
                break;
            }

            case R.id.popup_settings: {
                Intent intent = new Intent(this, SettingsActivity.class);
                startActivity(intent);
                break;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Set on every resume; MainActivity clears it on its next resume.
        returningFromPlayer = true;
        ThemeHelper.applyTheme(this);
        MediaUtils.hideStatusBarIfNeeded(this);
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        ThemeHelper.applyTheme(this);
        setContentView(R.layout.activity_nowplaying);
        MediaUtils.applyScreenFlag(this);
        // Stores "music5" under "nowplaying_fragment_id" in the "fragment_id" store.
        ResumeStore.getInstance(this, "fragment_id").putString("nowplaying_fragment_id", "music5");
        NowPlayingFragment nowPlayingFragment = new NowPlayingFragment();
        // replace swaps out anything already in the container instead of stacking a second
        // fragment.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, nowPlayingFragment).commit();

        try{


            // The first child of the content root gets the saved theme background; any failure is
            // logged and does not stop creation.
            ViewGroup group = findViewById(android.R.id.content);
            ViewGroup container = (ViewGroup) group.getChildAt(0);
            ThemeHelper.loadSavedTheme().loadBackground(container);

        }catch (Throwable e){
            AppLog.logError(e);
        }

    }
}

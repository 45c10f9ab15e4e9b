/*
 * Shows a themed message screen with a toolbar when there are no favorite songs, and offers
 * search, settings and the equalizer from its menu. initViews sets the layout, the message text
 * and the toolbar title. onResume then recolors the title, the navigation icon, the favorite
 * drawable and a translucent overlay to match the saved theme.
 */
package com.aldelia.jukebox.activities;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.collection.LruCache;
import androidx.core.content.ContextCompat;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.jukebox.music.player.R;

import activity.BaseActivity;
import app.jukebox.util.ArtPlaceholders;
import app.jukebox.util.ThemeHelper;
import app.media.actions.MediaUtils;
import app.media.actions.OpenEqualizerTask;
import app.runtime.JobRunner;

/**
 * Shown when the favorites list has no songs. It has no list, banner or content view, so those
 * getters return null.
 */
public class EmptyFavoritesActivity extends BaseActivity {
    public RelativeLayout emptyBackground;
    public RelativeLayout tempLayout;
    public Toolbar toolbar;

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
    public void initViews(Bundle savedInstanceState) {

        ThemeHelper.applyTheme(this);
        setContentView(R.layout.activity_empty__fav);
        MediaUtils.applyScreenFlag(this);
        emptyBackground = findViewById(R.id.empty_fav_bg);

        TextView noFavoritesText = findViewById(R.id.no_favs);
        noFavoritesText.setText(MediaUtils.getStringSafe(R.string.no_songs_fav_list));
        tempLayout = findViewById(R.id.temp_layout);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar ab = getSupportActionBar();
        // This relies on setSupportActionBar having just installed the toolbar, since the action
        // bar is used without a null check.
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setTitle(MediaUtils.getStringSafe(R.string.favorites));
    }

    @Override
    public void onResume() {
        super.onResume();
        ThemeHelper.applyTheme(this);
        MediaUtils.hideStatusBarIfNeeded(this);
        ThemeHelper.ThemeItem theme = ThemeHelper.loadSavedTheme();

        // On a light theme, the title and icons are tinted black over a white translucent overlay.
        // On a dark theme, they are tinted white over a dark translucent one.
        if (!theme.isDark()) {
            toolbar.setTitleTextColor(Color.BLACK);
            ContextCompat.getDrawable(this, R.drawable.img_favorite).setColorFilter(new PorterDuffColorFilter(Color.BLACK, PorterDuff.Mode.MULTIPLY));
            tempLayout.setBackgroundResource(R.color.white_translucent);
            // getNavigationIcon can return null when no icon is set. The catch absorbs that case,
            // and the title color set above stays in place.
            try {
                toolbar.getNavigationIcon().setColorFilter(Color.BLACK, PorterDuff.Mode.MULTIPLY);
            } catch (Throwable ignored) {
            }
        } else {
            toolbar.setTitleTextColor(Color.WHITE);
            ContextCompat.getDrawable(this, R.drawable.img_favorite).setColorFilter(new PorterDuffColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY));
            tempLayout.setBackgroundResource(R.color.dark_translucent);
            try {
                toolbar.getNavigationIcon().setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
            } catch (Throwable ignored) {
            }
        }
        // The saved theme's background is loaded last, onto the root layout found in initViews.
        theme.loadBackground(emptyBackground);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // This is the same menu resource the ringtone selection screen inflates. Its titles are
        // then set from strings.
        getMenuInflater().inflate(R.menu.nowplaying_screen_popup, menu);
        MediaUtils.setMenuItemTitle(menu, R.id.search, R.string.search);
        MediaUtils.setMenuItemTitle(menu, R.id.equalizer, R.string.equalizer);
        MediaUtils.setMenuItemTitle(menu, R.id.popup_settings, R.string.settings);
        if (menu != null) {
            try {
                LruCache<String, String> cache = ArtPlaceholders.artCache;
            } catch (Exception ignored) {
            }
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Home closes the screen, search and settings start their activities, and the equalizer
        // opens through a background job. Every case then returns super's result.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            case R.id.search:
                startActivity(new Intent(this, SearchActivity.class));
                break;
            case R.id.popup_settings:
                startActivity(new Intent(this, SettingsActivity.class));
                break;
            case R.id.equalizer:
                JobRunner.runInBackground(new OpenEqualizerTask(this));
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}

/*
 * Hosts the app's main screen: a navigation drawer, a banner ad area and a fragment container. On
 * creation it maps launch intent actions to navigation runnables; each resume reapplies the theme,
 * runs the runnable for the stored launch action (or opens the library when the container is
 * empty) and starts background refresh jobs. Activity results are routed by request code to
 * pending requests held in static fields of other classes, and any other result goes to the shown
 * fragment. A static flag that NowPlayingActivity sets on resume is read and cleared here to
 * decide on an interstitial.
 */
package com.aldelia.jukebox.activities;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.aldelia.jukebox.MusicApp;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.gms.internal.ads.zzggq;
import com.google.android.material.navigation.NavigationView;
import com.jukebox.music.player.R;
import com.zipoapps.permissions.MultiplePermissionsRequester;

import activity.AdEvent;
import app.calnoro.MainTabsFragment;
import app.jukebox.util.AppPrefs;
import app.jukebox.util.NewMusicCheckTask;
import app.jukebox.util.StartupReportTask;
import app.jukebox.util.LanguageOption;
import app.jukebox.util.StorageHelper;
import app.jukebox.util.ThemeHelper;
import app.media.actions.MediaUtils;
import app.media.util.MediaHelpers;
import app.permissions.AccessResultHandler;
import app.permissions.PermissionHelper;
import app.permissions.StorageAccessCallback;
import app.permissions.TreeRequestHandler;
import app.playlist.ops.ContentDeleteTask;
import app.playlist.ops.MediaQuery;
import app.playlist.ops.PlayerStateJson;
import app.runtime.AppContext;
import app.runtime.AppLog;
import app.runtime.JobRunner;
import app.ui.actions.ActivityCallback;
import app.ui.actions.AlbumFragmentLoader;
import app.ui.actions.FragmentBackStackListener;
import app.ui.actions.LaunchNowPlayingTask;
import app.ui.actions.LibraryNavigationTask;
import app.ui.actions.MusicBaseActivity;
import app.ui.actions.NavigationSetupTask;
import app.ui.actions.PermissionsDeniedCallback;
import app.ui.actions.PermissionsPermanentlyDeniedCallback;
import app.ui.actions.NowPlayingLaunchTask;
import app.ui.actions.OpenArtistFragmentTask;
import app.ui.actions.RefreshPlaylistsOnStartTask;
import app.ui.actions.RefreshPlaylistsTask;
import app.ui.actions.LanguageCheckTask;
import e.s.c.e_2;
import e.s.c.f_2;
import e.s.c.g_2;
import e.s.d.h_2;
import e.s.d.q;
import e.s.d.y.d.d_2;
import e.s.d.y.d.w;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

/**
 * The main activity for the app.
 */
public class MainActivity extends MusicBaseActivity implements d_2 {
    public static final int defaultMode = 0;
    public static int tabIndex;
    public LanguageOption languageOption;
    public ImageView albumArtView;
    public DrawerLayout drawerLayout;
    public NavigationView navigationView;
    public FrameLayout bannerLayout;
    public ShimmerFrameLayout shimmerLayout;
    public View mainConstraintView, contentView;
    /**
     * Action of the creating intent, read in initViews; handleLaunchIntent sets it to null before
     * running its runnable, so a later resume falls to the empty-container check instead of
     * repeating the navigation.
     */
    public String launchAction;
    public Runnable pendingAction;
    public String formattedDate = "";
    public Runnable openAlbumAction = new AlbumFragmentLoader(this);
    public Runnable openArtistAction = new OpenArtistFragmentTask(this);
    /**
     * Filled in initViews with four intent actions as keys; a null or unknown launchAction gets
     * null from get and no runnable runs.
     */
    public Map<String, Runnable> navigationActions = new HashMap<>();
    /**
     * Also the fallback in handleLaunchIntent when the fragment container holds nothing.
     */
    public Runnable openLibraryAction = new NavigationRunnable(this);
    public Runnable openNowPlayingAction = new NowPlayingLaunchTask(this);

    public final MultiplePermissionsRequester permissionsRequester;

    /**
     * Main activity constructor.
     */
    public MainActivity() {
        super();

        // Built in the constructor, so it exists before onCreate; its request covers the storage
        // permissions that MediaHelpers reports.
        permissionsRequester = new MultiplePermissionsRequester(this, MediaHelpers.getStoragePermissions());
        // The three result fields get wrappers around an ActivityCallback bound to this activity
        // and two shared singletons named for denied and permanently denied results.
        permissionsRequester.f = new e_2(new ActivityCallback(this));
        permissionsRequester.g = new g_2(PermissionsDeniedCallback.INSTANCE);
        permissionsRequester.h = new f_2(PermissionsPermanentlyDeniedCallback.INSTANCE);
    }

    /**
     * Runs the navigation action for the launch intent's action,
     * or opens the library when no fragment is shown yet.
     */
    public final void handleLaunchIntent() {
        // Called from every onResume, so this must stay cheap and repeat-safe after the first
        // launch.
        Runnable runnable = navigationActions.get(launchAction);

        if (runnable != null) {
            Intent intent = getIntent();
            // Clearing the action on the held intent means code reading getIntent() afterwards no
            // longer sees the navigation request.
            intent.setAction("");
            setIntent(intent);

            AppLog.logInfo("LAUNCHING = " + launchAction);

            launchAction = null;
            runnable.run();
        }
        else {
            FragmentManager fragmentManager = getSupportFragmentManager();
            if (null != fragmentManager) {
                // The library opens only when the container is empty, so resuming onto an existing
                // screen keeps that screen.
                if (null == fragmentManager.findFragmentById(R.id.fragment_container)) {
                    openLibraryAction.run();
                }
            }
        }
        // Runs on both branches, after any navigation has started.
        afterLaunch();
        JobRunner.runInBackground(StartupReportTask.INSTANCE);
    }

    /**
     * Implements d_2; the w argument is ignored and only b() is called on the shared permissions
     * requester.
     */
    @Override
    public void a(@NonNull w permission) {
        permissionsRequester.b();
    }

    /**
     * Redraw all views of the main activity to show the current theme.
     */
    @Override
    public void refreshTheme() {
        // Uses the same two views as onResume; both are set in initViews and are null before it
        // runs.
        ThemeHelper.ThemeItem theme = ThemeHelper.loadSavedTheme();
        theme.loadBackground(navigationView);
        theme.loadBackground(mainConstraintView);
    }

    /**
     * Resets the navigation header image to the app icon.
     *
     * @param event The event
     */
    @Override
    public void onAdLoaded(AdEvent event) {
        // albumArtView comes from the drawer header inflated in initViews.
        albumArtView.setImageResource(R.drawable.app_icon);
    }

    /**
     * These three getters return views found in initViews, so they are null until it has run.
     */
    @Override
    public FrameLayout getFrameContainer() {
        return bannerLayout;
    }

    @Override
    public ShimmerFrameLayout getShimmerLayout() {
        return shimmerLayout;
    }

    @Override
    public View getContentView() {
        return contentView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // pass the activity result back to any permission listener
        switch (requestCode) {
            // Delete consent: on RESULT_OK a background ContentDeleteTask gets the pending uri,
            // selection and callback; any other result reports false. With no pending request or
            // callback nothing happens, and the early return keeps the fragment and super from
            // seeing this code.
            case 2200: {
                if (null != MediaQuery.pendingRequest) {
                    MediaQuery.PlaylistDeleteCallback callback = MediaQuery.pendingRequest.callback;
                    if (null != callback) {
                        if (resultCode == RESULT_OK) {
                            JobRunner.runInBackground(new ContentDeleteTask(this, MediaQuery.pendingRequest.uri, MediaQuery.pendingRequest.selection, callback));
                        }
                        else {
                            callback.onDeleted(false);
                        }

                    }
                }
                return;
            }

            // The result itself is the outcome here: RESULT_OK reports true, anything else false,
            // with no background work.
            case 2201: {
                if (null != MediaQuery.pendingRequest) {
                    MediaQuery.PlaylistDeleteCallback callback = MediaQuery.pendingRequest.callback;
                    if (null != callback) {
                        if (resultCode == RESULT_OK) {
                            callback.onDeleted(true);
                        }
                        else {
                            callback.onDeleted(false);
                        }

                    }
                }
                return;
            }


            // Passed to the path resolver with an AccessResultHandler bound to this activity.
            case 2202: {
                StorageHelper.pathResolver.handleResult(this, resultCode, intent, new AccessResultHandler(this));
                return;
            }

            // Swallowed: neither the fragment nor super sees this code.
            case 2203: {
                return;
            }

            case 2204:
            {
                // Only the success case reaches the resolver; a cancel goes straight to the
                // pending request's callback as false.
                if (null != PermissionHelper.pendingTreeRequest) {
                    if (resultCode == RESULT_OK) {
                        StorageHelper.pathResolver.handleResult(this, resultCode, intent, new TreeRequestHandler(PermissionHelper.pendingTreeRequest, this));
                    }
                    else {
                        PermissionHelper.pendingTreeRequest.callback.onResult(false);
                    }
                }
                return;
            }

            // storage access result
            case 42:
                StorageHelper.pathResolver.handleResult(this, resultCode, intent, StorageAccessCallback.INSTANCE);
                return;
        }

        // pass the result to the current fragment
        FragmentManager fragmentManager = getSupportFragmentManager();
        if (null != fragmentManager) {
            Fragment fragment = fragmentManager.findFragmentById(R.id.fragment_container);
            if (null != fragment) {
                fragment.onActivityResult(requestCode, resultCode, intent);
            }
        }

        super.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public void onBackPressed() {
        // An open drawer is always closed first and consumes the back press.
        if (drawerLayout.isDrawerOpen(Gravity.START)) {
            drawerLayout.closeDrawer(Gravity.START);
        }
        else {
            // Only the main tabs screen gets special handling; any other screen resets the click
            // count and goes back normally.
            if (getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof MainTabsFragment) {

                boolean closeapp = false;
                String pos = AppPrefs.getString("pos", "");
                // The "pos" preference maps "2" to 2, "1" to 1 and anything else, including the
                // empty default, to 0; only mode 1 is treated differently, so modes 0 and 2 act
                // alike.
                int posMode = "2".equals(pos) ? 2 : "1".equals(pos) ? 1 : 0;

                // Mode 1 hands the back press to the tabs fragment; the activity closes only if
                // that throws.
                if (posMode == 1) {
                    try {
                        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
                        if (fragment instanceof MainTabsFragment) {
                            ((MainTabsFragment) fragment).handleBackPressed();
                        }

                    }
                    catch (Exception e) {
                        AppPrefs.setClickCount(0);
                        super.onBackPressed();
                    }
                }
                else {
                    AppPrefs.setClickCount(0);
                    e.s.d.i_2 helper = e.s.d.i_2.a_4.a();
                    e.s.d.y.c.g_2 rateHelper = helper.o;

                    // the rate settings decide between the rate dialog and the exit flow
                    boolean showRate = true;
                    int ordinal;
                    // Trace: when flag u is off, or the ordinal of o is 0, no rate flow; ordinal 1
                    // always shows it; ordinal 2 shows it only when the stored "rate_intent"
                    // equals "positive"; any other ordinal throws.
                    if (rateHelper.b.g(e.s.d.v.b_2.u).booleanValue()
                            && (ordinal = rateHelper.b.f(e.s.d.v.b_2.o).ordinal()) != 0) {
                        if (ordinal != 1) {
                            if (ordinal != 2) {
                                throw new IllegalStateException();
                            }
                            e.s.d.g_2 preferences = rateHelper.c;
                            showRate = Objects.equals(zzggq.D(preferences, "rate_intent", ""), "positive");
                        }
                    }
                    else {
                        showRate = false;
                    }

                    if (showRate) {
                        // On this path closeapp stays false, so the activity is not closed here;
                        // the q callback gets this activity and the helper.
                        helper.o.c(this, new q(this, helper));
                    }
                    else {
                        // Otherwise the helper's m.f(this) result decides whether the activity
                        // closes.
                        closeapp = helper.m.f(this);
                    }
                    if (closeapp) {
                        super.onBackPressed();
                    }
                }
            }
            else {
                AppPrefs.setClickCount(0);
                super.onBackPressed();
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true whatever the base does; no items are inflated here.
        super.onCreateOptionsMenu(menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home: {
                // Home opens the drawer on the main tabs screen; elsewhere it calls the base back
                // handling directly, bypassing this class's drawer and rate checks.
                if (getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof MainTabsFragment) {
                    drawerLayout.openDrawer(Gravity.START);
                }
                else {
                    super.onBackPressed();
                }
                return true;
            }

        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        // A long toast is shown on every resume, before timing starts.
        Toast.makeText(this, "www.download-site.example", Toast.LENGTH_LONG).show();
        // Used for the elapsed-time log at the end: nanoseconds divided by 1,000,000, e.g.
        // 45,000,000 ns logs 45ms.
        long start = System.nanoTime();
        AppLog.logInfo("OnResume main activity");
        super.onResume();

        ThemeHelper.applyTheme(this);

        // the remove-ads item is shown only while h_2.b() is false
        boolean isRemoveAdExists = !h_2.b();
        navigationView.getMenu().findItem(R.id.nav_removeadd).setVisible(isRemoveAdExists);

        // A stored "lang" of "1" asks for a recreate; the rest of this method still runs on the
        // current instance.
        if (MediaHelpers.getStoredString(this, "lang").equalsIgnoreCase("1")) {
            recreate();
        }
        MediaUtils.applyScreenFlag(this);
        MediaUtils.hideStatusBarIfNeeded(this);
        ThemeHelper.ThemeItem theme = ThemeHelper.loadSavedTheme();
        theme.loadBackground(navigationView);
        theme.loadBackground(mainConstraintView);

        AppLog.logInfo("end OnResume main activity");

        // Runs on every resume, not only the first; see launchAction for how repeats are avoided.
        handleLaunchIntent();
        JobRunner.runInBackground(RefreshPlaylistsTask.INSTANCE);

        JobRunner.runInBackground(new LanguageCheckTask(this));

        // Read and cleared here so only the first resume after the player checks for an
        // interstitial.
        if (NowPlayingActivity.returningFromPlayer) {
            NowPlayingActivity.returningFromPlayer = false;

            // show an interstitial on return from the player
            e.s.d.v.b_2 config = h_2.a();
            // Needs the remote flag to be true, h_2.b() to be false and the user not premium.
            if (zzggq.E(config, "is_showing_interstitial_on_back_from_player", false) && !h_2.b() && !MusicApp.instance.isPremiumUser()) {
                e.s.d.i_2.a_4.a().l(this, null, false, true);
            }
        }

        AppLog.logInfo("RESUME: " + "MainActivity" + " took " + ((System.nanoTime() - start) / 1000000L) + "ms" + " to startup");
    }

    /**
     * Called from the base activity when the activity is first created.
     *
     * @param savedInstanceState previous fragment information
     */
    @Override
    public void initViews(Bundle savedInstanceState) {
        AppLog.logInfo("onCreate main activity");
        final Intent intent = getIntent();
        Context context = AppContext.appContext;
        // Cancels the notification whose id is R.id.bottom_ad_view, if an app context exists.
        if (context != null) {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager != null) {
                notificationManager.cancel(R.id.bottom_ad_view);
            }
        }
        // A "newmusic" launch opens the last-added playlist under MusicApp.lock and finishes; no
        // views are set up, so the view fields stay null on this path.
        if (intent != null && "newmusic".equals(intent.getAction())) {
            synchronized (MusicApp.lock) {
                MediaHelpers.openPlaylistDetail(this, "navigate_playlist_lastadded", MediaUtils.getStringSafe(R.string.playlist_last_added), MediaUtils.PlaylistType.LastAdded.mId, null);
                finish();
            }
        }
        else {

            // Stored here but consumed by handleLaunchIntent from onResume, once the views exist.
            launchAction = getIntent().getAction();

            // Applied before the layout is inflated.
            ThemeHelper.applyTheme(this);

            setContentView(R.layout.activity_main);

            mainConstraintView = findViewById(R.id.main_constraint);
            // The now-playing bar goes into quickcontrols_container.
            scheduleRefresh();

            MediaUtils.applyScreenFlag(this);
            MediaUtils.hideStatusBarIfNeeded(this);

            Date now = new Date();
            // The 12-hour pattern with an AM/PM marker splits on whitespace into date, time and
            // marker; dates[2] is the day of month.
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss a");
            formattedDate = df.format(now);
            String[] parts = formattedDate.split("\\s+");
            String datePart = parts[0];
            String[] dates = datePart.split("-");
            String dayOfMonth = dates[2];
            Calendar cal = GregorianCalendar.getInstance();
            cal.setTime(new Date());
            cal.add(Calendar.DAY_OF_YEAR, 1);
            Date tomorrow = cal.getTime();

            // The search icon is tinted black for a light theme and white for a dark one.
            if (!ThemeHelper.loadSavedTheme().isDark()) {
                Drawable searchIcon = ContextCompat.getDrawable(this, R.drawable.ic_action_search);
                searchIcon.setColorFilter(new PorterDuffColorFilter(Color.BLACK, PorterDuff.Mode.MULTIPLY));

            }
            else {
                Drawable searchIcon = ContextCompat.getDrawable(this, R.drawable.ic_action_search);
                searchIcon.setColorFilter(new PorterDuffColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY));
            }

            // navigation actions by launch intent action
            navigationActions.clear();
            navigationActions.put("navigate_library", this.openLibraryAction);
            navigationActions.put("navigate_nowplaying", openNowPlayingAction);
            navigationActions.put("navigate_album", openAlbumAction);
            navigationActions.put("navigate_artist", openArtistAction);

            drawerLayout = findViewById(R.id.drawer_layout);

            navigationView = findViewById(R.id.nav_view);
            // Header inflated here; onAdLoaded later sets an image on this view.
            albumArtView = navigationView.inflateHeaderView(R.layout.nav_header).findViewById(R.id.album_art);
            bannerLayout = findViewById(R.id.banner_layout);
            shimmerLayout = findViewById(R.id.shimmer_layout);
            contentView = findViewById(R.id.view);

            Handler handler = AppContext.handler;
            // Drawer setup is posted 700 ms later on the shared handler.
            handler.postDelayed(new NavigationSetupTask(this), 700);

            getSupportFragmentManager().addOnBackStackChangedListener(new FragmentBackStackListener(this));

            // A VIEW intent opens now playing after 350 ms, before the drawer setup; VIEW has no
            // navigationActions entry, so handleLaunchIntent takes the empty-container path for
            // it.
            if (Intent.ACTION_VIEW.equals(launchAction)) {
                handler.postDelayed(new LaunchNowPlayingTask(MainActivity.this), 350);
            }
            AppLog.logInfo("end OnCreate main activity");
            loadBanner(this);
            JobRunner.runInBackground(RefreshPlaylistsOnStartTask.INSTANCE);
        }

        // Stored on both branches, including the "newmusic" one that finishes early.
        AppPrefs.putLong("aam", System.currentTimeMillis());

        JobRunner.runInBackground(NewMusicCheckTask.instance);

    }

    /**
     * These ad and player callbacks do nothing on this screen.
     */
    @Override
    public void onAdClosed() {
    }

    @Override
    public void onAdFailed(AdEvent event) {
    }

    @Override
    public void onQueueResult(Object object) {
    }

    @Override
    public void onResult(PlayerStateJson result) {
    }

    @Override
    public void onComplete() {
    }

    @Override
    public void onError(PlayerStateJson result) {
    }

    @Override
    public void onRefresh() {
    }

    /**
     * Opens the library on the main thread (LibraryNavigationTask).
     */
    public static final class NavigationRunnable implements Runnable {
        public final MainActivity activity;

        public NavigationRunnable(MainActivity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            // Posts a LibraryNavigationTask built from this runnable to the main thread, so run
            // may be called from any thread.
            JobRunner.runOnMainThread(new LibraryNavigationTask(this));
        }
    }
}

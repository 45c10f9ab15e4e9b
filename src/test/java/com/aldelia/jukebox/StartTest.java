/*
 * Tests the app's start paths under Robolectric: the launcher and notification entries through
 * SplashActivity into MainActivity, the drawer's opening, closing and item actions, the back-press
 * exit check, and a stored language. launch is the shared path that most tests take. settle is
 * needed after each drawer change, because the drawer's slide only moves forward when frames are
 * drawn while the looper clock advances. setUp installs MediaStoreProvider before each test so the
 * library screen's queries have a provider to reach.
 */
package com.aldelia.jukebox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.Gravity;

import androidx.fragment.app.Fragment;
import org.robolectric.RuntimeEnvironment;
import androidx.viewpager.widget.PagerAdapter;

import com.aldelia.jukebox.activities.ActivityGenres;
import com.aldelia.jukebox.activities.MainActivity;
import com.aldelia.jukebox.activities.NowPlayingActivity;
import com.aldelia.jukebox.activities.SettingsActivity;
import com.aldelia.jukebox.activities.SplashActivity;
import com.jukebox.music.player.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import app.calnoro.MainTabsFragment;
import app.jukebox.util.ConfigUtils;
import app.jukebox.util.LanguageOption;
import host.media.MediaStoreProvider;

/**
 * Issue 2: the app starts from its launcher entry (SplashActivity, then MainActivity) on the
 * library screen with its drawer.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {
    /**
     * This is set in setUp before every test, because Robolectric gives each test a fresh
     * application.
     */
    Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        MediaStoreProvider.install();
    }

    /** Launcher intent -> splash -> the MainActivity it starts, set up and idle past its delayed tasks. */
    static MainActivity launch(Context context) {
        Intent launch = context.getPackageManager().getLaunchIntentForPackage("com.jukebox.music.player");
        assertNotNull("manifest MAIN/LAUNCHER", launch);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        // Robolectric does not start activities itself: the splash's started intent is only
        // recorded, so it is read here and replayed below on a newly built MainActivity.
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertNotNull("the splash starts the main activity", next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, next).setup();
        // The one-second idle runs main-thread tasks posted with delays of up to a second;
        // anything posted later stays queued.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return controller.get();
    }

    /** Lets the drawer's slide run to its end: frames are drawn while the clock advances. */
    static void settle(MainActivity main) {
        View decor = main.getWindow().getDecorView();
        // Math.max keeps the bitmap at least 1 x 1, because createBitmap throws for a zero width
        // or height, as a decor view that is not yet laid out would give.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()), Bitmap.Config.ARGB_8888);
        // 40 steps of 25 ms move the clock one second in all, with a draw after each step so the
        // drawer's animation gets its frames.
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
            decor.draw(new Canvas(bitmap));
        }
    }

    @Test
    public void launcherOpensLibraryTabsAndDrawer() {
        MainActivity main = launch(context);
        Fragment fragment = main.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        assertTrue("library screen: " + fragment, fragment instanceof MainTabsFragment);
        PagerAdapter tabs = ((MainTabsFragment) fragment).viewPager.getAdapter();
        String[] titles = {"Albums", "Artists", "Songs", "Playlists", "Directory"};
        // The order matters: tab i must carry titles[i].
        assertEquals(titles.length, tabs.getCount());
        for (int i = 0; i < titles.length; i++)
            assertEquals(titles[i], String.valueOf(tabs.getPageTitle(i)));
        ((MainTabsFragment) fragment).viewPager.setCurrentItem(2);
        // The idle lets the page change to Songs (index 2) settle before the drawer is opened.
        shadowOf(Looper.getMainLooper()).idle();

        // Home opens the drawer, back closes it again, and back on the library leaves the app.
        main.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        settle(main);
        assertTrue(main.drawerLayout.isDrawerOpen(Gravity.START));
        assertTrue(main.navigationView.getMenu().findItem(R.id.nav_library).isVisible());
        // The first back only closes the open drawer, and the activity must keep running.
        main.onBackPressed();
        settle(main);
        assertFalse(main.drawerLayout.isDrawerOpen(Gravity.START));
        assertFalse(main.isFinishing());
        // With the drawer closed and no rating stored, the second back finishes the activity;
        // compare the test below, where a stored positive rating keeps it open.
        main.onBackPressed();
        assertTrue("the exit check lets the app close", main.isFinishing());
    }

    @Test
    public void drawerItemsOpenTheirScreens() {
        MainActivity main = launch(context);
        // performIdentifierAction returns true only when the item exists and its action handled
        // it. getNextStartedActivity removes the intent it returns, so each check sees only the
        // start that its own item caused.
        assertTrue(main.navigationView.getMenu().performIdentifierAction(R.id.nav_genres, 0));
        assertEquals(ActivityGenres.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.navigationView.getMenu().performIdentifierAction(R.id.nav_settings, 0));
        assertEquals(SettingsActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.navigationView.getMenu().performIdentifierAction(R.id.nav_share_app, 0));
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the share intent in EXTRA_INTENT, so the SEND action is checked on
        // that inner intent.
        assertEquals(Intent.ACTION_SEND, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        assertTrue(main.navigationView.getMenu().performIdentifierAction(R.id.nav_rate_us, 0));
        // Rate us opens a dialog rather than an activity.
        assertTrue(ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Library replaces whatever the container shows by a new library screen.
        Fragment before = main.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        assertTrue(main.navigationView.getMenu().performIdentifierAction(R.id.nav_library, 0));
        // The idle lets the fragment transaction commit before the container is read again.
        shadowOf(Looper.getMainLooper()).idle();
        Fragment after = main.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        assertTrue(after instanceof MainTabsFragment);
        // The reference inequality shows that a new fragment was committed rather than the old one
        // being kept.
        assertTrue(after != before);
        assertTrue(main.navigationView.getMenu().findItem(R.id.nav_library).isChecked());
    }

    @Test
    public void backAfterAPositiveRatingShowsTheRateDialogInsteadOfLeaving() {
        // commit writes synchronously, unlike apply, so the value is stored before launch builds
        // MainActivity.
        context.getSharedPreferences("premium_helper_data", Context.MODE_PRIVATE).edit().putString("rate_intent", "positive").commit();
        MainActivity main = launch(context);
        main.onBackPressed();
        assertFalse(main.isFinishing());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void notificationLaunchOpensNowPlayingOnce() {
        // The notification's intent: splash with action navigate_nowplaying and extra notification.
        Intent intent = new Intent(context, SplashActivity.class).setAction("navigate_nowplaying").putExtra("notification", true);
        // The splash must pass both the action and the extra on to the intent it starts.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals("navigate_nowplaying", next.getAction());
        assertTrue(next.getBooleanExtra("notification", false));
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // The idle lets MainActivity act on its launch intent.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(NowPlayingActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // The action is left as an empty string after use; the library screen still sits under
        // NowPlaying.
        assertEquals("", main.getIntent().getAction());
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof MainTabsFragment);
        // The action ran once: resuming again starts nothing more.
        main.handleLaunchIntent();
        assertEquals(null, shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void chosenLanguageIsAppliedToTheMainScreen() {
        // As the settings screen stores it (SettingsApplyTask -> ConfigUtils.applyLanguage).
        ConfigUtils.applyLanguage(LanguageOption.LANGUAGES[1]);
        MainActivity main = launch(context);
        assertEquals("de", main.getResources().getConfiguration().getLocales().get(0).getLanguage());
    }
}

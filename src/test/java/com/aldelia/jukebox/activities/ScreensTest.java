/*
 * Opens the genres, genre detail, search, settings and themes activities directly and checks what
 * they show and store. The app loads data and images on its own threads, so waitFor alternates
 * idling the main looper with real sleeps until a condition holds. row and holds find a laid-out,
 * on-screen list row by its exact text. picture writes a PNG 60 pixels wide, whose width
 * showsPicture later recognises in an image view or background, and isOpen reads the process's
 * file descriptors.
 */
package com.aldelia.jukebox.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.aldelia.jukebox.NightModeRule;
import com.jukebox.music.player.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPopupMenu;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.Callable;

import app.jukebox.util.ThemeHelper;
import app.library.song.AlbumGridAdapter;
import app.library.song.ArtistAdapter;
import app.library.song.SongListAdapter;
import app.media.util.MediaHelpers;
import app.sync.settings.SettingsMap;
import host.media.MediaStoreProvider;
import lib.player.core.storage.SearchHistoryStore;

/**
 * Issue 7: the genres, search, settings and themes screens, opened with the intents the app's
 * drawer, menus and settings rows send.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScreensTest {
    @Rule
    public NightModeRule nightMode = new NightModeRule();
    Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        MediaStoreProvider.install();
    }

    /** Lets the main looper and the app's worker threads run until the condition holds (15 s at most). */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        // Each of up to 750 rounds moves the looper clock 20 ms and sleeps 20 ms of real time,
        // about 15 s of each in all, so both delayed main-thread posts and worker threads make
        // progress. The condition is called once more after the loop, so if it is still false the
        // test fails with "condition not reached".
        for (int i = 0; i < 750 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        assertTrue("condition not reached", condition.call());
    }

    /** The row of the list that shows the text and lies on the screen, as laid out; null when none does. */
    static View row(RecyclerView list, String text) {
        // Only rows currently attached to the list are searched, so a row scrolled out is not
        // found; the visible-rect check also drops rows clipped off screen.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (holds(list.getChildAt(i), text) && list.getChildAt(i).getGlobalVisibleRect(new Rect())) return list.getChildAt(i);
        }
        return null;
    }

    /**
     * This is a depth-first search for a TextView whose whole text equals the given text exactly;
     * a row showing "2 Songs" does not match "Songs".
     */
    static boolean holds(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (holds(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    /** A 60 x 60 picture written to the app's cache. */
    File picture(String name) throws IOException {
        File image = new File(context.getCacheDir(), name);
        // The colour fills the whole bitmap, but only the 60-pixel width is what showsPicture
        // checks for.
        Bitmap bitmap = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(40, 30, 90));
        try (FileOutputStream out = new FileOutputStream(image)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return image;
    }

    /** Whether the drawable is a bitmap of the picture's width. */
    static boolean showsPicture(Drawable drawable) {
        // Any other bitmap 60 pixels wide also passes, and a copy of the picture scaled to another
        // width fails.
        return drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap().getWidth() == 60;
    }

    /** Whether this process holds the file open (its descriptors under /proc/self/fd). */
    static boolean isOpen(File file) throws IOException {
        // Each entry under /proc/self/fd is a link to a file the process has open. The link is
        // compared with the canonical path, so a symbolic link in the cache path still matches.
        for (File fd : new File("/proc/self/fd").listFiles()) {
            try {
                // readSymbolicLink fails for a descriptor closed between listing and reading; that
                // entry is skipped.
                if (Files.readSymbolicLink(fd.toPath()).equals(file.getCanonicalFile().toPath())) return true;
            } catch (IOException closed) {
                // closed while listed
            }
        }
        return false;
    }

    @Test
    public void genresListsTheGenresHoldingMusicWithCountsAndOpensOne() throws Exception {
        // Each addSong returns the new song's id, and those ids place songs in genres below.
        long a = MediaStoreProvider.addSong("Blue Train", "Coltrane", "Blue Train", 180000, "/sdcard/Music/a.mp3");
        long b = MediaStoreProvider.addSong("So What", "Davis", "Kind of Blue", 180000, "/sdcard/Music/b.mp3");
        long c = MediaStoreProvider.addSong("Paranoid", "Sabbath", "Paranoid", 180000, "/sdcard/Music/c.mp3");
        MediaStoreProvider.addGenre("Jazz", a, b);
        MediaStoreProvider.addGenre("Rock", c);
        // A genre with no songs must not get a row.
        MediaStoreProvider.addGenre("Empty");
        // The app sets up its image loader in the background at start; the detail shows art with it.
        waitFor(() -> ImageLoader.getInstance().isInited());

        ActivityGenres genres = Robolectric.buildActivity(ActivityGenres.class).setup().get();
        RecyclerView list = genres.findViewById(R.id.recyclerview);
        String songs = context.getString(R.string.songs);
        // Two rows, not three: Empty is left out. The count text is the number, a space and the
        // songs string, so Jazz shows "2 " plus that string and Rock "1 ".
        waitFor(() -> list.getAdapter().getItemCount() == 2 && row(list, "2 " + songs) != null);
        assertNotNull(row(list, "1 " + songs));
        assertEquals(null, row(list, "Empty"));

        // The click only records the detail's intent, which the loop below replays once for each
        // theme.
        row(list, "Jazz").performClick();
        Intent intent = shadowOf(genres).getNextStartedActivity();
        assertEquals(ActivityGenresDetail.class.getName(), intent.getComponent().getClassName());

        // The songs lie on the screen under the default theme and under a dark one.
        for (String theme : new String[]{"7", "0"}) {
            NightModeRule.useTheme(theme);
            // A new detail activity is built from the same intent for each theme, so the theme has
            // to be read when the activity is created.
            ActivityGenresDetail detail = Robolectric.buildActivity(ActivityGenresDetail.class, intent).setup().get();
            RecyclerView tracks = detail.findViewById(R.id.recyclerview);
            waitFor(() -> tracks.getAdapter().getItemCount() == 2 && row(tracks, "So What") != null);
            assertNotNull(row(tracks, "Blue Train"));
            assertEquals("Jazz", ((CollapsingToolbarLayout) detail.findViewById(R.id.collapsing_toolbar)).getTitle().toString());
        }
        // The genre's songs keep their length in milliseconds, as every other loader does.
        assertEquals(180000, MediaHelpers.getGenreSongs(intent.getLongExtra("album_id", -1)).get(0).duration);
    }

    @Test
    public void searchFindsTheSongTheAlbumAndTheArtistAndOpensTheAlbum() throws Exception {
        long song = MediaStoreProvider.addSong("Moonlight", "Moonwalkers", "Moonstone", 180000, "/sdcard/Music/m.mp3");
        MediaStoreProvider.addSong("Sunrise", "Daybreak", "Morning", 180000, "/sdcard/Music/s.mp3");

        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        RecyclerView list = search.findViewById(R.id.recyclerview);
        // searchView can still be null right after setup, so the test waits for it before typing.
        waitFor(() -> search.searchView != null);
        // With submit set to true, setQuery sends the query as if it were typed and submitted.
        search.searchView.setQuery("moon", true);
        // Moonlight matches by title, Moonstone as an album and Moonwalkers as an artist, all with
        // "Moon" against the query "moon", so case is ignored. Sunrise, Daybreak and Morning hold
        // no "moon", which leaves three results.
        waitFor(() -> list.getAdapter().getItemCount() == 3);
        // results is filled on another thread, so it is read under its own lock; the expected
        // order is song, then album, then artist.
        synchronized (search.results) {
            assertEquals(song, ((SongListAdapter) search.results.get(0)).song.id);
            assertEquals("Moonstone", ((AlbumGridAdapter) search.results.get(1)).album.name);
            assertEquals("Moonwalkers", ((ArtistAdapter) search.results.get(2)).artist.name);
        }
        // The latest query is stored first in the history.
        assertEquals("moon", SearchHistoryStore.getInstance().queries.get(0));

        waitFor(() -> row(list, "Moonstone") != null);
        row(list, "Moonstone").performClick();
        Intent intent = shadowOf(search).getNextStartedActivity();
        assertEquals("navigate_album", intent.getAction());
        // The click must pass the album result's own id as album_id.
        assertEquals(((AlbumGridAdapter) search.results.get(1)).album.id, intent.getLongExtra("album_id", -1));
    }

    @Test
    public void choosingAnotherLanguageShowsTheSettingsInThatLocale() throws Exception {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertEquals("Settings", ((TextView) settings.findViewById(R.id.settings_title)).getText().toString());
        // The rows lie on the screen (the default theme; the full-screen test has a dark one).
        assertTrue(settings.findViewById(R.id.language).getGlobalVisibleRect(new Rect()));

        // The language row opens a PopupMenu; its listener is called directly with the French
        // item, as a tap on that item would.
        settings.findViewById(R.id.language).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(R.id.menu_french));
        // The choice is stored in the background, so the test waits for the language preference to
        // read fr and then idles the looper for whatever was posted.
        waitFor(() -> "fr".equals(app.jukebox.util.ConfigUtils.getPrefs().getString("language", "")));
        shadowOf(Looper.getMainLooper()).idle();

        // A new activity is built because the stored locale is applied when an activity is
        // created; the title then comes from the French strings.
        SettingsActivity again = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertEquals("Paramètres", ((TextView) again.findViewById(R.id.settings_title)).getText().toString());
    }

    @Test
    public void fullScreenToggleStoresTheFlagAndShowsOrHidesTheStatusBar() throws Exception {
        NightModeRule.useTheme("0");
        // The insets checks below rely on theme 0 being dark.
        assertTrue(ThemeHelper.loadSavedTheme().isDark());
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        View toggle = settings.findViewById(R.id.tstb_1);
        assertTrue(toggle.getGlobalVisibleRect(new Rect()));
        // Nothing stored means full screen.
        assertTrue((settings.getWindow().getInsetsController().getRequestedVisibleTypes() & WindowInsets.Type.statusBars()) == 0);

        // Each click flips ScreenFlag between "1" and "0" and applies it at once.
        // getRequestedVisibleTypes holds one bit per inset type, so the AND with statusBars() is
        // nonzero exactly when the status bar is requested visible: "1" shows the bar and "0"
        // hides it.
        toggle.performClick();
        assertEquals("1", MediaHelpers.getStoredString(context, "ScreenFlag"));
        assertTrue((settings.getWindow().getInsetsController().getRequestedVisibleTypes() & WindowInsets.Type.statusBars()) != 0);

        toggle.performClick();
        assertEquals("0", MediaHelpers.getStoredString(context, "ScreenFlag"));
        assertTrue((settings.getWindow().getInsetsController().getRequestedVisibleTypes() & WindowInsets.Type.statusBars()) == 0);
    }

    @Test
    public void pickingAThemeSavesItAndChangesTheColours() throws Exception {
        ThemesActivity themes = Robolectric.buildActivity(ThemesActivity.class).setup().get();
        ViewPager pager = themes.findViewById(R.id.viewpager);
        // The first start shows the default theme, the light "7".
        assertEquals("7", themes.selectedTheme);
        // This finds the page whose theme id is "0"; selecting that page alone, with no tap, must
        // update selectedTheme.
        int dark = -1;
        for (int i = 0; i < themes.pageThemes.size(); i++) {
            if ("0".equals(themes.pageThemes.get(i).getThemeId())) dark = i;
        }
        pager.setCurrentItem(dark);
        assertEquals("0", themes.selectedTheme);
        // The dark theme uses white text.
        assertEquals(Color.WHITE, ((TextView) themes.findViewById(R.id.txt1)).getCurrentTextColor());

        // The check mark saves the selected theme, sets the background from that theme's drawable
        // resource and finishes the screen.
        themes.findViewById(R.id.image_check).performClick();
        assertEquals("0", ThemeHelper.loadSavedTheme().getThemeId());
        // getCreatedFromResId gives the resource id the background drawable was loaded from.
        assertEquals(R.drawable.theme0, shadowOf(themes.background.getBackground()).getCreatedFromResId());
        assertTrue(themes.isFinishing());
    }

    @Test
    public void aPickedGalleryImageBecomesTheSavedTheme() throws Exception {
        waitFor(() -> ImageLoader.getInstance().isInited());
        File image = picture("picked.png");

        ThemesActivity themes = Robolectric.buildActivity(ThemesActivity.class).setup().get();
        themes.findViewById(R.id.image_add).performClick();
        // getNextStartedActivityForResult removes the recorded pick request; receiveResult then
        // hands the file URI back as the gallery's answer would.
        Intent pick = shadowOf(themes).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("image/*", pick.getType());

        shadowOf(themes).receiveResult(pick, android.app.Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
        // The picked image is handled in the background. Its saved id becomes "gallery", and its
        // "n" value is a colour string starting with "#".
        waitFor(() -> "gallery".equals(ThemeHelper.loadSavedTheme().getThemeId()));
        assertTrue(ThemeHelper.loadSavedTheme().data.getString("n").startsWith("#"));
        File art = new File(context.getFilesDir(), "themeArt.jpg");
        // A non-empty themeArt.jpg in the files directory shows that the picture was written
        // there.
        assertTrue(art.length() > 0);

        // The themes screen shows it on its first page.
        ThemesActivity again = Robolectric.buildActivity(ThemesActivity.class).setup().get();
        ViewPager pager = again.findViewById(R.id.viewpager);
        // All attached pager pages are searched, not only the current one, for an image showing
        // the 60-pixel picture.
        waitFor(() -> {
            for (int i = 0; i < pager.getChildCount(); i++)
                if (showsPicture(((ImageView) pager.getChildAt(i).findViewById(R.id.themes_img)).getDrawable())) return true;
            return false;
        });
        // The picture is read before it shows, so its file is closed at most a moment later.
        for (int i = 0; i < 50 && isOpen(art); i++) Thread.sleep(20);
        assertFalse(isOpen(art));
    }

    @Test
    public void aThemeWithoutABundledImageShowsTheImageAtItsAddress() throws Exception {
        waitFor(() -> ImageLoader.getInstance().isInited());
        // A loaded theme as the themes screen saves it: an id with no bundled image, and the
        // image's address.
        SettingsMap data = new SettingsMap();
        // The keys "i" and "l" are those the themes screen writes. The settings background must
        // then come from the file URI, which the 60-pixel width shows.
        data.values.put("i", "1");
        data.values.put("l", Uri.fromFile(picture("theme1.png")).toString());
        ThemeHelper.saveTheme(new ThemeHelper.ThemeItem(data));

        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        waitFor(() -> showsPicture(settings.settingsBackground.getBackground()));
    }
}

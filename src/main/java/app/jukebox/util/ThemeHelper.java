/*
 * Holds the app's colour themes and applies the chosen one. Each theme is a SettingsMap wrapped in
 * ThemeItem and read by single-letter keys: "i" id, "a", "b" and "c" colours, "d" dark flag, "l"
 * background image address. getThemes builds the built-in list once; loadSavedTheme prefers the
 * serialized theme stored under "aae", then the configured id, then a fixed default, and saveTheme
 * writes both stores. applyTheme and applyNightTheme set night mode and the context style from the
 * dark flag, and loadBackground puts the theme's background on a view from a bundled drawable, a
 * background job or ImageLoader.
 */
package app.jukebox.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.content.ContextCompat;

import com.jukebox.music.player.R;

import app.media.actions.MediaUtils;
import app.runtime.AppLog;
import app.runtime.JobRunner;
import app.sync.settings.SettingsMap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

public class ThemeHelper {

    /**
     * Built-in theme list, filled once by getThemes while holding a lock on this list; getThemes
     * hands out copies, so changes to a returned list do not reach it.
     */
    public static final ArrayList<ThemeItem> themes = new ArrayList<>();

    /**
     * Night mode and the context style are set before any icon is fetched, so
     * ContextCompat.getDrawable resolves against the new theme. Each icon then gets a MULTIPLY
     * filter: opaque white leaves the icon's colours as they are, while black turns its opaque
     * pixels black.
     */
    public static void applyTheme(Context context) {
        // The saved theme is read once and its dark flag drives both the night mode and the icon
        // filter colour; loadSavedTheme falls back to a built-in entry, so the theme here is not
        // null.
        ThemeItem theme = loadSavedTheme();
        applyNightTheme(context, theme);
        // A theme with no "d" entry counts as dark here, so it gets the white filter.
        if (theme.isDark()) {
            ContextCompat.getDrawable(context, R.drawable.vec_equalizer).setColorFilter(new PorterDuffColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY));
            ContextCompat.getDrawable(context, R.drawable.ic_action_search).setColorFilter(new PorterDuffColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY));
            ContextCompat.getDrawable(context, R.drawable.align).setColorFilter(new PorterDuffColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY));
            ContextCompat.getDrawable(context, R.drawable.ic_back).setColorFilter(new PorterDuffColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY));
            ContextCompat.getDrawable(context, R.drawable.img_song_cutter2).setColorFilter(new PorterDuffColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY));
            ContextCompat.getDrawable(context, R.drawable.img_previous2).setColorFilter(new PorterDuffColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY));
            ContextCompat.getDrawable(context, R.drawable.img_next2).setColorFilter(new PorterDuffColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY));
            ContextCompat.getDrawable(context, R.drawable.addfav).setColorFilter(new PorterDuffColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY));
            ContextCompat.getDrawable(context, R.drawable.check_mark).setColorFilter(new PorterDuffColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY));
            ContextCompat.getDrawable(context, R.drawable.x_mark).setColorFilter(new PorterDuffColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY));
        } else {
            ContextCompat.getDrawable(context, R.drawable.vec_equalizer).setColorFilter(new PorterDuffColorFilter(Color.BLACK, PorterDuff.Mode.MULTIPLY));
            ContextCompat.getDrawable(context, R.drawable.ic_action_search).setColorFilter(new PorterDuffColorFilter(Color.BLACK, PorterDuff.Mode.MULTIPLY));
            ContextCompat.getDrawable(context, R.drawable.align).setColorFilter(new PorterDuffColorFilter(Color.BLACK, PorterDuff.Mode.MULTIPLY));
            ContextCompat.getDrawable(context, R.drawable.ic_back).setColorFilter(new PorterDuffColorFilter(Color.BLACK, PorterDuff.Mode.MULTIPLY));
            ContextCompat.getDrawable(context, R.drawable.x_mark).setColorFilter(new PorterDuffColorFilter(Color.BLACK, PorterDuff.Mode.MULTIPLY));
            ContextCompat.getDrawable(context, R.drawable.img_song_cutter2).setColorFilter(new PorterDuffColorFilter(Color.BLACK, PorterDuff.Mode.MULTIPLY));
            ContextCompat.getDrawable(context, R.drawable.img_previous2).setColorFilter(new PorterDuffColorFilter(Color.BLACK, PorterDuff.Mode.MULTIPLY));
            ContextCompat.getDrawable(context, R.drawable.img_next2).setColorFilter(new PorterDuffColorFilter(Color.BLACK, PorterDuff.Mode.MULTIPLY));
            ContextCompat.getDrawable(context, R.drawable.addfav).setColorFilter(new PorterDuffColorFilter(Color.BLACK, PorterDuff.Mode.MULTIPLY));
            ContextCompat.getDrawable(context, R.drawable.check_mark).setColorFilter(new PorterDuffColorFilter(Color.BLACK, PorterDuff.Mode.MULTIPLY));
        }
    }


    /**
     * Wraps one theme's SettingsMap and reads it by key; the getters fill gaps with defaults, so
     * even a sparse map yields an id, a background address and a dark flag.
     */
    public static class ThemeItem {
        public SettingsMap data;

        public ThemeItem(SettingsMap data) {
            this.data = data;
        }

        // Darkens a mutable bitmap in place by a fixed grey level chosen by index
        public final Bitmap tint(Bitmap bitmap, int level) {
            // An immutable bitmap can't back a Canvas, so it is returned untouched; otherwise the
            // same object comes back darkened.
            if (bitmap.isMutable()) {
                Canvas canvas = new Canvas(bitmap);
                Paint paint = new Paint(0xffff0000);
                // LightingColorFilter multiplies each RGB channel by the matching byte of mul over
                // 255, then adds add (zero here). Level 0 scales by 0xC0: a white pixel becomes
                // 0xC0C0C0, and a channel of 0x80 becomes 0x60 (128*192/255 = 96). Levels grow
                // darker down to 0x77 at 9; any other level, negatives included, uses 0x3F, since
                // the filter ignores the alpha byte of mul.
                switch (level) {
                    case 0:
                        paint.setColorFilter(new LightingColorFilter(0xC0C0C0, 0x00000000));
                        break;
                    case 1:
                        paint.setColorFilter(new LightingColorFilter(0xB7B7B7, 0x00000000));
                        break;
                    case 2:
                        paint.setColorFilter(new LightingColorFilter(0xB0B0B0, 0x00000000));
                        break;
                    case 3:
                        paint.setColorFilter(new LightingColorFilter(0xA7A7A7, 0x00000000));
                        break;
                    case 4:
                        paint.setColorFilter(new LightingColorFilter(0xA0A0A0, 0x00000000));
                        break;
                    case 5:
                        paint.setColorFilter(new LightingColorFilter(0x979797, 0x00000000));
                        break;
                    case 6:
                        paint.setColorFilter(new LightingColorFilter(0x909090, 0x00000000));
                        break;
                    case 7:
                        paint.setColorFilter(new LightingColorFilter(0x878787, 0x00000000));
                        break;
                    case 8:
                        paint.setColorFilter(new LightingColorFilter(0x808080, 0x00000000));
                        break;
                    case 9:
                        paint.setColorFilter(new LightingColorFilter(0x777777, 0x00000000));
                        break;
                    default:
                        paint.setColorFilter(new LightingColorFilter(0xFF3F3F3F, 0x00000000));
                        break;
                }
                // The bitmap is drawn onto its own canvas through the filtered paint with an
                // identity matrix, so the darkened pixels replace the originals at the same
                // positions.
                canvas.drawBitmap(bitmap, new Matrix(), paint);
            }
            return bitmap;
        }

        /**
         * Maps built-in ids to bundled drawables; "1", "gallery" or any other id returns -1, which
         * loadBackground reads as having no bundled image.
         */
        public int getThemeDrawable() {
            String theme = getThemeId();
            switch (theme) {
                case "0":
                    return R.drawable.theme0;
                case "2":
                    return R.drawable.theme2;
                case "3":
                    return R.drawable.theme3;
                case "4":
                    return R.drawable.theme4;
                case "5":
                    return R.drawable.theme5;
                case "6":
                    return R.drawable.theme6;
                case "7":
                    return R.drawable.theme7;


                default:
                    return -1;
            }
        }

        /**
         * An absent "l" key gives an empty address rather than null.
         */
        public String getBackgroundUrl() {
            return data.values.containsKey("l") ? data.getString("l") : "";
        }

        /**
         * An absent "i" gives "0", so an id-less map resolves to theme0 in getThemeDrawable.
         */
        public String getThemeId() {
            return
                    data.values.containsKey("i") ? data.getString("i") : String.valueOf(0);
        }

        /**
         * The "gallery" id gets a fixed near-black; every other id reads key "b", which is
         * "#FFFFFF" for most dark built-in themes and "#000000" for the light ones.
         */
        public int getBackgroundColor() {
            String theme = getThemeId();
            if ("gallery".equals(theme))
                return Color.parseColor("#070707");
            return data.getColor("b");
        }

        /**
         * Same rule for the accent: "gallery" gets a fixed near-white, others read "c", which is
         * "#fcaf00" in each built-in theme except id "6", where it is "#ec2045".
         */
        public int getAccentColor() {
            String theme = getThemeId();
            if ("gallery".equals(theme))
                return Color.parseColor("#ededed");
            return data.getColor("c");
        }

        /**
         * A missing "d" key means dark, so only an explicit false gives a light theme.
         */
        public boolean isDark() {
            return data.values.containsKey("d") ? data.getBoolean("d") : true;
        }


        /**
         * Picks the background source in order: a bundled drawable when getThemeDrawable finds
         * one, otherwise ThemeArtViewLoader on a background job for grouped data, otherwise the
         * "l" image through ImageLoader. A null view is ignored before any work starts.
         */
        public void loadBackground(final View view) {

            if (view == null)
                return;
            int theme = getThemeDrawable();
            if (theme == -1) {
                if (this.data.isGrouped()) {
                    // The loader gets this item and the view; the call returns without waiting for
                    // it.
                    JobRunner.runInBackground(new ThemeArtViewLoader(this, view));
                } else {
                    // Loaded with disk and memory caching and no target size; a failure or a null
                    // bitmap falls back to the bundled theme5 drawable.
                    DisplayImageOptions.Builder options = new DisplayImageOptions.Builder();
                    options.cacheOnDisk(true);
                    options.cacheInMemory(true);
                    ImageLoader.getInstance().loadImage(getBackgroundUrl(), null,
                            options.build(), new SimpleImageLoadingListener() {

                                @Override
                                public void onLoadingFailed(String uri, View v, FailReason fail) {
                                    // The callbacks set the background on the view captured from
                                    // loadBackground, not on their own View argument.
                                    view.setBackgroundResource(R.drawable.theme5);
                                }

                                @Override
                                public void onLoadingComplete(String uri, View v, Bitmap bitmap) {
                                    if (bitmap != null) {
                                        Drawable drawable = new BitmapDrawable(bitmap);
                                        view.setBackgroundDrawable(drawable);
                                    } else {
                                        view.setBackgroundResource(R.drawable.theme5);
                                    }
                                }


                                @Override
                                public void onLoadingCancelled(String uri, View v) {
                                    // retry after a cancelled load
                                    loadBackground(view);
                                }


                            }, null
                    );
                }
            } else {
                // A bundled drawable is set at once, with no loading step.
                view.setBackgroundResource(theme);
            }

        }
    }

    /**
     * Reads colour key "a" from the saved theme through the same fallbacks; every built-in theme
     * sets it to "#fcaf00".
     */
    public static int loadSavedColor() {
        ThemeItem item = loadSavedTheme();
        return item.data.getColor("a");
    }

    /**
     * Lookup order: the serialized theme stored under "aae"; if that is empty, the built-in theme
     * whose id equals ConfigUtils.getCurrentThemeId(), which is then stored under "aae" so later
     * calls take the first path; failing both, index 2 of getThemes. Index 2 is id "7" on
     * Marshmallow and later but id "2" on older devices, as the built-in lists differ.
     */
    public static ThemeItem loadSavedTheme() {
        String savedTheme = AppPrefs.getString("aae", "");
        ThemeItem result = null;
        if (savedTheme != null && savedTheme.length() != 0) {
            try {
                SettingsMap data = new SettingsMap(savedTheme);
                result = new ThemeItem(data);
            } catch (Throwable e) {
                AppLog.logError(e);
            }
        } else {
            String themeId = ConfigUtils.getCurrentThemeId();
            // A null id skips the search, and an id matching no built-in theme stores nothing.
            if (themeId != null) {
                for (ThemeItem item : getThemes()) {
                    if (item != null && themeId.equals(item.getThemeId())) {
                        result = item;
                        break;
                    }
                }
                if (result != null)
                    AppPrefs.putString("aae", result.data.toString());
            }
        }
        if (result == null)
            result = getThemes().get(2);
        return result;
    }

    /**
     * Builds the built-in list on the first call, inside the lock so concurrent first calls build
     * it once. Marshmallow and later get seven themes in the order 3, 4, 7, 6, 2, 0, 5, including
     * the light ones 7 and 6; older devices get only 3, 4, 2, 0, 5.
     */
    public static List<ThemeItem> getThemes() {
        synchronized (themes) {
            if (themes.size() == 0) {
                if (MediaUtils.isAtLeastMarshmallow()) {
                    SettingsMap theme = new SettingsMap();
                    theme.values.put("i", "3");
                    theme.values.put("a", "#fcaf00");
                    theme.values.put("n", "#3f3247");
                    theme.setDark(true);
                    theme.values.put("b", "#FFFFFF");
                    theme.values.put("c", "#fcaf00");
                    theme.setVersion(1);
                    theme.values.put("l", "https://media.example/theme_images/theme3.webp");
                    themes.add(new ThemeItem(theme));

                    theme = new SettingsMap();
                    theme.values.put("i", "4");
                    theme.values.put("a", "#fcaf00");
                    theme.values.put("n", "#1d676f");
                    theme.setDark(true);
                    theme.values.put("b", "#FFFFFF");
                    theme.values.put("c", "#fcaf00");
                    theme.setVersion(1);
                    theme.values.put("l", "https://media.example/theme_images/theme4.webp");
                    themes.add(new ThemeItem(theme));

                    theme = new SettingsMap();
                    theme.values.put("i", "7");
                    theme.values.put("a", "#fcaf00");
                    theme.values.put("n", "#eff2f5");
                    theme.setDark(false);
                    theme.values.put("b", "#000000");
                    theme.values.put("c", "#fcaf00");
                    theme.setVersion(1);
                    theme.values.put("l", "https://media.example/theme_images/theme7.webp");
                    themes.add(new ThemeItem(theme));

                    theme = new SettingsMap();
                    theme.values.put("i", "6");
                    theme.values.put("a", "#fcaf00");
                    theme.values.put("n", "#fdda59");
                    theme.setDark(false);
                    theme.values.put("b", "#000000");
                    theme.values.put("c", "#ec2045");
                    theme.setVersion(1);
                    theme.values.put("l", "https://media.example/theme_images/theme6.webp");
                    themes.add(new ThemeItem(theme));

                    theme = new SettingsMap();

                    theme.values.put("i", "2");
                    theme.values.put("a", "#fcaf00");
                    theme.values.put("n", "#131261");
                    theme.setDark(true);
                    theme.values.put("b", "#FFFFFF");
                    theme.values.put("c", "#fcaf00");
                    theme.values.put("l", "https://media.example/theme_images/theme2.webp");
                    theme.setVersion(1);
                    themes.add(new ThemeItem(theme));

                    theme = new SettingsMap();
                    theme.values.put("i", "0");
                    theme.values.put("a", "#fcaf00");
                    theme.values.put("n", "#6a2738");
                    theme.setDark(true);
                    theme.values.put("b", "#FFFFFF");
                    theme.values.put("c", "#fcaf00");
                    theme.values.put("l", "https://media.example/theme_images/theme0.webp");
                    theme.setVersion(1);
                    themes.add(new ThemeItem(theme));

                    theme = new SettingsMap();
                    theme.values.put("i", "5");
                    theme.values.put("a", "#fcaf00");
                    theme.values.put("n", "#263091");
                    theme.setDark(true);
                    theme.values.put("b", "#FFF");
                    theme.values.put("c", "#fcaf00");
                    theme.setVersion(1);
                    theme.values.put("l", "https://media.example/theme_images/theme5.webp");
                    themes.add(new ThemeItem(theme));


                } else {
                    SettingsMap theme = new SettingsMap();
                    theme.values.put("i", "3");
                    theme.values.put("a", "#fcaf00");
                    theme.values.put("n", "#3f3247");
                    theme.setDark(true);
                    theme.values.put("b", "#FFFFFF");
                    theme.values.put("c", "#fcaf00");
                    theme.setVersion(1);
                    theme.values.put("l", "https://media.example/theme_images/theme3.webp");
                    themes.add(new ThemeItem(theme));

                    theme = new SettingsMap();
                    theme.values.put("i", "4");
                    theme.values.put("a", "#fcaf00");
                    theme.values.put("n", "#1d676f");
                    theme.setDark(true);
                    theme.values.put("b", "#FFFFFF");
                    theme.values.put("c", "#fcaf00");
                    theme.setVersion(1);
                    theme.values.put("l", "https://media.example/theme_images/theme4.webp");


                    themes.add(new ThemeItem(theme));
                    theme = new SettingsMap();

                    theme.values.put("i", "2");
                    theme.values.put("a", "#fcaf00");
                    theme.values.put("n", "#131261");
                    theme.setDark(true);
                    theme.values.put("b", "#FFFFFF");
                    theme.values.put("c", "#fcaf00");
                    theme.values.put("l", "https://media.example/theme_images/theme2.webp");
                    theme.setVersion(1);
                    themes.add(new ThemeItem(theme));

                    theme = new SettingsMap();
                    theme.values.put("i", "0");
                    theme.values.put("a", "#fcaf00");
                    theme.values.put("n", "#6a2738");
                    theme.setDark(true);
                    theme.values.put("b", "#FFFFFF");
                    theme.values.put("c", "#fcaf00");
                    theme.values.put("l", "https://media.example/theme_images/theme0.webp");
                    theme.setVersion(1);
                    themes.add(new ThemeItem(theme));

                    theme = new SettingsMap();
                    theme.values.put("i", "5");
                    theme.values.put("a", "#fcaf00");
                    theme.values.put("n", "#263091");
                    theme.setDark(true);
                    theme.values.put("b", "#FFF");
                    theme.values.put("c", "#fcaf00");
                    theme.setVersion(1);
                    theme.values.put("l", "https://media.example/theme_images/theme5.webp");
                    themes.add(new ThemeItem(theme));
                }
            }
            // The copy is made under the lock; the list is new, but its ThemeItem objects and
            // their maps are the shared ones.
            return new ArrayList<>(themes);
        }
    }

    /**
     * Writes the id to the ConfigUtils preferences under "theme" and the full serialized theme
     * under "aae"; because loadSavedTheme reads "aae" first, the saved data itself decides the
     * next load.
     */
    public static void saveTheme(ThemeItem theme) {
        String themeId = theme.getThemeId();
        ConfigUtils.getPrefs().putString("theme", themeId);
        AppPrefs.putString("aae", theme.data.toString());
    }

    /**
     * setDefaultNightMode changes the app-wide AppCompat night mode, not just this context, and
     * setTheme only takes effect if called before the context inflates its views. A null context
     * returns before either step, leaving night mode unchanged.
     */
    public static void applyNightTheme(Context context, ThemeItem theme) {
        if (context == null)
            return;
        if (theme.isDark()) {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
            context.setTheme(R.style.TigerDarkTheme2);
        } else {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
            context.setTheme(R.style.TigerLightTheme2);
        }
    }
}

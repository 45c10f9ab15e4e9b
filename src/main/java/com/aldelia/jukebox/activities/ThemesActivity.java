/*
 * Shows the app's themes as swipeable pages, previews each page's background and header colours,
 * and keeps the id of the page in view. The pager's list is built as the saved "gallery" theme
 * (only when that is the saved id), then ThemeHelper's built-in themes, then the shared static
 * themes list. ThemeLoadTask fills that static list at most once per process from a JSON string,
 * and then rebuilds the page list and refreshes the adapter. onCreate must create loadTask before
 * onResume runs it, and onDestroy cancels it.
 */
package com.aldelia.jukebox.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.internal.ads.zzggq;
import com.jukebox.music.player.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import app.jukebox.util.ThemeArtImageLoader;
import app.jukebox.util.ThemeHelper;
import app.jukebox.util.ThemeImageListener;
import app.media.actions.MediaUtils;
import app.media.util.MediaHelpers;
import app.runtime.AppLog;
import app.runtime.JobRunner;
import app.runtime.ReceiverUtils;
import app.sync.settings.SettingsMap;
import app.ui.actions.ThemeApplyClickListener;
import app.ui.actions.ThemeArtTask;
import app.ui.actions.ThemeCloseClickListener;
import app.ui.actions.ThemeGalleryClickListener;
import modules.common.utils.BackgroundTask;
import modules.pager.transform.effects.AccordionTransformer;
import modules.pager.transform.effects.BackgroundToForegroundTransformer;
import modules.pager.transform.effects.CubeInTransformer;
import modules.pager.transform.effects.CubeOutTransformer;
import modules.pager.transform.effects.DepthPageTransformer;
import modules.pager.transform.effects.FlipHorizontalTransformer;
import modules.pager.transform.effects.FlipVerticalTransformer;
import modules.pager.transform.effects.ForegroundToBackgroundTransformer;
import modules.pager.transform.effects.RotateDownTransformer;
import modules.pager.transform.effects.RotateUpTransformer;
import modules.pager.transform.effects.ScaleInOutTransformer;
import modules.pager.transform.effects.StackTransformer;
import modules.pager.transform.effects.TabletTransformer;
import modules.pager.transform.effects.ZoomInTransformer;
import modules.pager.transform.effects.ZoomOutSlideTransformer;
import modules.pager.transform.effects.ZoomOutTransformer;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import me.relex.circleindicator.CircleIndicator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ThemesActivity extends AppCompatActivity {

    public ImageView addButton;
    /**
     * Id of the theme on the visible page; onCreate sets it from the saved theme and each page
     * selection overwrites it.
     */
    public String selectedTheme = "0";
    public LinearLayout background;
    public ViewPager viewPager;
    public ThemePagerAdapter adapter;
    public TextView headerText;
    public TextView subHeaderText;
    public CircleIndicator indicator;
    public TextView photoInfo;
    public ImageView backButton;
    public ImageView checkButton;
    public TextView titleText;
    /**
     * Static, so it outlives this activity: once filled by one instance's ThemeLoadTask, later
     * instances find it non-empty in onCreate and skip the reload. The task reads and writes it
     * inside synchronized (themes).
     */
    public static final List<ThemeHelper.ThemeItem> themes = new ArrayList<>();
    /**
     * Backing list for the pager; ThemePagerAdapter holds this same reference, so clearing and
     * refilling it followed by notifyDataSetChanged changes the pages in place.
     */
    public final List<ThemeHelper.ThemeItem> pageThemes = new ArrayList<>();
    public ThemeLoadTask loadTask;
    /**
     * List order matters: onCreate picks its animation by index, so inserting or removing an entry
     * above index 5 changes the effect used.
     */
    public static final ArrayList<ThemesActivity.ThemeTransformer> transformers = new ArrayList<>();

    static {
        transformers.add(new ThemeTransformer(AccordionTransformer.class));
        transformers.add(new ThemeTransformer(BackgroundToForegroundTransformer.class));
        transformers.add(new ThemeTransformer(CubeInTransformer.class));
        transformers.add(new ThemeTransformer(CubeOutTransformer.class));
        transformers.add(new ThemeTransformer(DepthPageTransformer.class));
        transformers.add(new ThemeTransformer(FlipHorizontalTransformer.class));
        transformers.add(new ThemeTransformer(FlipVerticalTransformer.class));
        transformers.add(new ThemeTransformer(ForegroundToBackgroundTransformer.class));
        transformers.add(new ThemeTransformer(RotateDownTransformer.class));
        transformers.add(new ThemeTransformer(RotateUpTransformer.class));
        transformers.add(new ThemeTransformer(ScaleInOutTransformer.class));
        transformers.add(new ThemeTransformer(StackTransformer.class));
        transformers.add(new ThemeTransformer(TabletTransformer.class));
        transformers.add(new ThemeTransformer(ZoomInTransformer.class));
        transformers.add(new ThemeTransformer(ZoomOutSlideTransformer.class));
        transformers.add(new ThemeTransformer(ZoomOutTransformer.class));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ThemeHelper.applyTheme(this);
        this.setContentView(R.layout.activity_themes);
        MediaUtils.applyScreenFlag(this);
        String savedThemeId = ThemeHelper.loadSavedTheme().getThemeId();
        boolean enableGallery = savedThemeId.equals("gallery");
        this.pageThemes.clear();
        // Both branches put the gallery entry and built-ins first; the downloaded themes are
        // appended only when an earlier load already filled the static list.
        if (themes.size() > 0) {
            if (enableGallery) {
                this.pageThemes.add(ThemeHelper.loadSavedTheme());
            }

            this.pageThemes.addAll(ThemeHelper.getThemes());
            this.pageThemes.addAll(themes);
        } else {
            if (enableGallery) {
                this.pageThemes.add(ThemeHelper.loadSavedTheme());
            }

            this.pageThemes.addAll(ThemeHelper.getThemes());
        }

        // Created here but only executed in onResume, so onResume depends on onCreate having run
        // first.
        this.loadTask = new ThemeLoadTask(this);
        this.headerText = this.findViewById(R.id.txt1);
        this.headerText.setText(MediaUtils.getStringSafe(R.string.select_your));
        this.subHeaderText = this.findViewById(R.id.txt2);
        this.subHeaderText.setText(MediaUtils.getStringSafe(R.string.favorite_theme));
        this.backButton = this.findViewById(R.id.img_back);
        this.checkButton = this.findViewById(R.id.image_check);
        this.addButton = this.findViewById(R.id.image_add);
        this.titleText = this.findViewById(R.id.title_name);
        this.titleText.setText(MediaUtils.getStringSafe(R.string.themes));
        this.background = this.findViewById(R.id.themesactivity_bg);
        this.viewPager = this.findViewById(R.id.viewpager);
        this.indicator = this.findViewById(R.id.indicator_custom);
        this.addButton.setOnClickListener(new ThemeGalleryClickListener(this));
        if (this.viewPager != null) {
            this.viewPager.setOffscreenPageLimit(2);
            this.viewPager.setCurrentItem(2);

            try {
                // Index 5 is FlipHorizontalTransformer. newInstance needs a public no-argument
                // constructor. If instantiation fails, the pager keeps its default page animation.
                this.viewPager.setPageTransformer(true, transformers.get(5).transformerClass.newInstance());
            } catch (InstantiationException | IllegalAccessException e) {
                e.printStackTrace();
            }
        }

        // The adapter must be set before the saved page is selected below, since the pager has no
        // pages to select until then.
        this.adapter = new ThemePagerAdapter(this, this.pageThemes);
        this.viewPager.setAdapter(this.adapter);
        this.indicator.setViewPager(this.viewPager);
        this.indicator.setVisibility(View.INVISIBLE);
        ThemeHelper.ThemeItem current = null;
        // Finds the saved theme's index in pageThemes so the pager opens on it, e.g. a saved id
        // matching the fifth entry opens page 4.
        if (!ThemeHelper.loadSavedTheme().getThemeId().equalsIgnoreCase("")) {
            String prefTheme = ThemeHelper.loadSavedTheme().getThemeId();
            int index = 0;

            for (ThemeHelper.ThemeItem theme : this.pageThemes) {
                if (theme.getThemeId().equals(prefTheme)) {
                    current = theme;
                    break;
                }
                index++;
            }

            if (current == null) {
                // The fallback uses index 3 for both lists, which agree here: when the saved id is
                // "gallery" it matches the prepended entry at index 0, so this branch only runs
                // when pageThemes begins with the built-ins. ThemeHelper.getThemes() must hold at
                // least four items.
                current = ThemeHelper.getThemes().get(3);
                this.viewPager.setCurrentItem(3);
            } else {
                this.viewPager.setCurrentItem(index);
            }
        } else {
            current = ThemeHelper.getThemes().get(3);
            this.viewPager.setCurrentItem(3);
        }

        this.selectedTheme = current.getThemeId();
        if (current.isDark()) {
            // A dark theme leaves the add icon uncoloured; a light one tints it black, matching
            // onPageSelected.
            this.addButton.clearColorFilter();
        } else {
            this.addButton.setColorFilter(Color.BLACK);
        }

        this.photoInfo = findViewById(R.id.photo_info);
        this.viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Swiping changes only the preview and selectedTheme; nothing is saved here.
                ThemeHelper.ThemeItem theme = pageThemes.get(position);
                selectedTheme = theme.getThemeId();
                theme.loadBackground(background);
                if (theme.isDark()) {
                    headerText.setTextColor(Color.WHITE);
                    subHeaderText.setTextColor(Color.WHITE);
                    titleText.setTextColor(Color.WHITE);
                    photoInfo.setTextColor(Color.WHITE);
                    addButton.clearColorFilter();
                    checkButton.setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
                    backButton.setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
                } else {
                    headerText.setTextColor(Color.BLACK);
                    subHeaderText.setTextColor(Color.BLACK);
                    titleText.setTextColor(Color.BLACK);
                    photoInfo.setTextColor(Color.BLACK);
                    addButton.setColorFilter(Color.BLACK);
                    checkButton.setColorFilter(Color.BLACK, PorterDuff.Mode.MULTIPLY);
                    backButton.setColorFilter(Color.BLACK, PorterDuff.Mode.MULTIPLY);
                }

                String photoAuthor = "";
                String photoUrl = "";
                // Keys "e" and "f" give the photo credit; a missing key leaves an empty string, so
                // the link text or target is blank.
                if (theme.data.values.containsKey("e")) {
                    photoAuthor = theme.data.getString("e");
                }

                if (theme.data.values.containsKey("f")) {
                    photoUrl = theme.data.getString("f");
                }

                photoInfo.setClickable(true);
                // LinkMovementMethod is needed for taps on the anchor built from Html.fromHtml to
                // open its URL.
                photoInfo.setMovementMethod(LinkMovementMethod.getInstance());
                photoInfo.setText(Html.fromHtml("<a href='" + photoUrl + "'>" + photoAuthor + "</a>"));
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        this.checkButton.setOnClickListener(new ThemeApplyClickListener(this));
        this.backButton.setOnClickListener(new ThemeCloseClickListener(this));
        ThemeHelper.applyNightTheme(this, current);
        current.loadBackground(this.background);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick does nothing.
        if (requestCode == 2184 && resultCode == RESULT_OK) {
            // The picked result Intent is handed to ThemeArtTask, which runs through JobRunner in
            // the background.
            JobRunner.runInBackground(new ThemeArtTask(this, data));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null check keeps a second onDestroy call from failing, and dropping the reference
        // lets the cancelled task be collected.
        if (this.loadTask != null) {
            this.loadTask.cancel();
            this.loadTask = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        ThemeHelper.applyTheme(this);
        // Runs on every resume with a fresh LoadTrigger; that class is inner to ThemeLoadTask, so
        // an instance of the task is needed to create it. Once the static list is filled, later
        // runs skip the fetch but still rebuild the pages in onPostExecute.
        this.loadTask.execute(this.loadTask.new LoadTrigger());
        MediaUtils.hideStatusBarIfNeeded(this);
    }

    /**
     * Wraps a PageTransformer class so it can be created later; toString gives the simple class
     * name, such as "FlipHorizontalTransformer".
     */
    public static final class ThemeTransformer {
        public final Class<? extends ViewPager.PageTransformer> transformerClass;
        public final String transformerName;

        public ThemeTransformer(Class<? extends ViewPager.PageTransformer> transformerClass) {
            this.transformerClass = transformerClass;
            this.transformerName = transformerClass.getSimpleName();
        }

        @Override
        public String toString() {
            return this.transformerName;
        }
    }

    /**
     * Non-static inner class; it builds one page per entry of the list passed in, which onCreate
     * makes the activity's pageThemes.
     */
    public class ThemePagerAdapter extends PagerAdapter {
        public Context context;
        public List<ThemeHelper.ThemeItem> themes;
        public LayoutInflater inflater;

        public ThemePagerAdapter(Context context, List<ThemeHelper.ThemeItem> themes) {
            this.context = context;
            this.themes = themes;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The inflater is fetched again for each page.
            this.inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View viewLayout = this.inflater.inflate(R.layout.item_themes, container, false);
            ImageView themeImg = viewLayout.findViewById(R.id.themes_img);
            ThemeHelper.ThemeItem theme = themes.get(position);
            int resId = theme.getThemeDrawable();
            // -1 means the theme has no bundled drawable and its image is loaded instead
            if (resId == -1) {
                // Grouped themes are built by ThemeArtImageLoader off the main thread; other
                // themes download from their background URL with memory and disk caching, and the
                // listener places the image.
                if (theme.data.isGrouped()) {
                    JobRunner.runInBackground(new ThemeArtImageLoader(theme, themeImg));
                } else {
                    DisplayImageOptions.Builder options = new DisplayImageOptions.Builder();
                    options.cacheInMemory(true);
                    options.cacheOnDisk(true);

                    try {
                        // An IllegalStateException from the loader is logged, and the page is
                        // left without an image.
                        ImageLoader.getInstance().loadImage(theme.getBackgroundUrl(), null, options.build(), new ThemeImageListener(theme, themeImg), null);
                    } catch (IllegalStateException e) {
                        AppLog.logError(e);
                    }
                }
            } else {
                // Themes with a bundled drawable are set directly, with no loading.
                themeImg.setImageResource(resId);
            }

            container.addView(viewLayout);
            return viewLayout;
        }

        // Always recreate pages when the data set changes
        @Override
        public int getItemPosition(@NonNull Object object) {
            // This is what lets ThemeLoadTask's notifyDataSetChanged drop every current page and
            // rebuild it from the refilled pageThemes.
            return POSITION_NONE;
        }

        @Override
        public int getCount() {
            return this.themes.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The inflated root view is also the key object returned by instantiateItem, so
            // identity comparison suffices.
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The cast requires the root of item_themes to be a RelativeLayout; any other root
            // throws ClassCastException here.
            container.removeView((RelativeLayout) object);
        }
    }

    /**
     * Static with a WeakReference so a pending load does not keep a closed activity in memory;
     * each step first checks that the activity still exists and is not finishing.
     */
    public static class ThemeLoadTask extends BackgroundTask {
        public WeakReference<ThemesActivity> activityRef;

        public ThemeLoadTask(ThemesActivity activity) {
            super("ThemeHelp", activity, false, true, 0);
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public Object doInBackground(Object trigger) {
            Activity activity = this.activityRef.get();
            if (activity != null && !activity.isFinishing() && trigger != null) {
                // Locking on the shared list keeps two overlapping runs from both seeing it empty
                // and adding every theme twice.
                synchronized (themes) {
                    // Loading happens only while the static list is empty, so it occurs once per
                    // process; if the network is down nothing is added and the next resume tries
                    // again.
                    if (trigger instanceof ThemesActivity.ThemeLoadTask.LoadTrigger && themes.size() == 0) {
                        try {
                            if (ReceiverUtils.isNetworkAvailable()) {
                                e.s.d.v.b_2 configValues = e.s.d.h_2.a();
                                Objects.requireNonNull(configValues);
                                String remoteThemes = zzggq.D(configValues, "themes", "");
                                boolean empty = TextUtils.isEmpty(remoteThemes);
                                boolean isJson;
                                // The string counts as JSON if it parses as either an object or an
                                // array; empty or unparsable text switches to the bundled
                                // R.raw.themes.
                                if (!empty) {
                                    try {
                                        new JSONObject(remoteThemes);
                                        isJson = true;
                                    } catch (JSONException objectError) {
                                        try {
                                            new JSONArray(remoteThemes);
                                            isJson = true;
                                        } catch (JSONException arrayError) {
                                            isJson = false;
                                        }
                                    }
                                } else {
                                    isJson = false;
                                }

                                // Fall back to the bundled themes when the remote value is not valid JSON
                                String json = !isJson ? MediaHelpers.readRawResource(activity, R.raw.themes) : remoteThemes;
                                JSONArray tree = new JSONArray(json);
                                // Parsed themes are gathered here first and added in one step, so
                                // a JSONException at, say, element 3 of 10 discards all of them
                                // and leaves themes empty for a later retry.
                                ArrayList<ThemeHelper.ThemeItem> loadedThemes = new ArrayList<>(tree.length());

                                for (int x = 0; x < tree.length(); ++x) {
                                    Object item = tree.get(x);
                                    SettingsMap settings;
                                    // Elements that are not already a SettingsMap are rebuilt from
                                    // their string form.
                                    if (item instanceof SettingsMap) {
                                        settings = (SettingsMap) item;
                                    } else {
                                        settings = new SettingsMap(item.toString());
                                    }

                                    loadedThemes.add(new ThemeHelper.ThemeItem(settings));
                                }

                                themes.addAll(loadedThemes);
                            }
                        } catch (JSONException e) {
                            AppLog.logError(e);
                        }
                    }
                }
            }

            return null;
        }

        @Override
        public void onProgressUpdate(Object result) {
        }

        @Override
        public void onPostExecute(Object trigger, Object result) {
            ThemesActivity activity = this.activityRef.get();
            // Only a LoadTrigger run refreshes the pages, and only when the activity is still
            // alive.
            if (activity != null && !activity.isFinishing() && trigger != null && trigger instanceof ThemesActivity.ThemeLoadTask.LoadTrigger) {
                synchronized (themes) {
                    if (themes.size() > 0) {
                        // Rebuilds pageThemes in the same order as onCreate so page indexes stay
                        // consistent between the two.
                        String savedThemeId = ThemeHelper.loadSavedTheme().getThemeId();
                        boolean enableGallery = savedThemeId.equals("gallery");
                        activity.pageThemes.clear();
                        if (enableGallery) {
                            activity.pageThemes.add(ThemeHelper.loadSavedTheme());
                        }

                        activity.pageThemes.addAll(ThemeHelper.getThemes());
                        activity.pageThemes.addAll(themes);
                        activity.adapter.notifyDataSetChanged();
                        ViewPager pager = activity.viewPager;
                        LinearLayout indicator = activity.indicator;
                        // The indicator stays hidden after the refresh, as onCreate leaves it.
                        if (pager != null && indicator != null) {
                            indicator.setVisibility(View.INVISIBLE);
                        }
                    }
                }
            }
        }

        /**
         * Marker passed as the trigger; its type alone tells doInBackground and onPostExecute to
         * load and refresh.
         */
        public class LoadTrigger {
            public LoadTrigger() {
            }
        }
    }
}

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

import jsontree.core.model.JsonList;
import jsontree.core.model.JsonMap;
import jsontree.core.model.parser.JsonTreeParseException;
import jsontree.core.model.parser.JsonTreeParser;
import modules.common.settings.Settings;
import modules.common.utils.BackgroundTask;
import modules.common.utils.BroadcastUtils;
import modules.common.utils.ErrorLogger;
import modules.common.utils.TaskRunner;
import modules.common.utils.themes.ThemeData;
import modules.imaging.loader.core.DisplayOptions;
import modules.imaging.loader.core.ImageFetcher;
import modules.pager.transform.effects.EighthPageTransformer;
import modules.pager.transform.effects.EleventhPageTransformer;
import modules.pager.transform.effects.FifteenthPageTransformer;
import modules.pager.transform.effects.FifthPageTransformer;
import modules.pager.transform.effects.FirstPageTransformer;
import modules.pager.transform.effects.FourteenthPageTransformer;
import modules.pager.transform.effects.FourthPageTransformer;
import modules.pager.transform.effects.NinthPageTransformer;
import modules.pager.transform.effects.SecondPageTransformer;
import modules.pager.transform.effects.SeventhPageTransformer;
import modules.pager.transform.effects.SixteenthPageTransformer;
import modules.pager.transform.effects.SixthPageTransformer;
import modules.pager.transform.effects.TenthPageTransformer;
import modules.pager.transform.effects.ThirdPageTransformer;
import modules.pager.transform.effects.ThirteenthPageTransformer;
import modules.pager.transform.effects.TwelfthPageTransformer;
import modules.player.app.AppPreferences;
import modules.player.app.LocalThemeImageTask;
import modules.player.app.ThemeImageLoadListener;
import modules.player.app.ThemeManager;
import modules.player.app.actions.PlaylistActions;
import modules.player.app.listeners.ThemeAddClickListener;
import modules.player.app.listeners.ThemeBackClickListener;
import modules.player.app.listeners.ThemeConfirmClickListener;
import modules.player.app.listeners.ThemeImageResultTask;
import modules.remote.config.RemoteConfig;
import modules.remote.config.values.ConfigValues;
import modules.support.data.media.queries.PlaylistQueries;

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
    public static final List<ThemeManager.Theme> themes = new ArrayList<>();
    /**
     * The adapter holds this same list object, so rebuilding it here and calling
     * notifyDataSetChanged changes the pages without a new adapter.
     */
    public final List<ThemeManager.Theme> pageThemes = new ArrayList<>();
    public ThemeLoadTask loadTask;
    public static final ArrayList<ThemesActivity.ThemeTransformer> transformers = new ArrayList<>();

    static {
        transformers.add(new ThemeTransformer(FirstPageTransformer.class));
        transformers.add(new ThemeTransformer(SecondPageTransformer.class));
        transformers.add(new ThemeTransformer(ThirdPageTransformer.class));
        transformers.add(new ThemeTransformer(FourthPageTransformer.class));
        transformers.add(new ThemeTransformer(FifthPageTransformer.class));
        transformers.add(new ThemeTransformer(SixthPageTransformer.class));
        transformers.add(new ThemeTransformer(SeventhPageTransformer.class));
        transformers.add(new ThemeTransformer(EighthPageTransformer.class));
        transformers.add(new ThemeTransformer(NinthPageTransformer.class));
        transformers.add(new ThemeTransformer(TenthPageTransformer.class));
        transformers.add(new ThemeTransformer(EleventhPageTransformer.class));
        transformers.add(new ThemeTransformer(TwelfthPageTransformer.class));
        transformers.add(new ThemeTransformer(ThirteenthPageTransformer.class));
        transformers.add(new ThemeTransformer(FourteenthPageTransformer.class));
        transformers.add(new ThemeTransformer(FifteenthPageTransformer.class));
        transformers.add(new ThemeTransformer(SixteenthPageTransformer.class));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ThemeManager.applyTheme(this);
        this.setContentView(R.layout.activity_themes);
        PlaylistActions.setUpActivity(this);
        String theme_type = AppPreferences.getThemeName();
        boolean enableGallery = theme_type.equals("gallery");
        this.pageThemes.clear();
        // Loaded themes come from an earlier instance of this screen and are appended after the
        // built-ins.
        if (themes.size() > 0) {
            if (enableGallery) {
                this.pageThemes.add(ThemeManager.getGalleryTheme());
            }

            this.pageThemes.addAll(ThemeManager.getBuiltInThemes());
            this.pageThemes.addAll(themes);
        } else {
            if (enableGallery) {
                this.pageThemes.add(ThemeManager.getGalleryTheme());
            }

            this.pageThemes.addAll(ThemeManager.getBuiltInThemes());
        }

        this.loadTask = new ThemeLoadTask(this);
        this.headerText = this.findViewById(R.id.txt1);
        this.headerText.setText(PlaylistActions.getString(R.string.select_your));
        this.subHeaderText = this.findViewById(R.id.txt2);
        this.subHeaderText.setText(PlaylistActions.getString(R.string.favorite_theme));
        this.backButton = this.findViewById(R.id.img_back);
        this.checkButton = this.findViewById(R.id.image_check);
        this.addButton = this.findViewById(R.id.image_add);
        this.titleText = this.findViewById(R.id.title_name);
        this.titleText.setText(PlaylistActions.getString(R.string.themes));
        this.background = this.findViewById(R.id.themesactivity_bg);
        this.viewPager = this.findViewById(R.id.viewpager);
        this.indicator = this.findViewById(R.id.indicator_custom);
        this.addButton.setOnClickListener(new ThemeAddClickListener(this));
        if (this.viewPager != null) {
            this.viewPager.setOffscreenPageLimit(2);
            this.viewPager.setCurrentItem(2);

            try {
                // Index 5 is SixthPageTransformer. newInstance needs a public no-argument
                // constructor. If instantiation fails, the pager keeps its default page animation.
                this.viewPager.setPageTransformer(true, transformers.get(5).transformerClass.newInstance());
            } catch (InstantiationException | IllegalAccessException e) {
                e.printStackTrace();
            }
        }

        this.adapter = new ThemePagerAdapter(this, this.pageThemes);
        this.viewPager.setAdapter(this.adapter);
        this.indicator.setViewPager(this.viewPager);
        this.indicator.setVisibility(View.INVISIBLE);
        ThemeManager.Theme current = null;
        if (!AppPreferences.getThemeName().equalsIgnoreCase("")) {
            String prefTheme = AppPreferences.getThemeName();
            int index = 0;

            // The index counts entries in pageThemes, including the gallery theme when present, so
            // it matches the pager position.
            for (ThemeManager.Theme theme : this.pageThemes) {
                if (theme.getName().equals(prefTheme)) {
                    current = theme;
                    break;
                }
                index++;
            }

            // A stored name that matches no theme is treated like no stored name: built-in theme 3
            // is used, and the pager goes to position 3.
            if (current == null) {
                current = ThemeManager.getBuiltInThemes().get(3);
                this.viewPager.setCurrentItem(3);
            } else {
                this.viewPager.setCurrentItem(index);
            }
        } else {
            current = ThemeManager.getBuiltInThemes().get(3);
            this.viewPager.setCurrentItem(3);
        }

        this.selectedTheme = current.getName();
        // Sets the initial tint to match the first shown theme, because onPageSelected only runs
        // on later page changes.
        if (current.isDark()) {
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
                ThemeManager.Theme theme = pageThemes.get(position);
                selectedTheme = theme.getName();
                // Text and icon tints follow isDark: white on dark themes, black on light ones.
                theme.applyBackground(background);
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

                // A theme without "e" or "f" settings gets an empty link text and target instead
                // of null.
                String photoAuthor = "";
                String photoUrl = "";
                if (theme.settings.values.containsKey("e")) {
                    photoAuthor = theme.settings.getString("e");
                }

                if (theme.settings.values.containsKey("f")) {
                    photoUrl = theme.settings.getString("f");
                }

                photoInfo.setClickable(true);
                // Without LinkMovementMethod, the anchor built from Html.fromHtml would show as a
                // link but not respond to taps.
                photoInfo.setMovementMethod(LinkMovementMethod.getInstance());
                photoInfo.setText(Html.fromHtml("<a href='" + photoUrl + "'>" + photoAuthor + "</a>"));
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        this.checkButton.setOnClickListener(new ThemeConfirmClickListener(this));
        this.backButton.setOnClickListener(new ThemeBackClickListener(this));
        // The preview and background are applied here for the initial theme, because
        // onPageSelected is not fired for the starting position.
        ThemeManager.previewTheme(this, current);
        current.applyBackground(this.background);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A resultCode of -1 is Activity.RESULT_OK, so a cancelled pick does nothing.
        if (requestCode == 2184 && resultCode == -1) {
            TaskRunner.run(new ThemeImageResultTask(this, data));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling stops a pending load from touching this instance once it is destroyed.
        if (this.loadTask != null) {
            this.loadTask.cancel();
            this.loadTask = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        ThemeManager.applyTheme(this);
        // Runs on every resume; after the first successful load, doInBackground finds the shared
        // list non-empty and returns without fetching.
        this.loadTask.execute(this.loadTask.new LoadTrigger());
        PlaylistActions.refreshActivity(this);
    }

    /**
     * Wraps a PageTransformer class so it can be created later; toString gives the simple class
     * name, such as "SixthPageTransformer".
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

    public class ThemePagerAdapter extends PagerAdapter {
        public Context context;
        public List<ThemeManager.Theme> themes;
        public LayoutInflater inflater;

        public ThemePagerAdapter(Context context, List<ThemeManager.Theme> themes) {
            this.context = context;
            this.themes = themes;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // "layout_inflater" is the value of Context.LAYOUT_INFLATER_SERVICE.
            this.inflater = (LayoutInflater) this.context.getSystemService("layout_inflater");
            View viewLayout = this.inflater.inflate(R.layout.item_themes, container, false);
            ImageView themeImg = viewLayout.findViewById(R.id.themes_img);
            ThemeManager.Theme theme = themes.get(position);
            int resId = theme.getImageResource();
            // -1 means the theme has no bundled drawable and its image is loaded instead
            if (resId == -1) {
                if (theme.settings.isLocal()) {
                    TaskRunner.run(new LocalThemeImageTask(theme, themeImg));
                } else {
                    DisplayOptions.Builder options = new DisplayOptions.Builder();
                    options.cacheInMemory = true;
                    options.cacheOnDisk = true;

                    try {
                        // An IllegalStateException from the fetcher is logged, and the page is
                        // left without an image.
                        ImageFetcher.getInstance().loadImage(theme.getImageUri(), null, options.build(), new ThemeImageLoadListener(theme, themeImg), null);
                    } catch (IllegalStateException e) {
                        ErrorLogger.log(e);
                    }
                }
            } else {
                themeImg.setImageResource(resId);
            }

            container.addView(viewLayout);
            return viewLayout;
        }

        // Always recreate pages when the data set changes
        @Override
        public int getItemPosition(@NonNull Object object) {
            return -2;
        }

        @Override
        public int getCount() {
            return this.themes.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The cast requires the root of item_themes to be a RelativeLayout; any other root
            // type throws ClassCastException here.
            container.removeView((RelativeLayout) object);
        }
    }

    public static class ThemeLoadTask extends BackgroundTask {
        /**
         * A weak reference lets a finished activity be collected while the task is still pending;
         * every callback checks for null and isFinishing.
         */
        public WeakReference<ThemesActivity> activityRef;

        public ThemeLoadTask(ThemesActivity activity) {
            super("ThemeHelp", activity, false, true, 0);
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public Object doInBackground(Object trigger) {
            Activity activity = this.activityRef.get();
            if (activity != null && !activity.isFinishing() && trigger != null) {
                // The list is static, so it is shared by every instance of this screen and filled
                // at most once per process; a later resume finds it non-empty and skips the remote
                // fetch.
                synchronized (themes) {
                    // Nothing is loaded without a network connection, and the list stays empty, so
                    // the next onResume tries again.
                    if (trigger instanceof ThemesActivity.ThemeLoadTask.LoadTrigger && themes.size() == 0) {
                        try {
                            if (BroadcastUtils.isNetworkAvailable()) {
                                ConfigValues configValues = RemoteConfig.Provider.get().values;
                                Objects.requireNonNull(configValues);
                                String remoteThemes = zzggq.D(configValues, "themes", "");
                                boolean empty = TextUtils.isEmpty(remoteThemes);
                                boolean isJson;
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
                                String json = !isJson ? PlaylistQueries.readRaw(activity, R.raw.themes) : remoteThemes;
                                ArrayList tree = (JsonList) new JsonTreeParser().parse(json);
                                ArrayList<ThemeManager.Theme> ts = new ArrayList<>(tree.size());

                                for (int x = 0; x < tree.size(); ++x) {
                                    Object item = tree.get(x);
                                    Settings settings;
                                    // A null entry still yields a theme, built from null settings.
                                    if (item != null) {
                                        if (item instanceof JsonMap) {
                                            settings = new Settings((JsonMap) item, true);
                                        } else if (item instanceof Settings) {
                                            settings = (Settings) item;
                                        } else {
                                            settings = new Settings(item.toString());
                                        }
                                    } else {
                                        settings = null;
                                    }

                                    ThemeData ti = new ThemeData(settings);
                                    ts.add(new ThemeManager.Theme(ti));
                                }

                                themes.addAll(ts);
                            }
                        } catch (JsonTreeParseException e) {
                            ErrorLogger.log(e);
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
            // Only a LoadTrigger run updates the pages. Other triggers are ignored here and in
            // doInBackground.
            if (activity != null && !activity.isFinishing() && trigger != null && trigger instanceof ThemesActivity.ThemeLoadTask.LoadTrigger) {
                List<ThemeManager.Theme> list = themes;
                synchronized (list) {
                    if (list.size() > 0) {
                        String theme_type = AppPreferences.getThemeName();
                        boolean enableGallery = theme_type.equals("gallery");
                        // Rebuild in the same order as onCreate: the gallery theme if selected,
                        // then the built-ins, then the loaded themes. Pager positions and
                        // onPageSelected both index into this order.
                        activity.pageThemes.clear();
                        if (enableGallery) {
                            activity.pageThemes.add(ThemeManager.getGalleryTheme());
                        }

                        activity.pageThemes.addAll(ThemeManager.getBuiltInThemes());
                        activity.pageThemes.addAll(list);
                        // getItemPosition returns POSITION_NONE, so every page is rebuilt against
                        // the new order.
                        activity.adapter.notifyDataSetChanged();
                        ViewPager pager = activity.viewPager;
                        LinearLayout indicator = activity.indicator;
                        // The indicator stays hidden even after the page count changes.
                        if (pager != null && indicator != null) {
                            indicator.setVisibility(View.INVISIBLE);
                        }
                    }
                }
            }
        }

        public class LoadTrigger {
            public LoadTrigger() {
            }
        }
    }
}

/*
 * Builds the settings screen and routes each row's tap to its action. initViews inflates the
 * layout, binds every row, sets localized labels, and attaches click handlers. Some rows go to
 * this activity's onClick; others get their own listener object built with this activity. onResume
 * refreshes what can change while the screen is hidden: premium state, theme, the fullscreen
 * toggle and the background. onResume dereferences views that initViews assigns, so they must be
 * bound before the first resume. BaseActivity obtains the banner container, shimmer and content
 * view through the three getters.
 */
package com.aldelia.jukebox.activities;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.jukebox.music.player.R;

import activity.BaseActivity;
import app.jukebox.util.AppPrefs;
import app.jukebox.util.LanguageOption;
import app.jukebox.util.ThemeHelper;
import app.media.actions.MediaUtils;
import app.media.actions.OpenEqualizerTask;
import app.media.util.MediaHelpers;
import app.premium.status.PremiumStatus;
import app.runtime.JobRunner;
import app.ui.actions.ScreenFlagToggleListener;
import app.ui.actions.SettingsDialogClickListener;
import app.ui.actions.SettingsPrivacyClickListener;
import app.ui.actions.SettingsTermsClickListener;
import app.ui.actions.SupportEmailClickListener;
import app.ui.actions.LanguageMenuListener;
import app.ui.actions.ToggleStateListener;

import it.beppi.tristatetogglebutton_library.TriStateToggleButton;

public class SettingsActivity extends BaseActivity implements View.OnClickListener
{
    /**
     * Row labels, all bound in initViews; each one is also the click target for its row.
     */
    public TextView shareAppText, deleteDataText, privacyText, termsText, supportText, equalizerText, languageText,
            fullscreenText, timerText, rateText, removeAdsText, themesText;
    /**
     * fullscreenToggle mirrors the stored ScreenFlag on every resume, while notificationToggle is
     * set once from AppPrefs in initViews.
     */
    public TriStateToggleButton fullscreenToggle, notificationToggle;
    public FrameLayout bannerLayout;

    public ShimmerFrameLayout shimmerLayout;

    public View baseView;
    public ImageView backButton;
    public RelativeLayout settingsBackground;

    @Override
    public void onResume()
    {
        super.onResume();
        // Premium state is read on each resume, so a purchase made elsewhere hides the remove-ads
        // row and swaps the support label when the user returns.
        removeAdsText.setVisibility(PremiumStatus.hasActivePurchase() ? View.GONE : View.VISIBLE);
        supportText.setText(PremiumStatus.hasActivePurchase() ? getString(R.string.ph_feature_4) : getString(R.string.customer_support));
        ThemeHelper.applyTheme(this);
        // An unset or "0" screen flag means the toggle is on
        String screenFlag = MediaHelpers.getStoredString(this, "ScreenFlag");
        // equalsIgnoreCase is called on the stored value, so getStoredString must return a
        // non-null string, with "" meaning unset.
        if (!screenFlag.equalsIgnoreCase(""))
        {
            // Any non-empty value other than "0", for example "1", turns the toggle off; the
            // comparison ignores case.
            if (screenFlag.equalsIgnoreCase("0"))
            {
                this.fullscreenToggle.setToggleOn(true);
            } else
            {
                this.fullscreenToggle.setToggleOff(true);
            }
        } else
        {
            this.fullscreenToggle.setToggleOn(true);
        }
        // The saved theme is reloaded here so a change made in ThemesActivity shows up when this
        // screen comes back.
        ThemeHelper.loadSavedTheme().loadBackground(this.settingsBackground);
    }

    @Override
    public void onClick(View view)
    {
        // Only views that initViews gave this activity as their listener reach this switch. The
        // fullscreen label also arrives here but matches no case, so tapping it does nothing; the
        // toggle carries its own listener.
        switch (view.getId())
        {
            case R.id.ads:
                PremiumStatus.showPremiumOffer();
                break;
            case R.id.equalizer:
                // Opening the equalizer runs through JobRunner's background path instead of
                // directly on the click.
                JobRunner.runInBackground(new OpenEqualizerTask(this));
                break;
            case R.id.img_back:
                // The back arrow behaves the same as the system back action.
                SettingsActivity.this.onBackPressed();
                break;
            case R.id.language:
            {
                PopupMenu popupMenu = new PopupMenu(SettingsActivity.this, view);
                Menu menu = popupMenu.getMenu();
                // Each menu item's id is its LanguageOption menuId, and its order is its position in
                // LanguageOption.LANGUAGES.
                int index = 0;
                for (LanguageOption languageItem : LanguageOption.LANGUAGES)
                {
                    menu.add(0, languageItem.menuId, index, languageItem.nameRes);
                    index++;
                }
                popupMenu.show();
                popupMenu.setOnMenuItemClickListener(new LanguageMenuListener(this));
                popupMenu.show();
                break;
            }
            case R.id.rate_as:
                e.s.d.i_2.a_4.a().o.c(this, null);
                break;
            case R.id.share_app:
                MediaUtils.shareApp(SettingsActivity.this);
                break;
            case R.id.themes:
                // The "navigate_themes" action travels with the intent, so ThemesActivity can tell
                // how it was opened.
                Intent intent = new Intent(this, ThemesActivity.class);
                intent.setAction("navigate_themes");
                startActivity(intent);
                break;
            case R.id.timer:
                startActivity(new Intent(SettingsActivity.this, SleepTimerActivity.class));
                break;
        }

    }

    public static final int REQUEST_CODE = 0;

    /**
     * Repeats the last step of onResume, so the background can be refreshed without a full resume.
     */
    public void applyThemeBackground()
    {
        ThemeHelper.loadSavedTheme().loadBackground(settingsBackground);
    }

    /**
     * Looks up the string through MediaUtils.getStringSafe. Any Throwable, including one from a
     * null view, is caught, so the label keeps whatever text the layout gave it.
     */
    public void setLocalizedText(TextView view, int stringId)
    {
        try
        {
            view.setText(MediaUtils.getStringSafe(stringId));
        } catch (Throwable e)
        {

        }
    }

    /**
     * These getters return null until initViews assigns the views.
     */
    @Override
    public FrameLayout getFrameContainer()
    {
        return bannerLayout;
    }

    @Override
    public ShimmerFrameLayout getShimmerLayout()
    {
        return shimmerLayout;
    }

    @Override
    public View getContentView()
    {
        return baseView;
    }

    @Override
    public void initViews(Bundle savedInstanceState)
    {
        // The theme is applied before inflation here and again in every onResume.
        ThemeHelper.applyTheme(this);
        setContentView(R.layout.activity_settings);
        TextView titleText = findViewById(R.id.settings_title);
        setLocalizedText(titleText, R.string.settings);
        settingsBackground = findViewById(R.id.setting_bg);
        bannerLayout = findViewById(R.id.banner_layout);
        shimmerLayout = findViewById(R.id.shimmer_layout);
        baseView = findViewById(R.id.view);
        shareAppText = findViewById(R.id.share_app);
        setLocalizedText(shareAppText, R.string.share_app);
        equalizerText = findViewById(R.id.equalizer);
        setLocalizedText(equalizerText, R.string.equalizer);

        rateText = findViewById(R.id.rate_as);
        setLocalizedText(rateText, R.string.rate_as);

        removeAdsText = findViewById(R.id.ads);
        setLocalizedText(removeAdsText, R.string.remove_ads);
        backButton = findViewById(R.id.img_back);

        // With MULTIPLY, a white tint leaves the icon's colours unchanged, while a black tint
        // turns every opaque pixel black. That keeps the arrow visible on dark and on light
        // backgrounds.
        if (ThemeHelper.loadSavedTheme().isDark())
        {
            backButton.setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
        } else
        {
            backButton.setColorFilter(Color.BLACK, PorterDuff.Mode.MULTIPLY);
        }
        themesText = findViewById(R.id.themes);
        setLocalizedText(themesText, R.string.themes);
        languageText = findViewById(R.id.language);
        setLocalizedText(languageText, R.string.language);

        fullscreenText = findViewById(R.id.fullscreen);
        setLocalizedText(fullscreenText, R.string.full_screen);

        timerText = findViewById(R.id.timer);
        setLocalizedText(timerText, R.string.sleep_timer);

        fullscreenToggle = findViewById(R.id.tstb_1);
        deleteDataText = findViewById(R.id.delete_data);
        setLocalizedText(deleteDataText, R.string.delete_data);
        privacyText = findViewById(R.id.privacy);
        setLocalizedText(privacyText, R.string.privacy);
        termsText = findViewById(R.id.terms);
        setLocalizedText(termsText, R.string.terms);
        supportText = findViewById(R.id.support);
        setLocalizedText(supportText, R.string.customer_support);
        notificationToggle = findViewById(R.id.tstb_allowNotif);
        TextView newMusicText = findViewById(R.id.allow_notif);
        setLocalizedText(newMusicText, R.string.new_music_title);
        // The support row and the privacy, terms and open-source rows get dedicated listeners
        // instead of onClick.
        supportText.setOnClickListener(new SupportEmailClickListener(this));

        shareAppText.setOnClickListener(this);
        equalizerText.setOnClickListener(this);
        rateText.setOnClickListener(this);
        removeAdsText.setOnClickListener(this);
        themesText.setOnClickListener(this);
        languageText.setOnClickListener(this);
        fullscreenText.setOnClickListener(this);
        backButton.setOnClickListener(this);
        timerText.setOnClickListener(this);
        privacyText.setOnClickListener(new SettingsPrivacyClickListener(this));
        termsText.setOnClickListener(new SettingsTermsClickListener(this));
        View notificationRow = findViewById(R.id.tableRowNotif);
        // The toggle's initial state is set before its listener is attached at the next steps. Any
        // callback fired by this set therefore finds no listener.
        if (AppPrefs.isNewMusicNotifEnabled())
        {
            notificationToggle.setToggleOn(true);
        } else
        {
            notificationToggle.setToggleOff(true);
        }
        // The notification row is always shown, and the delete-data row is always hidden.
        notificationRow.setVisibility(View.VISIBLE);
        notificationToggle.setOnToggleChanged(ToggleStateListener.INSTANCE);
        deleteDataText.setVisibility(View.GONE);
        // The stored screen flag and status-bar state are applied once at creation. Later flips of
        // the toggle go through ScreenFlagToggleListener.
        MediaUtils.applyScreenFlag(this);
        MediaUtils.hideStatusBarIfNeeded(this);
        fullscreenToggle.setOnToggleChanged(new ScreenFlagToggleListener(this));
        TextView openSourceText = findViewById(R.id.osl);
        setLocalizedText(openSourceText, R.string.opensourcetitle);
        openSourceText.setOnClickListener(new SettingsDialogClickListener(this));

    }
}

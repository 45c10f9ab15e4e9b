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

import app.common.tools.android.prefs.AppHelper;
import app.jukebox.core.Language;
import app.jukebox.core.NotificationSettings;
import app.jukebox.core.ThemeManager;
import app.jukebox.core.ui.BaseActivity;
import app.jukebox.core.ui.FullscreenToggleListener;
import app.jukebox.core.ui.LanguageMenuClickListener;
import app.jukebox.core.ui.NotificationToggleListener;
import app.jukebox.core.ui.OpenSourceClickListener;
import app.jukebox.core.ui.PrivacyClickListener;
import app.jukebox.core.ui.SupportClickListener;
import app.jukebox.core.ui.TermsClickListener;
import app.jukebox.core.util.AppUtils;
import app.premium.status.PremiumStatus;
import app.support.image.ImageLoader;

import it.beppi.tristatetogglebutton_library.TriStateToggleButton;

/**
 * Settings screen. Most rows route their clicks to onClick, while the privacy, terms, support and
 * open-source rows get their own listeners. The banner, shimmer and base views are handed to
 * BaseActivity through the getters below.
 */
public class SettingsActivity extends BaseActivity implements View.OnClickListener
{
    public TextView shareAppText, deleteDataText, privacyText, termsText, supportText, equalizerText, languageText,
            fullscreenText, timerText, rateText, removeAdsText, themesText;
    public TriStateToggleButton fullscreenToggle, notificationToggle;
    public FrameLayout bannerLayout;

    public ShimmerFrameLayout shimmerLayout;

    public View baseView;
    public ImageView backButton;
    public RelativeLayout settingsBackground;

    @Override
    public void onResume()
    {
        // Premium status, theme and the full-screen flag are read again on every resume, so
        // changes made on other screens show up when the user returns here.
        super.onResume();
        // Premium users never see the remove-ads row, and the support row gets a different label
        // for them.
        removeAdsText.setVisibility(PremiumStatus.hasActivePurchase() ? View.GONE : View.VISIBLE);
        supportText.setText(PremiumStatus.hasActivePurchase() ? getString(R.string.ph_feature_4) : getString(R.string.customer_support));
        ThemeManager.applyTheme(this);
        // An unset or "0" screen flag means the toggle is on
        String screenFlag = AppHelper.getPreference(this, "ScreenFlag");
        // equalsIgnoreCase is called on the stored value, so getPreference must return a non-null
        // string, with "" meaning unset.
        if (!screenFlag.equalsIgnoreCase(""))
        {
            if (screenFlag.equalsIgnoreCase("0"))
            {
                this.fullscreenToggle.setToggleOn(true);
            } else
            {
                // Any stored value other than "" or "0" shows the toggle as off.
                this.fullscreenToggle.setToggleOff(true);
            }
        } else
        {
            this.fullscreenToggle.setToggleOn(true);
        }
        // The background is applied after applyTheme so it follows the theme that is current now.
        ThemeManager.getCurrentTheme().applyBackground(this.settingsBackground);
    }

    @Override
    public void onClick(View view)
    {
        // Ids with no case here are ignored.
        switch (view.getId())
        {
            case R.id.ads:
                AppUtils.showPremiumOffering(this, "settings");
                break;
            case R.id.equalizer:
                AppHelper.openEqualizer(this);
                break;
            case R.id.img_back:
                SettingsActivity.this.onBackPressed();
                break;
            case R.id.language:
            {
                PopupMenu popupMenu = new PopupMenu(SettingsActivity.this, view);
                Menu menu = popupMenu.getMenu();
                // Each menu item's id is its Language id, and its order is its position in
                // Language.ALL.
                int index = 0;
                for (Language languageItem : Language.ALL)
                {
                    menu.add(0, languageItem.id, index, languageItem.title);
                    index++;
                }
                popupMenu.show();
                popupMenu.setOnMenuItemClickListener(new LanguageMenuClickListener(this));
                popupMenu.show();
                break;
            }
            case R.id.rate_as:
                AppUtils.showRateDialog(getSupportFragmentManager());
                break;
            case R.id.share_app:
                AppUtils.shareApp(SettingsActivity.this);
                break;
            case R.id.themes:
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

    @Override
    public void applyThemeBackground()
    {
        ThemeManager.getCurrentTheme().applyBackground(settingsBackground);
    }

    @Override
    public void onRefresh()
    {

    }

    @Override
    public void onEvent(Object obj)
    {

    }

    @Override
    public FrameLayout getBannerLayout()
    {
        return bannerLayout;
    }

    @Override
    public ShimmerFrameLayout getShimmerLayout()
    {
        return shimmerLayout;
    }

    @Override
    public View getBaseView()
    {
        return baseView;
    }

    @Override
    public void initViews(Bundle savedInstanceState)
    {
        // The theme is applied before setContentView so the layout inflates under it.
        ThemeManager.applyTheme(this);
        setContentView(R.layout.activity_settings);
        TextView textView = findViewById(R.id.settings_title);
        setLocalizedText(textView, R.string.settings);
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

        // With MULTIPLY, white leaves each icon pixel unchanged (c × 255 / 255 = c) and black
        // turns it black, so the back icon contrasts with dark and light themes.
        if (ThemeManager.getCurrentTheme().isDark())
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
        TextView textView2 = findViewById(R.id.allow_notif);
        setLocalizedText(textView2, R.string.new_music_title);
        // The support row has its own listener and never reaches onClick.
        supportText.setOnClickListener(new SupportClickListener(this));

        shareAppText.setOnClickListener(this);
        equalizerText.setOnClickListener(this);
        rateText.setOnClickListener(this);
        removeAdsText.setOnClickListener(this);
        themesText.setOnClickListener(this);
        languageText.setOnClickListener(this);
        fullscreenText.setOnClickListener(this);
        backButton.setOnClickListener(this);
        timerText.setOnClickListener(this);
        privacyText.setOnClickListener(new PrivacyClickListener(this));
        termsText.setOnClickListener(new TermsClickListener(this));
        View notificationRow = findViewById(R.id.tableRowNotif);
        // The initial notification toggle state is set before its listener is attached at the step
        // below, so showing the stored setting does not fire the listener.
        if (NotificationSettings.isEnabled())
        {
            notificationToggle.setToggleOn(true);
        } else
        {
            notificationToggle.setToggleOff(true);
        }
        notificationRow.setVisibility(View.VISIBLE);
        notificationToggle.setOnToggleChanged(NotificationToggleListener.INSTANCE);
        // The delete-data row is always hidden.
        deleteDataText.setVisibility(View.GONE);
        // Screen mode and navigation bar are applied only after the content view exists.
        AppUtils.applyScreenMode(this);
        AppUtils.applyNavigationBar(this);
        fullscreenToggle.setOnToggleChanged(new FullscreenToggleListener(this));
        TextView textView3 = findViewById(R.id.osl);
        setLocalizedText(textView3, R.string.opensourcetitle);
        textView3.setOnClickListener(new OpenSourceClickListener(this));

    }

    @Override
    public void onImageLoaded(ImageLoader picasso)
    {
    }

    @Override
    public void onImageCleared(ImageLoader picasso)
    {
    }
}

/*
 * Runs a sleep timer that counts down to zero and then pauses music. SleepCountDownTimer is a
 * static nested class, and the running instance lives in the static activeTimer. This lets it keep
 * running after the screen is destroyed and lets a new screen reattach to it. The timer reaches
 * the screen only through a weak reference, so it never keeps a closed activity alive. Ticks write
 * hh:mm:ss into countdownText. Finishing or resetting puts TimerState back to "0" and clears
 * activeTimer. showMinutesDialog builds the themed minute picker and hands its OK button to
 * TimerDialogOkListener.
 */
package com.aldelia.jukebox.activities;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.jukebox.music.player.R;
import com.shawnlin.numberpicker.NumberPicker;

import activity.BaseActivity;
import app.jukebox.util.ThemeHelper;
import app.jukebox.core.TimerNotifier;
import app.jukebox.core.TimerState;
import app.ui.actions.SleepTimerClickListener;
import app.ui.actions.SleepTimerCancelListener;
import app.ui.actions.DialogDismissClickListener;
import app.ui.actions.TimerDialogOkListener;
import app.media.actions.MediaUtils;
import app.runtime.DeviceUtils;

import java.lang.ref.WeakReference;
import java.util.concurrent.TimeUnit;

public class SleepTimerActivity extends BaseActivity implements View.OnClickListener
{
    public int selectedMinutes;
    public long durationMillis;
    public TextView minutesText;
    public TextView countdownText;
    public ImageView resetButton;
    /**
     * This timer is shared by every instance of this screen and is null when none is running; both
     * onFinish and reset clear it.
     */
    public static SleepCountDownTimer activeTimer;
    public ImageView cancelButton;
    public LinearLayout timerBackground;
    public ImageView progressCircle;
    public FrameLayout bannerLayout;
    public View baseView;
    public ShimmerFrameLayout shimmerLayout;

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
    }

    /**
     * Being static, the timer holds no hidden reference to an activity; it can reach one only
     * through activityRef.
     */
    public static class SleepCountDownTimer extends CountDownTimer
    {
        /**
         * Can be null or cleared at any time. Both callbacks check it, so a timer with no live
         * screen still finishes and pauses music.
         */
        public WeakReference<SleepTimerActivity> activityRef;

        public SleepCountDownTimer(long millisInFuture, long countDownInterval)
        {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish()
        {
            // Resets the timer state the same way the reset button does, before touching any view.
            TimerState.set("0");
            if (activityRef != null)
            {
                SleepTimerActivity timerActivity = activityRef.get();

                if (timerActivity != null)
                {
                    timerActivity.countdownText.setText(MediaUtils.getStringSafe(R.string.stop));
                }
            }

            // Clearing activeTimer lets the next screen see that no timer is running. Music is
            // paused whether or not any screen is showing.
            activeTimer = null;
            TimerNotifier.pauseMusic();
        }

        /**
         * Example: 3,725,000 ms gives 1 hour, then 62 − 60 = 2 minutes, then 3725 − 3720 = 5
         * seconds, which shows as "01:02:05".
         */
        @Override
        public void onTick(long millisUntilFinished)
        {
            // Remaining time as hh:mm:ss
            @SuppressLint("DefaultLocale")
            String hms = String.format("%02d:%02d:%02d", TimeUnit.MILLISECONDS.toHours(millisUntilFinished),
                    TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) - TimeUnit.HOURS.toMinutes(
                            TimeUnit.MILLISECONDS.toHours(millisUntilFinished)),
                    TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - TimeUnit.MINUTES.toSeconds(
                            TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished)));


            // When no screen is alive, the tick text is simply dropped.
            if (activityRef != null)
            {
                SleepTimerActivity timerActivity = activityRef.get();

                if (timerActivity != null)
                {
                    timerActivity.countdownText.setText(hms);
                }
            }
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Theme and screen flag are reapplied on each resume. The circle image and minutes text
        // turn black on light themes and white on dark ones.
        ThemeHelper.applyTheme(this);
        MediaUtils.applyScreenFlag(this);
        ThemeHelper.ThemeItem theme = ThemeHelper.loadSavedTheme();
        ThemeHelper.applyNightTheme(this, theme);
        if (!theme.isDark())
        {
            progressCircle.setImageResource(R.drawable.sleepcircle_black);
            minutesText.setTextColor(Color.BLACK);
        } else
        {
            progressCircle.setImageResource(R.drawable.sleepcircle_white);
            minutesText.setTextColor(Color.WHITE);
        }

        theme.loadBackground(timerBackground);
    }

    @Override
    public void onPause()
    {
        super.onPause();
    }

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
        ThemeHelper.applyTheme(this);
        setContentView(R.layout.activity_sleep_timer);
        MediaUtils.hideStatusBarIfNeeded(this);
        bannerLayout = findViewById(R.id.banner_layout);
        shimmerLayout = findViewById(R.id.shimmer_layout);
        baseView = findViewById(R.id.view);
        // A running timer reports its ticks to the newest screen
        if (activeTimer != null)
        {
            activeTimer.activityRef = new WeakReference<>(this);
        }
        timerBackground = findViewById(R.id.timeractivirt_bg);
        countdownText = findViewById(R.id.countdownText);
        countdownText.setText(MediaUtils.getStringSafe(R.string.timer));
        minutesText = findViewById(R.id.enterMinutes);
        minutesText.setText(MediaUtils.getStringSafe(R.string.minutes));
        resetButton = findViewById(R.id.resetTimer);
        progressCircle = findViewById(R.id.progressBarCircle);
        cancelButton = findViewById(R.id.slp_cancel);
        // Tapping the minutes label or the countdown reaches its own SleepTimerClickListener,
        // built with this activity.
        minutesText.setOnClickListener(new SleepTimerClickListener(this));

        countdownText.setOnClickListener(new SleepTimerClickListener(this));

        resetButton.setOnClickListener(this);
        TypedValue typedValue = new TypedValue();
        getTheme().resolveAttribute(R.attr.colorPrimary, typedValue, true);

        cancelButton.setOnClickListener(new SleepTimerCancelListener(this));
    }

    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {
            // cancel() stops further ticks and prevents onFinish, so a reset timer never pauses
            // music. Both labels then go back to their defaults.
            case R.id.resetTimer: {

                TimerState.set("0");

                if (activeTimer != null)
                {
                    activeTimer.cancel();
                    activeTimer = null;
                }
                minutesText.setText(MediaUtils.getStringSafe(R.string.minutes));
                countdownText.setText(MediaUtils.getStringSafe(R.string.timer));
            }
            break;
        }
    }


    public void showMinutesDialog()
    {
        // No dialog is shown for an activity that is already finishing.
        if (isFinishing())
        {
            return;
        }

        Dialog dialog = new Dialog(this);



        View dialogView = LayoutInflater.from(this).inflate(R.layout.timer_dialog, null);

        // Dialog takes 90% of the screen width
        int width = (int) Math.ceil(DeviceUtils.getScreenWidthDp(this, false) * getResources()
                .getDisplayMetrics().density);
        // Example: a 360 dp wide screen at density 3.0 gives 1080 px, so the dialog is at least
        // 972 px wide.
        dialogView.setMinimumWidth((int) (width * 0.9f));

        dialog.setContentView(dialogView);

        TextView selectMinutesText = dialog.findViewById(R.id.select_minutes);
        selectMinutesText.setText(MediaUtils.getStringSafe(R.string.please_select_your_minutes));
        TextView okText = dialog.findViewById(R.id.ok);
        okText.setText(MediaUtils.getStringSafe(R.string.alert_ok_button));
        TextView tvCancel = dialog.findViewById(R.id.cancel);
        tvCancel.setText(MediaUtils.getStringSafe(R.string.cancel));
        TextView minutesLabel = dialog.findViewById(R.id.mainuteee);
        minutesLabel.setText(MediaUtils.getStringSafe(R.string.minutes));
        ImageView dialogBackground = dialog.findViewById(R.id.timerdialog_bg);
        NumberPicker numberPicker = dialog.findViewById(R.id.number_picker);
        // The lowest value is 1, so zero minutes cannot be picked; no maximum is set here.
        numberPicker.setMinValue(1);
        ThemeHelper.ThemeItem themeConfig = ThemeHelper.loadSavedTheme();
        themeConfig.loadBackground(dialogBackground);
        // Picker, button and label colours come from the saved theme, with the selected number in
        // the accent colour.
        numberPicker.setTextColor(themeConfig.getBackgroundColor());
        numberPicker.setSelectedTextColor(themeConfig.getAccentColor());
        okText.setTextColor(themeConfig.getAccentColor());
        tvCancel.setTextColor(themeConfig.getAccentColor());
        minutesLabel.setTextColor(themeConfig.getAccentColor());
        numberPicker.setDividerColor(ContextCompat.getColor(this, R.color.transparent));
        numberPicker.setDividerColorResource(R.color.transparent);
        numberPicker.setTextSize(getResources().getDimension(R.dimen.text_size));
        numberPicker.setTextSize(R.dimen.text_size);
        numberPicker.setSelectedTextSize(getResources().getDimension(R.dimen.selected_text_size));
        numberPicker.setSelectedTextSize(R.dimen.selected_text_size);

        // The OK listener receives this activity, the picker and the dialog; Cancel receives only
        // the activity and the dialog.
        okText.setOnClickListener(new TimerDialogOkListener(this, numberPicker, dialog));

        tvCancel.setOnClickListener(new DialogDismissClickListener(this, dialog));

        dialog.show();

    }
}

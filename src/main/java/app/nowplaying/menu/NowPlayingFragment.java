/*
 * Builds the now-playing screen on top of PlayerFragment. createContentView inflates the layout,
 * stores its views in inherited fields, shows either the like or the unlike control depending on
 * isFavorite, and wires the click, seek, hold-to-repeat, gesture and like listeners. onResume and
 * setUserVisibleHint reload the saved theme and recolour the toolbar, favourite icons and cutter
 * icon. updateRepeatButton and updateShuffleButton tint their buttons from the current playback
 * modes and re-register the click handlers. The banner, shimmer and divider views are handed to
 * the base class through getContainer, getShimmerLayout and getEmptyView.
 */
package app.nowplaying.menu;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.aldelia.jukebox.MusicService;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.jukebox.music.player.R;
import com.like.LikeButton;
import com.like.OnLikeListener;

import app.jukebox.util.AppPrefs;
import app.jukebox.util.PlaybackController;
import app.jukebox.util.ThemeHelper;
import app.media.actions.MediaUtils;
import app.runtime.JobRunner;
import app.sync.audio.BaseMediaButtonReceiver;
import app.ui.actions.MusicBaseActivity;
import app.ui.view.AnimatedToggleDrawable;

public class NowPlayingFragment extends PlayerFragment {

    public static final int NO_POSITION = 0;

    /**
     * These are assigned only near the end of createContentView, so the getters below return null
     * until the view has been created.
     */
    public FrameLayout bannerLayout;
    public ShimmerFrameLayout shimmerLayout;
    public View dividerView;
    /**
     * Besides showing artwork, this view receives the swipe touch listener when the gestures
     * preference is on.
     */
    public ImageView albumArtBlurredView;

    /**
     * Any failure, such as findItem returning null for an id not in the menu, is swallowed, so the
     * item keeps its old title.
     */
    public final void setMenuItemTitle(Menu menu, int menuId, int resId) {
        try {
            MenuItem menuItem = menu.findItem(menuId);
            menuItem.setTitle(MediaUtils.getStringSafe(resId));
        } catch (Throwable ex) {
        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Both buttons lose their click and repeat listeners, dropping the listener objects that
        // point back at this fragment. Only previousButton's field is also cleared.
        if (previousButton != null) {
            previousButton.setOnClickListener(null);
            previousButton.setRepeatListener(null, 0L);
            previousButton = null;
        }
        if (nextButton != null) {
            nextButton.setOnClickListener(null);
            nextButton.setRepeatListener(null, 0L);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Toolbar toolbar;
        // The theme is reloaded on every resume, so a theme change made elsewhere shows when the
        // screen returns.
        ThemeHelper.ThemeItem theme = ThemeHelper.loadSavedTheme();
        ThemeHelper.applyNightTheme(getActivity(), theme);
        // Light themes get black text and black favourite icons, and the method returns early. The
        // white styling below runs only for dark themes.
        if (!theme.isDark()) {
            toolbar = this.toolbar;
            toolbar.setTitleTextColor(Color.BLACK);
            this.likeButton.setLikeDrawableRes(R.drawable.dltfav);
            this.likeButton.setUnlikeDrawableRes(R.drawable.addfav_black);
            this.unlikeButton.setLikeDrawableRes(R.drawable.dltfav);
            this.unlikeButton.setUnlikeDrawableRes(R.drawable.addfav_black);
            try {
                // getNavigationIcon can return null when no navigation icon is set. The catch
                // keeps that from breaking resume.
                this.toolbar.getNavigationIcon().setColorFilter(Color.BLACK, PorterDuff.Mode.MULTIPLY);
            } catch (Throwable ex) {
            }
            return;
        } else {
            toolbar = this.toolbar;
        }
        // Dark theme: white title and white add-favourite icons, with the same delete-favourite
        // icon as the light theme.
        toolbar.setTitleTextColor(Color.WHITE);
        this.likeButton.setLikeDrawableRes(R.drawable.dltfav);
        this.likeButton.setUnlikeDrawableRes(R.drawable.addfav);
        this.unlikeButton.setLikeDrawableRes(R.drawable.dltfav);
        this.unlikeButton.setUnlikeDrawableRes(R.drawable.addfav);
        try {
            this.toolbar.getNavigationIcon().setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
        } catch (Throwable th) {
        }
    }

    /**
     * Returns the banner container layout.
     */
    @Override
    public android.widget.FrameLayout getContainer() {
        return this.bannerLayout;
    }

    /**
     * Returns the shimmer layout.
     */
    @Override
    public com.facebook.shimmer.ShimmerFrameLayout getShimmerLayout() {
        return this.shimmerLayout;
    }

    @Override
    public void setUserVisibleHint(final boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        FragmentActivity activity = getActivity();
        // Only becoming visible triggers work: the theme is applied again and the cutter drawable
        // gets a white multiply filter, which both theme branches set alike.
        if (isVisibleToUser) {
            ThemeHelper.ThemeItem theme = ThemeHelper.loadSavedTheme();
            ThemeHelper.applyNightTheme(activity, theme);
            if (!theme.isDark()) {
                ContextCompat.getDrawable(activity, R.drawable.img_song_cutter2).setColorFilter(new PorterDuffColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY));
            } else {
                ContextCompat.getDrawable(activity, R.drawable.img_song_cutter2).setColorFilter(new PorterDuffColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY));
            }
        }
    }

    /**
     * Returns the view found by R.id.view.
     */
    @Override
    public View getEmptyView() {
        return this.dividerView;
    }

    /**
     * Creates the now-playing content view by inflating the layout and wiring up
     * its controls (seek bar, playback buttons, touch gestures, like buttons).
     */
    @Override
    public View createContentView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the caller attaches the returned view to the container.
        View rootView = inflater.inflate(R.layout.fragment_media_playback, container, false);
        ((MusicBaseActivity) getActivity()).addListener(this);
        this.artworkView = rootView.findViewById(R.id.songlist);
        this.thumbnailView = rootView.findViewById(R.id.cutsong);
        this.likeButton = rootView.findViewById(R.id.addtofav);
        this.unlikeButton = rootView.findViewById(R.id.addtofavbar);
        // Only one of the two like controls is shown. A non-favourite screen hides likeButton and
        // the thumbnail, while a favourite one hides unlikeButton.
        if (!isFavorite()) {
            this.likeButton.setVisibility(View.GONE);
            this.thumbnailView.setVisibility(View.GONE);
        } else {
            this.unlikeButton.setVisibility(View.GONE);
        }
        this.backgroundArtView = rootView.findViewById(R.id.third_item);
        this.miniArtView = rootView.findViewById(R.id.nowplaying_menu);
        this.albumArtView = rootView.findViewById(R.id.album_art);
        this.secondaryAlbumArt = rootView.findViewById(R.id.album_backgroung);
        this.shuffleButton = rootView.findViewById(R.id.shuffle);
        this.repeatButton = rootView.findViewById(R.id.repeat);
        this.nextButton = rootView.findViewById(R.id.next);
        this.previousButton = rootView.findViewById(R.id.previous);
        // Holding next or previous fires the shared repeat listeners, which start seek-forward and
        // seek-backward tasks, with the repeat delay set to 260 ms.
        BaseMediaButtonReceiver.Repeater nextRepeatOptions = this.nextButton.repeatOptions;
        nextRepeatOptions.listener = NextRepeatListener.INSTANCE;
        nextRepeatOptions.delayMillis = 260L;
        BaseMediaButtonReceiver.Repeater previousRepeatOptions = this.previousButton.repeatOptions;
        previousRepeatOptions.listener = PreviousRepeatListener.INSTANCE;
        previousRepeatOptions.delayMillis = 260L;
        this.nextButton.setImageResource(R.drawable.img_next2);
        this.previousButton.setImageResource(R.drawable.img_previous2);
        this.miniArtView.setImageResource(R.drawable.menu_button2);
        this.playPauseButton = rootView.findViewById(R.id.playpausefloating);
        this.titleView = rootView.findViewById(R.id.song_title);
        this.artistView = rootView.findViewById(R.id.song_artist);
        TextView songAlbum = rootView.findViewById(R.id.song_album);
        this.albumView = songAlbum;
        // A TextView must be selected for marquee ellipsizing to scroll, if the layout uses it for
        // long album names.
        songAlbum.setSelected(true);
        this.durationView = rootView.findViewById(R.id.song_duration);
        this.currentTimeView = rootView.findViewById(R.id.song_elapsed_time);
        this.seekBar = rootView.findViewById(R.id.song_progress);
        Toolbar toolbar = rootView.findViewById(R.id.toolbar);
        this.toolbar = toolbar;
        // The toolbar becomes the support action bar with an up arrow and the now-playing title.
        // After setSupportActionBar, getSupportActionBar returns that bar.
        if (toolbar != null) {
            ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
            ActionBar supportActionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
            supportActionBar.setDisplayHomeAsUpEnabled(true);
            supportActionBar.setTitle(MediaUtils.getStringSafe(R.string.now_playing));
        }
        if (this.playPauseButton != null) {
            AnimatedToggleDrawable playButtonDrawable = this.playButtonDrawer;
            playButtonDrawable.setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
            this.playPauseButton.setImageDrawable(playButtonDrawable);
            // The toggle starts in the state that matches playback: unchecked while playing,
            // checked otherwise.
            if (PlaybackController.isPlaying()) {
                playButtonDrawable.uncheck(false);
            } else {
                playButtonDrawable.check(false);
            }
        }
        SeekBar seekBar = this.seekBar;
        if (seekBar != null) {
            seekBar.setOnSeekBarChangeListener(new ProgressSeekListener(this));
        }
        ImageButton nextControl = this.nextButton;
        if (nextControl != null) {
            nextControl.setOnClickListener(new NextClickListener(this));
        }
        ImageButton previousControl = this.previousButton;
        if (previousControl != null) {
            previousControl.setOnClickListener(new PreviousClickListener(this));
        }
        FloatingActionButton floatingActionButton = this.playPauseButton;
        if (floatingActionButton != null) {
            // clickListener is an inherited field, so the play/pause behaviour is defined by
            // PlayerFragment.
            floatingActionButton.setOnClickListener(clickListener);
        }
        // These calls set the first shuffle and repeat icons and install their click handlers.
        // They do nothing if the buttons are missing or the fragment has no activity.
        updateShuffleButton();
        updateRepeatButton();
        ImageView blurredImageView = rootView.findViewById(R.id.album_art_blurred);
        this.albumArtBlurredView = blurredImageView;
        // The gestures preference defaults to true. When it is off, the blurred art gets no touch
        // listener.
        if (AppPrefs.getBoolean("gestures", true)) {
            final PlayerTouchListener touchListener = new PlayerTouchListener(this);
            // The swipe listener is an inner class of touchListener, so its callbacks reach the
            // same PlayerTouchListener and, through it, this fragment.
            touchListener.gestureDetector = new GestureDetector(blurredImageView.getContext(), touchListener.new SwipeGestureListener());
            blurredImageView.setOnTouchListener(touchListener);
        }
        this.artworkView.setOnClickListener(new QueueClickListener(this));
        this.thumbnailView.setOnClickListener(new CutRingtoneClickListener(this));
        this.backgroundArtView.setOnClickListener(new AddToPlaylistClickListener(this));
        this.miniArtView.setOnClickListener(new NowPlayingMenuClickListener(this));
        OnLikeListener likeListener = new OnLikeListener() {
            @Override
            public void liked(LikeButton likeButton) {
                // requireActivity throws if the fragment is no longer attached when the like event
                // arrives.
                AppCompatActivity compatActivity = (AppCompatActivity) NowPlayingFragment.this.requireActivity();
                JobRunner.runInBackgroundSafely(new AddToFavoritesTask(compatActivity));
            }

            @Override
            public void unLiked(LikeButton likeButton) {
                // Removal uses the shared RemoveFromFavoritesTask and needs no activity, unlike
                // the add task.
                JobRunner.runInBackgroundSafely(RemoveFromFavoritesTask.INSTANCE);
            }
        };
        this.likeButton.setOnLikeListener(likeListener);
        // Same behaviour as likeListener, so whichever control is visible adds or removes
        // favourites the same way.
        OnLikeListener unlikeListener = new OnLikeListener() {
            @Override
            public void liked(LikeButton likeButton) {
                AppCompatActivity compatActivity = (AppCompatActivity) NowPlayingFragment.this.requireActivity();
                JobRunner.runInBackgroundSafely(new AddToFavoritesTask(compatActivity));
            }

            @Override
            public void unLiked(LikeButton likeButton) {
                JobRunner.runInBackgroundSafely(RemoveFromFavoritesTask.INSTANCE);
            }
        };
        this.unlikeButton.setOnLikeListener(unlikeListener);
        this.bannerLayout = rootView.findViewById(R.id.banner_layout);
        this.shimmerLayout = rootView.findViewById(R.id.shimmer_layout);
        this.dividerView = rootView.findViewById(R.id.view);
        return rootView;
    }

    @Override
    public void updateRepeatButton() {
        FragmentActivity activity = getActivity();
        if (this.repeatButton != null && activity != null) {
            Drawable drawable;
            ThemeHelper.ThemeItem theme = ThemeHelper.loadSavedTheme();
            // 0 uses the background tint. 2 uses the accent tint with the same icon. 1 uses the
            // accent tint with a separate icon. Any other value leaves the current image
            // unchanged.
            if (PlaybackController.getRepeatMode() == 0) {
                drawable = ContextCompat.getDrawable(activity, R.drawable.img_repeat2);
                drawable.setColorFilter(new PorterDuffColorFilter(theme.getBackgroundColor(), PorterDuff.Mode.MULTIPLY));
                this.repeatButton.setImageDrawable(drawable);
            } else if (PlaybackController.getRepeatMode() == 2) {
                drawable = ContextCompat.getDrawable(activity, R.drawable.img_repeat2);
                drawable.setColorFilter(new PorterDuffColorFilter(theme.getAccentColor(), PorterDuff.Mode.MULTIPLY));
                this.repeatButton.setImageDrawable(drawable);
            } else if (PlaybackController.getRepeatMode() == 1) {
                drawable = ContextCompat.getDrawable(activity, R.drawable.img_repeat_12);
                drawable.setColorFilter(new PorterDuffColorFilter(theme.getAccentColor(), PorterDuff.Mode.MULTIPLY));
                this.repeatButton.setImageDrawable(drawable);
            }
            // A new RepeatModeClickListener replaces the previous one on every refresh.
            this.repeatButton.setOnClickListener(new RepeatModeClickListener(this));
        }
    }

    @Override
    public void updateShuffleButton() {
        FragmentActivity activity = getActivity();
        if (this.shuffleButton != null && activity != null) {
            ThemeHelper.ThemeItem theme = ThemeHelper.loadSavedTheme();
            Drawable drawable = null;
            // serviceRef is a weak reference. When the service is gone, shuffle is treated as mode
            // 0 and gets the background tint.
            MusicService mediaService = PlaybackController.serviceRef.get();
            int shuffleMode = mediaService != null ? mediaService.getShuffleMode() : 0;
            // Only mode 0 counts as off; any nonzero mode gets the accent tint.
            if (shuffleMode == 0) {
                drawable = ContextCompat.getDrawable(activity, R.drawable.img_shuffle2);
                drawable.setColorFilter(new PorterDuffColorFilter(theme.getBackgroundColor(), PorterDuff.Mode.MULTIPLY));
                this.shuffleButton.setImageDrawable(drawable);
            } else {
                drawable = ContextCompat.getDrawable(activity, R.drawable.img_shuffle2);
                drawable.setColorFilter(new PorterDuffColorFilter(theme.getAccentColor(), PorterDuff.Mode.MULTIPLY));
                this.shuffleButton.setImageDrawable(drawable);
            }
            // The click handler is re-set on every refresh, as for the repeat button.
            this.shuffleButton.setOnClickListener(new ShuffleModeClickListener(this));
        }
    }
}

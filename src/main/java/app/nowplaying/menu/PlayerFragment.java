/*
 * Serves as the base for the now-playing screen. It binds a PlayerStateJson into title, artist,
 * album, duration, album art and a blurred second copy of the art. A self-reposting runnable keeps
 * the seek bar and elapsed time moving, and the saved theme colours the text, favourite icons and
 * shuffle/repeat icons. onResult feeds applySong, which restarts the progress ticks; onPause stops
 * the reposting through paused and onResume starts it again. SwipeTouchListener turns flings and
 * double taps into next, previous and play/pause.
 */
package app.nowplaying.menu;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.aldelia.jukebox.MusicService;
import com.aldelia.jukebox.widgets.RepeatingImageButton;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.jukebox.music.player.R;
import com.like.LikeButton;

import app.jukebox.util.ArtPlaceholders;
import app.jukebox.util.ConfigUtils;
import app.jukebox.util.PlaybackController;
import app.jukebox.util.ThemeHelper;
import app.player.callback.ResultCallback;
import app.media.actions.MediaUtils;
import app.ui.view.AnimatedToggleDrawable;
import activity.BaseShimmerFragment;
import item.BaseItem;
import app.runtime.AppLog;
import app.runtime.JobRunner;
import app.playlist.ops.PlayerStateJson;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONException;

public abstract class PlayerFragment extends BaseShimmerFragment implements ResultCallback {
	public static final int DEFAULT_REPEAT_MODE = 0;
	public TextView artistView;
	public TextView albumView;
	public TextView titleView;
	public TextView durationView;
	public ImageView albumArtView;
	public ImageView thumbnailView;
	public ImageView artworkView;
	public LikeButton likeButton;
	public LikeButton unlikeButton;
	public ImageView miniArtView;
	public ImageView backgroundArtView;
	public TextView currentTimeView;
	public ImageView shuffleButton;
	public RepeatingImageButton nextButton;
	public RepeatingImageButton previousButton;
	public ImageView repeatButton;
	public FloatingActionButton playPauseButton;
	public ImageView secondaryAlbumArt;
	public Toolbar toolbar;
	/**
	 * Stays null until it is set; isFavorite then reads it as true and stores that value.
	 */
	public Boolean favoriteState;
	// keeps the progress runnable from rescheduling itself while paused
	public boolean paused = false;


	/**
	 * Each progress run subtracts one and reposts only while the count is below zero, adding the
	 * one back. From 0, a run goes to -1, reposts and ends at 0 again. A run while not playing or
	 * paused leaves the count one lower.
	 */
	public int pendingTicks = 0;

	public Runnable progressRunnable = new Runnable() {
		@Override
		public void run() {
			long pos = PlaybackController.getPosition();
			if (seekBar != null) {
				// Progress uses the same units as the max that applySong takes from the duration;
				// the time label divides by 1000, so a position of 65,400 passes 65 to
				// formatDuration.
				seekBar.setProgress((int) pos);
				if (currentTimeView != null && getActivity() != null) {
					BaseItem.setTextAsync(currentTimeView, MediaUtils.formatDuration(pos / 1000));
				}
			}
			pendingTicks--;
			if (PlaybackController.isPlaying()) {
				// Aims the next tick at half a second past the next whole second. At position
				// 12,300 the delay is 1500 - 300 = 1,200, landing near 13,500. For a non-negative
				// position the delay lies between 501 and 1,500.
				int progressDelay = (int) (1500 - (pos % 1000));
				if (pendingTicks < 0 && !paused) {
					pendingTicks++;
					seekBar.postDelayed(progressRunnable, progressDelay);
				}
			}
		}
	};

	public AnimatedToggleDrawable playButtonDrawer = new AnimatedToggleDrawable();
	public SeekBar seekBar;
	public boolean skipNextUpdate = false;
    public final View.OnClickListener clickListener = new PlayPauseClickListener(this);

	@Override
	public void onComplete() {
		ThemeHelper.ThemeItem themeResources = ThemeHelper.loadSavedTheme();
		ThemeHelper.applyNightTheme(getActivity(), themeResources);

		try {
			// Light themes get black title, time and duration text and the black add-favourite
			// icon. Dark themes get white text and the plain addfav icon. Both use dltfav for the
			// liked state.
			if (!themeResources.isDark()) {

				toolbar.setTitleTextColor(Color.BLACK);
				currentTimeView.setTextColor(Color.BLACK);
				durationView.setTextColor(Color.BLACK);
				likeButton.setLikeDrawableRes(R.drawable.dltfav);
				likeButton.setUnlikeDrawableRes(R.drawable.addfav_black);
				unlikeButton.setLikeDrawableRes(R.drawable.dltfav);
				unlikeButton.setUnlikeDrawableRes(R.drawable.addfav_black);
			} else {
				toolbar.setTitleTextColor(Color.WHITE);
				likeButton.setLikeDrawableRes(R.drawable.dltfav);
				unlikeButton.setLikeDrawableRes(R.drawable.dltfav);
				likeButton.setUnlikeDrawableRes(R.drawable.addfav);
				unlikeButton.setUnlikeDrawableRes(R.drawable.addfav);
				currentTimeView.setTextColor(Color.WHITE);
				durationView.setTextColor(Color.WHITE);

			}
		} catch (NullPointerException ne) {
		}
	}

	@Override
	public void onError(PlayerStateJson result) {

	}

	@Override
	public void onRefresh() {

	}

	@Override
	public void onResult(PlayerStateJson result) {
		// A JSONException while applying the state is logged and not passed on.
		try {
			applySong(result);
		} catch (JSONException e) {
			AppLog.logError(e);
		}

	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		ThemeHelper.applyTheme(getActivity());
		ThemeHelper.ThemeItem themeResources = ThemeHelper.loadSavedTheme();
		ThemeHelper.applyNightTheme(getActivity(), themeResources);

		if (!themeResources.isDark()) {
			Drawable seekBarThumb = ContextCompat.getDrawable(getActivity(), R.drawable.img_song_cutter2);
			seekBarThumb.setColorFilter(new PorterDuffColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY));
		} else {
			Drawable seekBarThumb = ContextCompat.getDrawable(getActivity(), R.drawable.img_song_cutter2);
			seekBarThumb.setColorFilter(new PorterDuffColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY));
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// The progress runnable checks this flag before reposting, so ticks stop while the
		// fragment is paused.
		paused = true;
	}

	@Override
	public void onResume() {
		super.onResume();

		// Refreshes the like state and theme colours, then clears paused and restarts the progress
		// ticks 10 ms later; paused is cleared before the post so that the tick can repost itself.
		scheduleLikeStateUpdate();

		onComplete();
		paused = false;
		if (seekBar != null)
			seekBar.postDelayed(progressRunnable, 10);
	}


	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	/**
	 * Forwards every touch to gestureDetector and returns its answer; nothing here assigns
	 * gestureDetector, so it must be set before the first touch arrives.
	 */
	public class SwipeTouchListener implements View.OnTouchListener {
		public GestureDetector gestureDetector;

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			return gestureDetector.onTouchEvent(event);
		}

		public class SwipeGestureListener extends GestureDetector.SimpleOnGestureListener {
			@Override
			public boolean onDown(MotionEvent event) {
				// Returning true on the down event keeps the gesture going for the detector and,
				// through onTouch, for the view; fling and double-tap detection need this.
				return true;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				PlaybackController.togglePlayPause();
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				boolean result = true;
				try {
					// The larger axis decides the direction, and a swipe counts only past 200
					// pixels and 100 pixels per second on that axis. For example, diffX 250, diffY
					// 40 and velocityX 300 is a rightward swipe, so next() runs; diffX -150 does
					// nothing.
					float diffY = e2.getY() - e1.getY();
					float diffX = e2.getX() - e1.getX();
					if (Math.abs(diffX) > Math.abs(diffY)) {
						if (Math.abs(diffX) > 200 && Math.abs(velocityX) > 100) {
							if (diffX > 0) {
								next();
							} else {
								previous();
							}
						}
					} else if (Math.abs(diffY) > 200 && Math.abs(velocityY) > 100) {
						if (diffY > 0) {
							onSwipeBottom();
						} else {
							onSwipeTop();
						}
					}
				} catch (Exception exception) {
					exception.printStackTrace();
					result = false;
				}

				return result;
			}

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				// Confirmed single taps arrive only after the double-tap timeout, so a double tap
				// does not also trigger onSingleTap.
				onSingleTap();
				return super.onSingleTapConfirmed(e);
			}
		}

		void onSwipeTop() {
		}

		void onSwipeBottom() {
		}

		void previous() {

			PlaybackController.previous(false);
			scheduleLikeStateUpdate();
			// Calling onResume after a track change refreshes the like state again, reapplies the
			// theme colours and queues another progress tick.
			onResume();

		}

		void next() {

			PlaybackController.next(true);
			scheduleLikeStateUpdate();
			onResume();
		}

		void onSingleTap() {
		}
	}

	public void scheduleLikeStateUpdate() {
		JobRunner.runInBackground(new LikeStateRefreshTask(this));
	}

	/**
	 * A missing favourite state defaults to true and is saved, so later calls return the same
	 * value.
	 */
	public boolean isFavorite() {
		if (favoriteState == null)
			favoriteState = true;

		return favoriteState;
	}

	public void updateRepeatButton() {
		if (repeatButton != null) {
			if (getActivity() == null) {
				return;
			}
			ThemeHelper.ThemeItem themeResources = ThemeHelper.loadSavedTheme();
			// Mode 0 tints the plain repeat icon with the theme background colour, mode 2 tints
			// the same icon with the accent colour, and mode 1 tints the repeat-one icon with the
			// accent colour; any other mode leaves the icon unchanged.
			if (PlaybackController.getRepeatMode() == 0) {
				Drawable repeatIconOff = ContextCompat.getDrawable(getActivity(), R.drawable.img_repeat2);

				repeatIconOff.setColorFilter(new PorterDuffColorFilter(themeResources.getBackgroundColor(), PorterDuff.Mode.MULTIPLY));
				repeatButton.setImageDrawable(repeatIconOff);
			} else if (PlaybackController.getRepeatMode() == 2) {
				Drawable repeatIconAll = ContextCompat.getDrawable(getActivity(), R.drawable.img_repeat2);

				repeatIconAll.setColorFilter(new PorterDuffColorFilter(themeResources.getAccentColor(), PorterDuff.Mode.MULTIPLY));
				repeatButton.setImageDrawable(repeatIconAll);
			} else if (PlaybackController.getRepeatMode() == 1) {
				Drawable repeatIconOne = ContextCompat.getDrawable(getActivity(), R.drawable.img_repeat_12);
				repeatIconOne.setColorFilter(new PorterDuffColorFilter(themeResources.getAccentColor(), PorterDuff.Mode.MULTIPLY));
				repeatButton.setImageDrawable(repeatIconOne);
			}
			repeatButton.setOnClickListener(new RepeatModeClickListener(this));
		}
	}

	public void updateShuffleButton() {

		if (shuffleButton != null) {
			if (getActivity() == null) {
				return;
			}
			if (getActivity() != null) {
				ThemeHelper.ThemeItem themeItems = ThemeHelper.loadSavedTheme();
				MusicService musicService = PlaybackController.serviceRef.get();
				// With no service bound, shuffle is treated as off and the icon gets the
				// background tint.
				int shuffle = musicService != null ? musicService.getShuffleMode() : 0;
				if (shuffle == 0) {
					Drawable shuffleIconOFf = ContextCompat.getDrawable(getActivity(), R.drawable
							.img_shuffle2);

					shuffleIconOFf.setColorFilter(new PorterDuffColorFilter(themeItems.getBackgroundColor(), PorterDuff.Mode.MULTIPLY));
					shuffleButton.setImageDrawable(shuffleIconOFf);
				} else {

					Drawable shuffleIconOn = ContextCompat.getDrawable(getActivity(), R.drawable
							.img_shuffle2);

					shuffleIconOn.setColorFilter(new PorterDuffColorFilter(themeItems.getAccentColor(), PorterDuff.Mode.MULTIPLY));
					shuffleButton.setImageDrawable(shuffleIconOn);
				}

			}

			shuffleButton.setOnClickListener(MediaControlClickListener.INSTANCE);
		}
	}

	public void applySong(PlayerStateJson result) throws JSONException {
        if (result == null)
            return;

        // skipNextUpdate skips only the art reload, and only for one call, because it is cleared
        // right after; text, buttons and seek bar are still updated.
        if (!skipNextUpdate) {
            String artUrl = result.getArtUrl();
            int placeholderId = ArtPlaceholders.pickPlaceholder(artUrl);
            if (albumArtView != null) {
                try {
                    ImageLoader imageLoader = ImageLoader.getInstance();
                    DisplayImageOptions.Builder options = new DisplayImageOptions.Builder();
                    // The main art is cached in memory only; the secondary view gets the same URL
                    // run through BitmapBlurProcessor, and both use the same fail placeholder.
                    options.cacheInMemory(true);
                    options.showImageOnFail(placeholderId);
                    imageLoader.displayImage(artUrl, albumArtView, options.build());
                } catch (IllegalStateException e) {
                    AppLog.logError(e);
                }
            }

            if (secondaryAlbumArt != null) {
                try {
                    ImageLoader imageLoader = ImageLoader.getInstance();
                    DisplayImageOptions.Builder options = new DisplayImageOptions.Builder();
                    options.cacheInMemory(true);
                    options.postProcessor(BitmapBlurProcessor.INSTANCE);
                    options.showImageOnFail(placeholderId);
                    imageLoader.displayImage(artUrl, secondaryAlbumArt, options.build());
                } catch (IllegalStateException e) {
                    AppLog.logError(e);
                }
            }
        }

        skipNextUpdate = false;

        if (playPauseButton != null) {


            // While playing, the drawable is unchecked, which the log calls the pause state;
            // otherwise it is checked for play.
            if (PlaybackController.isPlaying()) {
                AppLog.logInfo("update button to pause");
                playButtonDrawer.uncheck(false);
            } else {
                AppLog.logInfo("update button to play");
                playButtonDrawer.check(false);
            }
        }

        if (titleView != null)
            BaseItem.setTextAsync(titleView, ConfigUtils.formatName(result.getTitle()));

        if (artistView != null)
            BaseItem.setTextAsync(artistView, ConfigUtils.formatName(result.getArtist()));

        if (albumView != null)
            BaseItem.setTextAsync(albumView, ConfigUtils.formatName(result.getAlbum()));

        if (durationView != null && getActivity() != null)
            BaseItem.setTextAsync(durationView, MediaUtils.formatDuration(result.getDuration() / 1000));

        if (seekBar != null) {
            long duration = result.getDuration();
            // The max becomes the track duration cast to int, in the same units as the positions
            // the progress runnable writes.
            seekBar.setMax((int) duration);

            // removeCallbacks clears every pending post of the runnable before the one new post,
            // so repeated state updates do not stack parallel tick chains.
            if (progressRunnable != null)
                seekBar.removeCallbacks(progressRunnable);

            seekBar.postDelayed(progressRunnable, 10);
        }

        updateShuffleButton();
        updateRepeatButton();

    }

}

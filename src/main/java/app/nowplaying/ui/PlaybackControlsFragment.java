/*
 * A mini player fragment showing the current song's title, artist and art, a play/pause button,
 * and optional gestures. onCreateView inflates the views and registers the fragment as a
 * ResultCallback with the host, which must be a MusicBaseActivity for the cast to succeed. Each
 * onResult refreshes the card and brings the button in line with PlaybackController.isPlaying.
 * onDestroyView clears the view fields, and the null checks in the callbacks let later results
 * arrive safely with no view left to update.
 */
package app.nowplaying.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.aldelia.jukebox.widgets.PlayPauseButton;
import com.jukebox.music.player.R;

import app.jukebox.util.AppPrefs;
import app.jukebox.util.ArtPlaceholders;
import app.jukebox.util.ConfigUtils;
import app.jukebox.util.PlaybackController;
import app.jukebox.util.ThemeHelper;
import app.media.actions.NowPlayingTouchListener;
import app.player.callback.ResultCallback;
import app.playlist.ops.PlayerStateJson;
import app.runtime.AppLog;
import app.ui.actions.MusicBaseActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class PlaybackControlsFragment extends Fragment implements ResultCallback {
    public PlayPauseButton mPlayPauseButton;
    public TextView mTitle;
    public TextView mArtist;
    public ImageView albumartview;
    public View bottomContainer;

    /**
     * Flips the button first so it reacts at once, then asks the controller to toggle playback.
     * For example, played false makes the button show played and then toggles playback. After
     * onDestroyView the button is null and taps do nothing.
     */
    public final View.OnClickListener mPlayPauseListener = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            if (mPlayPauseButton != null) {
                if (!mPlayPauseButton.played) {
                    mPlayPauseButton.setPlayed(true);
                    mPlayPauseButton.refreshState();
                } else {
                    mPlayPauseButton.setPlayed(false);
                    mPlayPauseButton.refreshState();
                }
                PlaybackController.togglePlayPause();
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_playback_controls, container, false);
        mPlayPauseButton = view.findViewById(R.id.play_pause);
        View play_pause = view.findViewById(R.id.play_pause_wrapper);
        // The click target is the wrapper around the button, not the button itself.
        play_pause.setOnClickListener(mPlayPauseListener);
        this.bottomContainer = view.findViewById(R.id.bottomtopContainer);
        mTitle = view.findViewById(R.id.title);
        mArtist = view.findViewById(R.id.artist);
        // Selected so the artist TextView can marquee, since marquee scrolling needs the selected
        // state.
        mArtist.setSelected(true);
        albumartview = view.findViewById(R.id.album_art_nowplayingcard);
        mPlayPauseButton.setColor(ThemeHelper.loadSavedColor());
        // Attach a callback for the now playing changes
        ((MusicBaseActivity)getActivity()).addListener(this);
        // Load gestures !
        if (AppPrefs.getBoolean("gestures", true)) {
            // Gestures are on unless "gestures" is saved as false, since the preference defaults
            // to true.
            addGesture(view);
        }
        return view;
    }

    @Override
    public void onComplete() {
        View container = this.bottomContainer;
        if (container != null) {
            // The colour comes from the saved theme's "n" entry and is read again on every call,
            // so a theme change is picked up here and in onResume.
            container.setBackgroundColor(ThemeHelper.loadSavedTheme().data.getColor("n"));
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResult(PlayerStateJson info) {
        updateNowPlayingCard(info);
    }

    private void updateNowPlayingCard(PlayerStateJson info) {
        try {
            if (mTitle != null) {
                // A null info leaves the card as it is, but the button is still synced below.
                if (info != null) {
                    String song_name = "";
                    song_name = info.getTitle();
                    if (!song_name.equals("!^!")) {
                        albumartview.setVisibility(View.VISIBLE);
                        mTitle.setVisibility(View.VISIBLE);
                        mArtist.setVisibility(View.VISIBLE);
                        // Both the title and the artist pass through ConfigUtils.formatName before
                        // they are displayed.
                        String song = ConfigUtils.formatName(song_name);
                        mTitle.setText(song);
                        mArtist.setText(ConfigUtils.formatName(info.getArtist()));
                        final String art = info.getArtPath();
                        if (art != null) {
                            try {
                                // Placeholder image picked from the art path
                                int placeholderId = ArtPlaceholders.pickPlaceholder(art);
                                // Art is cached in memory, and the placeholder replaces it if
                                // loading fails. The view is cleared before loading, so the
                                // previous song's art does not show while the new one loads.
                                ImageLoader loader = ImageLoader.getInstance();
                                DisplayImageOptions.Builder options = new DisplayImageOptions.Builder();
                                options.cacheInMemory(true);
                                options.showImageOnFail(placeholderId);
                                options.resetViewBeforeLoading(true);
                                loader.displayImage(art, albumartview, options.build());
                            } catch (IllegalStateException ex) {
                                // ImageLoader throws IllegalStateException when it is used before
                                // being configured. The error is logged and the rest of the update
                                // continues.
                                AppLog.logError(ex);
                            }
                        } else {
                            // With no art path, the app icon is shown.
                            albumartview.setImageResource(R.drawable.app_icon);
                        }
                    } else { // Marker for no song
                        albumartview.setVisibility(View.INVISIBLE);
                        mTitle.setVisibility(View.INVISIBLE);
                        mArtist.setVisibility(View.INVISIBLE);
                    }
                }
            }
        } catch (Throwable throwable) {
            AppLog.logError(throwable);
        }
        // Runs even when the card update failed. setPlayed and refreshState are called only when
        // the button's state differs from the controller's, so repeated results with no change
        // redraw nothing.
        if (mPlayPauseButton != null) {

            if (PlaybackController.isPlaying()) {
                if (!mPlayPauseButton.played) {
                    mPlayPauseButton.setPlayed(true);
                    mPlayPauseButton.refreshState();
                }
            } else {
                if (mPlayPauseButton.played) {
                    mPlayPauseButton.setPlayed(false);
                    mPlayPauseButton.refreshState();
                }
            }
        }
    }

    @Override
    public void onError(PlayerStateJson info) {

    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The view fields are cleared together with the view hierarchy, and every callback above
        // checks them for null before use.
        mPlayPauseButton = null;
        bottomContainer = null;
        mTitle = null;
        mArtist = null;
        albumartview = null;

    }

    @Override
    public void onResume() {
        super.onResume();
        View container = this.bottomContainer;
        if (container != null) {
            container.setBackgroundColor(ThemeHelper.loadSavedTheme().data.getColor("n"));
        }

    }

    @Override
    public void onStop() {
        super.onStop();
    }

    private void addGesture(View view) {
        // The anonymous subclass supplies the fragment's current activity for single taps.
        // getActivity can return null once the fragment is detached, and the listener checks for
        // that null.
        NowPlayingTouchListener touchListener = new NowPlayingTouchListener() {
            @Override
            protected Activity getHostActivity() {
                return getActivity();
            }
        };
        View rootView = view.findViewById(R.id.root_view);
        // The detector is set up before the listener is attached, so it already exists when the
        // first touch arrives.
        touchListener.addGestureView(rootView);
        rootView.setOnTouchListener(touchListener);
    }

}

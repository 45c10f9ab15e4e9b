/*
 * Fills the widget's RemoteViews whenever populateViews is called. Title, artist and the
 * play/pause icon come from the extras when present, otherwise from the service's current track;
 * with neither, the app name and an empty artist show. The three buttons carry PendingIntents that
 * start MusicService with a command name, and a tap on the title opens the now-playing intent.
 */
package app.ui.widget;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.RemoteViews;

import com.aldelia.jukebox.MusicService;
import com.jukebox.music.player.R;

import org.json.JSONObject;

import app.jukebox.util.PlaybackController;
import app.media.util.MediaHelpers;
import app.runtime.AppContext;

/**
 * Home-screen widget: the current track, with previous, play/pause and next buttons that send
 * their command to the service.
 */
public class MusicWidget extends BaseMusicWidget {

    @Override
    public int getLayoutId() {
        return R.layout.widget_music;
    }

    @Override
    public void populateViews(RemoteViews views, ComponentName serviceName, Bundle extras) {
        Context context = AppContext.context;
        String title = context.getString(R.string.app_name);
        String artist = "";
        // playing starts from the controller and is replaced only by an explicit "playing" extra.
        boolean playing = PlaybackController.isPlaying();
        MusicService service = PlaybackController.service();
        JSONObject track = service != null && service.playbackSession != null ? service.playbackSession.track : null;
        // The service's broadcasts carry the track and play state; a system update has no extras
        // and shows the service's current track.
        if (extras != null) {
            // Extras without a title keep the app name even when the service has a track, because
            // the track branch runs only when extras is null.
            if (extras.getString("title") != null) {
                title = extras.getString("title");
                artist = extras.getString("artist", "");
            }
            playing = extras.getBoolean("playing", playing);
        } else if (track != null) {
            title = track.optString("title");
            artist = track.optString("artist");
        }
        views.setTextViewText(R.id.widget_title, title);
        views.setTextViewText(R.id.widget_artist, artist);
        views.setImageViewResource(R.id.widget_play_pause, playing ? R.drawable.ic_widget_pause : R.drawable.ic_widget_play);

        // Distinct request codes 1 to 3 keep the three PendingIntents apart; with the same code,
        // component and action they would match as one, since extras are not compared.
        views.setOnClickPendingIntent(R.id.widget_previous, commandIntent(context, serviceName, "previous", 1));
        views.setOnClickPendingIntent(R.id.widget_play_pause, commandIntent(context, serviceName, "togglepause", 2));
        views.setOnClickPendingIntent(R.id.widget_next, commandIntent(context, serviceName, "next", 3));
        views.setOnClickPendingIntent(R.id.widget_title, PendingIntent.getActivity(context, 4,
                MediaHelpers.createNowPlayingIntent(context, false), PendingIntent.FLAG_IMMUTABLE));
    }

    /**
     * FLAG_UPDATE_CURRENT overwrites the extras of an existing matching PendingIntent, so the
     * command string stays current.
     */
    public static PendingIntent commandIntent(Context context, ComponentName serviceName, String cmd, int requestCode) {
        Intent intent = new Intent(MusicService.SERVICECMD).setComponent(serviceName);
        intent.putExtra(MusicService.CMDNAME, cmd);
        return PendingIntent.getService(context, requestCode, intent,
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
    }
}

/*
 * Works out, on a background thread, which audio the ringtone editor should open and writes the
 * result straight into the activity's public fields. Sources are tried in a fixed order: the "uri"
 * extra, a media id, the intent's data path (either the "record" keyword or a file path), and last
 * the "furi" extra. Whatever is found, RingtonePreviewTask is then posted to the main thread with
 * the raw path.
 */
package app.ui.actions;

import android.content.ContentUris;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.aldelia.jukebox.activities.ActivityEditRingtone;
import androidx.core.content.FileProvider;
import com.jukebox.music.player.R;

import app.runtime.FeatureFlags;
import app.media.actions.MediaUtils;
import app.playlist.ops.MediaQuery;
import app.runtime.AppLog;
import app.runtime.JobRunner;

import java.io.File;

public final class EditRingtoneLoader implements JobRunner.BackgroundTask {
    public final ActivityEditRingtone activity;
    public final Intent intent;

    @Override
    public final void execute() {
        Uri data = intent.getData();
        String path;
        if (data != null) {
            path = data.toString();
        } else {
            path = null;
        }
        String uriExtra = intent.getStringExtra("uri");
        String fallbackUri = intent.getStringExtra("furi");
        activity.title = intent.getStringExtra("title");
        activity.artist = intent.getStringExtra("artist");
        activity.fileName = intent.getStringExtra("fileName");
        // -1 marks an absent id. For example, id 42 with no "uri" extra yields the external audio
        // content uri ending in 42, which is loaded at once and skips the path branch.
        long id = intent.getLongExtra("id", -1L);
        if (uriExtra != null) {
            activity.uri = Uri.parse(uriExtra);
        }
        if (activity.uri == null && id != -1L) {
            activity.uri = ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, id);
        }
        if (activity.uri != null) {
            activity.loadUri();
        }
        // The path is consulted only when neither the extra nor the id produced a uri.
        if (activity.uri == null && path != null) {
            // The literal "record" launches the system sound recorder for request code 1 instead
            // of opening a file. A failure to launch is logged and shown as the record error.
            if ("record".equals(path)) {
                try {
                    activity.startActivityForResult(new Intent("android.provider.MediaStore.RECORD_SOUND"), 1);
                    FeatureFlags.onExternalActivityStarted();
                    activity.recording = true;
                } catch (Exception e) {
                    AppLog.logError(e);
                    activity.showError(e, MediaUtils.getStringSafe(R.string.record_error));
                }
            } else {
                try {
                    File file = new File(path);
                    if (file.exists()) {
                        // If the media store covers the path but has no row for it, uri stays null
                        // and the file falls through to the provider below.
                        if (MediaStore.Audio.Media.getContentUriForPath(path) != null) {
                            if ((activity.uri = MediaQuery.getUriForPath(path)) != null) {
                                activity.loadUri();
                            }
                        } else {
                            activity.uri = null;
                        }
                        if (activity.uri == null) {
                            // not in the media store, expose the file through the app's provider
                            Uri uri = FileProvider.getUriForFile(activity, "com.jukebox.music.player.provider", file);
                            // The raw path becomes the file name unless the intent already
                            // supplied one.
                            if (activity.fileName == null) {
                                activity.fileName = path;
                            }
                            activity.uri = uri;
                        }
                    }
                } catch (Exception e) {
                    // Any failure while resolving the file is only logged; uri keeps its value and
                    // the fallback below still gets its turn.
                    AppLog.logError(e);
                }
            }
        }
        if (activity.uri == null && fallbackUri != null) {
            activity.uri = Uri.parse(fallbackUri);
        }
        // Posted in every case, including when uri is still null.
        JobRunner.runOnMainThread(new RingtonePreviewTask(activity, path));
    }

    public EditRingtoneLoader(ActivityEditRingtone activity, Intent intent) {
        this.activity = activity;
        this.intent = intent;
    }
}

/*
 * Background job that builds the ringtone editor's title and sets it on the main thread. Title and
 * artist are loaded from the file only if the activity has no title yet, and the result is cached
 * on the activity for later runs.
 */
package app.ui.actions;

import com.aldelia.jukebox.activities.ActivityEditRingtone;

import app.media.actions.TrackInfoLoader;
import app.runtime.JobRunner;

public final class TitleUpdateTask implements JobRunner.BackgroundTask {
    public final ActivityEditRingtone activity;

    public TitleUpdateTask(ActivityEditRingtone activity) {
        this.activity = activity;
    }

    @Override
    public final void execute() {
        ActivityEditRingtone activity = this.activity;

        try {
            // Metadata is read once. Later runs reuse activity.title and activity.artist instead
            // of opening the file again.
            if (activity.title == null) {
                TrackInfoLoader loader = new TrackInfoLoader(activity, activity.uri, activity.fileName);
                activity.title = loader.title;
                activity.artist = loader.artist;
            }
            String title = activity.title;
            String artist = activity.artist;
            String fullTitle = title;
            // An empty or null artist leaves the bare title. For example, title "Song" and artist
            // "Band" give "Song - Band", while an empty artist gives just "Song".
            if (artist != null && artist.length() > 0) {
                fullTitle = title + " - " + artist;
            }
            // Copied into a final local so the lambda below can capture it.
            final String computedTitle = fullTitle;

            // setTitle touches the UI, so it is posted to the main thread rather than called from
            // this background task.
            JobRunner.runOnMainThread(() -> activity.setTitle(computedTitle));

        } catch (Exception e) { /* ignored */ }
    }
}

/*
 * Task that shares the tracks of a TrackGroup shown in a DirectoryFragment. It resolves the
 * group's tracks, builds their URIs, looks up each track's file path in MediaStore and hands both
 * lists and the host activity to BroadcastUtils.shareFiles. Any Throwable along the way goes to
 * ErrorReporter and does not escape run.
 */
package app.calnoro;

import android.app.Activity;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.collection.LruCache;

import com.aldelia.jukebox.MusicApp;

import app.Caches;
import app.util.PlaylistActions;
import app.model.Track;
import app.items.TrackGroup;
import core.util.BroadcastUtils;
import core.util.ErrorReporter;
import core.util.TaskRunner;

import java.util.ArrayList;

public final class ShareTracksAction
    implements TaskRunner.Task
{

    public final DirectoryFragment owner;
    public final TrackGroup item;
    public final Activity activity;

    public ShareTracksAction(DirectoryFragment directoryFragment, TrackGroup trackGroup, Activity hostActivity)
    {
        owner = directoryFragment;
        item = trackGroup;
        activity = hostActivity;
    }

    @Override
    public final void run()
    {
        DirectoryFragment directoryFragment = owner;
        TrackGroup trackGroup = item;
        Activity hostActivity = activity;
        try
        {
            LruCache<String, String> cache = Caches.cache;
            ArrayList<Track> tracks = directoryFragment.getSongs(trackGroup.tracks);
            ArrayList<String> paths = new ArrayList<>();
            ArrayList<Uri> uris = PlaylistActions.toUris(tracks);
            for (int i = 0; i < tracks.size(); i++)
            {
                String[] projection = {
                    "_id", "_data", "album_id"
                };
                long trackId = tracks.get(i).id;
                // One query per track, selected by _id; a null cursor skips that track, so paths
                // can end up shorter than uris.
                Cursor cursor = MusicApp.context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection, "_id IN (" + trackId + ")", null, null);
                if (cursor == null)
                    continue;
                try
                {
                    if (cursor.moveToFirst())
                    {
                        paths.add(cursor.getString(1).replaceFirst("file://", "").replaceAll("%20", " "));
                    }
                }
                finally
                {
                    // Closed in finally whether or not a row was read.
                    cursor.close();
                }
            }
            directoryFragment.requireContext();
            LruCache<String, String> sharedCache = Caches.cache;
            BroadcastUtils.shareFiles(hostActivity, uris, paths, null);
        }
        catch(Throwable error)
        {
            // Reported here, so a failed share does not crash the task runner.
            ErrorReporter.report(error);
        }
    }
}

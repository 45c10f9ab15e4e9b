/*
 * Collects the file paths of an album's songs on a worker thread and passes them, with the song
 * ids, to ReceiverUtils.sendFiles. A song whose row is missing or whose query is refused still
 * keeps its id in the list that is passed on, so the id and path lists can differ in length.
 */
package app.library.song;

import android.content.ContentResolver;
import android.database.Cursor;
import android.provider.MediaStore;

import androidx.appcompat.app.AppCompatActivity;

import app.library.album.Album;
import app.library.album.Song;
import app.media.actions.MediaUtils;
import app.media.util.MediaHelpers;
import app.runtime.AppContext;
import app.runtime.AppLog;
import app.runtime.JobRunner;
import app.runtime.ReceiverUtils;

import java.util.ArrayList;

/**
 * Shares the files of an Album's songs. Each song id is resolved to a path with its own
 * MediaStore query.
 */
public final class SendAlbumSongsTask implements JobRunner.BackgroundTask {
    public final Album album;
    public final AppCompatActivity activity;

    public SendAlbumSongsTask(Album album, AppCompatActivity activity) {
        this.album = album;
        this.activity = activity;
    }

    @Override
    public final void execute() {
        Album album = this.album;
        AppCompatActivity activity = this.activity;

        try {

            // This is the same list Album.getSongs would return, since both call
            // MediaHelpers.getAlbumSongs with the album id.
            ArrayList<Song> songIDs = MediaHelpers.getAlbumSongs(album.id);
            ArrayList<String> paths = new ArrayList<>();

            for (int i = 0; i < songIDs.size(); i++) { // look up the file path of each song
                String[] projection = new String[]{MediaStore.Audio.Media._ID,
                        MediaStore.Audio.Media.DATA,
                        MediaStore.Audio.Media.ALBUM_ID
                };

                // The selection holds a single id, so for id 42 it reads "_id IN (42)" and matches
                // at most one row.
                StringBuilder selection = new StringBuilder(
                        MediaStore.Audio.Media._ID + " IN ("
                );

                selection.append(songIDs.get(i).id).append(")");

                try {
                    ContentResolver resolver = AppContext.instance.getContentResolver();

                    Cursor cursor = resolver.query(
                            MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                            projection,
                            selection.toString(),
                            null,
                            null
                    );

                    if (cursor != null) {
                        try {
                            if (cursor.moveToFirst()) {
                                // Column 1 is DATA in the projection order, which holds the stored
                                // file path.
                                String path = cursor.getString(1);

                                paths.add(
                                        path.replaceFirst("file://", "").replaceAll("%20", " ")
                                );
                            }
                        } finally {
                            cursor.close();
                        }
                    }
                } catch (SecurityException ignored) {}

            }

            ReceiverUtils.sendFiles(
                    activity,
                    MediaUtils.toIdList(songIDs),
                    paths,
                    null);
        } catch (Exception e) {
            // Any other failure, including a null DATA value, is logged and nothing is sent.
            AppLog.logError(e);
        }
    }
}

/*
 * Shares an artist's files in three steps: fetch the artist's songs through MediaHelpers, look up
 * each song's DATA column in the media store and tidy it into a plain path, then pass both the id
 * list and the path list to ReceiverUtils.sendFiles. Everything runs on the thread calling
 * execute, with one blocking query per song.
 */
package app.library.album;

import android.content.ContentResolver;
import android.database.Cursor;
import android.provider.MediaStore;

import androidx.appcompat.app.AppCompatActivity;

import com.aldelia.jukebox.MusicApp;

import app.media.actions.MediaUtils;
import app.media.util.MediaHelpers;
import app.runtime.JobRunner;
import app.runtime.ReceiverUtils;

import java.util.ArrayList;

/**
 * Shares an artist's audio files. Each song id is resolved to a file path with one MediaStore query
 * per song.
 */
public final class SendArtistTask implements JobRunner.BackgroundTask {
    public final Artist artist;
    public final AppCompatActivity activity;

    public SendArtistTask(Artist artist, AppCompatActivity activity) {
        this.artist = artist;
        this.activity = activity;
    }

    @Override
    public final void execute() {
        Artist artist = this.artist;
        AppCompatActivity activity = this.activity;

        // The songs come from MediaHelpers.getArtistSongs by artist id, not from Artist.getSongs
        // as the other artist tasks use; only each song's id is read below.
        ArrayList<Song> songIDs = MediaHelpers.getArtistSongs(artist.id);

        ArrayList<String> paths = new ArrayList<>();

        for (int i = 0; i < songIDs.size(); i++) { // look up the file path of each song
            // The order matters: cursor.getString(1) reads DATA because it is the second column
            // here.
            String[] projection = new String[] {
                    MediaStore.Audio.Media._ID,
                    MediaStore.Audio.Media.DATA,
                    MediaStore.Audio.Media.ALBUM_ID
            };

            // For song id 42 the selection is "_id IN (42)".
            StringBuilder selection = new StringBuilder(MediaStore.Audio.Media._ID + " IN (");
            selection.append(songIDs.get(i).id).append(")");

            // The resolver comes from the application instance on every pass, not from the
            // activity.
            ContentResolver resolver = MusicApp.instance.getContentResolver();

            Cursor cursor = resolver.query(
                    MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                    projection,
                    selection.toString(),
                    null,
                    null
            );

            // A null cursor skips the song with no path and no error.
            if (cursor != null) {
                try {
                    // A song without a matching row adds no path, so paths can be shorter than the
                    // id list passed to sendFiles.
                    if (cursor.moveToFirst()) {
                        String path = cursor.getString(1);
                        paths.add(
                                path.replaceFirst("file://", "").replaceAll("%20", " ")
                        );
                    }
                } finally {
                    cursor.close();
                }
            }
        }

        // The id list covers every song fetched, whether or not a path was found for it.
        ReceiverUtils.sendFiles(
                activity,
                MediaUtils.toIdList(songIDs),
                paths,
                null
        );
    }
}

/*
 * Every call first finds the service through service(): the bound reference, else
 * MusicService.instance. Commands reach the service's PlaybackSession as handler messages, or go
 * through OpenQueueTask for new queues, so they run later on another thread and no call waits for
 * the result. ServiceBinder keeps serviceRef current across connect and disconnect.
 */
package app.jukebox.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.aldelia.jukebox.MusicService;

import app.library.album.Song;
import app.media.actions.MediaUtils;
import app.runtime.AppContext;
import app.runtime.AppLog;
import app.runtime.JobRunner;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.WeakHashMap;

/**
 * Static facade over the bound MusicService. With no service the getters answer false/0/-1/"".
 */
public final class PlaybackController {
    /**
     * Weak, so the facade never keeps a destroyed service alive; when it is empty, service() falls
     * back to MusicService.instance.
     */
    public static WeakReference<MusicService> serviceRef = new WeakReference<>(null);
    /**
     * Keyed weakly by context, so an entry goes away once its context is collected.
     */
    public static final WeakHashMap<Context, ServiceBinder> connectionMap = new WeakHashMap<>();

    /** Queue request: ids to play, start position, source and shuffle. */
    public static class PlayQueue {
        public final ArrayList<Long> ids;
        /**
         * PlaybackSession.open clamps this index into the list, so 7 on a three-track list starts
         * at index 2.
         */
        public int position;
        /**
         * -1 together with NA means no source is recorded.
         */
        public long sourceId = -1L;
        public MediaUtils.MediaSourceType sourceType = MediaUtils.MediaSourceType.NA;
        /**
         * When set, open ignores position, turns shuffle mode on and starts at a random track.
         */
        public boolean shuffle;

        public PlayQueue(List<?> list) {
            // The ids are copied out when the request is built, so later changes to the list do
            // not affect it.
            ids = toIds(list);
        }
    }

    public static final class ServiceBinder implements ServiceConnection {
        public final ServiceConnection callback;

        public ServiceBinder(ServiceConnection callback) {
            this.callback = callback;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            // The binder argument is not used. The reference is taken from the running service's
            // static instance and is left as it was when there is none.
            if (MusicService.instance != null)
                serviceRef = new WeakReference<>(MusicService.instance);
            if (callback != null) callback.onServiceConnected(name, binder);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // After a disconnect, service() can still return MusicService.instance.
            serviceRef = new WeakReference<>(null);
            if (callback != null) callback.onServiceDisconnected(name);
        }
    }

    public static final class ServiceHandle {
        public final ContextWrapper wrapper;

        public ServiceHandle(ContextWrapper wrapper) {
            this.wrapper = wrapper;
        }
    }

    /** Long, Song or a list of them, or long[], to a list of ids. */
    public static ArrayList<Long> toIds(Object items) {
        // Other types add nothing. A list of Strings therefore gives no ids, and PlaybackSession
        // ignores a request with no ids.
        ArrayList<Long> ids = new ArrayList<>();
        if (items instanceof long[]) {
            for (long id : (long[]) items) ids.add(id);
        } else if (items instanceof List) {
            // Nested lists are flattened, so [1L, [2, song]] gives [1, 2, song.id]; any Number
            // counts and is converted to long.
            for (Object item : (List<?>) items) ids.addAll(toIds(item));
        } else if (items instanceof Number) {
            ids.add(((Number) items).longValue());
        } else if (items instanceof Song) {
            ids.add(((Song) items).id);
        }
        return ids;
    }

    /** Makes sure the service runs and serviceRef points at it. */
    public static void init() {
        // When the service is already up, only the reference is refreshed and no start is
        // requested.
        if (MusicService.instance != null) {
            serviceRef = new WeakReference<>(MusicService.instance);
            return;
        }
        try {
            Context context = AppContext.instance;
            // startService can throw, for example IllegalStateException when background starts are
            // not allowed. The error is logged and the reference stays as it was.
            context.startService(new Intent(context, MusicService.class));
        } catch (Throwable e) {
            AppLog.logError(e);
        }
    }

    public static MusicService service() {
        MusicService service = serviceRef.get();
        // Null when neither reference is set; every caller here checks for that.
        return service != null ? service : MusicService.instance;
    }

    public static void play(PlayQueue queue) {
        MusicService service = service();
        // With no service the request is dropped, not held until the service starts.
        if (service != null)
            JobRunner.runInBackground(new OpenQueueTask(service, queue));
    }

    public static void playSongs(List<?> list, long sourceId, MediaUtils.MediaSourceType type) {
        PlayQueue queue = new PlayQueue(list);
        queue.sourceId = sourceId;
        queue.sourceType = type;
        play(queue);
    }

    public static void playSingle(Object track, long sourceId, MediaUtils.MediaSourceType type) {
        // toIds also accepts a single Long, Song or long[] here.
        playSongs(toIds(track), sourceId, type);
    }

    public static void shuffle(List<?> list) {
        PlayQueue queue = new PlayQueue(list);
        queue.shuffle = true;
        play(queue);
    }

    public static void enqueue(List<?> list, long sourceId, MediaUtils.MediaSourceType type) {
        send(PlaybackSession.ENQUEUE_LAST, list, sourceId, type);
    }

    public static void playNext(Context context, List<?> list, long sourceId, MediaUtils.MediaSourceType type) {
        send(PlaybackSession.ENQUEUE_NEXT, list, sourceId, type);
    }

    public static void send(int what, List<?> list, long sourceId, MediaUtils.MediaSourceType type) {
        MusicService service = service();
        // Dropped while the session does not exist, although the remove and mode commands below
        // only need the service.
        if (service == null || service.playbackSession == null) return;
        PlayQueue queue = new PlayQueue(list);
        queue.sourceId = sourceId;
        queue.sourceType = type;
        // The session appends for ENQUEUE_LAST and inserts after the current track for
        // ENQUEUE_NEXT; if the queue was empty, the first added track starts playing.
        service.playbackSession.obtainMessage(what, queue).sendToTarget();
    }

    public static void removeTrack(long id) {
        MusicService service = service();
        if (service != null) service.removeTrack(id);
    }

    public static void removeFromQueue(int index) {
        MusicService service = service();
        // The session removes the single position index, given as arg1.
        if (service != null) service.command(PlaybackSession.REMOVE_AT, index);
    }

    public static void clearQueue() {
        MusicService service = service();
        if (service != null) service.command(PlaybackSession.CLEAR, 0);
    }

    public static void togglePlayPause() {
        MusicService service = service();
        if (service != null) service.command(PlaybackSession.TOGGLE_PAUSE, 0);
    }

    public static void resetPlaybackState() {
        togglePlayPause();
    }

    public static void next(boolean force) {
        MusicService service = service();
        if (service != null) service.command(PlaybackSession.NEXT, force ? 1 : 0);
    }

    /** Not forced, a track played longer than PlaybackSession.RESTART_THRESHOLD restarts. */
    public static void previous(boolean force) {
        MusicService service = service();
        if (service != null) service.command(PlaybackSession.PREVIOUS, force ? 1 : 0);
    }

    public static void toggleRepeatMode() {
        MusicService service = service();
        // Cycles through 0, 1, 2 and back, so from 2 it sends (2 + 1) % 3 = 0. The mode is read
        // now but set later on the session's thread.
        if (service != null) service.command(PlaybackSession.SET_REPEAT, (service.getRepeatMode() + 1) % 3);
    }

    public static void cycleShuffle() {
        MusicService service = service();
        // Any nonzero mode turns shuffle off; 0 turns it on.
        if (service != null) service.command(PlaybackSession.SET_SHUFFLE, service.getShuffleMode() == 0 ? 1 : 0);
    }

    public static boolean isPlaying() {
        MusicService service = service();
        return service != null && service.isPlaying();
    }

    public static long getPosition() {
        MusicService service = service();
        return service != null ? service.position() : 0L;
    }

    public static long getDuration() {
        MusicService service = service();
        return service != null ? service.duration() : 0L;
    }

    public static int getRepeatMode() {
        MusicService service = service();
        return service != null ? service.getRepeatMode() : 0;
    }

    public static int getAudioSessionId() {
        MusicService service = service();
        // Answers the id EqualizerSession holds, and only while the session has a player.
        return service != null && service.playbackSession != null && service.playbackSession.player != null
                ? EqualizerSession.audioSessionId : -1;
    }

    public static long getCurrentAudioId() {
        MusicService service = service();
        return service != null && service.playbackSession != null ? service.playbackSession.getCurrentTrackId() : -1L;
    }

    /** 0 playing, 1 paused, 2 nothing loaded. */
    public static int playState() {
        MusicService service = service();
        // No service, or no current track id, counts as nothing loaded even if the queue has
        // entries.
        if (service == null || getCurrentAudioId() == -1L) return 2;
        return service.isPlaying() ? 0 : 1;
    }

    public static Object getPlaybackState() {
        MusicService service = service();
        // With no session the answer is an empty String rather than a JSONObject, so callers must
        // handle both types.
        return service != null && service.playbackSession != null ? service.playbackSession.getPlaybackState() : "";
    }

    public static long[] getQueue() {
        MusicService service = service();
        return service != null && service.playbackSession != null ? service.playbackSession.getQueue() : new long[0];
    }

    public static int getQueueLength() {
        MusicService service = service();
        // -1 means there is no session; 0 means a session with an empty queue.
        return service != null && service.playbackSession != null ? service.playbackSession.queue.size() : -1;
    }

    public static String getCurrentSongPath() {
        MusicService service = service();
        String path = service != null && service.playbackSession != null ? service.playbackSession.path : null;
        // Never null: an empty string stands for no path.
        return path != null ? path : "";
    }
}

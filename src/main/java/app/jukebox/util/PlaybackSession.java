/*
 * Commands arrive as Messages and run one at a time in handleMessage, which logs any Throwable so
 * that one bad command cannot stop the handler. Queue and history edits in this class take
 * PlaylistQueue.LOCK; volatile fields let PlaybackController read modes, path and track from other
 * threads. Most state changes call save() and broadcast an action through notifyChange, whose
 * extras carry a full snapshot. openCurrent is the only path that builds a MediaPlayer.
 */
package app.jukebox.util;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.audiofx.AudioEffect;
import android.net.Uri;
import android.os.Message;

import com.aldelia.jukebox.MusicService;
import com.aldelia.jukebox.helpers.MusicPlaybackTrack;

import app.library.album.Song;
import app.media.actions.MediaUtils;
import app.playlist.ops.PlayerStateJson;
import app.runtime.AppLog;
import app.runtime.NamedHandler;
import app.runtime.WakeLockHolder;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Random;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The service's worker: owns the PlaylistQueue and the MediaPlayer and handles every command on
 * its own thread. Repeat: 0 off, 1 one, 2 all. Shuffle: 0 off, 1 on.
 */
public class PlaybackSession extends NamedHandler implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {
    /**
     * A what value with no case in handleMessage is ignored without error.
     */
    public static final int PLAY = 1, PAUSE = 2, TOGGLE_PAUSE = 3, NEXT = 4, FOCUS = 5, PREVIOUS = 6, STOP = 7,
            SEEK = 8, ENQUEUE_LAST = 9, ENQUEUE_NEXT = 10, REMOVE_ID = 11, REMOVE_AT = 12, SET_REPEAT = 13,
            SET_SHUFFLE = 14, CLEAR = 15, TRACK_ENDED = 16, RESTORE = 17, SET_POSITION = 24, QUEUE_CHANGED = 25,
            MOVE = 27, OPEN = 28, OPEN_INTENT = 32;
    /** A previous press later than this into the track restarts it instead. */
    public static final long RESTART_THRESHOLD = 3000L;

    /**
     * Static and shared by every session. openCurrent offers one QueuedItem for each track it
     * opens to play; offer never blocks, since this queue has no bound.
     */
    public static final BlockingQueue<QueuedItem> sendQueue = new LinkedBlockingQueue<>();

    public final MusicService service;
    public final PlaylistQueue queue = new PlaylistQueue();
    public final Random random = new Random();
    public final WakeLockHolder wakeLock = new WakeLockHolder("jukebox:playback");
    public final AudioFocusHandler focusListener = new AudioFocusHandler(this);
    public MediaPlayer player;
    /**
     * True only between a successful start and the next pause or player release.
     */
    public volatile boolean playing;
    /**
     * Set only by a transient focus loss that paused playback; play() and a permanent loss clear
     * it.
     */
    public boolean pausedByFocus;
    public volatile int repeatMode;
    public volatile int shuffleMode;
    /**
     * The loaded track's file path, or null when none could be loaded;
     * PlaybackController.getCurrentSongPath reads it.
     */
    public volatile String path;
    /**
     * The media-store row of the current track from MediaUtils.lookupTrack; the broadcast extras
     * and QueuedItem are filled from it.
     */
    public volatile JSONObject track;

    public PlaybackSession(MusicService service) {
        super("PlaybackSession");
        this.service = service;
    }

    public Message createMessage(int what, int arg1, int arg2) {
        // Obtains a Message addressed to this handler; the caller still has to send it.
        return obtainMessage(what, arg1, arg2);
    }

    public int getCurrentIndex() {
        return queue.getCurrentIndex();
    }

    public long getCurrentTrackId() {
        MusicPlaybackTrack current = queue.getCurrentTrack();
        return current == null ? -1L : current.trackId;
    }

    public long[] getQueue() {
        ArrayList<MusicPlaybackTrack> tracks = queue.getTracks();
        long[] ids = new long[tracks.size()];
        for (int i = 0; i < ids.length; i++) ids[i] = tracks.get(i).trackId;
        return ids;
    }

    public String getStateData() {
        return String.valueOf(queue.getCurrentIndex());
    }

    public String getHistoryData() {
        // Built under the queue lock, so a concurrent history edit cannot break the loop; history
        // [3, 0, 5] gives "3,0,5".
        synchronized (PlaylistQueue.LOCK) {
            StringBuilder sb = new StringBuilder();
            for (Integer index : PlaylistQueue.history) {
                if (sb.length() > 0) sb.append(',');
                sb.append(index);
            }
            return sb.toString();
        }
    }

    public JSONObject getPlaybackState() {
        JSONObject state = new JSONObject();
        try {
            state.put("playing", playing);
            state.put("position", position());
            state.put("repeat", repeatMode);
            state.put("shuffle", shuffleMode);
        } catch (JSONException e) {
            AppLog.logError(e);
        }
        return state;
    }

    /** The snapshot the broadcasts carry as "privTrack", in PlaybackStateReporter's keys. */
    public PlayerStateJson snapshot() throws JSONException {
        // Keys: s is the encoded queue ids, a the current index as text, h the history, b the
        // track row as text (left out with no track), and c the object from getPlaybackState.
        PlayerStateJson state = new PlayerStateJson();
        state.put("s", PlayerStateJson.encode(getQueue()));
        state.put("a", getStateData());
        state.put("h", getHistoryData());
        if (track != null) state.put("b", track.toString());
        state.put("c", getPlaybackState());
        return state;
    }

    public long position() {
        // Read into a local so a releasePlayer that nulls the field cannot strike between the
        // check and the call.
        MediaPlayer player = this.player;
        try {
            // getCurrentPosition throws IllegalStateException in some player states; 0 is returned
            // then, as with no player.
            return player != null ? player.getCurrentPosition() : 0L;
        } catch (IllegalStateException e) {
            return 0L;
        }
    }

    public long duration() {
        MediaPlayer player = this.player;
        try {
            return player != null ? player.getDuration() : 0L;
        } catch (IllegalStateException e) {
            return 0L;
        }
    }

    @Override
    public void handleMessage(Message msg) {
        // An exception ends only the current command; any state it changed before the throw stays
        // changed.
        try {
            switch (msg.what) {
                case PLAY: play(); break;
                case PAUSE: pause(); break;
                // Decided by the playing flag: a paused track resumes, and a session with no
                // player opens the current track.
                case TOGGLE_PAUSE: if (playing) pause(); else play(); break;
                case NEXT: next(msg.arg1 != 0); break;
                case PREVIOUS: previous(msg.arg1 != 0); break;
                case FOCUS: onFocusChange(msg.arg1); break;
                // STOP keeps the player and the queue; it pauses, rewinds to 0 and updates the
                // notification with false.
                case STOP: pause(); seek(0L); service.updateNotification(false); break;
                // SEEK, REMOVE_ID and SET_POSITION expect boxed values in obj; a wrong type throws
                // ClassCastException, which the catch below logs.
                case SEEK: seek((Long) msg.obj); break;
                case ENQUEUE_LAST: enqueue((PlaybackController.PlayQueue) msg.obj, false); break;
                case ENQUEUE_NEXT: enqueue((PlaybackController.PlayQueue) msg.obj, true); break;
                case REMOVE_ID: removeTrack((Long) msg.obj); break;
                case REMOVE_AT: removeRange(msg.arg1, msg.arg1); break;
                case SET_REPEAT: repeatMode = msg.arg1; save(); notifyChange("com.aldelia.jukebox.repeatmodechanged"); break;
                case SET_SHUFFLE:
                    shuffleMode = msg.arg1;
                    // Changing shuffle forgets the history, so the next shuffled pick may be any
                    // track but the current one.
                    synchronized (PlaylistQueue.LOCK) { PlaylistQueue.history.clear(); }
                    save();
                    notifyChange("com.aldelia.jukebox.shufflemodechanged");
                    break;
                case CLEAR: clear(); break;
                case TRACK_ENDED:
                    wakeLock.acquire(30000L);
                    // Repeat one replays the same player from 0; otherwise next(false) decides,
                    // which with repeat off pauses and rewinds at the end of the queue.
                    if (repeatMode == 1) { seek(0L); play(); } else next(false);
                    break;
                case RESTORE: restore(); break;
                case SET_POSITION: setPosition((Integer) msg.obj); break;
                case QUEUE_CHANGED: notifyChange("com.aldelia.jukebox.queuechanged2"); break;
                case MOVE: move(msg.arg1, msg.arg2); break;
                case OPEN: open((PlaybackController.PlayQueue) msg.obj); break;
                case OPEN_INTENT: openIntent((Intent) msg.obj); break;
            }
        } catch (Throwable e) {
            AppLog.logError(e);
        }
    }

    public void open(PlaybackController.PlayQueue request) {
        // An empty request leaves the current queue untouched.
        if (request == null || request.ids.isEmpty()) return;
        int size = request.ids.size();
        int start;
        synchronized (PlaylistQueue.LOCK) {
            // The whole queue and history are replaced, and each new track records its place in
            // the request.
            queue.tracks.clear();
            for (int i = 0; i < size; i++)
                queue.tracks.add(new MusicPlaybackTrack(request.ids.get(i), request.sourceId, request.sourceType, i));
            PlaylistQueue.history.clear();
            if (request.shuffle) {
                shuffleMode = 1;
                // Shuffle mode stays on after this open; with 4 ids the start is any of 0 to 3.
                start = random.nextInt(size);
            } else {
                // Position 5 on 3 ids starts at index 2, and -1 starts at index 0.
                start = Math.max(0, Math.min(request.position, size - 1));
            }
            queue.setCurrentIndex(start);
        }
        notifyChange("com.aldelia.jukebox.queuechanged2");
        if (request.shuffle) notifyChange("com.aldelia.jukebox.shufflemodechanged");
        // The player is rebuilt only after the queue change has been broadcast.
        openCurrent(true);
    }

    /** Opens the queue's current track; plays it when play is set. */
    public boolean openCurrent(boolean play) {
        // Any old player is released first, so a failed open leaves no player and playing false.
        releasePlayer();
        long id = getCurrentTrackId();
        track = id == -1L ? null : MediaUtils.lookupTrack(id);
        path = track == null ? null : track.optString("path", null);
        // Saved before loading, so the stored index moves even when the track cannot be opened.
        save();
        if (path == null) {
            notifyChange("com.aldelia.jukebox.metachanged2");
            // A real id with no path reports trackerror; an empty queue only reports the meta
            // change.
            if (id != -1L) notifyChange("com.aldelia.jukebox.trackerror");
            return false;
        }
        try {
            MediaPlayer mp = new MediaPlayer();
            EqualizerSession.attachEqualizer(mp);
            mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mp.setDataSource(path);
            mp.setOnCompletionListener(this);
            mp.setOnErrorListener(this);
            // prepare() is synchronous, so this thread waits until the file is ready; the field is
            // set only after it succeeds.
            mp.prepare();
            player = mp;
            // Tells audio-effect apps that a session opened for this player; releasePlayer sends
            // the matching close.
            Intent open = new Intent(AudioEffect.ACTION_OPEN_AUDIO_EFFECT_CONTROL_SESSION);
            open.putExtra(AudioEffect.EXTRA_AUDIO_SESSION, mp.getAudioSessionId());
            open.putExtra(AudioEffect.EXTRA_PACKAGE_NAME, service.getPackageName());
            service.sendBroadcast(open);
        } catch (Exception e) {
            AppLog.logError(e);
            releasePlayer();
            notifyChange("com.aldelia.jukebox.metachanged2");
            notifyChange("com.aldelia.jukebox.trackerror");
            return false;
        }
        if (play) {
            play();
            // Offered only when playback was asked for, so restore and openCurrent(false) add
            // nothing.
            sendQueue.offer(new QueuedItem(new Song(id, track.optLong("albumId"), track.optLong("artistId"),
                    track.optString("title"), track.optString("artist"), track.optString("album"),
                    track.optInt("duration"), 0), service));
        } else {
            notifyChange("com.aldelia.jukebox.metachanged2");
        }
        return true;
    }

    public void releasePlayer() {
        MediaPlayer mp = player;
        // The field is cleared before release, so onCompletion and onError no longer match the old
        // player.
        player = null;
        playing = false;
        if (mp != null) {
            Intent close = new Intent(AudioEffect.ACTION_CLOSE_AUDIO_EFFECT_CONTROL_SESSION);
            close.putExtra(AudioEffect.EXTRA_AUDIO_SESSION, mp.getAudioSessionId());
            close.putExtra(AudioEffect.EXTRA_PACKAGE_NAME, service.getPackageName());
            service.sendBroadcast(close);
            mp.release();
        }
    }

    public void play() {
        if (player == null) {
            // With no player, the current track is loaded without playing; if that fails, nothing
            // starts.
            if (getCurrentTrackId() == -1L || !openCurrent(false)) return;
        }
        AudioManager am = (AudioManager) service.getSystemService(Context.AUDIO_SERVICE);
        // Without granted focus, play() returns and playing stays false.
        if (am.requestAudioFocus(focusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN)
                != AudioManager.AUDIOFOCUS_REQUEST_GRANTED)
            return;
        // Full volume undoes any ducking from an earlier focus change.
        player.setVolume(1f, 1f);
        player.start();
        playing = true;
        pausedByFocus = false;
        service.registerNoisyReceiver(true);
        notifyChange("com.aldelia.jukebox.playstatechanged2");
        notifyChange("com.aldelia.jukebox.metachanged2");
        service.updateNotification(true);
    }

    public void pause() {
        // Does nothing unless playing, so a second pause sends no broadcasts; save() here stores
        // the paused position as seekpos.
        if (player != null && playing) {
            player.pause();
            playing = false;
            save();
            service.registerNoisyReceiver(false);
            notifyChange("com.aldelia.jukebox.playstatechanged2");
            notifyChange("com.aldelia.jukebox.metachanged2");
            service.updateNotification(true);
        }
    }

    public void seek(long ms) {
        if (player == null) return;
        long duration = duration();
        // Clamped to 0..duration, so -500 becomes 0, and 400000 on a 300000 ms track becomes
        // 300000.
        if (ms < 0) ms = 0;
        if (ms > duration) ms = duration;
        player.seekTo((int) ms);
        notifyChange("com.aldelia.jukebox.playstatechanged2");
    }

    public void onFocusChange(int change) {
        switch (change) {
            case AudioManager.AUDIOFOCUS_LOSS:
                // A permanent loss clears pausedByFocus, so a later focus gain does not resume.
                pausedByFocus = false;
                pause();
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                if (playing) {
                    pause();
                    // Only a track that was playing is marked to resume.
                    pausedByFocus = true;
                }
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                // Ducks to 20% volume instead of pausing; AUDIOFOCUS_GAIN restores full volume.
                if (player != null) player.setVolume(0.2f, 0.2f);
                break;
            case AudioManager.AUDIOFOCUS_GAIN:
                if (player != null) player.setVolume(1f, 1f);
                if (pausedByFocus) play();
                break;
        }
    }

    /** The index that follows the current one, -1 at the end (repeat off and not forced). */
    public int nextIndex(boolean force) {
        synchronized (PlaylistQueue.LOCK) {
            int size = queue.size();
            int current = queue.currentIndex;
            if (size == 0) return -1;
            // Repeat one stays on the current index unless forced, and a current of -1 gives 0.
            if (repeatMode == 1 && !force) return Math.max(current, 0);
            if (shuffleMode != 0) {
                LinkedList<Integer> history = PlaylistQueue.history;
                // The candidates are every index except the current one that is not in history;
                // size 4, current 1 and history [0] give [2, 3].
                ArrayList<Integer> left = new ArrayList<>();
                for (int i = 0; i < size; i++)
                    if (i != current && !history.contains(i)) left.add(i);
                if (left.isEmpty()) {
                    // Once every track has played, repeat off without force ends playback.
                    // Otherwise the history is cleared and every index except the current one is a
                    // candidate again.
                    if (repeatMode != 2 && !force) return -1;
                    history.clear();
                    // A one-track queue keeps its only index, so size 1 with current 0 gives [0].
                    for (int i = 0; i < size; i++) if (i != current || size == 1) left.add(i);
                }
                return left.get(random.nextInt(left.size()));
            }
            if (current + 1 < size) return current + 1;
            // In order, the last index wraps to 0 with repeat all or force, and otherwise gives
            // -1; size 3 with current 2 is such a case.
            return repeatMode == 2 || force ? 0 : -1;
        }
    }

    public void next(boolean force) {
        int index = nextIndex(force);
        // At the end the track pauses and rewinds, while the queue and the current index stay.
        if (index < 0) {
            pause();
            seek(0L);
            return;
        }
        synchronized (PlaylistQueue.LOCK) {
            int current = queue.currentIndex;
            // The index being left goes into history so previous() can return to it; this happens
            // whether or not shuffle is on.
            if (current >= 0 && current != index) PlaylistQueue.history.add(current);
            queue.currentIndex = index;
        }
        openCurrent(true);
    }

    public void previous(boolean force) {
        // Past the threshold the track restarts instead: at 3001 ms it rewinds, at 3000 ms it
        // moves back.
        if (!force && position() > RESTART_THRESHOLD) {
            seek(0L);
            if (!playing) play();
            return;
        }
        synchronized (PlaylistQueue.LOCK) {
            int size = queue.size();
            if (size == 0) return;
            LinkedList<Integer> history = PlaylistQueue.history;
            // With shuffle on, previous walks back along history; otherwise it steps back one,
            // wrapping from 0 to the last index.
            if (shuffleMode != 0 && !history.isEmpty()) {
                queue.currentIndex = history.removeLast();
            } else {
                queue.currentIndex = queue.currentIndex > 0 ? queue.currentIndex - 1 : size - 1;
            }
        }
        openCurrent(true);
    }

    public void setPosition(int index) {
        synchronized (PlaylistQueue.LOCK) {
            // Out-of-range indices are ignored, with no broadcast.
            if (index < 0 || index >= queue.size()) return;
            int current = queue.currentIndex;
            if (current >= 0 && current != index) PlaylistQueue.history.add(current);
            queue.currentIndex = index;
        }
        openCurrent(true);
    }

    public void enqueue(PlaybackController.PlayQueue request, boolean next) {
        if (request == null || request.ids.isEmpty()) return;
        boolean wasEmpty;
        synchronized (PlaylistQueue.LOCK) {
            wasEmpty = queue.size() == 0;
            // Play-next inserts right after the current index, and anything else appends; with
            // current 2, the new tracks go in from index 3.
            int at = next && !wasEmpty ? queue.currentIndex + 1 : queue.size();
            int count = request.ids.size();
            for (int i = 0; i < count; i++)
                queue.tracks.add(at + i, new MusicPlaybackTrack(request.ids.get(i), request.sourceId, request.sourceType, at + i));
            // History entries at or after the insert point shift by count so they still name the
            // same tracks; inserting 2 tracks at 3 turns an entry of 4 into 6.
            for (int i = 0; i < PlaylistQueue.history.size(); i++) {
                int index = PlaylistQueue.history.get(i);
                if (index >= at) PlaylistQueue.history.set(i, index + count);
            }
            // An empty queue starts at the first added track, which openCurrent then plays.
            if (wasEmpty) queue.currentIndex = 0;
        }
        save();
        notifyChange("com.aldelia.jukebox.queuechanged2");
        if (wasEmpty) openCurrent(true);
    }

    public void removeTrack(long id) {
        ArrayList<MusicPlaybackTrack> tracks = queue.getTracks();
        // Walks backwards so earlier indices stay valid after each removal; every copy of the id
        // is removed.
        for (int i = tracks.size() - 1; i >= 0; i--)
            if (tracks.get(i).trackId == id) removeRange(i, i);
    }

    public void removeRange(int first, int last) {
        // Out-of-range or reversed ranges are ignored.
        if (first < 0 || last >= queue.size() || first > last) return;
        boolean wasPlaying = playing;
        boolean gotoNext = queue.removeRange(first, last);
        save();
        notifyChange("com.aldelia.jukebox.queuechanged2");
        if (gotoNext) {
            // Removing the last track clears the whole session, player included.
            if (queue.size() == 0) {
                clear();
                return;
            }
            // An index past the end wraps to 0, and the new track plays only if the old one was
            // playing.
            if (queue.getCurrentIndex() >= queue.size()) queue.setCurrentIndex(0);
            openCurrent(wasPlaying);
        }
    }

    public void move(int from, int to) {
        synchronized (PlaylistQueue.LOCK) {
            int size = queue.size();
            if (from < 0 || from >= size || to < 0 || to >= size || from == to) return;
            // Removing and then adding moves one element: from 1 to 3 on [a, b, c, d] gives [a, c,
            // d, b].
            queue.tracks.add(to, queue.tracks.remove(from));
            int current = queue.currentIndex;
            // The current index follows its track; in that example a current of 2 (c) becomes 1.
            if (current == from) queue.currentIndex = to;
            else if (from < current && to >= current) queue.currentIndex = current - 1;
            else if (from > current && to <= current) queue.currentIndex = current + 1;
            // History indices no longer fit after a move, so the history is dropped.
            PlaylistQueue.history.clear();
        }
        save();
        notifyChange("com.aldelia.jukebox.queuechanged2");
    }

    public void clear() {
        releasePlayer();
        synchronized (PlaylistQueue.LOCK) {
            queue.tracks.clear();
            // -1 marks that there is no current track.
            queue.currentIndex = -1;
            queue.nextIndex = -1;
            PlaylistQueue.history.clear();
        }
        track = null;
        path = null;
        save();
        service.registerNoisyReceiver(false);
        service.updateNotification(false);
        notifyChange("com.aldelia.jukebox.queuechanged2");
        notifyChange("com.aldelia.jukebox.metachanged2");
    }

    /** ACTION_VIEW of an audio file: plays the media-store track it names, or the file itself. */
    public void openIntent(Intent intent) {
        if (intent == null || !Intent.ACTION_VIEW.equals(intent.getAction()) || intent.getData() == null) return;
        Uri uri = intent.getData();
        long id = -1L;
        if ("content".equals(uri.getScheme()) && "media".equals(uri.getAuthority())) {
            try {
                id = Long.parseLong(uri.getLastPathSegment());
            } catch (NumberFormatException ignored) {
            }
        } else {
            // Other uris are looked up by file path for the file scheme, or by the whole uri text
            // otherwise.
            String file = "file".equals(uri.getScheme()) ? uri.getPath() : uri.toString();
            id = MediaUtils.lookupTrackId(file);
        }
        // A lookup that finds no id ends here without any broadcast.
        if (id == -1L) return;
        ArrayList<Long> ids = new ArrayList<>();
        ids.add(id);
        // Replaces the current queue with a one-track queue.
        open(new PlaybackController.PlayQueue(ids));
    }

    public SharedPreferences prefs() {
        return service.getSharedPreferences("Service", Context.MODE_PRIVATE);
    }

    /** Queue, position, seek position, repeat and shuffle, for restore() on the next start. */
    public void save() {
        // apply() writes asynchronously. seekpos is read from the player now, and is 0 when none
        // is loaded.
        prefs().edit()
                .putString("queue", PlayerStateJson.encode(getQueue()))
                .putInt("curpos", queue.getCurrentIndex())
                .putLong("seekpos", position())
                .putInt("repeatmode", repeatMode)
                .putInt("shufflemode", shuffleMode)
                .apply();
    }

    public void restore() {
        // Only fills an empty queue, so a repeated RESTORE cannot overwrite a live one.
        if (queue.size() > 0) return;
        SharedPreferences prefs = prefs();
        repeatMode = prefs.getInt("repeatmode", 0);
        shuffleMode = prefs.getInt("shufflemode", 0);
        String saved = prefs.getString("queue", PlayerStateJson.EMPTY);
        // The modes are restored even when no queue was saved.
        if (PlayerStateJson.EMPTY.equals(saved)) return;
        long seekpos = prefs.getLong("seekpos", 0L);
        synchronized (PlaylistQueue.LOCK) {
            // A non-numeric entry throws NumberFormatException; handleMessage logs it, and tracks
            // added before it stay in the queue.
            String[] ids = saved.split(",");
            for (int i = 0; i < ids.length; i++)
                queue.tracks.add(new MusicPlaybackTrack(Long.parseLong(ids[i]), -1L, MediaUtils.MediaSourceType.NA, i));
            int current = prefs.getInt("curpos", 0);
            // A stored index outside the list falls back to 0.
            queue.currentIndex = current >= 0 && current < ids.length ? current : 0;
        }
        // Loads the track paused at the saved position; when it cannot be opened, the seek is
        // skipped.
        if (openCurrent(false)) seek(seekpos);
        notifyChange("com.aldelia.jukebox.queuechanged2");
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Only the current player counts, and its end is handled later as a TRACK_ENDED command.
        if (mp == player) sendCommand(TRACK_ENDED);
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        if (mp == player) {
            releasePlayer();
            notifyChange("com.aldelia.jukebox.trackerror");
        }
        // Returning true marks the error as handled, so MediaPlayer does not also call
        // onCompletion.
        return true;
    }

    /** Sends action to the app's own receivers with the "privTrack" snapshot and widget extras. */
    public void notifyChange(String action) {
        Intent intent = new Intent(action);
        // Limited to this package, so other apps do not receive the broadcast.
        intent.setPackage(service.getPackageName());
        try {
            // If the snapshot fails, privTrack is left out but the other extras are still sent.
            intent.putExtra("privTrack", snapshot().toString());
        } catch (JSONException e) {
            AppLog.logError(e);
        }
        // Read once into a local so all the extras come from the same track even if the field
        // changes meanwhile.
        JSONObject track = this.track;
        if (track != null) {
            intent.putExtra("id", track.optLong("id"));
            intent.putExtra("title", track.optString("title"));
            intent.putExtra("artist", track.optString("artist"));
            intent.putExtra("album", track.optString("album"));
            intent.putExtra("albumId", track.optLong("albumId"));
        }
        intent.putExtra("playing", playing);
        service.sendBroadcast(intent);
    }

    @Override
    public void release() {
        // The player is freed before the handler itself is released.
        releasePlayer();
        super.release();
    }

    /**
     * Pairs a song opened to play with the service that opened it, as offered to sendQueue.
     */
    public static final class QueuedItem {
        public final Song track;
        public final Object target;

        public QueuedItem(Song track, Object target) {
            this.track = track;
            this.target = target;
        }
    }
}

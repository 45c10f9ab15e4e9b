/*
 * Playback service that owns one PlaybackSession, a MediaSession and the playback notification.
 * Commands from the widget, the notification buttons, media keys and other code all end in
 * runCommand or in messages posted to the session. The static instance lets sendCommand skip
 * startService while the service is alive, and updateNotification keeps the foreground state in
 * step with whether the session is playing.
 */
package com.aldelia.jukebox;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ServiceInfo;
import android.media.AudioManager;
import android.media.session.MediaSession;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;

import com.aldelia.jukebox.helpers.MediaButtonIntentReceiver;
import com.jukebox.music.player.R;

import org.json.JSONObject;

import app.jukebox.util.MediaSendWorker;
import app.jukebox.util.NotificationEnsurer;
import app.jukebox.util.PlaybackSession;
import app.media.util.MediaHelpers;
import app.runtime.AppLog;
import app.runtime.IntentReceiver;
import app.runtime.JobRunner;
import app.runtime.NamedHandler;
import app.runtime.NotificationHandler;
import app.runtime.NotificationRequest;
import app.runtime.ReceiverSource;
import app.runtime.ServiceStarter;

/**
 * Plays the queue. Commands arrive as action SERVICECMD with extra "command" (play, pause,
 * togglepause, next, previous, stop); everything runs on the PlaybackSession thread.
 */
public class MusicService extends Service implements IntentReceiver {
    /**
     * Action that marks an intent as a service command; handleIntent ignores intents with any
     * other action.
     */
    public static final String SERVICECMD = "com.aldelia.jukebox.musicservicecommand_f";
    public static final String CMDNAME = "command";
    public static final String CHANNEL_ID = "jukebox_playback";
    /**
     * Used both to post and to remove the playback notification, so both requests address the same
     * notification.
     */
    public static final int NOTIFICATION_ID = 0x4a42;

    /**
     * Set in onCreate and cleared in onDestroy only by the same object, so an older service's
     * teardown never clears a newer one.
     */
    public static MusicService instance;
    public static final Object startToken = MusicService.class;
    /**
     * Static, so MediaSendWorker is started at most once per process even when the service is
     * created again.
     */
    public static boolean sendWorkerStarted;

    /**
     * handler, messenger and playbackSession all point to the same PlaybackSession created in
     * onCreate.
     */
    public NamedHandler handler;
    public NotificationHandler notificationHandler;
    public PlaybackSession messenger;
    public PlaybackSession playbackSession;
    public boolean notificationShown;
    public Intent notificationIntent;
    public MediaSession mediaSession;
    public MediaButtonIntentReceiver noisyReceiver;
    /**
     * Becomes true when updateNotification queues the request with the media playback service
     * type, and false when it queues a stop or removal; it decides which request shape comes next.
     */
    public boolean foreground;

    @Override
    public void onCreate() {
        super.onCreate();
        // The session is created first, because the media session callback and the RESTORE at the
        // end both send to it.
        PlaybackSession session = new PlaybackSession(this);
        handler = session;
        messenger = session;
        playbackSession = session;
        instance = this;
        notificationHandler = new NotificationHandler();
        if (!sendWorkerStarted) {
            sendWorkerStarted = true;
            JobRunner.runAsync(MediaSendWorker.instance);
        }
        // Any failure here is only logged; if the constructor itself fails, mediaSession stays
        // null, which onDestroy allows for.
        try {
            mediaSession = new MediaSession(this, "Jukebox");
            mediaSession.setCallback(new MediaButtonCallback(this));
            Intent button = new Intent(Intent.ACTION_MEDIA_BUTTON).setClass(this, MediaButtonIntentReceiver.class);
            mediaSession.setMediaButtonReceiver(PendingIntent.getBroadcast(this, 0, button, PendingIntent.FLAG_IMMUTABLE));
            mediaSession.setActive(true);
        } catch (Throwable e) {
            AppLog.logError(e);
        }
        // RESTORE is posted only after every field is set, so the session's handler finds a fully
        // built service when it handles it.
        session.sendCommand(PlaybackSession.RESTORE);
    }

    @Override
    public void onDestroy() {
        if (instance == this) instance = null;
        // Unregisters the noisy receiver only if one is registered; otherwise the call does
        // nothing.
        registerNoisyReceiver(false);
        if (mediaSession != null) mediaSession.release();
        playbackSession.release();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new LocalBinder(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        handleIntent(intent);
        // START_NOT_STICKY: if the system kills the service, it is not recreated until another
        // start request arrives.
        return START_NOT_STICKY;
    }

    @Override
    public void handleIntent(Intent intent) {
        // A null intent or one with another action is dropped; a null command extra is dropped in
        // runCommand.
        if (intent != null && SERVICECMD.equals(intent.getAction()))
            runCommand(intent.getStringExtra(CMDNAME));
    }

    public void runCommand(String cmd) {
        if (cmd == null) return;
        // Unknown command strings fall through the switch and do nothing. next and previous go
        // through command with an argument; the others are plain session commands.
        switch (cmd) {
            case "play": playbackSession.sendCommand(PlaybackSession.PLAY); break;
            case "pause": playbackSession.sendCommand(PlaybackSession.PAUSE); break;
            case "togglepause": playbackSession.sendCommand(PlaybackSession.TOGGLE_PAUSE); break;
            case "next": command(PlaybackSession.NEXT, 1); break;
            case "previous": command(PlaybackSession.PREVIOUS, 0); break;
            case "stop": playbackSession.sendCommand(PlaybackSession.STOP); break;
        }
    }

    /** Runs cmd in the service, starting it first if needed. A null cmd is ignored. */
    public static void sendCommand(Context context, String cmd) {
        if (cmd == null) return;
        Intent intent = new Intent(SERVICECMD).setComponent(new ComponentName(context, MusicService.class));
        intent.putExtra(CMDNAME, cmd);
        // While the service is alive, the intent is dispatched at once on the caller's thread,
        // bypassing startService.
        MusicService service = instance;
        if (service != null) {
            service.handleIntent(intent);
            return;
        }
        try {
            context.startService(intent);
        } catch (IllegalStateException e) {
            JobRunner.runInBackground(new ServiceStarter(MusicService.class, intent));
        }
    }

    public void command(int what, int arg) {
        // The message is queued on the session's handler and handled there in turn, not on the
        // caller's thread.
        playbackSession.obtainMessage(what, arg, 0).sendToTarget();
    }

    public void seek(long ms) {
        playbackSession.obtainMessage(PlaybackSession.SEEK, ms).sendToTarget();
    }

    public void removeTrack(long id) {
        playbackSession.obtainMessage(PlaybackSession.REMOVE_ID, id).sendToTarget();
    }

    public void resumePlayback() {
        playbackSession.sendCommand(PlaybackSession.RESTORE);
    }

    /**
     * These getters read session fields directly on the calling thread, without going through the
     * handler.
     */
    public boolean isPlaying() {
        return playbackSession.playing;
    }

    public long position() {
        return playbackSession.position();
    }

    public long duration() {
        return playbackSession.duration();
    }

    public int getRepeatMode() {
        return playbackSession.repeatMode;
    }

    public int getShuffleMode() {
        return playbackSession.shuffleMode;
    }

    /** Headset unplug pauses through MediaButtonIntentReceiver while playing. */
    public void registerNoisyReceiver(boolean on) {
        // Repeated calls are harmless: registering twice or unregistering with nothing registered
        // changes nothing, and any error is only logged.
        try {
            if (on && noisyReceiver == null) {
                noisyReceiver = new MediaButtonIntentReceiver();
                registerReceiver(noisyReceiver, new IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
            } else if (!on && noisyReceiver != null) {
                unregisterReceiver(noisyReceiver);
                noisyReceiver = null;
            }
        } catch (Throwable e) {
            AppLog.logError(e);
        }
    }

    /** show: post (or refresh) the foreground notification; otherwise remove it. */
    public void updateNotification(boolean show) {
        NotificationRequest request = new NotificationRequest();
        request.service = this;
        request.tag = "MusicService";
        request.notificationId = NOTIFICATION_ID;
        if (!show) {
            foreground = false;
            request.action = 3;
            request.removeNotification = true;
            notificationHandler.enqueue(request);
            return;
        }
        // The notification is built before the branch, so every path sends the current title,
        // artist and play state.
        request.notification = buildNotification();
        // Example: going from paused to playing sets foreground and queues one request with the
        // media playback service type and a NotificationEnsurer callback; pausing then queues a
        // separate stop request before the refresh; further updates in the same state only
        // refresh.
        if (playbackSession.playing && !foreground) {
            foreground = true;
            request.action = 1;
            request.foregroundServiceType = ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PLAYBACK;
            request.callback = new NotificationEnsurer(this);
        } else if (!playbackSession.playing && foreground) {
            foreground = false;
            // The stop request carries only the service, tag and action, with no notificationId or
            // notification, and is enqueued before the refresh request.
            NotificationRequest stop = new NotificationRequest();
            stop.service = this;
            stop.tag = request.tag;
            stop.action = 3;
            notificationHandler.enqueue(stop);
            request.action = 2;
        } else {
            request.action = 2;
        }
        notificationHandler.enqueue(request);
    }

    public Notification buildNotification() {
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // The channel is created only on Android O and later and only when it is missing, so
        // repeated builds reuse it; IMPORTANCE_LOW keeps it silent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && manager.getNotificationChannel(CHANNEL_ID) == null)
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    getString(R.string.now_playing), NotificationManager.IMPORTANCE_LOW));
        JSONObject track = playbackSession.track;
        boolean playing = playbackSession.playing;
        PendingIntent content = PendingIntent.getActivity(this, 0, MediaHelpers.createNowPlayingIntent(this, true),
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        Notification.Builder builder = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? new Notification.Builder(this, CHANNEL_ID) : new Notification.Builder(this);
        // setOngoing(playing) keeps the notification from being swiped away only while playing;
        // the middle action switches its icon and label with the play state but always sends
        // togglepause.
        return builder
                .setSmallIcon(R.drawable.ic_notification_play)
                .setContentTitle(track != null ? track.optString("title") : "")
                .setContentText(track != null ? track.optString("artist") : "")
                .setContentIntent(content)
                .setOngoing(playing)
                .setVisibility(Notification.VISIBILITY_PUBLIC)
                .addAction(R.drawable.ic_notification_previous, getString(R.string.previous), commandIntent("previous", 1))
                .addAction(playing ? R.drawable.ic_notification_pause : R.drawable.ic_notification_play,
                        getString(playing ? R.string.pause : R.string.play), commandIntent("togglepause", 2))
                .addAction(R.drawable.ic_notification_next, getString(R.string.next), commandIntent("next", 3))
                .build();
    }

    /**
     * Same intent shape and request codes as MusicWidget.commandIntent when both target this
     * service, so matching PendingIntents are shared and FLAG_UPDATE_CURRENT keeps their extras
     * current.
     */
    public PendingIntent commandIntent(String cmd, int requestCode) {
        Intent intent = new Intent(SERVICECMD).setComponent(new ComponentName(this, MusicService.class));
        intent.putExtra(CMDNAME, cmd);
        return PendingIntent.getService(this, requestCode, intent,
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Bound clients receive this binder and reach the service only as an IntentReceiver through
     * getReceiver.
     */
    public static final class LocalBinder extends Binder implements ReceiverSource {
        public final MusicService service;

        public LocalBinder(MusicService service) {
            this.service = service;
        }

        @Override
        public IntentReceiver getReceiver() {
            return service;
        }
    }

    /** Media keys reaching the session go through MediaButtonIntentReceiver like broadcast ones. */
    public static final class MediaButtonCallback extends MediaSession.Callback {
        public final MusicService service;

        public MediaButtonCallback(MusicService service) {
            this.service = service;
        }

        @Override
        public boolean onMediaButtonEvent(Intent intent) {
            new MediaButtonIntentReceiver().onReceive(service, intent);
            return true;
        }

        @Override
        public void onPlay() { service.runCommand("play"); }

        @Override
        public void onPause() { service.runCommand("pause"); }

        @Override
        public void onSkipToNext() { service.runCommand("next"); }

        @Override
        public void onSkipToPrevious() { service.runCommand("previous"); }

        @Override
        public void onStop() { service.runCommand("stop"); }

        @Override
        public void onSeekTo(long pos) { service.seek(pos); }
    }
}

/*
 * Receives media-button broadcasts and turns the base receiver's callbacks into string commands
 * for MusicService, while reporting playback position and duration from PlaybackController.
 * Intents carrying the service-command action go straight on to MusicService, and all others go
 * through the base receiver, which calls back into the overrides here. Commands go through
 * MusicService.sendCommand with MusicApp.instance, while seeking calls the service object held in
 * PlaybackController.serviceRef directly.
 */
package com.aldelia.jukebox.helpers;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.aldelia.jukebox.MusicApp;
import com.aldelia.jukebox.MusicService;
import com.aldelia.jukebox.activities.SplashActivity;

import app.runtime.AppContext;
import app.runtime.AppLog;
import app.sync.audio.BaseMediaButtonReceiver;
import app.sync.audio.MediaCommand;
import app.jukebox.util.PlaybackController;
import app.jukebox.util.AppPrefs;

/**
 * Forwards media-button events to MusicService as string commands and reads position and duration
 * from PlaybackController.
 */
public class MediaButtonIntentReceiver extends BaseMediaButtonReceiver {
    public static final int NONE = 0;

    @Override
    public long getDuration(){ return PlaybackController.getDuration(); }
    /**
     * Pauses only when the toggle_headphone_pause preference is on, and a preference that was
     * never set counts as on.
     */
    @Override
    public void onHeadphonesUnplugged(){ if(AppPrefs.getBoolean("toggle_headphone_pause", true)){ AppLog.logInfo("REC: sending cmd pause");  MusicService.sendCommand(MusicApp.instance, "pause"); } }
    @Override
    public long getPosition(){ return PlaybackController.getPosition(); }
    /**
     * Retargets the intent at MusicService so that the service handles the command. Any Throwable
     * from either branch is logged and swallowed, so a failure never escapes onReceive.
     */
    @Override
    public void onReceive(Context context, Intent intent) {try {
        if (intent != null && MusicService.SERVICECMD.equals(intent.getAction())) {intent.setComponent(new ComponentName(context, MusicService.class)); AppContext.startService(MusicService.startToken, MusicService.class, intent);} else {super.onReceive(context, intent);}} catch (Throwable t) { AppLog.logError(t); }}
    @Override
    public void onStopped(){}
    /**
     * PlaybackController.serviceRef may yield null, and then the seek is dropped without error.
     */
    @Override
    public void onSeek(long position){ MusicService service = PlaybackController.serviceRef.get(); if (service != null){ service.seek(position);}}
    @Override
    public void onCommand(MediaCommand command){ String action;
        // maps the command's position in the enum to a service command
        switch (command.ordinal()) {
            // Ordinals 0 and 1 both toggle; for example, ordinal 12 gives play and ordinal 11
            // gives stop.
            case 0:
            case 1:
                action = "togglepause";
                break;
            case 3:
            case 8:
                action = "previous";
                break;
            case 4:
            case 7:
                action = "next";
                break;
            case 5:
                action = "pause";
                break;
            case 6:
            case 10:
            case 12:
            case 13:
                action = "play";
                break;
            case 11:
                action = "stop";
                break;
            // Ordinals 2 and 9 and any above 13 land here, so sendCommand receives a null action.
            default:
                action = null;
                break;
        }
        MusicService.sendCommand(MusicApp.instance, action);}
    @Override
    public void onTogglePause(){ MusicService.sendCommand(MusicApp.instance, "togglepause");}

    /**
     * CLEAR_TOP brings an existing SplashActivity forward and closes the activities above it in
     * its task. NEW_TASK lets the start succeed from a context that is not an Activity.
     */
    @Override
    public void openApp(){ Intent intent = new Intent(); intent.setClass(AppContext.context, SplashActivity.class);  intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);  AppContext.context.startActivity(intent);}
    @Override
    public void onPrevious(){ MusicService.sendCommand(MusicApp.instance, "previous");}
    @Override
    public void onNext(){ MusicService.sendCommand(MusicApp.instance, "next");}

    /**
     * These boolean answers configure the base receiver: double clicks, triple clicks and volume
     * keys are declined, long presses are accepted, and none of the screen-on, locked or calling
     * checks asks to ignore events.
     */
    @Override
    public boolean handlesDoubleClick(AppContext app) { return false;}
    @Override
    public boolean handlesTripleClick(AppContext app) { return false;}
    @Override
    public boolean handlesLongPress(AppContext app) { return true; }
    @Override
    public float getVolume(Context context) { return 0.0F;}
    @Override
    public boolean ignoresWhenScreenOn(Context context) { return false; }
    @Override
    public boolean handlesVolumeKeys(AppContext app) { return false;}
    @Override
    public boolean ignoresWhenLocked(Context context) { return false;}
    @Override
    public boolean ignoresWhenCalling(Context context) { return false; }
    @Override
    public boolean isEnabled() { return true; }
    @Override
    public boolean isResumeOnConnect() { return true; }
}

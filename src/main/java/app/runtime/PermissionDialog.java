/*
 * Main-thread task, run as a JobRunner.MainTask, that shows a titled dialog asking the user to
 * grant access, but only while the weakly referenced activity still exists and is not finishing.
 * Every field is set once in the constructor and passed on to the button listeners.
 */
package app.runtime;

import android.app.Activity;
import android.app.AlertDialog;

import com.jukebox.music.player.R;

import java.io.File;
import java.lang.ref.WeakReference;

public final class PermissionDialog implements
    JobRunner.MainTask {
  /**
   * Held both weakly and strongly: the weak reference decides whether the dialog is shown, while
   * both are passed to the listeners.
   */
  public final WeakReference activityRef;
  public final Activity activity;
  public final File file;
  public final String path;
  public final int callbackCode;

  @Override
    public void execute() {
        WeakReference<Activity> weakActivity = activityRef;
        // Any Throwable from building or showing the dialog is swallowed, so execute never throws.
        try {
            Activity currentActivity = weakActivity.get();
            if (currentActivity != null && !currentActivity.isFinishing()) {
                // Grant access hands the file, path and callback code to GrantAccessListener. The
                // negative "more info" button goes to OpenWebsiteListener with the activity.
                new AlertDialog.Builder(currentActivity).setTitle(AppContext.resourceString(R.string.lollipop_access_title))
                        .setMessage(AppContext.resourceString(R.string.lollipop_access_message))
                        .setPositiveButton(AppContext.resourceString(R.string.grant_access), new GrantAccessListener(weakActivity, activity, file, path, callbackCode))
                        .setNegativeButton(AppContext.resourceString(R.string.more_info), new OpenWebsiteListener(weakActivity, activity))
                        .create().show();
            }
        } catch (Throwable ignore) {

        }
    }

  public PermissionDialog(WeakReference activityRef, Activity activity, File file,
                          String path, int callbackCode) {
    this.activityRef = activityRef;
    this.activity = activity;
    this.file = file;
    this.path = path;
    this.callbackCode = callbackCode;
  }
}

/*
 * Routes data for an Activity through two stages: dispatch, when useUiThread is set, runs
 * onUiThread on the UI thread before calling deliver, and deliver queues a message whose
 * handleMessage computes prepare and, if dispatchToUi is set, posts onResult back to the UI
 * thread. Both dispatch and handleMessage stop early when activity is null or finishing, and
 * release clears activity so later messages are dropped. deliveryMode picks how each message joins
 * the queue.
 */
package app.runtime;

import android.app.Activity;
import android.os.Message;

public abstract class ActivityMessageHandler extends NamedHandler {
    public Activity activity;
    public boolean useUiThread;
    public boolean dispatchToUi;
    public int deliveryMode;

    public ActivityMessageHandler(String name, Activity activity,
                                  boolean useUiThread,
                                  boolean dispatchToUi,
                                  int deliveryMode) {
        super(name);
        this.activity = activity;
        this.useUiThread = useUiThread;
        this.dispatchToUi = dispatchToUi;
        this.deliveryMode = deliveryMode;
    }

    @Override
    public final void handleMessage(Message message) {
        Object input = message.obj;
        // Read once into a local so a release that nulls activity mid-call cannot cause a null
        // dereference below.
        Activity currentActivity = activity;
        if (currentActivity == null || currentActivity.isFinishing()) {
            return;
        }
        Object output = prepare(input);
        if (dispatchToUi) {
            // Checked again because the activity may have started finishing while prepare ran.
            if (!currentActivity.isFinishing()) {
                currentActivity.runOnUiThread(() -> onResult(input, output));
            }
        }
    }

    @Override
    public void release() {
        super.release();
        activity = null;
    }

    public void dispatch(Object data) {
        Activity currentActivity = activity;
        if (currentActivity == null || currentActivity.isFinishing()) {
            return;
        }
        if (useUiThread) {
            currentActivity.runOnUiThread(new ViewUpdater(this,
                data));
        } else {
            deliver(data);
        }
    }

    public final void deliver(Object data) {
        Message message = obtainMessage(0, data);
        switch (deliveryMode) {
            case 0:
                message.sendToTarget();
                break;
            case 1:
                if (handler != null) {
                    handler.sendMessageAtFrontOfQueue(message);
                }
                break;
            case 2:
                // Mode 2 first removes pending messages with what 0, so only the newest data waits
                // in the queue.
                if (handler != null) {
                    handler.removeMessages(0);
                }
                message.sendToTarget();
                break;
        }
    }

    public abstract Object prepare(Object input);

    public abstract void onResult(Object input, Object result);

    public abstract void onUiThread(Object data);
}

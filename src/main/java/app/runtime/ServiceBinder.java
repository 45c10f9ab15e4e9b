/*
 * Delivers one intent to a bound service. On connection the binder is cast to ReceiverSource and
 * its receiver handles the intent, and any failure, including a failed cast, is logged. A
 * ServiceUnbindTask for this connection then runs asynchronously whether or not delivery worked.
 */
package app.runtime;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.content.Intent;
import android.os.IBinder;

/**
 * Hands the intent to the bound service's IntentReceiver, then unbinds after a while
 * (ServiceUnbindTask).
 */
public final class ServiceBinder implements ServiceConnection {
    public final Intent intent;

    public ServiceBinder(Intent intent) {
        this.intent = intent;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        try {
            ((ReceiverSource) binder).getReceiver().handleIntent(intent);
        } catch (Throwable e) {
            AppLog.logError(e);
        }
        JobRunner.runAsync(new ServiceUnbindTask(this));
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
    }
}

/*
 * Background task that polls until the application is ready, then records the class name in
 * AppContext.boundServices and binds serviceClass through a ServiceBinder holding the intent.
 */
package app.runtime;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;

public final class ServiceStarter implements JobRunner.BackgroundTask {
    public final Class serviceClass;
    public final Intent intent;

    @Override
  public void execute() {
    long start = System.nanoTime();
    do {
      // Ready means the instance exists, initialization has finished and startTimer reports an
      // elapsed value of at least 3.
      if (AppContext.instance != null && AppContext.initialized && AppContext.startTimer != null && AppContext.startTimer.elapsed() >= 3L) {
        LogTags.logForeground("OK, we are as primed as we can be, try to start service");
        synchronized (AppContext.boundServices) {
          AppContext.boundServices.put(serviceClass.getName(), Boolean.TRUE);
        }
        Intent bindIntent = new Intent(AppContext.instance, serviceClass);
        ServiceConnection conn = new ServiceBinder(intent);
        AppContext.instance.bindService(bindIntent, conn, Context.BIND_AUTO_CREATE);
        return; // we are done here!
      }
      if (!AppContext.initialized && AppContext.instance != null) {
        JobRunner.runOnMainThread(ServiceStopTask.INSTANCE);
      }
      ReceiverUtils.sleep(50, new Stopwatch());
    } while ((System.nanoTime() - start) / 1000000000L <= 10L);
    LogTags.logForeground("We couldn't get started. :-(");
  }

    public ServiceStarter(Class serviceClass, Intent intent) {
        this.serviceClass = serviceClass;
        this.intent = intent;
    }
}

/*
 * Background task that, after ThreadUtils.waitFor with a limit of 10000 and a new Stopwatch,
 * creates the provider's delegate from the authority in providerInfo.
 */
package app.runtime;

import android.content.Context;
import android.content.pm.ProviderInfo;

import com.valrezo.tools.JRTProvider;

public final class ProviderInitializer implements
    JobRunner.BackgroundTask {
  public final JRTProvider provider;
  public final Context context;
  public final ProviderInfo providerInfo;

  @Override
  public void execute() {
    JRTProvider p = provider;
    ThreadUtils.waitFor(10000, new Stopwatch());
    try {
      // If creation throws, the error is logged and delegate keeps its previous value.
      p.delegate = JRTProvider.create(context, providerInfo.authority);
    } catch (Throwable t) {
      AppLog.logError(t);
    }
  }

  public ProviderInitializer(JRTProvider provider, Context context,
                             ProviderInfo providerInfo) {
    this.provider = provider;
    this.context = context;
    this.providerInfo = providerInfo;
  }
}

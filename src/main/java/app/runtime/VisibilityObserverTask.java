/*
 * A main-thread task that registers the given VisibilityHelper as an observer of the process-wide
 * lifecycle from ProcessLifecycleOwner. androidx lifecycle expects observers to be added on the
 * main thread.
 */
package app.runtime;

import androidx.lifecycle.ProcessLifecycleOwner;

import com.valrezo.tools.VisibilityHelper;

public final class VisibilityObserverTask implements JobRunner.MainTask {

    public final VisibilityHelper visibilityHelper;

    @Override
    public final void execute() {
        VisibilityHelper helper = visibilityHelper;
        ProcessLifecycleOwner.get().getLifecycle().addObserver(helper);
    }

    public VisibilityObserverTask(VisibilityHelper visibilityHelper) {
        this.visibilityHelper = visibilityHelper;
    }
}

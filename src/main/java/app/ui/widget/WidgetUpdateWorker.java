package app.ui.widget;

import app.runtime.AppLog;
import app.runtime.JobRunner;

import java.util.concurrent.BlockingQueue;

/**
 * The single consumer of BaseMusicWidget.updateQueue; execute() never returns.
 */
public final class WidgetUpdateWorker implements JobRunner.BackgroundTask {
    public static final WidgetUpdateWorker INSTANCE = new WidgetUpdateWorker();

    @Override
    public final void execute() {
        BlockingQueue<BaseMusicWidget.UpdateRequest> queue = BaseMusicWidget.updateQueue;
        while (true) {
            try {
                BaseMusicWidget.UpdateRequest request = BaseMusicWidget.updateQueue.take();
                if (request != null)
                    request.widget.updateWidgets(request.appWidgetIds, request.extras);
            } catch (InterruptedException e) {
                AppLog.logError(e);
            }
        }
    }
}

/*
 * Runnable that forwards run to the wrapped action on whatever thread invokes it.
 */
package app.ui.actions;

public final class MainRunnableWrapper implements Runnable {
    public final Runnable action;

    @Override
    public final void run() {
        this.action.run();
    }

    public MainRunnableWrapper(Runnable action) {
        this.action = action;
    }
}

/*
 * One static Callback slot, null until assigned; Callback declares no methods.
 */
package app.common.data;

/**
 * The callback that MusicApp.installHooks installs once.
 */
public class Hooks {
    public static Callback callback;

    public interface Callback {
    }
}

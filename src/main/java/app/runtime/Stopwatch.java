/*
 * start, restart and reset all just re-stamp startTime in milliseconds. elapsedMillis subtracts
 * that from the current reading, and elapsed() truncates, so 2999 ms gives 2.
 */
package app.runtime;

/**
 * A stopwatch on the monotonic clock. It starts when created; elapsed() is in whole seconds.
 */
public class Stopwatch {
    public long startTime;

    public Stopwatch() {
        start();
    }

    public void start() {
        startTime = System.nanoTime() / 1000000L;
    }

    public void restart() {
        start();
    }

    public void reset() {
        start();
    }

    public long elapsedMillis() {
        return System.nanoTime() / 1000000L - startTime;
    }

    public long elapsed() {
        return elapsedMillis() / 1000L;
    }

    public interface Condition {
        boolean check();
    }
}
